/*
 * Builds direct, native-ordered NIO buffers from Java arrays so OpenGL can read vertex or index
 * data from them.
 */
package com.me.hoavt.photo.lib_omoshiroi.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GlBuffers {

    public static final int FLOAT_BYTES = 4;
    public static final int SHORT_BYTES = 2;

    public static FloatBuffer createFloatBuffer(float[] coords, int pos) {
        // Allocates four bytes per float, so 8 coordinates take 32 bytes; put leaves the position
        // at the end, so it is moved to pos.
        FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(coords);
        ((Buffer) fb).position(pos);
        return fb;
    }

    public static ShortBuffer createShortBuffer(short[] coords, int pos) {
        // Allocates two bytes per short, so 6 indices take 12 bytes.
        ShortBuffer sb = ByteBuffer.allocateDirect(coords.length * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer()
                .put(coords);
        ((Buffer) sb).position(pos);
        return sb;
    }
}
