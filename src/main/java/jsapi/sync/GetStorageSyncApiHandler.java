/*
 * Reads one value from page storage by the required key field and returns it as the success
 * payload.
 */
package jsapi.sync;

import org.json.JSONException;
import org.json.JSONObject;

import app.webbridge.LoginService2;
import bridge.core.ErrorCode;
import jsbridge.LocalStorage;

public class GetStorageSyncApiHandler extends SyncApiHandler {

    @Override
    public JSONObject handle(LoginService2.LoginServiceBase service, String params) throws JSONException {
        JSONObject paramObject = new JSONObject(params);
        String key = paramObject.getString("key");
        LocalStorage localStorage = service.getPage().storage;

        // A missing key yields STORAGE_KEY_NOT_EXIST with the key appended, so key score gives the
        // message followed by ":score".
        if (!localStorage.hasKey(key)) {
            ErrorCode errorCode = ErrorCode.STORAGE_KEY_NOT_EXIST;
            return error(errorCode.getCode(), errorCode.getMessage() + ":" + key);
        }
        Object value = localStorage.getObject(key);
        return success(value);
    }
}
