/*
 * Adapts GPUImage's renderer to this library's types: GPUFilter and RotationMode arguments are
 * cast or converted and handed to the inherited methods. The casts in the constructor and
 * setFilter need the GPUFilter to also be a GPUImageFilter, or they throw ClassCastException.
 */
package library.com.lib_filter.filter.gpu.render;

import android.graphics.Bitmap;
import android.graphics.Color;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;
import library.com.lib_filter.filter.gpu.util.RotationMode;

public class FilterRenderer extends GPUImageRenderer {

    public FilterRenderer(GPUFilter filter) {
        super((GPUImageFilter) filter);
    }

    public void setFilter(GPUFilter filter) {
        setFilter((GPUImageFilter) filter);
    }

    public void setImage(Bitmap bitmap, boolean recycle) {
        setImageBitmap(bitmap, recycle);
    }

    public void setRotation(RotationMode mode, boolean flipHorizontal, boolean flipVertical) {
        setRotation(mode.toRotation(), flipHorizontal, flipVertical);
    }

    /** Output size of the drawing, applied on the GL thread. */
    public void setRenderSize(final int width, final int height) {
        // runOnDraw queues the change so it runs inside the next draw on the GL thread, where
        // onSurfaceChanged may issue GL calls; the GL10 argument is passed as null.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                onSurfaceChanged(null, width, height);
            }
        });
    }

    public void setBgColor(int color) {
        // GL takes colour components as floats in 0..1, so each 0..255 channel is divided by 255;
        // e.g. 0xFF8000 gives 1.0, about 0.502 and 0. Alpha is not passed.
        setBackgroundColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
    }

    public void destroy() {
        // Releases only the renderer's image; the current filter stays set.
        deleteImage();
    }
}
