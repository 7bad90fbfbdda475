package host;

import android.content.Context;

import app.result.ResultCallback;
import app.valreto.ValreTo;
import login.LoginApi;

import org.json.JSONObject;

/** Holds the host's LoginApi that JoliIniter installs and answers the SDK's questions from it. */
public class AppInstance {
    public static final AppInstance instance = new AppInstance();
    public volatile LoginApi loginApi;

    public static AppInstance getInstance() {
        return instance;
    }

    public static void setLoginApi(LoginApi api) {
        instance.loginApi = api;
    }

    public Context getContext() {
        return loginApi.getContext();
    }

    public ValreTo getValreTo() {
        return loginApi.getValreTo();
    }

    public String getSourceChannel() {
        return loginApi.getSourceChannel();
    }

    /** The host passes no version or app id; JoliEnv then reads them from the package info. */
    public String getAppVersion() {
        return null;
    }

    public String getHostAppId() {
        return null;
    }

    public String getEnvironment() {
        return loginApi.getApiEnv();
    }

    public String getEnv() {
        return loginApi.getApiEnv();
    }

    public String getChannel() {
        return loginApi.getChannel();
    }

    public void login(LoginApi.LoadCallback callback) {
        loginApi.requestLogin(callback);
    }

    public void requestPayment(JSONObject orderInfo, ResultCallback callback) {
        loginApi.requestPayment(orderInfo, callback);
    }

    public LoginApi.MethodInvoker getHostMethodInvoker() {
        return loginApi.getMethodInvoker();
    }

    /** Null until the SDK is initialised. */
    public LoginApi.EventCallback getEventCallback() {
        return loginApi == null ? null : loginApi.getEventCallback();
    }
}
