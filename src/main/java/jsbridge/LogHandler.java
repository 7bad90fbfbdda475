/*
 * Writes a message from the page to the app log at a level mapped from the page's level name, then
 * replies with success.
 */
package jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

import app.webbridge.LoginService2;
import logging.JoliLogger;

public class LogHandler extends JsApiHandler {

  @Override
  public void handle(LoginService2.LoginServiceBase base, String key, LoginService2.LoginCallback callback) {
    try{
      JSONObject jsonParams = new JSONObject(key);
      String level = jsonParams.getString("level");
      // level is required, while message defaults to an empty string.
      String message = jsonParams.optString("message", "");
      writeLog(level, message);
      callback.onResult(success(new JSONObject()));
    }catch(JSONException e){
      callback.onResult(error(-1,"Failed to process log request: " + e.getMessage()));
    }
  }

  private void writeLog(String level, String message) {
    // Several page levels share one log level, e.g. "trace" logs as debug and "critical" as error.
    switch (level) {
      case "debug":
      case "trace":
        JoliLogger.debug("JSLog", message);
        break;
      case "info":
      case "success":
        JoliLogger.info("JSLog", message);
        break;
      case "warning":
        JoliLogger.warn("JSLog", message);
        break;
      case "error":
      case "critical":
        JoliLogger.error("JSLog", message);
        break;
      default:
        // Unknown levels are dropped silently, yet handle still replies with success.
        break;
    }
  }

}
