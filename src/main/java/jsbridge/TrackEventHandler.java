/*
 * Sends a named analytics event with its data object to the page's tracker, then replies with
 * success.
 */
package jsbridge;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.Analytics;
import app.webbridge.LoginService2;
import util.JsonUtil;

public class TrackEventHandler extends JsApiHandler {

  @Override
  public void handle(LoginService2.LoginServiceBase base, String key, LoginService2.LoginCallback callback) {
    try{
      JSONObject jsonParams = new JSONObject(key);
      String eventName = jsonParams.getString("event");
      // data must be a JSON object. If it is missing or of another type, the catch replies with
      // -1.
      JSONObject eventData = jsonParams.getJSONObject("data");
      // The event data is converted to a Map for the analytics call.
      Map map = JsonUtil.toMap(eventData);
      Analytics.trackEvent(base.getPage().tracker, eventName, map);
      callback.onResult(success(new JSONObject()));
    }catch(JSONException e){
      callback.onResult(error(-1,"Failed to process track request: " + e.getMessage()));
    }
  }

}
