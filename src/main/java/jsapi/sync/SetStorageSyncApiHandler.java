/*
 * Saves a value under the required key, stored through putObject as a small object that holds
 * dataType and data.
 */
package jsapi.sync;

import org.json.JSONException;
import org.json.JSONObject;

import app.webbridge.LoginService2;
import jsbridge.LocalStorage;

public class SetStorageSyncApiHandler extends SyncApiHandler {

    @Override
    public JSONObject handle(LoginService2.LoginServiceBase service, String params) throws JSONException {
        JSONObject paramObject = new JSONObject(params);
        String key = paramObject.getString("key");
        // All three fields are required. data is read as a string, so a numeric 5 is stored as "5"
        // beside its dataType.
        String data = paramObject.getString("data");
        String dataType = paramObject.getString("dataType");
        LocalStorage localStorage = service.getPage().storage;

        JSONObject saveObject = new JSONObject();
        saveObject.put("dataType",dataType);
        saveObject.put("data",data);
        localStorage.putObject(key, saveObject);
        return success(new JSONObject());
    }
}
