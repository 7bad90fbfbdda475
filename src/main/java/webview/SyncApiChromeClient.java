package webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.webbridge.QuavivelFactory;
import depend.SessionDependency;
import session.ClientSession;

/**
 * Synchronous JS APIs: the page calls prompt(apiName, paramsJson) for a name ending in "Sync" and
 * gets the answer JSON back; a page from another site than the one loaded gets none. Full-screen
 * video is shown over the container.
 */
public class SyncApiChromeClient extends WebChromeClient {
    public final ViewGroup container;
    public final SessionDependency dependency;
    public final QuavivelFactory.WebContainerDelegate delegate;
    public View customView;

    public SyncApiChromeClient(ClientSession session, ViewGroup container, SessionDependency dependency, QuavivelFactory.WebContainerDelegate delegate) {
        this.container = container;
        this.dependency = dependency;
        this.delegate = delegate;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (message == null || !message.endsWith("Sync")) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        if (!((BridgeWebView) view).isLoadedSite(url)) {
            result.cancel();
            return true;
        }
        result.confirm(dependency.handle(message, defaultValue, delegate).toString());
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customView = view;
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (customView != null) {
            container.removeView(customView);
            customView = null;
        }
    }
}
