package jsevent;

import android.webkit.WebView;

import org.json.JSONObject;

import app.thread.AppExecutors;

/**
 * Native to page: events go to window.onJoliEvent(name, data, webviewId), answers of async API calls
 * to window.onJoliCallback(callbackId, result). Runs on the main thread.
 */
public abstract class JsEventDispatcher {

    public static void dispatchEvent(WebView webView, String name, JSONObject params, int webViewId) {
        evaluate(webView, "window.onJoliEvent&&window.onJoliEvent(" + JSONObject.quote(name) + "," + params + "," + webViewId + ")");
    }

    public static void sendCallbackResult(WebView webView, long callbackId, JSONObject result) {
        evaluate(webView, "window.onJoliCallback&&window.onJoliCallback(" + callbackId + "," + result + ")");
    }

    public static void evaluate(final WebView webView, final String script) {
        AppExecutors.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
