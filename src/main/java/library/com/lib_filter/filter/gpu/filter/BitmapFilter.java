package library.com.lib_filter.filter.gpu.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;
import library.com.lib_filter.filter.gpu.util.RotationMode;

/**
 * Blends a second bitmap over the image with one of GPUImage's blend shaders; the mix fades the
 * blended result over the untouched image.
 */
public class BitmapFilter extends GPUImageMixBlendFilter implements GPUFilter {

    public BitmapFilter(String blendShader, float mix) {
        super(withMix(blendShader), mix);
    }

    /** Renames the blend's main and mixes its colour with the source by mixturePercent. */
    private static String withMix(String blend) {
        if (blend.contains("mixturePercent")) {
            return blend;
        }
        return "uniform lowp float mixturePercent;\nlowp vec4 blendOut;\n"
                + blend.replace("gl_FragColor", "blendOut").replace("void main()", "void blendMain()")
                + "\nvoid main() {\n blendMain();\n gl_FragColor = mix(texture2D(inputImageTexture, textureCoordinate), blendOut, mixturePercent);\n}\n";
    }

    public void setRotation(RotationMode mode, boolean flipHorizontal, boolean flipVertical) {
        setRotation(mode.toRotation(), flipHorizontal, flipVertical);
    }
}
