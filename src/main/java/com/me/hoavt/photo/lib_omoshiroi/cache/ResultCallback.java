/*
 * Callback that receives the finished bitmap from a render.
 */
package com.me.hoavt.photo.lib_omoshiroi.cache;

import android.graphics.Bitmap;

public interface ResultCallback {
    void onResult(Bitmap bitmap);
}
