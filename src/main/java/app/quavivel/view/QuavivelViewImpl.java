/*
 * Hosts a web app inside a WebView-backed container view. load converts the caller's config, binds
 * the JS bridge and the container event callbacks, and shows a splash and progress overlay when
 * orientation is locked. After a successful load result it loads a URL built from a fetched
 * response, and handleWebRequest serves that page's files from the package manifest. The page's
 * document-ready call sets jsReady, after which lifecycle events and exit checks go to the page,
 * with replies matched to stored callbacks by uuid. The constructor must run initView first, and
 * load must run before bridge traffic, since it sets currentLoadConfig, clientSession and
 * containerController.
 */
package app.quavivel.view;

import app.webbridge.MetaLoader;
import app.webbridge.PackageLoader;
import app.webbridge.HttpClient;

import app.context.JoliEnv;
import app.thread.AppExecutors;
import app.webbridge.BundleProvider;
import app.webbridge.QuavivelFactory;
import app.webbridge.LoginService2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivel.android.sdk.platform.api.IQuavivelView;
import com.quavivel.android.sdk.platform.api.IQuavivelViewLoadCall;
import com.quavivel.android.sdk.platform.api.QuavivelConfig;
import com.quavivel.android.sdk.platform.api.QuavivelStatusListener;
import com.quavivel.android.sdk.platform.api.QuavivelView;
import com.quavivel.android.sdk.platform.api.Status;
import com.quavivel.android.sdk.platform.biz.container.thirdpartyweb.WebContainerActivity;

import util.DensityUtil;
import util.IdUtil;
import util.KeyboardUtil;
import util.MimeTypes;

import session.ClientSession;
import source.JsonUrlUtil;
import depend.SessionDependency;
import theme.ThemeResources;
import app.result.ResultCallback;
import app.result.Response;
import page.PageEventData;
import app.locale.LanguageProvider;
import lifecycle.ViewLifecycleListener;
import account.JoliAccountManager;
import account.UserInfo;
import logging.JoliLogger;
import toast.ToastUtil;
import jsevent.JsEventDispatcher;
import ui.JoliLoadingView;
import ui.SplashView;
import capsule.CapsuleButton;
import webview.BridgeWebView;
import webview.BridgeWebViewFactory;
import webview.WebClient;
import webview.JsBridge;
import webview.SyncApiChromeClient;
import webevent.WebEvent;
import quavivel.launch.LaunchStage;
import quavivel.launch.ProgressCoordinator;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * WebView implementation of QuavivelView
 * responsible for WebView initialization, lifecycle management, and JS communication
 */
public class QuavivelViewImpl extends QuavivelView implements ViewLifecycleListener {

    /**
     * Turns the caller's QuavivelConfig into a Response whose data is the ContainerConfig; if it
     * fails, load reports ERROR with its message and then FINISHED.
     */
    public final QuavivelFactory.ConfigConverter configFetcher;
    /**
     * May be null. When null, the capsule exit path replies with an error instead of finishing,
     * orientation falls back to "vertical", and startShowContent loads the content URL at once
     * rather than after evaluateWithCallback.
     */
    public final QuavivelFactory.ScriptEvaluator packagePreloader;
    /**
     * Created in the constructor but added to the layout only in load, at index 0, so the capsule
     * button and overlays added elsewhere are drawn above it.
     */
    public final BridgeWebView webView;
    /**
     * Added only for orientation-locked configs. Its title is set by onReady, showProgress and a
     * failed load result, and removeOverlayViews takes it off.
     */
    public final JoliLoadingView progressView;
    public final JsBridge jsBridge;
    /**
     * Initialized in initView with this view and torn down in destroy.
     */
    public final JoliViewLifecycle viewHelper;
    /**
     * Taken from ContainerConfig.getContext in load. handleWebRequest reads its host for bundle
     * and content lookups, and onDestroy releases it.
     */
    public ClientSession clientSession;
    /**
     * Splash overlay, added and removed together with progressView.
     */
    public final SplashView offlineView;
    public TextView miniAppLabel;
    /**
     * Package manifest from a successful load result. Until it is set, handleWebRequest lets
     * content-host requests go to the network.
     */
    public PackageLoader.PackageManifest jpkgInfo;
    /**
     * Stays false until the document-ready handler has dispatched onQuavivelServiceReady. While
     * false, pause and resume send no events, and exit checks answer true without asking the page.
     */
    public boolean jsReady;
    /**
     * Maps the uuid sent with onBeforeExit to the waiting CheckInterruptCallback. The reply
     * listener removes the entry once it has posted the answer to the main thread.
     */
    public final ConcurrentHashMap exitCallbacks;
    /**
     * Same uuid-to-callback map, for onBeforeBackPress replies.
     */
    public final ConcurrentHashMap backPressCallbacks;
    public final CopyOnWriteArraySet statusListeners;
    /**
     * Set in load. Sync and async bridge API calls are forwarded to its session and web
     * dependencies, and both handlers refuse the call while it is null.
     */
    public QuavivelFactory.ContainerConfig currentLoadConfig;
    /**
     * Supplied through onLoaded. The document-ready handler submits CONTAINER_DOM_READY to it and
     * then completes it with success.
     */
    public ProgressCoordinator containerController;
    /**
     * Game meta from onReady. Progress titles and the local-test version label use it.
     */
    public MetaLoader.GameMeta currentLoadRequest = null;
    /**
     * Built in initView. load sets its visibility from the app info, and updateConfig can change
     * it later.
     */
    public CapsuleButton capsuleButton;

