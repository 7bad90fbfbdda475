/*
 * Reads one key from the shared "global" storage instead of the page's storage. It returns the
 * stored wrapper object, or a key-not-found error carrying the key.
 */
package jsbridge;

import org.json.JSONObject;

import app.webbridge.LoginService2;
import bridge.core.ErrorCode;

public class GlobalGetStorageHandler extends JsApiHandler {

  @Override
  public void handle(LoginService2.LoginServiceBase base, String key, LoginService2.LoginCallback callback) {
    try {
      JSONObject params = new JSONObject(key);
      String storageKey = params.getString("key");
      // Each call builds a new LocalStorage, which reloads localStorage/global/main.json from
      // disk. Only what has been written to the file is seen.
      LocalStorage storage = new LocalStorage("global");
      if (!storage.hasKey(storageKey)) {
        ErrorCode errorCode = ErrorCode.STORAGE_KEY_NOT_EXIST;
        callback.onResult(error(errorCode.getCode(), errorCode.getMessage() + ":" + storageKey));
      } else {
        callback.onResult(success(storage.getObject(storageKey)));
      }
    } catch (Exception e) {
      // Parse errors and a stored value that is not an object both end up here as code -1.
      callback.onResult(error(-1,"Failed to process storage request: " + e.getMessage()));
    }
  }

}
