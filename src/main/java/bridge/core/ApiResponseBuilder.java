/*
 * Builds the JSON replies bridge handlers return, with errNo and errMsg on every reply and a data
 * field on success.
 */
package bridge.core;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponseBuilder {
    public final String illegalParamsMessage = "params illegal";
    public final String emptyParamsMessage = "params empty";
    public final int defaultErrNo = 0;

    /**
     * Errors carry no data field; errNo and errMsg are stored exactly as given.
     */
    public JSONObject error(int errNo, String errMsg) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("errNo", errNo);
            jo.put("errMsg", errMsg);
        } catch (JSONException e) {
            // ignore
        }
        return jo;
    }

    public JSONObject success(Object data) {
        JSONObject jo = new JSONObject();
        try {
            // A zero errNo together with an empty errMsg marks a successful reply.
            jo.put("errNo", defaultErrNo);
            jo.put("errMsg", "");
            jo.put("data", data);
        } catch (JSONException e) {
            // ignore
        }
        return jo;
    }
}
