/*
 * A GLSurfaceView that delegates image loading, filtering, saving and bitmap access to a
 * GPUImageRenderer created in init. It also keeps the last filter set, for getFilter. An optional
 * width-to-height ratio overrides measuring, so the view shrinks one side to fit the ratio within
 * the given specs.
 */
package dallavan.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import library.com.lib_filter.filter.gpu.render.GPUImageRenderer;
import library.com.lib_filter.filter.gpu.filter.BitmapFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

import java.io.File;

public class GPUImageView extends GLSurfaceView {

    private GPUFilter filter;

    public GPUImageRenderer renderer;
    /**
     * Width divided by height; 0 means ordinary measuring.
     */
    private float ratio=0;

    public GPUImageView(Context context) {
        super(context);
        init();
    }

    public GPUImageView(Context context,AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        renderer = new GPUImageRenderer(getContext());
        renderer.setGLSurfaceView(this,false);
        renderer.setScaleType(GPUImageRenderer.ScaleType.CENTER_INSIDE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio ==0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Example with ratio 1.5: specs 900x800 give 900/1.5 = 600 < 800, so 900x600. Specs
            // 1200x600 give 800, which is not < 600, so width = round(600*1.5) = 900, again
            // 900x600.
            if (width/ratio<height){
                height = Math.round(width/ratio);
            }else width = Math.round(height*ratio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY));
        }

    }

    public void setCenterInside(){
        renderer.setScaleType(GPUImageRenderer.ScaleType.CENTER_INSIDE);
    }

    /**
     * notify ratio
     */
    public void setRatio(float ratio) {
        this.ratio=ratio;
        // requestLayout reruns onMeasure with the new ratio, and refresh redraws at the new size.
        requestLayout();
        renderer.refresh();
    }

    public void setFilter(GPUFilter filter,boolean draw) {
        this.filter = filter;
        renderer.setFilter(filter,draw);
        // A render is requested only when draw is true; otherwise the next frame picks up the
        // filter.
        if (draw)requestRender();
    }
    /**
     * Same as setFilter with draw set to true.
     */
    public void setFilterNotRecycle(GPUFilter filter) {
        this.filter = filter;
        renderer.setFilter(filter,true);
        requestRender();
    }

    /**
     * recycle the bitmap held by a bitmap filter
     */
    public void recycleFilter(GPUFilter filter){
        // Frees only the bitmap inside a BitmapFilter; the filter stays set on the renderer.
        if (filter instanceof BitmapFilter){
            Bitmap bitmap = ((BitmapFilter) filter).getBitmap();
            if (bitmap!=null&&!bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }

    public GPUFilter getFilter() {
        return filter;
    }

    public void setRenderSize(int w,int h){
        // Applied to the inner renderer returned by getRenderer, not to the GPUImageRenderer
        // itself.
        renderer.getRenderer().setRenderSize(w,h);
    }

    public void setImageBitmap(Bitmap bitmap ,boolean draw) {
        renderer.setImage(bitmap,draw);
    }
    public void setImage(Uri uri) {
        renderer.setImage(uri);
    }

    public void setImage(File file) {
        renderer.setImage(file);
    }

    public void saveImage(String folderName,String fileName,GPUImageRenderer.OnPictureSavedListener saveCallback){
        renderer.saveImage(folderName,fileName,saveCallback);
    }

    public Bitmap getBitmap(){
        return renderer.getBitmap();
    }

    public void release() {
        // Frees the renderer's image through deleteImage; the filter stays set.
        renderer.deleteImage();
    }

    public Bitmap getCurrentBitmap(){
        return renderer.getCurrentBitmap();
    }

    public void setCurrentBitmap(Bitmap bitmap ) {
        renderer.setCurrentBitmap(bitmap);
    }

    public void setBgColor(int color){
        // The colour goes to the inner renderer, like setRenderSize.
        renderer.getRenderer().setBgColor(color);
    }
}
