/*
 * Holds the page's session and four listeners set by the container, and forwards each
 * @JavascriptInterface call to the matching listener. Page-supplied JSON passes through parse
 * first, so listeners always get a non-null JSONObject. A call whose listener is not set is
 * dropped, and in that case invoke returns false.
 */
package webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import logging.JoliLogger;
import session.ClientSession;

/**
 * Page to native, as the JS interface "JoliAndroidSDKBridge": invoke(api, params, callbackId) starts
 * an async API (its answer comes back through window.onJoliCallback); the page also reports its
 * document ready and its answers to onBeforeExit / onBeforeBackPress.
 */
public class JsBridge {
    public ClientSession.Container session;
    public AsyncApiListener asyncApiListener;
    public DocumentReadyListener documentReadyListener;
    public CheckExitResultListener checkExitResultListener;
    public BackPressResultListener backPressResultListener;

    public void setSession(ClientSession.Container session) {
        this.session = session;
    }

    public void setListeners(AsyncApiListener asyncApiListener, DocumentReadyListener documentReadyListener,
                             CheckExitResultListener checkExitResultListener, BackPressResultListener backPressResultListener) {
        this.asyncApiListener = asyncApiListener;
        this.documentReadyListener = documentReadyListener;
        this.checkExitResultListener = checkExitResultListener;
        this.backPressResultListener = backPressResultListener;
    }

    /**
     * Returns the listener's own answer, or false when no listener is set.
     */
    @JavascriptInterface
    public boolean invoke(String apiName, String params, long callbackId) {
        return asyncApiListener != null && asyncApiListener.handle(apiName, params, callbackId);
    }

    @JavascriptInterface
    public void onDocumentReady(String params) {
        if (documentReadyListener != null) {
            documentReadyListener.onReady(parse(params));
        }
    }

    @JavascriptInterface
    public void onCheckExitResult(String result) {
        if (checkExitResultListener != null) {
            checkExitResultListener.onCheckExitResult(parse(result));
        }
    }

    @JavascriptInterface
    public void onBackPressResult(String result) {
        if (backPressResultListener != null) {
            backPressResultListener.onBackPressResult(parse(result));
        }
    }

    @JavascriptInterface
    public String getClientSessionId() {
        // Gives "" while no session has been set.
        return session == null ? "" : session.getId();
    }

    private static JSONObject parse(String json) {
        try {
            // Empty or null input gives an empty object rather than an error.
            return TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            // Malformed JSON is logged and replaced with an empty object, so a listener cannot
            // tell a bad payload from an empty one.
            JoliLogger.error("JsBridge", "bad json from page: " + json);
            return new JSONObject();
        }
    }

    public interface AsyncApiListener {
        boolean handle(String apiName, String params, long callbackId);
    }

    public interface DocumentReadyListener {
        void onReady(JSONObject params);
    }

    public interface CheckExitResultListener {
        void onCheckExitResult(JSONObject result);
    }

    public interface BackPressResultListener {
        void onBackPressResult(JSONObject result);
    }
}
