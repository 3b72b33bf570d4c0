/*
 * A GLSurfaceView that delegates image loading, filtering, saving and bitmap access to a
 * GPUImageRenderer created in each constructor with center-inside scaling. It keeps the current
 * filter so getFilter can return it, and can force its measured size to a width-to-height ratio.
 * Filter changes redraw through requestRender, while setRatio relayouts and refreshes the
 * renderer.
 */
package library.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.io.File;

import library.com.lib_filter.filter.gpu.filter.BitmapFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;
import library.com.lib_filter.filter.gpu.render.GPUImageRenderer;

//
// GPUImageView 封装了 OpenGL ES 和 GPUImageRenderer 模块的画面渲染控件，
// 是此模块供外部调用的接口类.
//
public class GPUImageView extends GLSurfaceView
{
    public GPUImageRenderer renderer;  // 渲染模块
    private GPUFilter filter;
    /**
     * Width divided by height; 0 leaves measuring to GLSurfaceView.
     */
    private float ratio = 0.0f;


    public GPUImageView(final Context context)
    {
        super(context);
        initRenderer();
    }


    public GPUImageView(final Context context, final AttributeSet attributeSet)
    {
        super(context, attributeSet);
        initRenderer();
    }


    private void initRenderer()
    {
        renderer = new GPUImageRenderer(getContext());
        renderer.setGLSurfaceView(this, false);
        renderer.setScaleType(GPUImageRenderer.ScaleType.CENTER_INSIDE);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (ratio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int newWidth = MeasureSpec.getSize(widthMeasureSpec);
            int newHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Fits the largest box of the given ratio inside the offered size: for ratio 1.5 with
            // 900 by 800 offered, 900 / 1.5 = 600 is below 800, so the view becomes 900 by 600;
            // with 900 by 500 offered, width becomes round(500 * 1.5) = 750.
            if (newWidth / ratio < newHeight) {
                newHeight = Math.round(newWidth / ratio);
            } else {
                newWidth = Math.round(newHeight * ratio);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
        }
    }


    public void setCenterInside()
    {
        renderer.setScaleType(GPUImageRenderer.ScaleType.CENTER_INSIDE);
    }


    public void setRatio(final float ratio)
    {
        this.ratio = ratio;
        // requestLayout reruns onMeasure with the new ratio before the renderer is refreshed.
        requestLayout();
        renderer.refresh();
    }

    public void setFilter(final GPUFilter filter, boolean isNeedDraw)
    {
        this.filter = filter;
        renderer.setFilter(filter, isNeedDraw);
        // With isNeedDraw false the filter is handed over but no frame is requested, so nothing is
        // redrawn from this call.
        if (isNeedDraw) {
            requestRender();
        }
    }

    /**
     * Same as setFilter with drawing forced on; this method recycles nothing itself.
     */
    public void setFilterNotRecycle(final GPUFilter filter) {
        this.filter = filter;
        renderer.setFilter(filter, true);
        requestRender();
    }

    public void recycleFilterBitmap(GPUFilter f) {
        // Recycles only the extra bitmap held by a BitmapFilter; other filters and null are
        // ignored.
        if (f instanceof BitmapFilter) {
            Bitmap oldBmp = ((BitmapFilter)f).getBitmap();
            if (oldBmp != null && !oldBmp.isRecycled()) {
                oldBmp.recycle();
            }
        }
    }

    public GPUFilter getFilter()
    {
        return filter;
    }

    public void setRenderSize(int w, int h) {
        renderer.getRenderer().setRenderSize(w, h);
    }

    public void setImage(Bitmap bitmap, boolean isNeedDraw)
    {
        renderer.setImage(bitmap,isNeedDraw);
    }

    public void setImage(final Uri uri)
    {
        renderer.setImage(uri);
    }


    public void setImage(final File file)
    {
        renderer.setImage(file);
    }


    public void saveImage(final String folderName, final String fileName, final GPUImageRenderer.OnPictureSavedListener listener)
    {
        renderer.saveImage(folderName, fileName, listener);
    }


    public Bitmap getBitmap()
    {
        return renderer.getBitmap();
    }

    public void deleteImage() {
        renderer.deleteImage();
    }

    public Bitmap getCurrentBitmap()
    {
        return renderer.getCurrentBitmap();
    }

    public void setCurrentBitmap(Bitmap bmp)
    {
        renderer.setCurrentBitmap(bmp);
    }

    public void setBgColor(int color) {
        renderer.getRenderer().setBgColor(color);
    }

}
