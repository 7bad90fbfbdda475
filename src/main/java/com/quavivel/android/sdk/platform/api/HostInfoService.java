/*
 * Host information lookup; the app channel is a fixed string unless an implementation overrides
 * it.
 */
package com.quavivel.android.sdk.platform.api;

public interface HostInfoService {

  default String getAppChannel() {
    return "google_play";
  }
}
