/*
 * Stand-in for the crop library's crop callback (obfuscated name kept): success, then failure.
 */
package com.isseiaoki.simplecropview.b;

public interface c {
    void a();

    void a(Throwable e);
}
