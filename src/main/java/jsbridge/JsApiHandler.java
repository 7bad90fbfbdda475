package jsbridge;

import org.json.JSONException;

import app.webbridge.LoginService;
import bridge.core.ApiResponseBuilder;

/**
 * Base for bridge calls; each result goes back through the callback.
 */
public abstract class JsApiHandler extends ApiResponseBuilder {

  public abstract void handle(LoginService.BridgeContext base, String key, LoginService.LoginCallback callback) throws JSONException;

}
