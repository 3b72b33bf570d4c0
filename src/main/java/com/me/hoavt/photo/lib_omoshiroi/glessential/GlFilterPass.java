package com.me.hoavt.photo.lib_omoshiroi.glessential;

import android.content.Context;
import android.graphics.Bitmap;

import com.me.hoavt.photo.lib_omoshiroi.render.filter.GlFilter;

import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;
import library.com.lib_filter.filter.gpu.render.FilterRenderer;
import library.com.lib_filter.filter.gpu.util.RotationMode;

/**
 * One drawing of the bitmap through the constant's effect, on the filter library's renderer set
 * up as its FilterHelper does; a FrameBuffer draws it offscreen.
 */
public class GlFilterPass extends FilterRenderer {

    public GlFilterPass(Context context, Bitmap bitmap, GlFilter filter) {
        super(new Effect(filter.createFilter()));
        setImage(bitmap, false);
        setRotation(RotationMode.NORMAL, false, true);
    }

    /** The GPUImage filter as one of the library's filters. */
    static class Effect extends GPUImageFilterGroup implements GPUFilter {
        Effect(GPUImageFilter filter) {
            super(Collections.singletonList(filter));
        }
    }
}
