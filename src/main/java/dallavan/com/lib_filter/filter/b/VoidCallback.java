/*
 * Signals through a single callback that an operation has finished.
 */
package dallavan.com.lib_filter.filter.b;

public interface VoidCallback {
    void onDone();
}