    /**
     * Delegate handed to the sync chrome client and to the web and session dependencies. Through
     * it they can exit the app, update the capsule, call the page, and get the activity,
     * orientation and WebView id.
     */
    public final QuavivelFactory.WebContainerDelegate containerBridge = new QuavivelFactory.WebContainerDelegate() {

        // Asks the page first and only then checks for a preloader, so the page gets onBeforeExit
        // even in modes that reply with an error. On an allowed exit, success is reported before
        // finish is called.
        @Override
        public void sendResult(ResultCallback resultCallback) {
            requestExitCheck(new IQuavivelView.CheckInterruptCallback() {
                @Override
                public void onResult(boolean canExit) {
                    if (packagePreloader == null) {
                        resultCallback.onResult(Response.error("-1", "Not quavivelContainerActivity mode", false));
                        return;
                    }
                    if (canExit) {
                        resultCallback.onResult(Response.success(true));
                        packagePreloader.finish();
                    } else {
                        resultCallback.onResult(Response.error("-1", "exit quavivel app interrupt by jssdk", false));
                    }
                }
            }, "exit_trigger_from_capsule_back_btn");
        }

        @Override
        public Response updateConfig(JSONObject config) {
            JoliLogger.info("QuavivelViewImpl", "updateContainerConfig: " + config);
            // displayCapsuleButton defaults to true. {"displayCapsuleButton":false} gives
            // INVISIBLE, which keeps the button's layout space, while {} leaves it VISIBLE.
            // Success is returned either way.
            boolean showCapsuleButton = config.optBoolean("displayCapsuleButton", true);
            capsuleButton.setVisibility(showCapsuleButton ? View.VISIBLE : View.INVISIBLE);
            return Response.success(true);
        }

        @Override
        public void callJs(String eventName, JSONObject payload) {
            // Dispatched without delay to this view's WebView id.
            callJsMethod(eventName, payload, false, webView.getWebViewId());
        }

        @Override
        public Activity getCurrentActivity() {
            return KeyboardUtil.findActivity(QuavivelViewImpl.this);
        }

        @Override
        public String getCurrentOrientation() {
            return (packagePreloader != null)
                    ? packagePreloader.getCurrentOrientation()
                    : "vertical";
        }

        @Override
        public int getWebViewId() {
            return webView.getWebViewId();
        }
    };

    public QuavivelViewImpl(Context context, QuavivelFactory.ConfigConverter configFetcher, QuavivelFactory.ScriptEvaluator packagePreloader) {
        super(context);
        this.exitCallbacks = new ConcurrentHashMap();
        this.backPressCallbacks = new ConcurrentHashMap();
        this.statusListeners = new CopyOnWriteArraySet();
        this.configFetcher = configFetcher;
        this.packagePreloader = packagePreloader;
        this.webView = BridgeWebViewFactory.create(context);
        this.progressView = new JoliLoadingView(context, null);
        this.jsBridge = new JsBridge();
        this.viewHelper = new JoliViewLifecycle();
        this.offlineView = new SplashView(context);
        initView();
    }

