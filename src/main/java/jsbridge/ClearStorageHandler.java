package jsbridge;

import app.webbridge.LoginService;

public class ClearStorageHandler extends JsApiHandler {

  @Override
  public void handle(LoginService.BridgeContext base, String key, LoginService.LoginCallback callback) {
    base.getContainer().localStorage.clear();
    callback.onResult(success(""));
  }

}
