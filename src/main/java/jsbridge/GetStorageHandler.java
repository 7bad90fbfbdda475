package jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import app.webbridge.LoginService;
import bridge.core.ErrorCode;

public class GetStorageHandler extends JsApiHandler {

  @Override
  public void handle(LoginService.BridgeContext base, String key, LoginService.LoginCallback callback) throws JSONException {
    JSONObject params = new JSONObject(key);
    String storageKey = params.getString("key");
    LocalStorage storage = base.getContainer().localStorage;
    // A missing key is reported as STORAGE_KEY_NOT_EXIST, not as an empty success.
    if (storage.hasKey(storageKey)) {
      callback.onResult(success(storage.getObject(storageKey)));
    } else {
      ErrorCode errorCode = ErrorCode.STORAGE_KEY_NOT_EXIST;
      callback.onResult(error(errorCode.getCode(), errorCode.getMessage() + ":" + storageKey));
    }
  }

}
