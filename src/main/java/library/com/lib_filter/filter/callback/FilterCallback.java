/*
 * Declares an empty callback interface that has no methods.
 */
package library.com.lib_filter.filter.callback;

public interface FilterCallback {
}
