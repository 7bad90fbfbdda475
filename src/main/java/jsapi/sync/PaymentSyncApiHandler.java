/*
 * Passes the params, parsed as an order request, to the result dispatcher and returns a fresh uuid
 * at once. When the dispatcher's callback fires, an onPaymentStateChange event with that uuid, the
 * response status and its data is sent through notifyLoginStateChange.
 */
package jsapi.sync;

import org.json.JSONException;
import org.json.JSONObject;

import app.result.Response;
import app.result.ResultCallback;
import app.webbridge.LoginService2;
import app.webbridge.ResultDispatcher;
import util.IdUtil;

public class PaymentSyncApiHandler extends SyncApiHandler {

    @Override
    public JSONObject handle(LoginService2.LoginServiceBase service, String params) {
        String uuid= IdUtil.randomUuid();
        JSONObject result = new JSONObject();

        try {
            result.put("uuid", uuid);
            JSONObject orderRequest = new JSONObject(params);
            ResultDispatcher.get().handleResult(orderRequest, new ResultCallback() {
                @Override
                public void onResult(Response response) {
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("uuid", uuid);
                        payload.put("status", response.getStatus());
                        payload.put("orderResponse", response.getData());
                        service.notifyLoginStateChange("onPaymentStateChange", payload);
                    } catch (JSONException e) {

                    }
                }
            });
        } catch (Exception e) {
            // Invalid JSON in params, or an exception from the dispatcher, leaves handle as a
            // RuntimeException, so no uuid result is returned in that case.
            throw new RuntimeException(e);
        }
        return success(result);
    }
}
