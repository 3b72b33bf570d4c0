package library.com.lib_filter.filter.utils;

import android.opengl.GLES20;

/**
 * One shared instance handed to the blur helpers, and the GL texture size limit that the editor
 * logs.
 */
public class RenderScriptHolder {
  private static final RenderScriptHolder INSTANCE = new RenderScriptHolder();

  public static RenderScriptHolder getInstance() {
    return INSTANCE;
  }

  /**
   * GL_MAX_TEXTURE_SIZE of the current GL context; 0 when the thread has none.
   */
  public static int getEglSize() {
    int[] size = new int[1];
    GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
    return size[0];
  }
}
