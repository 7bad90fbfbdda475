/*
 * Logs out immediately and returns a new uuid. A delayed main-thread task then sends
 * onLoginStateChange with that uuid and the login state and token as read after logout.
 */
package jsapi.sync;

import org.json.JSONException;
import org.json.JSONObject;

import account.JoliAccountManager;
import app.thread.AppExecutors;
import app.webbridge.LoginService2;
import logging.JoliLogger;
import util.IdUtil;

public class LogoutSyncApiHandler extends SyncApiHandler {

    @Override
    public JSONObject handle(LoginService2.LoginServiceBase service, String params) {
        String uuid= IdUtil.randomUuid();
        JSONObject result = new JSONObject();
        try {
            result.put("uuid", uuid);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        JoliAccountManager.logout();

        // The state is read when this task runs, 10 later, not at the moment logout returns.
        AppExecutors.postMainDelayed(10L,new Runnable() {
            @Override
            public void run() {
                JSONObject payload = new JSONObject();
                try {
                    payload.put("uuid", uuid);
                    payload.put("isLogin", JoliAccountManager.isLoggedIn());
                    payload.put("token", JoliAccountManager.getJoliToken());
                    service.notifyLoginStateChange("onLoginStateChange", payload);
                } catch (JSONException e) {
                    JoliLogger.errorWithThrowable("LogoutSyncApiHandler","onResult: " + e.getMessage(),e);
                }
             }
        });
        return success(result);
    }

}
