/*
 * Login step for the web app loader: load signs out the current account, and registerListener
 * opens the login activity with a fresh default LoginConfig, passing the caller's callback
 * straight through.
 */
package app.auth;

import account.JoliAccountManager;
import app.context.JoliEnv;
import login.LoginApi;
import app.webbridge.WebAppLoader;
import com.quavivel.android.sdk.platform.biz.account.JoliLoginActivity;

public class LoginAction implements WebAppLoader {

    @Override
    public void load() {
        JoliAccountManager.logout();
    }

    @Override
    public void registerListener(LoginApi.LoadCallback callback) {
        LoginConfig config = new LoginConfig();
        JoliLoginActivity.launch(JoliEnv.getContext(), config, callback);
    }

}
