/*
 * Lets the SDK call host methods by name with JSON params, either getting a JSONObject back
 * directly or receiving it later through HostMethodCallback.
 */
package com.quavivel.android.sdk.platform.api;

import org.json.JSONObject;

public interface HostMethodService {

  /**
   * 通用接口回调
   */
  public interface HostMethodCallback {

    public void onResult(JSONObject retDict);
  }

  /**
   * 同步调用
   */
  JSONObject invokeSync(String name, JSONObject params);

  /**
   * 异步调用
   */
  void invokeAsync(String name, JSONObject params, HostMethodCallback callback);
}
