/*
 * Stand-in for the crop library's load callback: success, then failure.
 */
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
