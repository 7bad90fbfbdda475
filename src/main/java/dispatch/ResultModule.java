package dispatch;

import org.json.JSONObject;

import app.result.ResultCallback;
import app.webbridge.ResultDispatcher;
import host.AppInstance;

/** Payment of an order a page asks for, through the host. */
public class ResultModule implements ResultDispatcher {
    @Override
    public void handleResult(JSONObject order, ResultCallback callback) {
        AppInstance.getInstance().requestPayment(order, callback);
    }
}
