/*
 * Creates the containers' BridgeWebView without XML attributes, and can load the WebView engine
 * ahead of first use.
 */
package webview;

import android.content.Context;
import android.webkit.WebView;

import app.thread.AppExecutors;

public abstract class BridgeWebViewFactory {

    public static BridgeWebView create(Context context) {
        return new BridgeWebView(context, null);
    }

    /** Loads the WebView engine after delayMillis, so the first container opens faster. */
    public static void preWarm(final Context context, long delayMillis) {
        AppExecutors.postMainDelayed(delayMillis, new Runnable() {
            @Override
            public void run() {
                // The throwaway WebView uses the application context, so no activity is held, and
                // it is destroyed at once. The delayed post runs it on the main thread, where
                // WebViews must be created.
                new WebView(context.getApplicationContext()).destroy();
            }
        });
    }
}