    /**
     * The handler reads currentLoadConfig on each call, not when the client is built. That lets
     * the client be built during construction, before any load has set a config.
     */
    private SyncApiChromeClient getSyncApiProcessAbleChromeClient() {
        SessionDependency handler = new SessionDependency() {
            public JSONObject handle(String apiName, String paramsJson, QuavivelFactory.WebContainerDelegate delegate) {
                if (currentLoadConfig != null) {
                    return currentLoadConfig
                            .getSessionDepend()
                            .handle(apiName, paramsJson, delegate);
                }
                JoliLogger.error("QuavivelViewImpl", "handle syncApiHandler error,mCurrentLoadConfig is null");
                // Without a config, the page's sync call gets an empty JSON object back.
                return new JSONObject();
            }
        };
        return new SyncApiChromeClient(clientSession, this, handler, containerBridge);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView(BridgeWebView webView) {
        // Remote debugging of page content is turned on only in the local test environment.
        if (JoliEnv.isLocalTest()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        
        WebClient.WebEventListener eventListener = new WebClient.WebEventListener() {
            @Override
            public void onEvent(WebEvent event) {
                JoliLogger.info("QuavivelViewImpl", "WebViewEvent: " + event);
                // DOM-ready from the WebView client is answered with a fresh page event to the
                // page.
                if (event instanceof WebEvent.WebDomReadyEvent) {
                    QuavivelViewImpl.this.webView.sendPageEvent(PageEventData.create());
                }
            }
        };
        WebClient.RequestInterceptListener interceptListener = new WebClient.RequestInterceptListener() {
            @Override
            public WebResourceResponse intercept(WebResourceRequest request) {
                // Returning null from an intercept makes the WebView load the request normally.
                // handleWebRequest uses that for every request it does not serve itself.
                return handleWebRequest(request);
            }
        };
        WebClient.NavigationListener navigationListener = new WebClient.NavigationListener() {
            @Override
            public boolean shouldOverride(String url) {
                // An http or https URL whose host ends in none of the three platform suffixes is
                // opened in WebContainerActivity and consumed by returning true. Platform hosts,
                // other schemes and URLs that fail to parse return false, so this WebView
                // navigates to them itself.
                if (url != null && (url.startsWith("http") || url.startsWith("https"))) {
                    try {
                        URL parsedUrl = new URL(url);
                        String host = parsedUrl.getHost();
                        if (!host.endsWith(".platform.example")
                                && !host.endsWith(".platform-cc.example")
                                && !host.endsWith(".platform-net.example")) {
                            WebContainerActivity.start(QuavivelViewImpl.this.getContext(), url);
                            return true;
                        }
                    } catch (Exception e) {
                        JoliLogger.error("QuavivelViewImpl", "URL parse error: " + e.getMessage());
                    }
                }
                return false;
            }
        };
        WebClient webClient = new WebClient(eventListener, interceptListener, navigationListener);
        SyncApiChromeClient chromeClient = getSyncApiProcessAbleChromeClient();
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        // A transparent WebView lets the theme background set in initView show until the page
        // paints.
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Exposes the bridge to page scripts under this name. Its listeners are attached later, in
        // setupJSInterface during load.
        webView.addJavascriptInterface(jsBridge, "JoliAndroidSDKBridge");
        // Wide viewport plus overview mode let the page's viewport settings decide the initial
        // scale. Both zoom controls are turned off.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
    }

    /**
     * Called from load once clientSession is set, because it reads session.containerSession
     * straight away.
     */
    private void setupJSInterface(ClientSession session) {
        jsBridge.setSession(session.containerSession);

        JsBridge.AsyncApiListener asyncApiListener = new JsBridge.AsyncApiListener() {
            @Override
            public boolean handle(String apiName, String paramsJson, long callbackId) {
                // Returning false tells the bridge the async call was not handled.
                if (currentLoadConfig == null) {
                    JoliLogger.error("QuavivelViewImpl", "handle asyncApiHandler error, mCurrentLoadConfig is null");
                    return false;
                }
                // The web dependency answers later through the LoginCallback. The result is sent
                // back with the page's own callbackId, so the page can pair the reply with its
                // call.
                return currentLoadConfig.getWebDepend()
                        .handle(apiName, paramsJson, containerBridge, new LoginService2.LoginCallback() {
                            @Override
                            public void onResult(JSONObject result) {
                                JsEventDispatcher.sendCallbackResult(webView, callbackId, result);
                            }
                        });
            }
        };
        
        JsBridge.DocumentReadyListener documentReadyListener = new JsBridge.DocumentReadyListener() {
            @Override
            public void onReady(JSONObject params) {
                // jsReady is set only after onQuavivelServiceReady is dispatched. From then on,
                // lifecycle events and exit checks are sent to the page. loadDuration is in
                // milliseconds since the container session started.
                try {
                    JSONObject sdkRuntimeInfo = new JSONObject();
                    UserInfo userInfo = JoliAccountManager.getLocalUserInfo();
                    // With no local user, uid is sent as an empty string.
                    sdkRuntimeInfo.put("uid", userInfo != null ? userInfo.getUserId() : "");
                    sdkRuntimeInfo.put("isLogin", JoliAccountManager.isLoggedIn());
                    sdkRuntimeInfo.put("hostSession", "session1");
                    
                    JSONObject evtParams = new JSONObject();
                    evtParams.put("runtimeInfo", sdkRuntimeInfo);
                    // For example, a container session started at 1000 ms and handled at 3500 ms
                    // gives a loadDuration of 2500.
                    evtParams.put("loadDuration", System.currentTimeMillis() - session.containerSession.getStartTime());
                    callJsMethod("onQuavivelServiceReady", evtParams, false, webView.getWebViewId());
                    jsReady = true;
                    
                    // The stage is submitted on the calling thread. Showing the label and
                    // completing the controller are posted to the main thread to run after this
                    // handler returns.
                    containerController.submitStage(LaunchStage.CONTAINER_DOM_READY);
                    AppExecutors.postMainDelayed(1, new Runnable() {
                        @Override
                        public void run() {
                            showMiniAppLabel();
                            containerController.complete(Response.success(true));
                        }
                    });
                } catch (Exception e) {
                    // If anything before jsReady is set throws, jsReady stays false and the
                    // controller is not completed.
                    JoliLogger.error("QuavivelViewImpl", "onDocumentReady error: " + e.getMessage());
                }
            }
        };
        
        JsBridge.CheckExitResultListener checkExitResultListener = new JsBridge.CheckExitResultListener() {
            @Override
            public void onCheckExitResult(JSONObject result) {
                try {
                    String uuid = result.getString("uuid");
                    // The page sends shouldInterrupt, so its inverse is the answer.
                    // {"uuid":"a","shouldInterrupt":true} gives onResult(false).
                    final boolean canExit = !result.getBoolean("shouldInterrupt");
                    final IQuavivelView.CheckInterruptCallback callback = (IQuavivelView.CheckInterruptCallback) exitCallbacks.get(uuid);
                    // A reply for an unknown or already answered uuid does nothing. Removing the
                    // entry means a repeated reply cannot answer the callback twice.
                    if (callback != null) {
                        AppExecutors.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(canExit);
                            }
                        });
                        exitCallbacks.remove(uuid);
                    }
                } catch (Exception e) {
                    // A reply missing uuid or shouldInterrupt throws here. It is logged, and the
                    // stored callback stays unanswered in the map.
                    JoliLogger.error("QuavivelViewImpl", "onCheckExitResult error: " + e.getMessage());
                }
            }
        };

