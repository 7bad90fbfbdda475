/*
 * Reports the page storage's file size in bytes and its keys, as currentSize and keys.
 */
package jsbridge;

import org.json.JSONObject;

import app.webbridge.LoginService2;

public class StorageInfoHandler extends JsApiHandler {

  @Override
  public void handle(LoginService2.LoginServiceBase base, String key, LoginService2.LoginCallback callback) {
    try {
      LocalStorage storage = base.getPage().storage;
      JSONObject responseData = new JSONObject();
      // This is the on-disk file length, so it can be 0 while keys exist in memory, e.g. when sync
      // is on.
      responseData.put("currentSize", storage.getSize());
      responseData.put("keys", storage.getKeys());
      callback.onResult(success(responseData));
    } catch (Exception e) {
      callback.onResult(error(-1,"Failed to process storage request: " + e.getMessage()));
    }
  }

}
