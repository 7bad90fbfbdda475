/*
 * Empties the page's own storage and reports success with an empty string.
 */
package jsbridge;

import app.webbridge.LoginService2;

public class ClearStorageHandler extends JsApiHandler {

  @Override
  public void handle(LoginService2.LoginServiceBase base, String key, LoginService2.LoginCallback callback) {
    // clear() logs and swallows its own errors, so success is always reported.
    base.getPage().storage.clear();
    callback.onResult(success(""));
  }

}
