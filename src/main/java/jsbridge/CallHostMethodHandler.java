/*
 * Forwards a call from the web page to a host method. It reads the required method name and the
 * optional param object from the JSON context and passes them to the app's host method invoker.
 * The invoker's response is then relayed to the page callback.
 */
package jsbridge;

import org.json.JSONObject;

import host.AppInstance;
import app.result.ResultCallback;
import app.result.Response;
import app.webbridge.LoginService2;

public class CallHostMethodHandler extends JsApiHandler {

  @Override
  public void handle(LoginService2.LoginServiceBase web, String context, LoginService2.LoginCallback callback) {
    try {
      JSONObject data = new JSONObject(context);
      String methodName = data.getString("method");
      JSONObject param = data.optJSONObject("param");
      // param is null when absent or not an object. The catch below only covers exceptions thrown
      // before this call returns, not ones inside the callback.
      AppInstance.getInstance().getHostMethodInvoker().invoke(methodName, param, new ResultCallback(){
        @Override
        public void onResult(Response response) {
          // Success passes the host's data through as the page result. Failure is reported as code
          // -2, which keeps it apart from the -1 used for parse or invoke errors.
          if (response.isSuccess()) {
            callback.onResult((JSONObject) response.getData());
          }else{
            callback.onResult(error(-2, "Failed to invoke CallHostMethodASync : " + response.getErrorCode() + "," + response.getErrorMessage()));
          }
        }
      });
    } catch (Exception e) {
      callback.onResult(error(-1, "Failed to invoke CallHostMethodASync : " + e.getMessage()));
    }
  }

}
