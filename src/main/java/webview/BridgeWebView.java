package webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicInteger;

import app.context.JoliEnv;
import jsevent.JsEventDispatcher;
import page.PageEventData;

/** The containers' WebView: scripts and DOM storage on, a process-unique id for events. */
public class BridgeWebView extends WebView {
    public static final AtomicInteger lastId = new AtomicInteger();
    public final int webViewId = lastId.incrementAndGet();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        JoliEnv.initUserAgent(this);
    }

    public int getWebViewId() {
        return webViewId;
    }

    public void sendPageEvent(PageEventData data) {
        JsEventDispatcher.dispatchEvent(this, data.name, data.toJson(), webViewId);
    }
}
