/*
 * Starts a login check and returns a fresh uuid at once. When the check completes, an
 * onLoginStateChange event carrying the same uuid plus the current login state and token is sent
 * through the service.
 */
package jsapi.sync;

import org.json.JSONException;
import org.json.JSONObject;

import account.JoliAccountManager;
import app.result.Response;
import app.result.ResultCallback;
import app.webbridge.LoginService2;
import logging.JoliLogger;
import util.IdUtil;

public class LoginSyncApiHandler extends SyncApiHandler {

    @Override
    public JSONObject handle(LoginService2.LoginServiceBase service, String params) {
        String uuid= IdUtil.randomUuid();
        JSONObject result = new JSONObject();
        try {
            result.put("uuid", uuid);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        LoginHelper loginHelper = new LoginHelper();
        // For a user who is already logged in, this callback runs before handle returns, so the
        // event can come before the uuid result. The state is read again from the account manager
        // rather than taken from response.
        loginHelper.checkLogin(params, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                JSONObject payload = new JSONObject();
                try {
                    payload.put("uuid", uuid);
                    payload.put("isLogin", JoliAccountManager.isLoggedIn());
                    payload.put("token", JoliAccountManager.getJoliToken());
                    service.notifyLoginStateChange("onLoginStateChange", payload);
                } catch (JSONException e) {
                    JoliLogger.errorWithThrowable("LoginSyncApiHandler","onResult: " + e.getMessage(),e);
                }
            }
        });
        return success(result);
    }

}
