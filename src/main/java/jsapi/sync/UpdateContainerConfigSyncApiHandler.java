/*
 * Passes the parsed params object to the container's updateConfig and returns an empty success
 * object.
 */
package jsapi.sync;

import org.json.JSONObject;

import app.result.Response;
import app.webbridge.LoginService2;
import logging.JoliLogger;
import util.JsonUtil;

public class UpdateContainerConfigSyncApiHandler extends SyncApiHandler {
    @Override
    public JSONObject handle(LoginService2.LoginServiceBase service, String params) {
        Response response = JsonUtil.parseJson(params);

        // Params that JsonUtil cannot parse are logged and answered with error(-1) before the
        // container is touched.
        if (!response.isSuccess()) {
            JoliLogger.error("UpdateContainerConfigSyncApiHandler", "params illegal " + params);
            return error(-1, "params illegal");
        }
        JSONObject paramsObject=(JSONObject)response.getData();
        service.getContainer().updateConfig(paramsObject);
        return success(new JSONObject());
    }
}
