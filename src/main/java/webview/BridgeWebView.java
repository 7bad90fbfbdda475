package webview;

import android.content.Context;
import android.net.Uri;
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
    /** The site of the first page that the app loaded here: only its pages may call the native APIs. */
    private String loadedHost;
    /** The page shown, kept by the container for calls that arrive off the main thread. */
    public volatile String pageUrl = "";

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        JoliEnv.initUserAgent(this);
    }

    @Override
    public void loadUrl(String url) {
        if (loadedHost == null) {
            loadedHost = Uri.parse(url).getHost();
        }
        super.loadUrl(url);
    }

    public boolean isLoadedSite(String url) {
        return loadedHost != null && loadedHost.equals(Uri.parse(url).getHost());
    }

    public int getWebViewId() {
        return webViewId;
    }

    public void sendPageEvent(PageEventData data) {
        JsEventDispatcher.dispatchEvent(this, data.name, data.toJson(), webViewId);
    }
}
