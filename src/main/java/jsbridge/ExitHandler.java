/*
 * Asks the page container to send its result. Once the container answers, it replies to the page
 * with whether that succeeded.
 */
package jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import app.result.ResultCallback;
import app.result.Response;
import app.webbridge.LoginService2;

public class ExitHandler extends JsApiHandler {

  @Override
  public void handle(LoginService2.LoginServiceBase base, String key, LoginService2.LoginCallback callback) {
    // The page callback fires only when the container calls back, not when handle returns.
    base.getContainer().sendResult(new ResultCallback() {
      @Override
      public void onResult(Response response) {
        try {
          JSONObject j = new JSONObject();
          // exitSuccess mirrors the container's response. A failed send still yields a success
          // reply carrying false.
          j.put("exitSuccess", response.isSuccess());
          callback.onResult(success(j));
        } catch (JSONException e) {
          callback.onResult(error(-1,"Failed to create exit result: " + e.getMessage()));
        }
      }
    });
  }

}
