/*
 * Rotation steps whose names match GPUImage's Rotation constants, which toRotation looks up by
 * name.
 */
package library.com.lib_filter.filter.gpu.util;

import jp.co.cyberagent.android.gpuimage.util.Rotation;

public enum RotationMode {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    public Rotation toRotation() {
        return Rotation.valueOf(name());
    }
}
