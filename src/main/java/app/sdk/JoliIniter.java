/*
 * Performs one-time SDK setup and then starts startup work. The first call parses the token and
 * registers a login API with the app instance. That API adapts the host provider's payment, login,
 * event and method services to the SDK's Response and callback types. Every call, first or
 * repeated, then registers the service implementations and posts a pool job. The job cleans
 * package caches, adds a config listener, registers background tasks and prepares web resources.
 * The static flag read by isInitialized is the only guard, so the adapter holds the provider,
 * context and parsed token for as long as the app instance keeps it.
 */
package app.sdk;

import app.context.JoliEnv;
import app.valreto.ValreTo;
import app.thread.AppExecutors;
import app.webbridge.BundleProvider;
import app.webbridge.GameBridge;
import app.webbridge.WebAppLoader;
import app.webbridge.WebPackageService;
import logging.JoliLogger;
import evtetec.PackageCache;
import session.BaseService;
import session.ClientSession;
import host.AppInstance;
import ads.AdIdProvider;
import app.result.ResultCallback;
import app.result.Response;
import login.LoginApi;
import config.ConfigCenter;
import config.ConfigListener;
import startup.BackgroundTasks;
import webview.BridgeWebViewFactory;

import android.content.Context;

import com.quavivel.android.sdk.platform.api.HostInfoService;
import com.quavivel.android.sdk.platform.api.HostLoginResult;
import com.quavivel.android.sdk.platform.api.HostMethodService;
import com.quavivel.android.sdk.platform.api.JoliEvent;
import com.quavivel.android.sdk.platform.api.QuavivelSDKProvider;
import com.quavivel.android.sdk.platform.api.LoginService;
import com.quavivel.android.sdk.platform.api.PayResult;
import com.quavivel.android.sdk.platform.api.PaymentService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class JoliIniter {
    /**
     * Set to true by the first init call and never cleared here; QuavivelSdk's delayed startup
     * check reads it through isInitialized.
     */
    public final static AtomicBoolean initialized = new AtomicBoolean(false);

    public static boolean isInitialized() {
        JoliLogger.debug("JoliIniter", "checking init...");
        return initialized.get();
    }

    public static void init(Context context, String joliTokenSource, QuavivelSDKProvider sdkProvider) {
        // getAndSet checks and marks in one atomic step, so when two threads call init at once
        // only one builds the adapter and the other just logs a warning.
        if (!initialized.getAndSet(true)) {
            // getContext hands out this application context, while requestLogin passes the context
            // the caller gave to init.
            final Context applicationContext = context.getApplicationContext();
            // Parsed once; getValreTo and getSourceChannel both read this same instance.
            final ValreTo valreTo = ValreTo.parse(joliTokenSource);
            AppInstance.setLoginApi(new LoginApi() {
                @Override
                public ValreTo getValreTo() {
                    return valreTo;
                }

                @Override
                public String getChannel() {
                    // A missing net env yields a null channel instead of an exception, as
                    // getApiEnv does below.
                    return sdkProvider.getNetEnv() != null ?
                            sdkProvider.getNetEnv().getChannel() : null;
                }

                @Override
                public void requestPayment(JSONObject orderInfo, final ResultCallback callback) {
                    // With no host payment service, the callback gets FAIL_NOT_IMPL at once and no
                    // order is sent.
                    if (sdkProvider.getPaymentService() == null) {
                        callback.onResult(Response.fail("FAIL_NOT_IMPL", "host not implement payment", new JSONObject()));
                        return;
                    }
                    sdkProvider.getPaymentService().requestPayment(JoliEnv.getContext(), orderInfo, new PaymentService.PayResultCallback() {
                        @Override
                        public void onResult(String code, String msg, PayResult result) {
                            // The host code is matched to "success" ignoring case. Any other code
                            // becomes "FAIL_" plus that code with the host message, e.g. "cancel"
                            // gives "FAIL_cancel".
                            if (code.equalsIgnoreCase("success")) {
                                // A success with no PayResult is still reported as success,
                                // carrying an empty JSON object.
                                if (result != null) {
                                    callback.onResult(Response.success(result.getResultJSON()));
                                } else {
                                    callback.onResult(Response.success(new JSONObject()));
                                }
                            } else {
                                callback.onResult(Response.fail("FAIL_" + code, msg, new JSONObject()));
                            }
                        }
                    });
                }

                @Override
                public String getAppChannel() {
                    HostInfoService hostInfoService = sdkProvider.getHostInfoService();
                    if (hostInfoService != null) {
                        return hostInfoService.getAppChannel();
                    }
                    // Returns an empty string, not null, when the host has no info service, unlike
                    // getChannel.
                    return "";
                }

                @Override
                public String getSourceChannel() {
                    return valreTo.getChannel();
                }

                @Override
                public Context getContext() {
                    return applicationContext;
                }

                @Override
                public void requestLogin(final LoadCallback callback) {
                    // With a host login service the host result is mapped. Otherwise the callback
                    // is registered as a listener on WebAppLoader, so the result comes from the
                    // web login flow.
                    if (sdkProvider.getLoginService() != null) {
                        sdkProvider.getLoginService().requestLogin(context, new LoginService.LoginResultCallback() {
                            @Override
                            public void onResult(String code, String msg, HostLoginResult result) {
                                // This match on "SUCCESS" is exact and case-sensitive, unlike the
                                // payment check. A failure keeps the host code unchanged and
                                // carries null data.
                                if (!"SUCCESS".equals(code)) {
                                    callback.onResult(Response.fail(code, msg, null));
                                    return;
                                }
                                // Only the host auth code is passed on; the second LoginInfo field
                                // is left null.
                                callback.onResult(Response.success(new LoginInfo(result.getAuthCode(), null)));
                            }
                        });
                    } else {
                        WebAppLoader.get().registerListener(callback);
                    }
                }

                @Override
                public EventCallback getEventCallback() {
                    // Each call returns a new callback. The event service is looked up per event,
                    // so events are dropped without notice while the host supplies none.
                    return new EventCallback() {
                        @Override
                        public void onEvent(String eventName, Map<String, Object> args) {
                            if (sdkProvider.getEventService() != null) {
                                sdkProvider.getEventService().onEvent(
                                        new JoliEvent(eventName, args)
                                );
                            }
                        }
                    };
                }

                @Override
                public MethodInvoker getMethodInvoker() {
                    return new MethodInvoker() {
                        // Captured once when the invoker is created, so a method service the host
                        // supplies later is not seen by this invoker.
                        public HostMethodService hostMethodService = sdkProvider.getHostMethodService();

                        @Override
                        public void invoke(String funName, JSONObject params, final ResultCallback result) {
                            if (hostMethodService != null) {
                                // Every host reply is wrapped as a success; this callback has no
                                // failure path.
                                hostMethodService.invokeAsync(funName, params, new HostMethodService.HostMethodCallback() {
                                    @Override
                                    public void onResult(JSONObject args) {
                                        result.onResult(Response.success(args));
                                    }
                                });
                            } else {
                                result.onResult(Response.fail("FAIL_SERVICE_NULL", "getHostMethodService fail", null));
                            }
                        }
                    };
                }

                @Override
                public String getApiEnv() {
                    return sdkProvider.getNetEnv() != null ? sdkProvider.getNetEnv().getApiEnv() : null;
                }
            });
        } else {
            // A repeat call still falls through to the registration and background work below.
            JoliLogger.warn("JoliIniter", "already initialized..");
        }
        // Runs on every init call, not only the first, and creates new implementation instances
        // each time.
        ServiceRegistry.registerServices();
        JoliLogger.debug("JoliIniter", "initing.. valreTo: " + joliTokenSource);
        // Runs on a pool thread in this order: cache cleanup, config listener, background tasks,
        // resources. init returns before any of them finish.
        AppExecutors.postToPool(new Runnable() {
            @Override
            public void run() {
                cleanPkgCaches();
                prepareRemoteConfig();
                registerBackgroundTask();
                prepareResources();
            }

            private void prepareResources() {
                // Unloads the base bundle and releases the provider before web packages are
                // cleared and a WebView is prewarmed with 5000L.
                BundleProvider.get().unload(BaseService.getBaseBundle());
                BundleProvider.get().release();

                WebPackageService.get().clearAll();

                BridgeWebViewFactory.preWarm(context, 5000L);

                AdIdProvider.prefetch();
            }

            private void registerBackgroundTask() {
                BackgroundTasks.register();
            }

            private void prepareRemoteConfig() {
                ConfigCenter.getInstance().addListener(new ConfigListener() {
                    @Override
                    public void onConfigChanged(JSONObject newConfig) {

                    }
                });
            }

            private void cleanPkgCaches() {
                // A package counts as alive if any running session's service reports the same
                // package name. The running list is fetched again for each package checked.
                PackageCache.cleanPackagesAsync(new PackageCache.AliveChecker() {
                    @Override
                    public boolean isAlive(String pkg) {
                        List<ClientSession> runningPackages = GameBridge.get().listPackages();
                        for (ClientSession runner : runningPackages) {
                            if (pkg.equals(runner.service.getPackageName())) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        });
    }

}
