/*
 * Abstract contract the host app implements to give the SDK its token, channel names, API
 * environment and context. It also supplies login and payment flows that answer through callbacks,
 * an event sink, and a way to invoke host methods by name. LoginInfo is the success payload of a
 * login: either an auth code still to be exchanged, or an AuthToken that is already issued.
 */
package login;

import android.content.Context;

import app.result.Response;
import app.result.ResultCallback;
import app.valreto.ValreTo;

import java.util.Map;

import org.json.JSONObject;

/** What the host gives the SDK: its token, channels, context, login, payment, events and methods. */
public abstract class LoginApi {

    public abstract ValreTo getValreTo();

    public abstract String getChannel();

    public abstract void requestPayment(JSONObject orderInfo, ResultCallback callback);

    public abstract String getAppChannel();

    public abstract String getSourceChannel();

    public abstract Context getContext();

    public abstract void requestLogin(LoadCallback callback);

    public abstract EventCallback getEventCallback();

    public abstract MethodInvoker getMethodInvoker();

    public abstract String getApiEnv();

    /** Receives a LoginInfo on success. */
    public interface LoadCallback {
        void onResult(Response result);
    }

    public interface EventCallback {
        void onEvent(String eventName, Map<String, Object> args);
    }

    public interface MethodInvoker {
        /**
         * funName names the host method to run, and its answer comes back through result.
         */
        void invoke(String funName, JSONObject params, ResultCallback result);
    }

    /** Either an auth code to exchange, or a ready token. */
    public static class LoginInfo {
        public final String authCode;
        public final AuthToken authToken;

        /**
         * Either field may be null; nothing here enforces that exactly one of them is set.
         */
        public LoginInfo(String authCode, AuthToken authToken) {
            this.authCode = authCode;
            this.authToken = authToken;
        }

        public String getAuthCode() {
            return authCode;
        }

        public AuthToken getAuthToken() {
            return authToken;
        }
    }
}
