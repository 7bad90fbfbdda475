package startup;

import account.JoliAccountManager;

/** Work started with the SDK: refresh a stored login's tokens and user info. */
public abstract class BackgroundTasks {
    public static void register() {
        JoliAccountManager.autoLogin();
    }
}
