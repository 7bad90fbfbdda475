/*
 * Builds a config from the required schema field and hands it, with the application context, to
 * GameBridge's createCall. Any exception, including a missing schema, is rethrown as a
 * RuntimeException instead of an error result.
 */
package jsapi.sync;

import com.quavivel.android.sdk.platform.api.QuavivelConfig;

import org.json.JSONObject;

import app.context.JoliEnv;
import app.webbridge.GameBridge;
import app.webbridge.LoginService2;

public class SetConfigSyncApiHandler  extends SyncApiHandler {
    @Override
    public JSONObject handle(LoginService2.LoginServiceBase service, String params) {
        try {
            JSONObject paramsObject = new JSONObject(params);
            String schema=paramsObject.getString("schema");

            GameBridge.get().createCall(JoliEnv.getContext(),new QuavivelConfig(schema));
            return success(new JSONObject());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
