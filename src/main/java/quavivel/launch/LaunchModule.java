/*
 * Drives the launch of a web game from a config URL to a loaded container session. openSession
 * resolves the URL to app info, creates a ClientSession, and takes meta and package results from a
 * preloaded entry or from the loaders. It then returns a ContainerConfig whose listener calls
 * startLaunch once the container fires its event. From there the chain runs loadMeta, then
 * MetaLoadCallback, syncCloudData, CloudDataCallback, loadPackage and PackageLoadCallback. The
 * callbacks carry session, app info and the coordinator along. createCallWithListener and
 * createViewForGame are the entry points that lead to openSession.
 */
package quavivel.launch;

import static quavivel.launch.LaunchStage.LAUNCH_START;
import static quavivel.launch.LaunchStage.META_LOAD_START;

import android.content.Context;

import app.context.TrackedEvent;
import app.thread.AppExecutors;
import app.thread.TimeoutWrapper;
import app.webbridge.BundleProvider;
import app.webbridge.BundleProvider.BundleInfo;
import app.webbridge.QuavivelFactory;
import app.webbridge.QuavivelFactory.ConfigConverter;
import app.webbridge.QuavivelFactory.ContainerConfig;
import app.webbridge.QuavivelFactory.ContainerEvents;
import app.webbridge.QuavivelFactory.WebContainerDelegate;
import app.webbridge.GameBridge;
import app.webbridge.HttpClient;
import app.webbridge.HttpClient.HttpResponse;
import app.webbridge.LoginService2;
import app.webbridge.LoginService2.LoginCallback;
import app.webbridge.LoginService2.LoginServiceBase;
import app.webbridge.MetaLoader;
import app.webbridge.Navigator;
import app.webbridge.PackageCache;
import app.webbridge.PackageLoader;
import app.webbridge.WebPackageService;

import com.quavivel.android.sdk.platform.api.IQuavivelCall;
import com.quavivel.android.sdk.platform.api.QuavivelConfig;
import com.quavivel.android.sdk.platform.api.QuavivelStatusListener;
import com.quavivel.android.sdk.platform.api.QuavivelView;
import com.quavivel.android.sdk.platform.api.Status;

import session.ClientSession;
import depend.SessionDependency;
import depend.WebDependency;
import app.result.Response;
import app.result.ResultCallback;

