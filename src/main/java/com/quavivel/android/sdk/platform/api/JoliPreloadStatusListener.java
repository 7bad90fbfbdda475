/*
 * Callback for preload status changes; the one-argument overload forwards the status with a null
 * detail.
 */
package com.quavivel.android.sdk.platform.api;

public interface JoliPreloadStatusListener {

  /**
   * JoliBox预加载状态
   */
  void onPreloadStatusChanged(PreloadStatus status, String detail);

  default void onPreloadStatusChanged(PreloadStatus status) {
    onPreloadStatusChanged(status, null);
  }
}
