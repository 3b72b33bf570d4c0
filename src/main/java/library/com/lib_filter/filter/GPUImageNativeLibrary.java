/*
 * Declares native conversion and setup entry points in gpuimage-library. The static initializer
 * loads that library when the class is first initialized, so the library must be packaged with the
 * app.
 */
package library.com.lib_filter.filter;

import android.content.Context;

public class GPUImageNativeLibrary {
  /**
   * Loads the native library.
   */
  static {
    System.loadLibrary("gpuimage-library");
  }

  public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);

  public static native void YUVtoARBG(byte[] yuv, int width, int height, int[] out);
  public static native boolean initGpuNativeLibrary(Context context);
}
