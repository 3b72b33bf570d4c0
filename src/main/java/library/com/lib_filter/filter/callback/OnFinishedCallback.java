/*
 * Signals completion through a no-argument onFinished call carrying no result.
 */
package library.com.lib_filter.filter.callback;

public interface OnFinishedCallback {
  void onFinished();
}
