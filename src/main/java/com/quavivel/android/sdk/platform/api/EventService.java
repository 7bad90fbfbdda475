package com.quavivel.android.sdk.platform.api;

/**
 * QuavivelSDKProvider returns null for this service unless the host overrides it.
 */
public interface EventService {

  /**
   * 事件上报 Service
   */
  void onEvent(JoliEvent event);
}