        JsBridge.BackPressResultListener backPressResultListener = new JsBridge.BackPressResultListener() {
            @Override
            public void onBackPressResult(JSONObject result) {
                try {
                    String uuid = result.getString("uuid");
                    final boolean canExit = !result.getBoolean("shouldInterrupt");
                    // Same matching as the exit reply, but looked up in the back-press map.
                    final IQuavivelView.CheckInterruptCallback callback = (IQuavivelView.CheckInterruptCallback) backPressCallbacks.get(uuid);
                    if (callback != null) {
                        AppExecutors.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(canExit);
                            }
                        });
                        backPressCallbacks.remove(uuid);
                    }
                } catch (Exception e) {
                    JoliLogger.error("QuavivelViewImpl", "onCheckExitResult error: " + e.getMessage());
                }
            }
        };
        jsBridge.setListeners(asyncApiListener, 
                documentReadyListener,
                checkExitResultListener, 
                backPressResultListener);
    }

    @Override
    public Bitmap prepareSnapshot() {
        // No snapshot is produced, and callers get null.
        return null;
    }

    @Override
    public void checkCanExit(IQuavivelView.CheckInterruptCallback callback) {
        // Uses the back-press trigger, so the page gets both onBeforeExit and onBeforeBackPress
        // and the callback can be answered once for each reply.
        requestExitCheck(callback, "exit_trigger_from_back_press");
    }

    @Override
    public void destroy() {
        // Unregisters from the language provider and tears down the WebView and view helper.
        // Releasing the session is left to onDestroy.
        LanguageProvider.unregister(this);
        webView.stopLoading();
        webView.destroy();
        viewHelper.destroy();
        JoliLogger.flush();
    }

    @Override
    public IQuavivelViewLoadCall load(final QuavivelConfig jConfig, final QuavivelStatusListener statusListener) {
        JoliLogger.info("QuavivelViewImpl", "quavivel view start load: " + jConfig.getQuavivelURL());
        Response configResult = configFetcher.convert(jConfig);
        ViewLoadCallback viewLoadCallback = new ViewLoadCallback();
        // On a failed conversion the returned load call is handed back with no view, bridge or
        // listener set up.
        if (!configResult.isSuccess()) {
            statusListener.onStatusChanged(Status.ERROR, configResult.getMessage());
            statusListener.onStatusChanged(Status.FINISHED);
            return viewLoadCallback;
        }

        QuavivelFactory.ContainerConfig schemInfo = (QuavivelFactory.ContainerConfig) configResult.getData();
        // Added below the capsule button, which initView already placed, and below any overlays
        // added next.
        this.addView(this.webView, 0);
        this.webView.setVisibility(View.VISIBLE);
        
        currentLoadConfig = schemInfo;

        JoliLogger.info("QuavivelViewImpl", "show capsule button: " + schemInfo.getAppInfo().isShowCapsuleButton());
        capsuleButton.setVisibility(
                (!schemInfo.getAppInfo().isShowCapsuleButton()) ? View.INVISIBLE : View.VISIBLE);
        // Mini-program mode is on only when the app mode is exactly "miniApp".
        capsuleButton.setMpMode(schemInfo.getAppInfo().getMode().equals("miniApp"));
        // The session must be stored before setupJSInterface, which reads its container session,
        // and before any intercepted request needs its host.
        clientSession = schemInfo.getContext();
        setupJSInterface(clientSession);
        
        // Unlocked configs get no overlays. removeOverlayViews checks each overlay's parent, so it
        // then removes nothing.
        if (schemInfo.isOrientationLocked()) {
            this.addView(this.offlineView);
            this.addView(this.progressView);
        }

        // onLoaded stores the controller that document-ready completes later. The other callbacks
        // that touch views hop to the main thread, and onProgress hops through showProgress.
        schemInfo.getListener().onEvent(new QuavivelFactory.ContainerEvents() {
            @Override
            public void onLoaded(ProgressCoordinator controller) {
                containerController = controller;
            }

            @Override
            public void onComplete(Response result) {
                AppExecutors.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        removeOverlayViews();
                    }
                });
            }
            
            @Override
            public void onReady(final MetaLoader.GameMeta gameMeta) {
                AppExecutors.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.updateLogoUrl(gameMeta.getIcon());
                        // Stored so later progress titles and the version label can use the game's
                        // name and version.
                        currentLoadRequest = gameMeta;
                        progressView.setTitle("loading " + gameMeta.getName() + "," + gameMeta.getPackageUrl());
                    }
                });
            }

            @Override
            public void onLoadResult(Response result) {
                JoliLogger.info("QuavivelViewImpl", "onLoadResult: " + result);
                AppExecutors.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isSuccess()) {
                            QuavivelFactory.ContainerSession data = (QuavivelFactory.ContainerSession) result.getData();
                            // A success carrying no session data loads nothing and leaves the
                            // overlays in place.
                            if (data != null) {
                                jpkgInfo = data.getPackageManifest();
                                startShowContent(data.getGameMeta(), jpkgInfo, jConfig);
                            }
                        } else {
                            // On failure the overlay shows the code and message, and no content
                            // URL is loaded.
                            progressView
                                    .setTitle("load fail: code:" + result.getCode() + "," + result.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onProgress(int percentage) {
                showProgress(percentage);
            }
        });
        return viewLoadCallback;
    }

    /**
     * Logging tolerates a null config and session. Releasing the session is what ends it for this
     * view.
     */
    @Override
    public void onDestroy(String reason) {
        JoliLogger.info("QuavivelViewImpl", "onDestroy " + reason + " schema is "
                + ((this.currentLoadConfig != null) ? this.currentLoadConfig.getAppInfo() : null) + ",clientSessionId: "
                + ((this.clientSession != null) ? this.clientSession.containerSession.getId() : null)
                + ",webviewId is " + this.webView.getWebViewId());
        if (this.clientSession != null) {
            this.clientSession.release();
        }
    }

    @Override
    public void onPause(String reason) {
        JoliLogger.info("QuavivelViewImpl", "onPause " + reason + " schema is "
                + ((this.currentLoadConfig != null) ? this.currentLoadConfig.getAppInfo() : null) + ",clientSessionId: "
                + ((this.clientSession != null) ? this.clientSession.containerSession.getId() : null)
                + ",webviewId is " + this.webView.getWebViewId());
        // The WebView is paused first. The page is then told it went to the background, only if it
        // is ready, and the session lifecycle is paused.
        this.webView.onPause();
        if (this.jsReady) {
            callJsMethod("onQuavivelEnterBackground", new JSONObject(), false, this.webView.getWebViewId());
        }
        if (this.clientSession != null) {
            this.clientSession.lifecycle.pause();
        }
    }

    @Override
    public void onResume(String reason) {
        JoliLogger.info("QuavivelViewImpl", "onResume " + reason + " schema is "
                + ((this.currentLoadConfig != null) ? this.currentLoadConfig.getAppInfo() : null) + ",clientSessionId: "
                + ((this.clientSession != null) ? this.clientSession.containerSession.getId() : null)
                + ",webviewId is " + this.webView.getWebViewId());
        this.webView.onResume();
        if (this.jsReady) {
            // The foreground event is sent with delay true, so it reaches the page 100 ms later,
            // while the background event in onPause goes at once.
            callJsMethod("onQuavivelEnterForeground", new JSONObject(), true, this.webView.getWebViewId());
        }
    }

    /**
     * With delay true the dispatch is posted to the main thread 100 ms later. With false it runs
     * on the calling thread. The given webViewId is passed through either way.
     */
    public final void callJsMethod(final String method, final JSONObject params, final boolean delay, final int webViewId) {
        if (delay) {
            AppExecutors.postMainDelayed(100, new Runnable() {
                @Override
                public void run() {
                    JsEventDispatcher.dispatchEvent(webView, method, params, webViewId);
                }
            });
        } else {
            JsEventDispatcher.dispatchEvent(this.webView, method, params, webViewId);
        }
    }

    /**
     * Asks the page whether it may exit, and answers the callback later with the page's reply,
     * matched by a random uuid. Before onQuavivelServiceReady has been sent, no page can reply, so
     * the callback is answered true at once. For the back-press trigger, the same callback is also
     * registered under a second uuid for onBeforeBackPress, so it can be called once for each
     * reply.
     */
    public void requestExitCheck(IQuavivelView.CheckInterruptCallback callback, String source) {
        String uuid = IdUtil.randomUuid();
        if (!this.jsReady) {
            callback.onResult(true);
            return;
        }
        
        try {
            JSONObject params = new JSONObject();
            params.put("uuid", uuid);
            callJsMethod("onBeforeExit", params, false, this.webView.getWebViewId());
            // The callback is stored only after a successful dispatch. If building or sending
            // throws, it is answered true and never stored.
            this.exitCallbacks.put(uuid, callback);
        } catch (Exception e) {
            JoliLogger.error("QuavivelViewImpl", "checkCanExit error: " + e.getMessage());
            callback.onResult(true);
        }
        
        // Only the back-press trigger goes on. For example, the capsule trigger
        // "exit_trigger_from_capsule_back_btn" returns here after onBeforeExit.
        if (!source.equals("exit_trigger_from_back_press")) {
            return;
        }
        
        String backPressUuid = IdUtil.randomUuid();
        try {
            JSONObject params = new JSONObject();
            params.put("uuid", backPressUuid);
            callJsMethod("onBeforeBackPress", params, false, this.webView.getWebViewId());
            this.backPressCallbacks.put(backPressUuid, callback);
        } catch (Exception e) {
            JoliLogger.error("QuavivelViewImpl", "onBeforeBackPress error: " + e.getMessage());
            // This can answer the callback true a second time, in addition to the onBeforeExit
            // path above.
            callback.onResult(true);
        }
    }

    /**
     * Each overlay is removed only while this view is its parent, so repeated calls or overlays
     * never added do nothing.
     */
    public final void removeOverlayViews() {
        if (this.progressView.getParent() == this) {
            removeView(this.progressView);
        }
        JoliLogger.info("QuavivelViewImpl", offlineView.getParent() + "," + (offlineView.getParent() == this));
        if (this.offlineView.getParent() == this) {
            removeView(this.offlineView);
        }
    }

    public final void showMiniAppLabel() {
        if (JoliEnv.isLocalTest()) {
            // Any earlier label is removed first, so a second document-ready does not stack
            // labels.
            if (this.miniAppLabel != null && this.miniAppLabel.getParent() == this) {
                removeView(this.miniAppLabel);
            }
            
            this.miniAppLabel = new TextView(getContext());
            // A new TextView is always created, but it is added only when game meta is known.
            if (currentLoadRequest != null) {
                this.miniAppLabel.setText("MiniApp:" + currentLoadRequest.getVersion());
                this.miniAppLabel.setBackgroundColor(0x55ff0000);
                this.miniAppLabel.setTextColor(Color.WHITE);
                this.miniAppLabel.setTextSize(12.0f);
                
                // Wrap-content width, 20 dp height and 10 dp margins on every side.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(20));
                params.gravity = 8388693;
                int margin = DensityUtil.dpToPx(10);
                params.setMargins(margin, margin, margin, margin);
                addView(this.miniAppLabel, params);
            }
        }
    }

    public final void createCapsuleButton() {
        // The click runs the same path as a capsule exit through containerBridge.sendResult and
        // drops the reply. The app finishes only if the page allows it and a preloader exists.
        CapsuleButton.Config config = new CapsuleButton.Config(
                DensityUtil.dpToPx(80), 
                new CapsuleButton.ClickListener() {
                    @Override
                    public void onClick() {
                        containerBridge.sendResult(new ResultCallback() {
                            @Override
                            public void onResult(Response response) {
                            }
                        });
                    }
                }, 
                new CapsuleButton.InfoListener() {
                    @Override
                    public void onInfo() {
                        if (!jsReady) {
                            ToastUtil.show("For any questions, please contact contact@platform.example");
                        } else {
                            ToastUtil.show("For any questions, please contact contact@platform.example");
                        }
                    }
                });
        capsuleButton = new CapsuleButton(getContext(), config);
        addView(capsuleButton);
    }

    /**
     * Called from the constructor. The capsule button is added here, while the WebView is added
     * later in load at index 0 so it sits beneath the button.
     */
    public final void initView() {
        LanguageProvider.register(this);
        setBackgroundResource(ThemeResources.background);
        setUpWebView(this.webView);
        viewHelper.init(getContext(), this);
        createCapsuleButton();
    }

    public final WebResourceResponse handleWebRequest(WebResourceRequest request) {
        List ignoreList = Arrays.asList(new String[]{"/favicon.ico"});
        // Only GET requests are considered, and a null result lets the WebView fetch the resource
        // itself.
        if (request != null && "GET".equalsIgnoreCase(request.getMethod())) {
            Uri uri = request.getUrl();
            if (uri == null) {
                return null;
            }
            JoliLogger.info("QuavivelViewImpl", "processWebResRequest " + uri);
            
            String path = uri.getPath();
            if (path == null) {
                return null;
            }
            
            // Paths in the ignore list, here only /favicon.ico, are never served locally.
            if (ignoreList.contains(path)) {
                JoliLogger.info("PKGInfo", "file in ignoreFileList " + path);
                return null;
            }

            // Bundle code is checked before the host test, so any host whose path resolves to
            // bundle code is answered with it as JavaScript.
            String bundleCode = BundleProvider.get().resolvePath(this.clientSession, uri);
            if (bundleCode != null && !bundleCode.isEmpty()) {
                return new WebResourceResponse("text/javascript", "utf-8", new ByteArrayInputStream(bundleCode.getBytes()));
            }
            
            // Requests outside the content URL built from the session host go to the network
            // untouched.
            if (!uri.toString().startsWith(buildContentUrl(this.clientSession.getHost()))) {
                JoliLogger.info("QuavivelViewImpl", "not fake url: " + uri);
                return null;
            }

            if (this.jpkgInfo == null) {
                JoliLogger.error("QuavivelViewImpl", "package info is null");
                return null;
            }

            // Manifest entries are matched without a leading slash, so /assets/app.js is looked up
            // as assets/app.js.
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            
            // A path not in the manifest is served as index.html. For example, /some/route falls
            // back to the page, while assets/app.js is served as itself.
            if (!this.jpkgInfo.containsFile(path)) {
                JoliLogger.info("QuavivelViewImpl", "file not in jpkg " + path + " lists:" + this.jpkgInfo.getFiles());
                path = "index.html";
            }
            
            JoliLogger.info("QuavivelViewImpl", "loading from jpkg filePath is " + path + " uri:" + uri);
            byte[] contentBytes = this.jpkgInfo.readFile(path);
            // A listed file with no readable content is left for the network to fetch.
            if (contentBytes == null) {
                JoliLogger.warn("QuavivelViewImpl", "fileContent null filePath is " + path + " uri:" + uri);
                return null;
            }
            
            // The MIME type is taken from the last path segment. assets/css/main.css gives
            // main.css, and index.html stays index.html.
            String fileName = path.substring(path.lastIndexOf("/") + 1);
            String mimeType = MimeTypes.getMimeType(fileName);
            return new WebResourceResponse(mimeType, "utf-8", new ByteArrayInputStream(contentBytes));
        }
        return null;
    }

    /**
     * Fetches the configured URL and reads its body as URL-style parameters. A
     * "_realChannelValreTo" entry, if present, becomes the source value and is removed so it is
     * not emitted again. Any failure is only logged, so nothing is loaded and the overlays stay
     * up.
     */
    public final void loadContentUrl(MetaLoader.GameMeta gameMeta, PackageLoader.PackageManifest packageInfo, QuavivelConfig config) {
        try {
            // The URL is parsed before the request, so a malformed URL fails without any network
            // call.
            URL tempUrl = new URL(config.getQuavivelURL());
            HttpClient.HttpResponse response = (HttpClient.HttpResponse) HttpClient.get()
                    .request(config.getQuavivelURL()).execute();

            String valreToValue = response.getBody();
            JSONObject sourceJson = JsonUrlUtil.parse(valreToValue);
            // If the parsed body has a _realChannelValreTo entry, its value becomes the source.
            // Otherwise the raw body text is used. The other entries are then rebuilt onto the
            // source by JsonUrlUtil.build.
            String source = sourceJson.optString("_realChannelValreTo", valreToValue);
            sourceJson.remove("_realChannelValreTo");
            String transformedSource = JsonUrlUtil.build(source, sourceJson);

            // The content host is built from the game id. The original path and query are kept,
            // with only the valreTo value swapped for the rebuilt source.
            String finalUrl = buildContentUrlWithSource(
                    gameMeta.getId(), 
                    tempUrl.getPath(),
                    tempUrl.getQuery(),
                    transformedSource);
            webView.loadUrl(finalUrl);
        } catch (Exception e) {
            JoliLogger.error("QuavivelViewImpl", "URL parse error: " + e.getMessage());
        }
    }

    /**
     * With a preloader, the content URL is loaded only after evaluateWithCallback answers for the
     * game's orientation. Otherwise it loads at once. Both paths log the elapsed milliseconds.
     */
    public final void startShowContent(MetaLoader.GameMeta gameMeta, PackageLoader.PackageManifest packageInfo, QuavivelConfig config) {
        final long startTime = System.currentTimeMillis();
        JoliLogger.info("QuavivelViewImpl", "startShowWebContentWithPkgInfo");
        if (this.packagePreloader != null) {
            this.packagePreloader.evaluateWithCallback(gameMeta.getOrientation(), new QuavivelFactory.VoidCallback() {
                @Override
                public void run() {
                    loadContentUrl(gameMeta, packageInfo, config);
                    JoliLogger.info("QuavivelViewImpl", "startShowWebContentWithPkgInfo cost" + (System.currentTimeMillis() - startTime));
                }
            });
        } else {
            loadContentUrl(gameMeta, packageInfo, config);
            JoliLogger.info("QuavivelViewImpl", "startShowWebContentWithPkgInfo container cost " + (System.currentTimeMillis() - startTime));
        }
    }

    public final void showProgress(final int progress) {
        JoliLogger.info("QuavivelViewImpl", "onProgress: " + progress);
        AppExecutors.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // For example, progress 40 gives "Name 40%..." once game meta is known, and
                // "40%..." before that.
                if (currentLoadRequest != null) {
                    progressView.setTitle(currentLoadRequest.getName() + " " + progress + "%...");
                } else {
                    progressView.setTitle(progress + "%...");
                }
            }
        });
    }

    public static String buildContentUrl(String channel) {
        // The channel is lowercased into the host label, so "AbC" and "abc" build the same prefix.
        return "https://" + channel.toLowerCase() + ".content.platform.example";
    }

    // Replaces the valreTo query value with the given source, if one is given.
    public static String buildContentUrlWithSource(String channel, String path, String query, String source) {
        if (source != null) {
            // For query "a=1&valreTo=old&b=2" and source "S", the result is "a=1&valreTo=S&b=2".
            // Only the first valreTo pair with exactly one "=" is replaced, so "valreTo=x=y" is
            // left alone. With no such pair the query is rejoined unchanged.
            String[] params = query.split("&");
            for (int i = 0; i < params.length; i++) {
                String param = params[i];
                String[] keyValue = param.split("=");
                if (keyValue.length == 2 && keyValue[0].equals("valreTo")) {
                    params[i] = "valreTo=" + source;
                    break;
                }
            }
            return buildContentUrl(channel) + path + "?" + String.join("&", params);
        } else {
            // With a null source the query is appended as given.
            return buildContentUrl(channel) + path + "?" + query;
        }
    }
}
