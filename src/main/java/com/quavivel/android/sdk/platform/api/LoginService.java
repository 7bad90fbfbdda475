/*
 * Host login contract: requestLogin runs with a Context and reports a code, a message and a
 * HostLoginResult to LoginResultCallback.
 */
package com.quavivel.android.sdk.platform.api;

import android.content.Context;

public interface LoginService {

  /**
   * 登录Service
   */
  void requestLogin(Context context, LoginResultCallback callback);

  public interface LoginResultCallback {

    void onResult(String code, String message, com.quavivel.android.sdk.platform.api.HostLoginResult result);
  }
}
