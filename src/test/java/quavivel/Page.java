package quavivel;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import app.sdk.JoliIniter;
import webview.JsBridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plays the platform's pages in tests: the host token, calls into the JS bridge, answers sent back. */
final class Page {
    static final String TOKEN = b64("{\"alg\":\"HS256\",\"channel\":\"tunetalk\"}") + "." + b64("{\"sub\":\"A1\"}") + ".c2lnbmF0dXJl";
    static long lastCallbackId;

    private Page() {
    }

    static String b64(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** Each test runs with a new Application, so the SDK starts again with it. */
    static void restartSdk() {
        JoliIniter.initialized.set(false);
    }

    /** Lets the main looper run what the SDK's background work posts to it until done. */
    static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String js(WebView web) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        return js == null ? "" : js;
    }

    /** A synchronous API as the page's script calls it: prompt(apiName, paramsJson). */
    static JSONObject sync(WebView web, String api, Object params) throws Exception {
        JsPromptResult result = new JsPromptResult(r -> { });
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), api, params.toString(), result));
        return new JSONObject(result.getStringResult());
    }

    /** An asynchronous API: JoliAndroidSDKBridge.invoke(api, params, id); the answer comes as window.onJoliCallback(id, answer). */
    static JSONObject async(WebView web, String api, Object params) throws Exception {
        long id = ++lastCallbackId;
        ((JsBridge) shadowOf(web).getJavascriptInterface("JoliAndroidSDKBridge")).invoke(api, params.toString(), id);
        String prefix = "window.onJoliCallback&&window.onJoliCallback(" + id + ",";
        await(api, () -> js(web).startsWith(prefix));
        return new JSONObject(js(web).substring(prefix.length(), js(web).length() - 1));
    }

    /** The data of an event the container sends the page: window.onJoliEvent(name, data, webviewId). */
    static JSONObject event(WebView web, String name) throws Exception {
        return event(web, name, "");
    }

    /** The event whose data holds the given text (an event from an earlier call may still be the last script). */
    static JSONObject event(WebView web, String name, String with) throws Exception {
        String prefix = "window.onJoliEvent&&window.onJoliEvent(" + JSONObject.quote(name) + ",";
        await(name, () -> js(web).startsWith(prefix) && js(web).contains(with));
        String rest = js(web).substring(prefix.length());
        return new JSONObject(rest.substring(0, rest.lastIndexOf(',')));
    }
}
