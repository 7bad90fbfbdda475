/*
 * A BridgeWebView for third-party pages that installs its own page, URL-routing and download
 * handling, then attaches a ThirdPartyJsbController built with the global ClientSession. The view
 * client records each starting URL in pageUrl, which the controller checks before running async
 * bridge calls, and reports finished titles to the status listener. Ordinary http(s) navigation
 * stays in the view. Other schemes become browsable intents for outside apps, with an http(s)
 * fallback URL loaded in place when no app matches. Downloads are handed to IntentUtil.openUrl.
 */
package app.webcontainer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import webview.BridgeWebView;
import session.ClientSession;
import app.thread.AppExecutors;
import app.webbridge.QuavivelFactory;

import com.quavivel.android.sdk.platform.api.IJoliWebContainerDepend;
import com.quavivel.android.sdk.platform.api.JoliWebContainerStatusListener;

import logging.JoliLogger;

import util.IntentUtil;

public class ThirdPartyWebView extends BridgeWebView {
    private JoliWebContainerStatusListener statusListener;
    private String currentUrl = "";
    private final IJoliWebContainerDepend depend;
    private ThirdPartyJsbController jsbController;
    private final QuavivelFactory.WebContainerDelegate eventHandler;

    public ThirdPartyWebView(Context context, IJoliWebContainerDepend depend, QuavivelFactory.WebContainerDelegate callback) {
        super(context, null);
        this.depend = depend;
        this.eventHandler = callback;
        setBackgroundColor(Color.TRANSPARENT);
        initWebView();
    }

    /**
     * Runs once from the constructor. Each setter replaces what this view held, so the order of
     * the calls below decides what stays installed.
     */
    private void initWebView() {
        WebViewClient webViewClient = new BaseWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // pageUrl is what ThirdPartyJsbController passes to isLoadedSite, so async bridge
                // calls are judged by the most recently started page, not by the URL that was
                // loaded.
                pageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Null-checked because the listener is set only after construction, and events
                // before that are dropped.
                if (statusListener != null) {
                    statusListener.onPageFinished(view.getTitle());
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String host = request.getUrl().getHost();
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This one fixed URL prefix is opened outside the view and never navigated inside
                // it.
                if (request.getUrl().toString().startsWith("https://cashier-n-uat.payermax.com")) {
                    IntentUtil.openUrl(getContext(), request.getUrl().toString());
                    return true;
                }

                try {
                    String url = request.getUrl().toString();
                    // Parses any URL, including intent: URIs, into an Intent. A malformed URI
                    // throws here and is handled by the catch, which logs it and falls back to
                    // default loading.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Applied before the intent can be started or queried, so resolution below
                    // sees only browsable, implicit matches.
                    restrictToBrowsable(intent);
                    // A prefix check, so both http and https (and any scheme that begins with
                    // those letters) go to the default handling, which loads them in this view.
                    if (url.startsWith("http")) {
                        return super.shouldOverrideUrlLoading(view, request);
                    } else if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(intent);
                        return true;
                    } else {
                        // Only http or https fallbacks are loaded; a missing or other-scheme
                        // fallback drops through to the scheme branches below.
                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                        String fallbackScheme = fallbackUrl == null ? null : Uri.parse(fallbackUrl).getScheme();
                        if ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme)) {
                            view.loadUrl(fallbackUrl);
                            return true;
                        }
                    }

                    // Handle different schemes
                    if (url.startsWith("tel:")) {
                        // Scheme branches are reached only when no activity matched the parsed
                        // intent and no usable fallback existed. A startActivity failure here is
                        // caught and logged, and the URL then goes to default handling.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        getContext().startActivity(callIntent);
                        return true;
                    } else if (url.startsWith("mailto:")) {
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        getContext().startActivity(emailIntent);
                        return true;
                    } else if (url.startsWith("geo:")) {
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(mapIntent);
                        return true;
                    } else if (!url.startsWith("http")) {
                        // For other schemes, try to handle them as deep links
                        Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        getContext().startActivity(deepLinkIntent);
                        return true;
                    }

                } catch (Exception e) {
                    // Log the error
                    JoliLogger.errorWithThrowable("ThirdPartyWebView", "Error processing URL: " + request.getUrl(), e);
                }

                // Let the WebView handle the URL if it's not recognized
                return super.shouldOverrideUrlLoading(view, request);
            }
        };
        setWebViewClient(webViewClient);
        WebChromeClient webChromeClient = new WebChromeClient() {

            @Override
            public Bitmap getDefaultVideoPoster() {
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }


            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                AppExecutors.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (statusListener != null) {
                            statusListener.onProgress(progress);
                        }
                    }
                });
            }

        };
        setWebChromeClient(webChromeClient);


        // Enable download listener
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // A null download URL is passed on as an empty string.
                IntentUtil.openUrl(getContext(), url == null ? "" : url);
            }
        });
        // Built last, after the clients above. inject registers the bridges and sets its own
        // chrome client on this view, replacing the one set just before.
        jsbController = new ThirdPartyJsbController(this, this, depend, eventHandler);
        jsbController.inject(ClientSession.get());
    }

    /**
     * Adds the browsable category so only activities declaring it match. It clears the explicit
     * component and selector so resolution uses the intent's contents, and strips the
     * URI-permission grant flags a parsed URI can carry.
     */
    private static void restrictToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        currentUrl = url;
    }

    /**
     * May be set at any time after construction. Both the view client and the chrome client read
     * this field at event time.
     */
    public void setStatusChangeListener(JoliWebContainerStatusListener statusListener) {
        this.statusListener = statusListener;
    }
}
