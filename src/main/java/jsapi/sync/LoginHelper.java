/*
 * Checks login: a logged-in user's local info goes to the callback at once; otherwise the account
 * manager's login flow receives the callback.
 */
package jsapi.sync;

import account.JoliAccountManager;
import app.result.Response;
import app.result.ResultCallback;

// 封装登录辅助
public class LoginHelper {

    public void checkLogin(String action, ResultCallback callback) {
        if (JoliAccountManager.isLoggedIn()) {
            callback.onResult(Response.success(JoliAccountManager.getLocalUserInfo()));
        } else {
            JoliAccountManager.login(callback);
        }
    }
}