import account.JoliAccountManager;
import logging.JoliLogger;
import preload.ModuleEntry;
import util.IdUtil;
import util.Md5Util;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class LaunchModule implements GameBridge {
    /**
     * Weak references let sessions be collected once nothing else holds them; listPackages skips
     * cleared ones. Vector synchronizes its own methods on itself, which the lock in listPackages
     * matches.
     */
    public final Vector<WeakReference<ClientSession>> sessions = new Vector();

    /**
     * Static forwarders let the callback classes reach these instance methods through the module
     * reference they hold.
     */
    public static void loadPackageFor(LaunchModule module, ClientSession session, HttpResponse appInfo, MetaLoader.GameMeta meta, Response<PackageLoader.PackageManifest> packageR, PackageCache.PackageCacheLoader callback) {
        module.loadPackage(session, appInfo, meta, packageR, callback);
    }

    public static void syncCloudDataFor(LaunchModule module, ClientSession session, HttpResponse appInfo, MetaLoader.GameMeta meta, Navigator.NavigationCallback callback) {
        module.syncCloudData(session, appInfo, meta, callback);
    }
    
    //region launch procedure
    public final Response openSession(QuavivelConfig config) {
        // A failed fetch here becomes error code "-1"; createViewForGame reaches this without any
        // earlier URL check.
        Response<HttpResponse> appInfo = HttpClient.get().fetchResponse(config.getQuavivelURL());
        if (!appInfo.isSuccess()) {
            return Response.error("-1", "quavivel url illegal", null);
        }
        HttpResponse app = appInfo.getData();
        ClientSession session = new ClientSession(TrackedEvent.create(app.getAppId()), app);
        sessions.add(new WeakReference<>(session));
        // A non-null entry supplies both meta and local package, so neither loader is called here.
        ModuleEntry entry = WebPackageService.get().createRequest(app.getAppId());
        Response<MetaLoader.GameMeta> metaR;
        Response<PackageLoader.PackageManifest> packageRes;
        if (entry != null) {
            metaR = Response.success(entry.meta);
            packageRes = Response.success(entry.localPkg);
        } else {
            metaR = MetaLoader.get().fetchMeta(app.getAppId());
            // Starts as an error so loadPackage later fetches on its own; it is replaced only when
            // meta came back with data.
            packageRes = Response.error("-1", "", null);
            if (metaR.isSuccess() && metaR.getData() != null) {
                packageRes = PackageLoader.get().fetchPackage(session, metaR.getData());
            }
        }
        // Copied to a local assigned once so the anonymous listener can capture it; packageRes is
        // assigned twice and cannot be captured directly.
        Response<PackageLoader.PackageManifest> localPackage = packageRes;
        // Nothing loads yet: the config only captures the session and the results, and loading
        // starts when the container calls onEvent.
        return Response.success(
            new ContainerConfig(
                session,
                app,
                true,
                new ContainerConfig.ContainerListener() {
                    @Override
                    public void onEvent(ContainerEvents events) {
                        LaunchModule.this.startLaunch(session, app, metaR, localPackage, events);
                    }
                },
                new SessionDependency() {
                    @Override
                    public JSONObject handle(String callbackName, String params, WebContainerDelegate webContainerDelegate) {
                        // Each call builds a fresh invoker bound to this session, app info and the
                        // container's delegate.
                        return LoginService2.get().getLoginInfo(LaunchModule.this.createInvoker(session, app, webContainerDelegate), callbackName, params);
                    }
                },
                new WebDependency() {
                    @Override
                    public boolean handle(String callbackName, String params, WebContainerDelegate webContainerDelegate, LoginCallback loginCallback) {
                        return LoginService2.get().login(LaunchModule.this.createInvoker(session, app, webContainerDelegate), callbackName, params, loginCallback);
                    }
                }
            )
        );
    }

    public final void startLaunch(ClientSession session, HttpResponse appInfo, Response<MetaLoader.GameMeta> metaR, Response<PackageLoader.PackageManifest> packageRes, ContainerEvents events) {
        // Any terminal result passed to complete() reaches the container as its completion. Only
        // the first one is delivered.
        ProgressCoordinator progress = new ProgressCoordinator(new ProgressCoordinator.ProgressCallback() {
            @Override
            public void onResult(Response r) {
                events.onComplete(r);
            }
            
            @Override
            public void onProgress(int progress) {
                events.onProgress(progress);
            }
        });
        // The container gets the coordinator before any stage is submitted.
        events.onLoaded(progress);
        
        // LAUNCH_START maps to 0, which is not above the initial lastProgress of 0, so only
        // META_LOAD_START (1) reaches onProgress.
        progress.submitStage(LAUNCH_START);
        progress.submitStage(META_LOAD_START);
        events.onStart(appInfo);
        // The package result rides inside MetaLoadCallback until the meta and cloud-data steps
        // finish.
        loadMeta(session, appInfo, metaR, new MetaLoadCallback(this, events, progress, session, appInfo, packageRes));
    }
    //endregion
    
    //region meta and package load
    public final void loadMeta(ClientSession session, HttpResponse appInfo, Response<MetaLoader.GameMeta> metaR, ResultCallback<MetaLoader.GameMeta> callback) {
        // The callback gets either the result submitted to tw or, once the 10_000 limit passes, a
        // timeout response with null data.
        TimeoutWrapper<Response<MetaLoader.GameMeta>> tw = TimeoutWrapper.create(10_000, new TimeoutWrapper.TimeoutCallback() {
            @Override
            public void onTimeout() {
                callback.onResult(Response.timeout(null));
            }
        }, new TimeoutWrapper.DataSink<Response<MetaLoader.GameMeta>>() {
            @Override
            public void accept(Response<MetaLoader.GameMeta> data) {
                callback.onResult(data);
            }
        });
        // A missing or failed preloaded meta gets one more local lookup by app id before the
        // server fallback below.
        if (metaR == null || !metaR.isSuccess()) {
            metaR = MetaLoader.get().fetchMeta(session.getAppId());
        }
        if (metaR.isSuccess()) {
            // local meta exist use local meta
            MetaLoader.GameMeta localMeta = metaR.getData();
            String logMsg = "load local meta success " + localMeta.getId() + "," + localMeta.getVersion();
            JoliLogger.info("LaunchModuleImpl", logMsg);
            // The local meta is delivered at once; the version check below runs later on a pool
            // thread and never resubmits to tw.
            tw.submit(metaR);
            // check meta update from local meta
            AppExecutors.postToPool(new Runnable() {
                @Override
                public void run() {
                    MetaLoader.get().fetchMetaFromCache(session, appInfo, new ResultCallback<MetaLoader.GameMeta>() {
                        @Override
                        public void onResult(Response<MetaLoader.GameMeta> result) {
                            if (result.isSuccess()) {
                                // On a version change the stored package for the new meta is
                                // deleted; this launch keeps going with localMeta.
                                if (!result.getData().getVersion().equals(localMeta.getVersion())) {
                                    // local meta update
                                    MetaLoader.GameMeta newMeta = result.getData();
                                    WebPackageService.get().deletePackage(session, newMeta);
                                    String logMsg = "local meta update success " + newMeta.getId() + " version:" + newMeta.getVersion();
                                    JoliLogger.info("LaunchModuleImpl", logMsg);
                                } else {
                                    String logMsg = "meta version not changed " + localMeta.getVersion();
                                    JoliLogger.info("LaunchModuleImpl", logMsg);
                                }
                            } else {
                                String logMsg = "local meta update fail " + result.getMessage() + ",requesting meta.. " + appInfo.getAppId();
                                JoliLogger.info("LaunchModuleImpl", logMsg);
                            }
                        }
                    });
                }
            });
        } else {
            String logMsg = "local meta not exist " + metaR.getMessage() + ",requesting meta.. " + appInfo.getAppId();
            JoliLogger.warn("LaunchModuleImpl", logMsg);
            // Only in this branch does the result reach the wrapper asynchronously, from the
            // server fetch.
            MetaLoader.get().fetchMetaFromServer(session, appInfo, new ResultCallback<MetaLoader.GameMeta>() {
                @Override
                public void onResult(Response<MetaLoader.GameMeta> result) {
                    tw.submit(result);
                }
            });
        }
    }
    
    public final void loadPackage(ClientSession session, HttpResponse appInfo, MetaLoader.GameMeta meta, Response<PackageLoader.PackageManifest> packageR, PackageCache.PackageCacheLoader callback) {
        // A missing or failed given package is looked up once more through PackageLoader before
        // choosing local or remote.
        if (packageR == null || !packageR.isSuccess()) {
            packageR = PackageLoader.get().fetchPackage(session, meta);
        }
        if (packageR.isSuccess()) {
            String logMsg = "loading with local pkg... ";
            if (packageR.getData() != null) {
                logMsg += packageR.getData().getRootPath();
            }
            JoliLogger.info("LaunchModuleImpl", logMsg);
            // The file at the manifest root is hashed and compared case-insensitively with the
            // meta md5. On a mismatch the local copy is dropped and a download runs with the same
            // callback.
            String localMd5 = Md5Util.md5File(new File(packageR.getData().getRootPath()));
            if (!localMd5.equalsIgnoreCase(meta.getMd5())) {
                logMsg = "loading with local pkg failed, md5 not match: " + localMd5 + " " + meta.getMd5();
                JoliLogger.error("LaunchModuleImpl", logMsg);
                PackageLoader.get().loadPackage(session, meta, callback);
            } else {
                callback.onPackageLoaded(packageR.getData());
            }
        } else {
            String logMsg = "loading remote pkg... " + meta.getPackageUrl();
            JoliLogger.info("LaunchModuleImpl", logMsg);
            PackageLoader.get().loadPackage(session, meta, callback);
        }
    }
    //endregion

    public final void syncCloudData(ClientSession session, HttpResponse appInfo, MetaLoader.GameMeta meta, Navigator.NavigationCallback callback) {
        // When skipped, the callback still gets success with null data, so CloudDataCallback moves
        // on to the package load.
        if (!meta.isInWhitelist() || !JoliAccountManager.isLoggedIn()) {
            String logMsg = "not in whitelist or not login, skip sync cloud data,isLogin:" + JoliAccountManager.isLoggedIn();
            JoliLogger.info("LaunchModuleImpl", logMsg);
            callback.onNavigated(Response.success(null));
        } else {
            // sync cloud data
            Navigator.get().navigate(session, new Navigator.NavigationTarget(meta.getId()), new Navigator.NavigationCallback() {
                @Override
                public void onNavigated(Response result) {
                    callback.onNavigated(result);
                }
            });
        }
    }
    
    @Override
    public IQuavivelCall createCallWithListener(Context context, QuavivelConfig config, QuavivelStatusListener listener_) {
        String url = config.getQuavivelURL();
        // When the URL fetch fails, the URL opens in a plain H5 container, the listener gets
        // FINISHED, and the caller gets a NoOpCall.
        if (!HttpClient.get().fetchResponse(url).isSuccess()) {
            JoliLogger.info("LaunchModuleImpl", "open with h5 web container:" + url);
            QuavivelFactory.get().openUrl(context, url);
            if (listener_ != null) {
                listener_.onStatusChanged(Status.FINISHED);
            }
            return new NoOpCall();
        } else {
            JoliLogger.info("LaunchModuleImpl", "open:" + config);
        }
        // The wrapper logs every status change and tolerates a null listener_.
        LoggingStatusListener listener = new LoggingStatusListener("LaunchModuleImpl", listener_);
        Response<ContainerConfig> config_ = openSession(config);
        // When openSession fails, ERROR with its message is reported before FINISHED, in that
        // order.
        if (!config_.isSuccess()) {
            listener.onStatusChanged(Status.ERROR, config_.getMessage());
            listener.onStatusChanged(Status.FINISHED, null);
            return new NoOpCall();
        } else {
            return QuavivelFactory.get().createCall(context, config_.getData(), config, listener);
        }
    }

    @Override
    public QuavivelView createViewForGame(Context context) {
        JoliLogger.info("LaunchModuleImpl", "quavivel call createView");
        // The view converts configs itself, so openSession runs whenever the view calls convert,
        // not here.
        return QuavivelFactory.get().createView(context, new ConfigConverter() {
            @Override
            public Response<ContainerConfig> convert(QuavivelConfig config) {
                return openSession(config);
            }
        });
    }
    
    @Override
    public List listPackages() {
        // Returns a snapshot of live sessions; references already cleared are skipped.
        List<ClientSession> copy = new ArrayList<>();
        synchronized (sessions) {
            for (WeakReference<ClientSession> ref : sessions) {
                if (ref != null) {
                    ClientSession session = ref.get();
                    if (session != null) {
                        copy.add(session);
                    }
                }
            }
        }
        return copy;
    }
    
    /**
     * The invoker passes itself to BundleProvider for bundle lookups and answers getAppInfo with
     * the captured appInfo.
     */
    public final LoginServiceBase createInvoker(ClientSession session, HttpResponse appInfo, WebContainerDelegate delegate) {
        return new LoginServiceBase(session, delegate) {
            @Override
            public BundleInfo getBundle(String packageName) {
                return BundleProvider.get().loadBundle(this, packageName);
            }

            @Override
            public HttpResponse getAppInfo() {
                return appInfo;
            }
        };
    }
    
    /**
     * Stands in when no container call is created: each getClientSessionId call returns a new
     * timestamp id, and cancel does nothing.
     */
    public static class NoOpCall implements IQuavivelCall {
        @Override
        public String getClientSessionId() {
            return IdUtil.createTimestampId();
        }

        @Override
        public void cancel() {
        }
    }
}
