package app.auth;

import account.AccountService;
import app.context.SdkEnv;
import app.session.LoginSession;
import app.webbridge.WebAppLoader;
import com.quavivel.android.sdk.platform.biz.account.JoliLoginActivity;

public class LoginAction implements WebAppLoader {

    @Override
    public void load() {
        // Loading clears the current account session through AccountService.
        AccountService.logout();
    }

    @Override
    public void registerListener(LoginSession.LoadCallback callback) {
        // A fresh default config is built for every launch, and the callback is passed to the
        // activity.
        LoginConfig config = new LoginConfig();
        JoliLoginActivity.launch(SdkEnv.getContext(), config, callback);
    }

}
