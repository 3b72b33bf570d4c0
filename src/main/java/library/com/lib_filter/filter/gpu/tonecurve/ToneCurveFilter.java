package library.com.lib_filter.filter.gpu.tonecurve;

import android.graphics.PointF;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import library.com.lib_filter.filter.gpu.core.BaseFilter;

/**
 * GPUImage's tone curve. Curves come in the order RGB, red, green, blue, as points in 0..1.
 */
public class ToneCurveFilter extends BaseFilter {
    private final GPUImageToneCurveFilter curve;
    private PointF[][] curves;
    private String curveFormat = "acv";

    public ToneCurveFilter() {
        this(new GPUImageToneCurveFilter());
    }

    private ToneCurveFilter(GPUImageToneCurveFilter curve) {
        super(curve);
        this.curve = curve;
    }

    /** Photoshop .acv: 16-bit version and curve count, then per curve a count and (output, input) pairs. */
    public void loadCurve(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        in.readShort();
        PointF[][] read = new PointF[in.readShort()][];
        for (int c = 0; c < read.length; c++) {
            read[c] = new PointF[in.readShort()];
            for (int i = 0; i < read[c].length; i++) {
                float y = in.readShort() / 255f;
                read[c][i] = new PointF(in.readShort() / 255f, y);
            }
        }
        setCurves(read);
    }

    /** Plain text: one line per curve, each "x,y x,y ..." in 0..255. */
    public void loadCurveData(InputStream input) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        PointF[][] read = new PointF[4][];
        String line;
        for (int c = 0; c < 4 && (line = reader.readLine()) != null; c++) {
            String[] pairs = line.trim().split("\\s+");
            read[c] = new PointF[pairs.length];
            for (int i = 0; i < pairs.length; i++) {
                String[] xy = pairs[i].split(",");
                read[c][i] = new PointF(Float.parseFloat(xy[0]) / 255f, Float.parseFloat(xy[1]) / 255f);
            }
        }
        setCurves(read);
    }

    public void setCurveFormat(String format) {
        curveFormat = format;
    }

    public void setCurves(PointF[]... curves) {
        this.curves = curves;
        applyCurves(1f);
    }

    /** 1 applies the curves in full, 0 not at all. */
    @Override
    public void setIntensity(float intensity) {
        applyCurves(intensity);
    }

    /** Sets the curves moved from the straight line by the given share (1 = as loaded). */
    protected void applyCurves(float share) {
        PointF[][] out = new PointF[4][];
        for (int c = 0; c < 4; c++) {
            PointF[] in = c < curves.length && curves[c] != null ? curves[c]
                    : new PointF[]{new PointF(0f, 0f), new PointF(1f, 1f)};
            out[c] = new PointF[in.length];
            for (int i = 0; i < in.length; i++) {
                out[c][i] = new PointF(in[i].x, in[i].x + share * (in[i].y - in[i].x));
            }
        }
        curve.setRgbCompositeControlPoints(out[0]);
        curve.setRedControlPoints(out[1]);
        curve.setGreenControlPoints(out[2]);
        curve.setBlueControlPoints(out[3]);
    }
}
