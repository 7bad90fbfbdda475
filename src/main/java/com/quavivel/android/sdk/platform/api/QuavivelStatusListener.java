/*
 * Status-change callback; the one-argument overload forwards the status with a null detail.
 */
package com.quavivel.android.sdk.platform.api;

public interface QuavivelStatusListener {

  void onStatusChanged(Status status, String detail);

  default void onStatusChanged(Status status) {
    onStatusChanged(status, null);
  }
}
