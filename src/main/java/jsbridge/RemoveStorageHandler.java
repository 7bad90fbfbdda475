/*
 * Deletes one key from the page's own storage. It replies with success, or with a key-not-found
 * error if the key is absent.
 */
package jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import app.webbridge.LoginService2;
import bridge.core.ErrorCode;

public class RemoveStorageHandler extends JsApiHandler {

  @Override
  public void handle(LoginService2.LoginServiceBase base, String key, LoginService2.LoginCallback callback) {
    JSONObject params;
    try {
      params = new JSONObject(key);
      String storageKey = params.getString("key");
      LocalStorage storage = base.getPage().storage;
      // The existence check comes first so that a missing key is reported, not silently ignored.
      if (storage.hasKey(storageKey)) {
        // removeKey persists the change to the file only when auto sync is off.
        storage.removeKey(storageKey);
        callback.onResult(success(""));
      } else {
        ErrorCode errorCode = ErrorCode.STORAGE_KEY_NOT_EXIST;
        callback.onResult(error(errorCode.getCode(), errorCode.getMessage() + ":" + storageKey));
      }
    } catch (JSONException e) {
      // Bad JSON or a missing key field gives code -1.
      callback.onResult(error(-1,"Failed to process storage removal request: " + e.getMessage()));
    }
  }

}
