/*
 * Connects a third-party BridgeWebView's JavaScript bridges to the host's login service. inject
 * stores the session and then registers three things. The first is an asynchronous bridge whose
 * calls must pass the allowed-event list and a loaded-site check before going to
 * LoginService2.login, with results sent back by callback id. The second is a synchronous path
 * through SyncApiChromeClient that answers closePageSync locally and sends other allowed events to
 * getLoginInfo. The third is a close bridge. Both paths build their invoker from the session that
 * inject stored, so inject must run before any call arrives.
 */
package app.webcontainer;

import android.view.ViewGroup;

import webview.BridgeWebView;
import webview.JsBridge;
import webview.SyncApiChromeClient;
import depend.SessionDependency;
import depend.WebDependency;
import jsevent.JsEventDispatcher;
import app.jsinterface.JsCloseBridge;
import session.ClientSession;
import app.webbridge.BundleProvider;
import app.webbridge.HttpClient;
import app.webbridge.QuavivelFactory;
import app.webbridge.LoginService2;

import com.quavivel.android.sdk.platform.api.IJoliWebContainerDepend;

import logging.JoliLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyJsbController {

    private final BridgeWebView webView;
    private final ViewGroup container;
    private final IJoliWebContainerDepend containerDepend;
    private ClientSession hostConfig;
    private final QuavivelFactory.WebContainerDelegate hostCallback;

    public ThirdPartyJsbController(ViewGroup container, BridgeWebView webView, IJoliWebContainerDepend depend, QuavivelFactory.WebContainerDelegate callback) {
        this.webView = webView;
        this.container = container;
        this.containerDepend = depend;
        this.hostCallback = callback;
    }

    /**
     * Async handler: each call gets a new invoker over the session stored by inject, plus an
     * app-info value of empty strings and false flags. Its boolean becomes the return value of the
     * bridge's invoke listener.
     */
    private final WebDependency jsbHandler = new WebDependency() {
        @Override
        public boolean handle(String event, String params, QuavivelFactory.WebContainerDelegate callback, LoginService2.LoginCallback loginCallback) {
            HttpClient.HttpResponse appInfo = new HttpClient.HttpResponse("", "", "", "", false, "", false, false);
            return LoginService2.get().login(createInvoker(hostConfig, appInfo, callback), event, params, loginCallback);
        }
    };

    /**
     * Event names accepted from page script on both paths. isWhiteListed matches them exactly and
     * case-sensitively.
     */
    private final String[] whiteList = {
            "loginSync",
            "checkLoginAsync",
            "requestPaymentSync",
            "openSystemBrowserSync",
            "envSync",
            "openSchemaSync",
            "closePageSync",
            "updateContainerConfigSync",
    };

    /**
     * Linear scan over the list. event must be non-null because it is the receiver of equals.
     */
    private boolean isWhiteListed(String event) {
        for (String s : whiteList) {
            if (event.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Invoker handed to LoginService2: bundle lookups go to BundleProvider with the invoker itself
     * as the first argument, and getAppInfo returns the captured appInfo unchanged. A subclass may
     * override this method to supply another invoker.
     */
    protected LoginService2.LoginServiceBase createInvoker(ClientSession config, HttpClient.HttpResponse appInfo, QuavivelFactory.WebContainerDelegate callback) {
        return new LoginService2.LoginServiceBase(config, callback) {
            @Override
            public BundleProvider.BundleInfo getBundle(String bundleName) {
                return BundleProvider.get().loadBundle(this, bundleName);
            }

            @Override
            public HttpClient.HttpResponse getAppInfo() {
                return appInfo;
            }
        };
    }

    /**
     * Builds the envelope errNo 0, errMsg "" and data result. A JSONException from put is
     * swallowed, so a JSONObject is always returned. A null result leaves no data key.
     */
    protected JSONObject wrapResult(Object result) {
        JSONObject json = new JSONObject();
        try {
            json.put("errNo", 0);
            json.put("errMsg", "");
            json.put("data", result);
        } catch (JSONException e) {
            // Ignore
        }
        return json;
    }

    /**
     * Returns null for every event it does not answer, which sends the sync path on to
     * getLoginInfo. The match ignores case, but only the exact listed spelling gets past the list
     * check.
     */
    private JSONObject handleClosePage(String event, String params) {
        if (event.equalsIgnoreCase("closePageSync")) {
            containerDepend.closePage();
            return wrapResult(new JSONObject());
        }
        return null;
    }

    public void inject(ClientSession hostConfig) {
        // Stored before any bridge is registered, because jsbHandler and the sync dependency read
        // this field each time a call arrives.
        this.hostConfig = hostConfig;
        JsBridge jsBridge = new JsBridge();
        webView.addJavascriptInterface(jsBridge, "JoliAndroidSDKBridge");
        jsBridge.setListeners(
                (event1, param, callbackId) -> {
                    JoliLogger.info("ThirdPartyJsbController", "onInvoke event: " + event1 + " params: " + param + " callbackId: " + callbackId);
                    // Rejects events outside the list, and calls made while pageUrl is not
                    // reported as a loaded site. Returning false here means no result is ever sent
                    // for that callbackId.
                    if (!isWhiteListed(event1) || !webView.isLoadedSite(webView.pageUrl)) {
                        JoliLogger.warn("ThirdPartyJsbController", "onInvoke event not in white list or not from the loaded site: " + event1);
                        return false;
                    }
                    return jsbHandler.handle(event1, param, hostCallback, new LoginService2.LoginCallback() {
                        @Override
                        public void onResult(JSONObject result) {
                            // Routes the login result to the script callback registered under
                            // callbackId on this web view.
                            JsEventDispatcher.sendCallbackResult(ThirdPartyJsbController.this.webView, callbackId, result);
                        }
                    });
                }, result -> {

                }, result -> {

                }, result -> {

                }
        );
        // Sync path used by the chrome client. A rejected event yields an empty JSONObject rather
        // than the wrapResult envelope. The callback supplied by the chrome client, not
        // hostCallback, goes into the invoker.
        SessionDependency dependency = (event, params, callback) -> {
            JoliLogger.info("ThirdPartyJsbController", "third-party webview handle event: " + event + " params: " + params);
            if (!isWhiteListed(event)) {
                JoliLogger.warn("ThirdPartyJsbController", "onInvoke event not in white list: " + event);
                return new JSONObject();
            }
            JSONObject localData = ThirdPartyJsbController.this.handleClosePage(event, params);
            if (localData != null) {
                return localData;
            }
            HttpClient.HttpResponse appInfo = new HttpClient.HttpResponse("", "", "", "", false, "", false, false);
            return LoginService2.get().getLoginInfo(createInvoker(hostConfig, appInfo, callback), event, params);
        };
        SyncApiChromeClient chromeClient = new SyncApiChromeClient(hostConfig, container, dependency, hostCallback);
        webView.setWebChromeClient(chromeClient);
        // A close request from this bridge goes through the same containerDepend.closePage as
        // closePageSync.
        JsCloseBridge js = new JsCloseBridge(webView.getContext(), () -> {
            containerDepend.closePage();
        });
        webView.addJavascriptInterface(js, js.getInterfaceName());
    }
}
