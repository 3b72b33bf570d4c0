/*
 * Runs a GL filter over a bitmap on a new worker thread and hands the result back through a
 * ResultCallback. render() builds a one-shot renderer, stores its inputs and starts a thread
 * running RenderRunnable. RenderRunnable draws the bitmap through a GlFilterPass into an offscreen
 * FrameBuffer of the same size and reads the pixels back. It then posts the bitmap to the handler.
 * If rendering throws a RuntimeException or runs out of memory, the source bitmap is delivered
 * instead.
 */
package com.me.hoavt.photo.lib_omoshiroi.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.me.hoavt.photo.lib_omoshiroi.render.filter.GlFilter;
import com.me.hoavt.photo.lib_omoshiroi.glessential.GlFilterPass;
import com.me.hoavt.photo.lib_omoshiroi.util.DebugTrace;

import library.com.lib_filter.filter.gpu.util.FrameBuffer;

public class BitmapRenderer {
    /**
     * Created when render() builds the renderer, so it is bound to the calling thread's Looper,
     * and that thread must have one.
     */
    private final Handler handler = new Handler();
    private Context context = null;
    private Bitmap bitmap;
    private ResultCallback callback = null;
    private GlFilter filter = null;

    public static void render(Context context, Bitmap bitmap, GlFilter filter, ResultCallback callback) {
        // A null or recycled bitmap starts no work, so the callback is never called.
        if (bitmap != null && !bitmap.isRecycled()) {
            BitmapRenderer renderer = new BitmapRenderer();
            renderer.init(context, bitmap, filter, callback);
            renderer.start();
        }
    }

    private void init(Context context, Bitmap bitmap, GlFilter filter, ResultCallback callback) {
        this.context = context;
        this.bitmap = bitmap;
        this.filter = filter;
        this.callback = callback;
    }

    private void start() {
        new Thread(new RenderRunnable()).start();
    }


    class RenderRunnable implements Runnable {
        private boolean running = true;

        @Override
        public void run() {
            DebugTrace.begin();

            GlFilterPass glFilterPass = new GlFilterPass(BitmapRenderer.this.context, BitmapRenderer.this.bitmap, filter);
            Bitmap bitmap;
            // The offscreen buffer matches the source, for example 800x600 in gives an 800x600
            // buffer.
            FrameBuffer pixelBuffer = new FrameBuffer(BitmapRenderer.this.bitmap.getWidth(), BitmapRenderer.this.bitmap.getHeight());
            DebugTrace.mark("new PixelBuffer");
            try {
                pixelBuffer.setRenderer(glFilterPass);
                // NONE keeps the picture as it is
                bitmap = filter == GlFilter.NONE ? BitmapRenderer.this.bitmap : pixelBuffer.getBitmap();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                // Fall back to the unfiltered source bitmap
                bitmap = BitmapRenderer.this.bitmap;
            } catch (OutOfMemoryError outOfMemoryError) {
                // Running out of memory is handled the same way: the unfiltered source is
                // returned.
                outOfMemoryError.printStackTrace();
                bitmap = BitmapRenderer.this.bitmap;
            }

            DebugTrace.mark("getBitmap");
            // The buffer is released on every path, after any pixels have been read back.
            pixelBuffer.destroy();
            final Bitmap result = bitmap;
            // Deliver the result on the thread that created the renderer
            BitmapRenderer.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (BitmapRenderer.this.callback != null) {
                        // If there is no callback, the result is dropped and the bitmap reference
                        // is kept.
                        BitmapRenderer.this.bitmap = null;
                        BitmapRenderer.this.callback.onResult(result);
                    }
                }
            });
        }
    }

}
