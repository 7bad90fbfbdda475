/*
 * Dispatches named bridge calls to handlers from ApiRegistry: login runs an asynchronous handler
 * on a pool thread and reports through the callback, while getLoginInfo runs a synchronous handler
 * on the caller's thread and returns its JSON. Any throwable in either path is logged and turned
 * into an error object with errNo -2 instead of propagating.
 */
package bridge.core;

import app.context.JoliEnv;
import app.thread.AppExecutors;
import app.webbridge.LoginService2;
import jsapi.sync.SyncApiHandler;
import jsbridge.JsApiHandler;
import logging.JoliLogger;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiModuleImpl implements LoginService2 {
    @Override
    public boolean login(final LoginServiceBase loginServiceBase, final String apiName, final String param, final LoginCallback loginCallback) {
        JoliLogger.info("CPApiModuleImpl", "handleASyncApiInvoke: " + apiName + "," + param);
        // Returns true before the handler runs; the result, or the error object built below,
        // reaches the caller only through loginCallback.onResult.
        AppExecutors.postToPool(new Runnable() {
            @Override
            public void run() {
                try {
                    JsApiHandler asyncApi = ApiRegistry.getAsyncApi(apiName);
                    asyncApi.handle(loginServiceBase, param, loginCallback);
                } catch (Throwable tr) {
                    JoliLogger.errorWithThrowable("CPApiModuleImpl", "handleSyncApiInvoke: " + apiName + ", " + tr, tr);

                    JSONObject jo = new JSONObject();
                    try {
                        ErrorCode err = ErrorCode.CLIENT_EXECUTE_EXCEPTION;
                        jo.put("errNo", err.getCode());
                        // An enum's string form is its constant name, so errMsg reads like
                        // "CLIENT_EXECUTE_EXCEPTION," followed by the throwable's toString, not
                        // the enum's message text.
                        jo.put("errMsg", err + "," + tr);

                        loginCallback.onResult(jo);
                    } catch (JSONException e) {
                        // ignore
                    }
                }
            }
        });
        return true;
    }

    @Override
    public JSONObject getLoginInfo(LoginServiceBase loginServiceBase, String apiName, String param) {
        JoliLogger.info("CPApiModuleImpl", "handleSyncApiInvoke: " + apiName + ",param:" + param);
        try {
            SyncApiHandler api = ApiRegistry.getSyncApi(apiName);
            JSONObject result = api.handle(loginServiceBase, param);
            // Results are logged only when JoliEnv.isLocalTest() is true.
            if (JoliEnv.isLocalTest() && !"loadScript".equals(apiName)) {
                JoliLogger.info("CPApiModuleImpl", "handleSyncApiInvoke: " + apiName + ", " + result);
            }
            return result;
        } catch (Throwable tr) {
            JoliLogger.errorWithThrowable("CPApiModuleImpl", "handleSyncApiInvoke: " + apiName + ", " + tr, tr);

            JSONObject jo = new JSONObject();
            try {
                ErrorCode err = ErrorCode.CLIENT_EXECUTE_EXCEPTION;
                jo.put("errNo", err.getCode());
                jo.put("errMsg", err + "," + tr);
            } catch (JSONException e) {
                // ignore
            }
            // Failures still return a JSON object, so callers get errNo -2 as a normal result
            // rather than an exception.
            return jo;
        }
    }
}
