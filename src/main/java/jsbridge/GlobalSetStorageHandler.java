/*
 * Stores a string value and its declared type under a key in the shared "global" storage. The data
 * is wrapped in a {dataType, data} object.
 */
package jsbridge;

import org.json.JSONObject;

import app.webbridge.LoginService2;

public class GlobalSetStorageHandler extends JsApiHandler {

  @Override
  public void handle(LoginService2.LoginServiceBase base, String key,LoginService2.LoginCallback callback) {
    try {
      JSONObject params = new JSONObject(key);
      String localStorageKey = params.getString("key");
      // key, data and dataType are all required strings. If any is missing, getString throws and
      // the catch replies with -1.
      String localStorageData = params.getString("data");
      String localStorageDataType = params.getString("dataType");
      // A fresh instance has auto sync off, so putObject writes the file immediately. Global reads
      // in other handlers rely on that.
      LocalStorage storage = new LocalStorage("global");
      JSONObject dataStoredJson = new JSONObject();
      dataStoredJson.put("dataType", localStorageDataType);
      dataStoredJson.put("data", localStorageData);
      // An existing key is overwritten without warning.
      storage.putObject(localStorageKey, dataStoredJson);
      callback.onResult(success(new JSONObject()));
    } catch (Exception e) {
      callback.onResult(error(-1,"Failed to process storage set request: " + e.getMessage()));
    }
  }

}
