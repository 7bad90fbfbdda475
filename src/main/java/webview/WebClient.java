package webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import webevent.WebEvent;

/** Hands the game WebView's requests, navigations and page events to its container. */
public class WebClient extends WebViewClient {
    public final WebEventListener eventListener;
    public final RequestInterceptListener interceptListener;
    public final NavigationListener navigationListener;

    public WebClient(WebEventListener eventListener, RequestInterceptListener interceptListener, NavigationListener navigationListener) {
        this.eventListener = eventListener;
        this.interceptListener = interceptListener;
        this.navigationListener = navigationListener;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return interceptListener.intercept(request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return navigationListener.shouldOverride(request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        eventListener.onEvent(new WebEvent.WebDomReadyEvent(url));
    }

    public interface WebEventListener {
        void onEvent(WebEvent event);
    }

    public interface RequestInterceptListener {
        WebResourceResponse intercept(WebResourceRequest request);
    }

    public interface NavigationListener {
        boolean shouldOverride(String url);
    }
}
