/*
 * Reads one key from the page's own storage and returns the stored wrapper object, or a
 * key-not-found error.
 */
package jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import app.webbridge.LoginService2;
import bridge.core.ErrorCode;

public class GetStorageHandler extends JsApiHandler {

  @Override
  public void handle(LoginService2.LoginServiceBase base, String key, LoginService2.LoginCallback callback) throws JSONException {
    // Bad JSON or a missing key field is not caught here. The JSONException propagates to whoever
    // called handle.
    JSONObject params = new JSONObject(key);
    String storageKey = params.getString("key");
    LocalStorage storage = base.getPage().storage;
    if (storage.hasKey(storageKey)) {
      // Returns the {dataType, data} wrapper that SetStorageHandler stored, not only the raw data.
      callback.onResult(success(storage.getObject(storageKey)));
    } else {
      ErrorCode errorCode = ErrorCode.STORAGE_KEY_NOT_EXIST;
      // The missing key is appended after a colon, e.g. "<message>:score".
      callback.onResult(error(errorCode.getCode(), errorCode.getMessage() + ":" + storageKey));
    }
  }

}
