/*
 * Returns the page storage's current size and key list. A JSONException is not caught here and
 * propagates to the caller, as the handle signature allows.
 */
package jsapi.sync;

import org.json.JSONException;
import org.json.JSONObject;

import app.webbridge.LoginService2;
import jsbridge.LocalStorage;

public class GetStorageInfoSyncApiHandler extends SyncApiHandler {

    @Override
    public JSONObject handle(LoginService2.LoginServiceBase service, String params) throws JSONException {
        LocalStorage localStorage = service.getPage().storage;
        JSONObject payload = new JSONObject();
        payload.put("currentSize", localStorage.getSize());
        payload.put("keys", localStorage.getKeys());
        return success(payload);
    }
}
