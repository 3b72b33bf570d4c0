/*
 * Callback that receives the exception when an operation fails.
 */
package com.me.hoavt.photo.lib_omoshiroi.cache;

public interface ErrorCallback {
    void onError(Exception e);
}
