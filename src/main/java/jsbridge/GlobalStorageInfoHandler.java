/*
 * Reports the shared "global" storage's file size in bytes and its list of keys.
 */
package jsbridge;

import org.json.JSONObject;

import app.webbridge.LoginService2;

public class GlobalStorageInfoHandler extends JsApiHandler {

  @Override
  public void handle(LoginService2.LoginServiceBase base, String key, LoginService2.LoginCallback callback) {
    try {
      LocalStorage storage = new LocalStorage("global");
      JSONObject responseData = new JSONObject();
      // currentSize is the length of the main.json file on disk. It is not the length of the
      // in-memory JSON.
      responseData.put("currentSize", storage.getSize());
      responseData.put("keys", storage.getKeys());
      callback.onResult(success(responseData));
    } catch (Exception e) {
      callback.onResult(error(-1,"Failed to process storage request: " + e.getMessage()));
    }
  }

}
