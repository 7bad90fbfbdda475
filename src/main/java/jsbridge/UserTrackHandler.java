/*
 * Sends a named analytics event to the page's tracker, like TrackEventHandler. It reads the fields
 * from "params" instead of "data" and marks the event as user-tracked.
 */
package jsbridge;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.Analytics;
import app.webbridge.LoginService2;
import util.JsonUtil;

public class UserTrackHandler extends JsApiHandler {

  @Override
  public void handle(LoginService2.LoginServiceBase base, String key, LoginService2.LoginCallback callback) {
    try{
      JSONObject jsonParams = new JSONObject(key);
      String eventName = jsonParams.getString("event");
      // The event fields come from "params", unlike TrackEventHandler, which reads "data".
      JSONObject eventData = jsonParams.getJSONObject("params");
      Map map = JsonUtil.toMap(eventData);
      // This flag is added after conversion, so it overrides any is_user_tracker value the page
      // sent.
      map.put("is_user_tracker",1);
      Analytics.trackEvent(base.getPage().tracker, eventName, map);
      callback.onResult(success(new JSONObject()));
    }catch(JSONException e){
      callback.onResult(error(-1,"Failed to process user track request: " + e.getMessage()));
    }
  }

}
