/*
 * Host payment contract: requestPayment takes a Context and JSON parameters and reports a code, a
 * message and a PayResult to PayResultCallback.
 */
package com.quavivel.android.sdk.platform.api;

import android.content.Context;

import org.json.JSONObject;

public interface PaymentService {

  /**
   * 支付Service
   */
  void requestPayment(Context context, JSONObject params, PayResultCallback callback);

  public interface PayResultCallback {
    void onResult(String code, String message, PayResult payResult);
  }
}
