/*
 * Handle for a running call that exposes its client session id and lets the caller cancel it.
 */
package com.quavivel.android.sdk.platform.api;

public interface IQuavivelCall {

  // 获取Client生成唯一的SessionId
  String getClientSessionId();

  // 取消
  void cancel();
}
