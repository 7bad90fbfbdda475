/*
 * Wraps the JSON payload of a payment result; the object is kept by reference, and toString
 * includes its JSON text.
 */
package com.quavivel.android.sdk.platform.api;

import org.json.JSONObject;

public class PayResult {

  private final JSONObject resultJSON;

  public PayResult(JSONObject resultJSON) {
    this.resultJSON = resultJSON;
  }

  public JSONObject getResultJSON() {
    return resultJSON;
  }

  @Override
  public String toString() {
    return "PayResult{" +
        "resultJSON=" + resultJSON +
        '}';
  }
}
