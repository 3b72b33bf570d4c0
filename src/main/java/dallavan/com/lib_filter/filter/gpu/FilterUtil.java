/*
 * Renders a GPU filter over a bitmap offscreen and returns the result. renderFilter resets
 * rotation on the filter and on a group's direct members. It then feeds the bitmap to a
 * FilterRenderer, draws into a FrameBuffer of the same size, and reads the pixels back.
 * filterBitmap wraps this with filter destruction and then recycles the bitmaps held by
 * BitmapFilters. Depending on where failure happens, callers may get the input bitmap back
 * unchanged, or null.
 */
package dallavan.com.lib_filter.filter.gpu;

import android.graphics.Bitmap;

import library.com.lib_filter.filter.gpu.render.FilterRenderer;
import library.com.lib_filter.filter.gpu.filter.BitmapFilter;
import library.com.lib_filter.filter.gpu.filter.FilterGroup;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;
import library.com.lib_filter.filter.gpu.util.FrameBuffer;
import library.com.lib_filter.filter.gpu.util.RotationMode;

import java.util.List;

public class FilterUtil {

    public static Bitmap renderFilter(Bitmap bitmap, GPUFilter filter, boolean recycleFilter) {
        // Missing or recycled input is returned as is, which can be null.
        if (filter == null || bitmap==null||bitmap.isRecycled()) {
            return bitmap;
        }
        try {
            resetRotation(filter);
            // Members are reset one level deep, because resetRotation acts only on a BitmapFilter.
            if (filter instanceof FilterGroup) {
                List<GPUFilter> filters = ((FilterGroup) filter).getFilters();
                for (int index = 0; index < filters.size(); index++) {
                    GPUFilter gpuFilter = filters.get(index);
                    resetRotation(gpuFilter);
                }
            }
            FilterRenderer renderPass = new FilterRenderer(filter);
            FrameBuffer offscreenBuffer;
            try {
                renderPass.setImage(bitmap, false);
                renderPass.setRotation(RotationMode.NORMAL, false, true);
                // The output matches the source size, e.g. a 1080x720 bitmap renders into a
                // 1080x720 buffer.
                offscreenBuffer = new FrameBuffer(bitmap.getWidth(), bitmap.getHeight());
            } catch (Exception setupEx) {
                // setup failed: the source bitmap is returned unchanged
                if (recycleFilter) {
                    try {
                        filter.destroy();
                    } catch (Throwable destroyThrow) {
                        // If destroying the filter throws, this returns before renderPass is
                        // destroyed.
                        return bitmap;
                    }
                }
                renderPass.destroy();
                return bitmap;
            } catch (Throwable setupThrow) {
                // an error during setup yields no bitmap
                if (recycleFilter) {
                    try {
                        filter.destroy();
                    } catch (Throwable destroyThrow) {
                        return bitmap;
                    }
                }
                renderPass.destroy();
                // A non-Exception Throwable during setup, such as OutOfMemoryError, yields null
                // instead of the source, so callers must handle null.
                return null;
            }

            Bitmap result = null;
            try {
                offscreenBuffer.setRenderer(renderPass);
                // setRenderer draws the pass and getBitmap reads it back; cleanup runs only after
                // the pixels are captured.
                result = offscreenBuffer.getBitmap();
                renderPass.destroy();
                offscreenBuffer.destroy();
                if (recycleFilter) {
                    filter.destroy();
                }
                return result;
            } catch (Exception offEx) {
                if (recycleFilter) {
                    filter.destroy();
                }
                renderPass.destroy();
                offscreenBuffer.destroy();
                // result is non-null here only when the readback succeeded and a later destroy
                // call threw.
                return result != null ? result : bitmap;
            } catch (Throwable offThrow) {
                if (recycleFilter)  {
                    filter.destroy();
                }
                renderPass.destroy();
                offscreenBuffer.destroy();
                return result != null ? result : bitmap;
            }
        } catch (Exception e) {
            // Failures outside the inner blocks, such as constructing FilterRenderer, return null.
            return null;
        } catch (Throwable t) {
            return null;
        }
    }

    public static Bitmap filterBitmap(Bitmap bitmap, GPUFilter gpuFilter) {
        Bitmap result = bitmap;
        if (gpuFilter != null && bitmap!=null&&!bitmap.isRecycled()){
            result = renderFilter(bitmap, gpuFilter, true);
        }
        // Runs even when rendering was skipped, so bitmaps held by the filter are recycled either
        // way and the filter cannot be reused with them.
        recycleFilterBitmaps(gpuFilter);
        return result;
    }

    public static void recycleFilterBitmaps(GPUFilter gpuFilter) {
        // Only direct members are checked; nested groups are not descended into.
        if (gpuFilter instanceof FilterGroup) {
            List<GPUFilter> filters = ((FilterGroup) gpuFilter).getFilters();
            // A BitmapFilter whose bitmap is null or already recycled is skipped.
            for (GPUFilter filter : filters) {
                if (filter instanceof BitmapFilter) {
                    Bitmap oldBitmap = ((BitmapFilter) filter).getBitmap();
                    if (oldBitmap != null && !oldBitmap.isRecycled()) {
                        oldBitmap.recycle();
                    }
                }
            }
        } else if (gpuFilter instanceof BitmapFilter) {
            Bitmap oldBitmap = ((BitmapFilter) gpuFilter).getBitmap();
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                oldBitmap.recycle();
            }
        }
    }

    public static void resetRotation(GPUFilter filter) {
        // Other filter types are left untouched.
        if (filter instanceof BitmapFilter) {
            ((BitmapFilter) filter).setRotation(RotationMode.NORMAL, false, true);
        }
    }
}
