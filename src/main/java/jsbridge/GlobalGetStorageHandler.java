package jsbridge;

import org.json.JSONObject;

import app.webbridge.LoginService;
import bridge.core.ErrorCode;

public class GlobalGetStorageHandler extends JsApiHandler {

  @Override
  public void handle(LoginService.BridgeContext base, String key, LoginService.LoginCallback callback) {
    try {
      JSONObject params = new JSONObject(key);
      String storageKey = params.getString("key");
      LocalStorage storage = new LocalStorage("global");
      // A missing key gets STORAGE_KEY_NOT_EXIST with the key appended.
      if (!storage.hasKey(storageKey)) {
        ErrorCode errorCode = ErrorCode.STORAGE_KEY_NOT_EXIST;
        callback.onResult(error(errorCode.getCode(), errorCode.getMessage() + ":" + storageKey));
      } else {
        callback.onResult(success(storage.getObject(storageKey)));
      }
    } catch (Exception e) {
      callback.onResult(error(-1,"Failed to process storage request: " + e.getMessage()));
    }
  }

}
