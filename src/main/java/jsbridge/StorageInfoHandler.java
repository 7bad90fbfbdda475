package jsbridge;

import org.json.JSONObject;

import app.webbridge.LoginService;

public class StorageInfoHandler extends JsApiHandler {

  @Override
  public void handle(LoginService.BridgeContext base, String key, LoginService.LoginCallback callback) {
    try {
      LocalStorage storage = base.getContainer().localStorage;
      JSONObject responseData = new JSONObject();
      // Reads 0 once the file is deleted after a cloud sync or init.
      responseData.put("currentSize", storage.getSize());
      responseData.put("keys", storage.getKeys());
      callback.onResult(success(responseData));
    } catch (Exception e) {
      callback.onResult(error(-1,"Failed to process storage request: " + e.getMessage()));
    }
  }

}
