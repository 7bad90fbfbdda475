/*
 * Replies with whether the account manager reports a logged-in user, as {isLogin: true or false}.
 */
package jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import account.JoliAccountManager;
import app.webbridge.LoginService2;

public class LoginStatusHandler extends JsApiHandler {

  @Override
  public void handle(LoginService2.LoginServiceBase base, String key,LoginService2.LoginCallback callback) {
    try {
      JSONObject j = new JSONObject();
      // The page's argument string is not read; the status comes only from JoliAccountManager.
      j.put("isLogin",JoliAccountManager.isLoggedIn());
      callback.onResult(success(j));
    } catch (JSONException e) {
      callback.onResult(error(-1,"Failed to create login status: " + e.getMessage()));
    }
  }

}
