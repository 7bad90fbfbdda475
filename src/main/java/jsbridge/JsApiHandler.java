/*
 * Base type for the bridge's JS API handlers. Each subclass replies through the callback using the
 * success and error builders it inherits.
 */
package jsbridge;

import org.json.JSONException;

import app.webbridge.LoginService2;
import bridge.core.ApiResponseBuilder;

public abstract class JsApiHandler extends ApiResponseBuilder {

  /**
   * key carries the raw JSON argument string from the page, not a storage key.
   */
  public abstract void handle(LoginService2.LoginServiceBase base, String key, LoginService2.LoginCallback callback) throws JSONException;

}
