/*
 * Empties the current page's local storage through the service and returns a success result with
 * an empty string payload.
 */
package jsapi.sync;

import org.json.JSONObject;

import app.webbridge.LoginService2;
import jsbridge.LocalStorage;

public class ClearStorageSyncApiHandler extends SyncApiHandler {

    @Override
    public JSONObject handle(LoginService2.LoginServiceBase service, String params) {
        LocalStorage localStorage = service.getPage().storage;
        localStorage.clear();
        return success("");
    }
}
