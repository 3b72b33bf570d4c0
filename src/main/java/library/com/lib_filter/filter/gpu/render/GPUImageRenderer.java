/*
 * Wraps a FilterRenderer for on-screen use. setGLSurfaceView attaches it to a view that draws only
 * on request, and setFilter and setImage update both the renderer and the filter and bitmap kept
 * here, asking for a redraw when draw is true. The kept filter and bitmap let getBitmap render the
 * current picture again offscreen through FilterHelper, and saveImage writes that result as a
 * JPEG. Until setGLSurfaceView has been called, refresh does nothing.
 */
package library.com.lib_filter.filter.gpu.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import library.com.lib_filter.filter.gpu.FilterHelper;
import library.com.lib_filter.filter.gpu.core.BaseFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;

/**
 * Shows a bitmap through a filter on a GLSurfaceView (GLES 2), and keeps that bitmap so it can be
 * read back or rendered offscreen.
 */
public class GPUImageRenderer {
    public enum ScaleType {CENTER_INSIDE, CENTER_CROP}

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private final Context context;
    /**
     * Declared before renderer, so the renderer starts with this BaseFilter; setFilter keeps the
     * field and the renderer in step afterwards.
     */
    private GPUFilter filter = new BaseFilter();
    private final FilterRenderer renderer = new FilterRenderer(filter);
    private GLSurfaceView surfaceView;
    private Bitmap currentBitmap;

    public GPUImageRenderer(Context context) {
        this.context = context;
    }

    public void setGLSurfaceView(GLSurfaceView view, boolean preserveContext) {
        surfaceView = view;
        // GLSurfaceView accepts the client version and config chooser only before setRenderer, so
        // these calls must stay ahead of it.
        view.setEGLContextClientVersion(2);
        // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil.
        view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        view.setPreserveEGLContextOnPause(preserveContext);
        view.setRenderer(renderer);
        // Frames are drawn only when requestRender is called, which refresh does.
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public FilterRenderer getRenderer() {
        return renderer;
    }

    public void setScaleType(ScaleType scaleType) {
        // The two ScaleType enums share constant names, so valueOf maps one to the other.
        renderer.setScaleType(GPUImage.ScaleType.valueOf(scaleType.name()));
    }

    public void refresh() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    public void setFilter(GPUFilter filter, boolean draw) {
        this.filter = filter;
        renderer.setFilter(filter);
        if (draw) {
            refresh();
        }
    }

    public void setImage(Bitmap bitmap, boolean draw) {
        currentBitmap = bitmap;
        // false keeps the renderer from recycling the bitmap after upload, because currentBitmap
        // still holds it for getBitmap.
        renderer.setImage(bitmap, false);
        if (draw) {
            refresh();
        }
    }

    public void setImage(Uri uri) {
        // An open that fails is logged and the image stays as it was; whatever decodeStream
        // returns, including null for undecodable data, is passed on.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            setImage(BitmapFactory.decodeStream(in), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setImage(File file) {
        // decodeFile returns null when the file can't be read or decoded, and that null is passed
        // on.
        setImage(BitmapFactory.decodeFile(file.getAbsolutePath()), true);
    }

    /** The current bitmap rendered through the filter offscreen. */
    public Bitmap getBitmap() {
        // The filter's program lives in the view's GL context: drop it, render offscreen (which
        // sets it up and drops it again), then have the view set it up anew.
        filter.destroy();
        Bitmap bitmap = FilterHelper.applyFilter(currentBitmap, filter, true);
        renderer.setFilter(filter);
        return bitmap;
    }

    /** Writes getBitmap() as a JPEG to Pictures/folderName/fileName. */
    public void saveImage(String folderName, String fileName, OnPictureSavedListener listener) {
        // The path is relative to the public Pictures directory; folderName may itself contain
        // several levels.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                folderName + "/" + fileName);
        // Creates folderName and any missing parents; the result is ignored, so a failure shows up
        // as an IOException when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality 95 of 100.
            getBitmap().compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error the listener is not called.
            return;
        }
        if (listener != null) {
            listener.onPictureSaved(Uri.fromFile(file));
        }
    }

    public void deleteImage() {
        renderer.deleteImage();
        currentBitmap = null;
    }

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    public void setCurrentBitmap(Bitmap bitmap) {
        // Only replaces the kept bitmap without uploading it, so the view shows the old image
        // until setImage is called; getBitmap uses the new one.
        currentBitmap = bitmap;
    }
}
