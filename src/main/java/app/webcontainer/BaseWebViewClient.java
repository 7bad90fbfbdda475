/*
 * Abstract WebViewClient base whose page-finished hook only delegates to the platform
 * implementation, for subclasses to extend.
 */
package app.webcontainer;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class BaseWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }


}
