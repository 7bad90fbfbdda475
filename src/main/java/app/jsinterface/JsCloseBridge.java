/*
 * Exposes close() to a page's JavaScript under the name getInterfaceName returns. Methods marked
 * @JavascriptInterface are called off the UI thread, so close passes onClose to
 * AppExecutors.runOnMainThread instead of running it directly.
 */
package app.jsinterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

import app.thread.AppExecutors;

/** Lets a page close its container: JoliCloseBridge.close(). */
public class JsCloseBridge {
    public final Runnable onClose;

    public JsCloseBridge(Context context, Runnable onClose) {
        this.onClose = onClose;
    }

    @JavascriptInterface
    public void close() {
        AppExecutors.runOnMainThread(onClose);
    }

    public String getInterfaceName() {
        return "JoliCloseBridge";
    }
}
