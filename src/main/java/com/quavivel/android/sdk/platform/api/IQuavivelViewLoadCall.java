package com.quavivel.android.sdk.platform.api;

/**
 * Returned by IQuavivelView.load; it only exposes the client session id.
 */
public interface IQuavivelViewLoadCall {

  // 获取Client生成唯一的SessionId
  String getClientSessionId();
}
