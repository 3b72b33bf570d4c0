/*
 * Builds an EGL14 display, GLES 2 context and pbuffer surface of a fixed size in the constructor,
 * and makes them current on the calling thread so GL calls from that thread draw offscreen.
 * setRenderer then runs a FilterRenderer's create, resize and draw callbacks once, getBitmap reads
 * the pixels back, and destroy releases the EGL objects. All of these must run on the thread that
 * built the buffer, in that order.
 */
package library.com.lib_filter.filter.gpu.util;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import library.com.lib_filter.filter.gpu.render.FilterRenderer;

/**
 * Offscreen EGL14 pbuffer of a fixed size: the renderer draws into it and getBitmap reads it back.
 */
public class FrameBuffer {
    private final int width;
    private final int height;
    private final EGLDisplay display;
    private final EGLContext context;
    private final EGLSurface surface;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // version[0] and version[1] receive the EGL major and minor version.
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one config with 8-bit RGBA, GLES 2 and pbuffer support; the first one
        // found is used.
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0);
        // EGL_NO_CONTEXT means this context shares no objects with the GLSurfaceView's context, so
        // programs and textures made there can't be used here.
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    /** Draws one frame of the renderer into this buffer. */
    public void setRenderer(FilterRenderer renderer) {
        // The nulls stand in for the GL10 and EGLConfig arguments. The renderer sets up its
        // filter, then the viewport at the buffer size, then draws into the current pbuffer.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        renderer.onDrawFrame(null);
    }

    public Bitmap getBitmap() {
        // One int per pixel: 1080x1920 gives 2,073,600 ints, about 8 MB.
        IntBuffer buffer = IntBuffer.allocate(width * height);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        int[] rgba = buffer.array();
        int[] argb = new int[rgba.length];
        // Bytes are RGBA: swap red and blue. GL rows run bottom-up, but the callers render flipped
        // (setRotation(NORMAL, false, true)), so the rows come out upright as they are.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = rgba[y * width + x];
                // On a little-endian device the RGBA bytes read as an int 0xAABBGGRR. Keeping
                // alpha and green and swapping the low and high colour bytes gives Android's
                // 0xAARRGGBB, so opaque red 0xFF0000FF becomes 0xFFFF0000.
                argb[y * width + x] = (p & 0xff00ff00) | ((p & 0xff) << 16) | ((p >> 16) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    public void destroy() {
        // Unbinds the context from this thread before destroying the surface and context, then
        // terminates the display.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
    }
}
