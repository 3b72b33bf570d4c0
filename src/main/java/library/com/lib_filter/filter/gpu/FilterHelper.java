/*
 * Renders a GPUFilter over a bitmap off screen and returns the output as a new bitmap. applyFilter
 * prepares the filter and each child of a FilterGroup, binds the bitmap to a FilterRenderer, draws
 * into a FrameBuffer of the bitmap's size and reads the pixels back, then releases the renderer,
 * the buffer and, on request, the filter. applyFilterAndRecycle runs this with cleanup on and then
 * recycles bitmaps held by BitmapFilter inputs.
 */
package library.com.lib_filter.filter.gpu;

import android.graphics.Bitmap;

import java.util.List;

import library.com.lib_filter.filter.gpu.filter.BitmapFilter;
import library.com.lib_filter.filter.gpu.filter.FilterGroup;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;
import library.com.lib_filter.filter.gpu.render.FilterRenderer;
import library.com.lib_filter.filter.gpu.util.FrameBuffer;
import library.com.lib_filter.filter.gpu.util.RotationMode;

public class FilterHelper {

    public static Bitmap applyFilter(Bitmap bitmap, GPUFilter filter,
                                     boolean automaticCleanup) {
        // A null filter, a null bitmap or a recycled bitmap returns the input unchanged without
        // touching the GPU.
        if (filter == null || bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        Bitmap outBmp = null;
        FilterRenderer renderer = null;
        FrameBuffer fbo  = null;
        try {
            prepareFilter(filter);
            if(filter instanceof FilterGroup) {
                List<GPUFilter> filters = ((FilterGroup) filter).getFilters();
                for(int i=0; i<filters.size(); i++) {
                    prepareFilter(filters.get(i));
                }
            }

            renderer = new FilterRenderer(filter);
            // Setup failures split by type: an Exception returns the source bitmap, while any
            // other Throwable, such as an Error, returns null; if filter.destroy itself throws,
            // the source is returned before the renderer is destroyed.
            try {
                renderer.setImage(bitmap, false);
                renderer.setRotation(RotationMode.NORMAL, false, true);
                fbo = new FrameBuffer(bitmap.getWidth(), bitmap.getHeight());
            } catch (Exception e) {
                // setup failed: release and hand back the source bitmap
                if (automaticCleanup) {
                    try {
                        filter.destroy();
                    } catch (Throwable t) {
                        return bitmap;
                    }
                }
                if (renderer != null) {
                    renderer.destroy();
                }
                return bitmap;
            } catch (Throwable t) {
                // setup failed with an error: release and return null
                if (automaticCleanup) {
                    try {
                        filter.destroy();
                    } catch (Throwable t2) {
                        return bitmap;
                    }
                }
                if (renderer != null) {
                    renderer.destroy();
                }
                return null;
            }
            try {
                fbo.setRenderer(renderer);
                // The pixels are read back before the renderer and buffer are destroyed.
                outBmp = fbo.getBitmap();
                renderer.destroy();
                fbo.destroy();
                if (automaticCleanup) {
                    filter.destroy();
                }
                return outBmp;
            } catch (Throwable t) {
                if (automaticCleanup) {
                    filter.destroy();
                }
                if (renderer != null) {
                    renderer.destroy();
                }
                if(fbo != null) {
                    fbo.destroy();
                }
                // fall back to the source bitmap when nothing was rendered
                return outBmp != null ? outBmp : bitmap;
            }
        } catch (Throwable e) {
            // Failures outside the inner blocks, such as in prepareFilter or the FilterRenderer
            // constructor, yield null.
            return null;
        }
    }

    public static Bitmap applyFilterAndRecycle(Bitmap bitmap, GPUFilter filter) {
        if (filter != null && bitmap != null && !bitmap.isRecycled()) {
            bitmap =  applyFilter(bitmap, filter, true);
        }
        // Runs even when the input was invalid, so the filter's own input bitmaps are recycled in
        // every case.
        recycleBitmaps(filter);
        return bitmap;
    }


    public static void recycleBitmaps(GPUFilter filter) {
        if (filter instanceof FilterGroup) {
            List<GPUFilter> filters = ((FilterGroup)filter).getFilters();
            // Only BitmapFilter children are recycled, and the first one whose bitmap is null or
            // already recycled ends the method; with children A (live), B (null bitmap), C (live),
            // A is recycled and C is not.
            for(GPUFilter f : filters) {
                if (f instanceof BitmapFilter) {
                    Bitmap oldBitmap = ((BitmapFilter) f).getBitmap();
                    if(oldBitmap != null&& !oldBitmap.isRecycled()){
                        oldBitmap.recycle();
                    }else{
                        return;
                    }
                }
            }
        } else if (filter instanceof BitmapFilter) {
            Bitmap oldBmp = ((BitmapFilter)filter).getBitmap();
            if(oldBmp != null && !oldBmp.isRecycled()) {
                oldBmp.recycle();
            }
        }
    }

    public static void prepareFilter(GPUFilter filter) {
        // Uses the same rotation arguments the renderer gets in applyFilter; other filter types
        // are left as they are.
        if(filter instanceof BitmapFilter) {
            ((BitmapFilter) filter).setRotation(RotationMode.NORMAL, false, true);
        }
    }

}
