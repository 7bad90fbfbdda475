/*
 * Opens the url field from the params through the factory's openUrl with the application context.
 * Any failure, such as a missing url, is rethrown as a RuntimeException rather than returned as an
 * error result.
 */
package jsapi.sync;

import org.json.JSONObject;

import app.context.JoliEnv;
import app.webbridge.QuavivelFactory;
import app.webbridge.LoginService2;

public class OpenUrlSyncApiHandler extends SyncApiHandler {
    @Override
    public JSONObject handle(LoginService2.LoginServiceBase service, String params) {
        try {
            JSONObject paramsObject = new JSONObject(params);
            String url=paramsObject.getString("url");
            QuavivelFactory.get().openUrl(JoliEnv.getContext(),url);
            return success(new JSONObject());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
