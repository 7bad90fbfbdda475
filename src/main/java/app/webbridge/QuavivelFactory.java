/*
 * Declares the factory that builds the web container pieces (QuavivelView, IQuavivelCall and
 * JoliWebContainer) and opens URLs, plus the value and callback types passed between them.
 * ContainerConfig bundles the session, AppInfo, orientation lock, listener and dependencies that a
 * call is created from. ContainerSession bundles the session, AppInfo, GameMeta and
 * PackageManifest of a loaded game. The config's listener receives ContainerEvents, whose
 * callbacks cover start, loading, readiness, progress, load result and completion.
 */
package app.webbridge;

import android.app.Activity;
import android.content.Context;

import com.quavivel.android.sdk.platform.api.IJoliWebContainerDepend;
import com.quavivel.android.sdk.platform.api.IQuavivelCall;
import com.quavivel.android.sdk.platform.api.JoliWebContainer;
import com.quavivel.android.sdk.platform.api.QuavivelConfig;
import com.quavivel.android.sdk.platform.api.QuavivelStatusListener;
import com.quavivel.android.sdk.platform.api.QuavivelView;

import depend.SessionDependency;
import depend.WebDependency;
import quavivel.launch.ProgressCoordinator;
import app.result.Response;
import app.result.ResultCallback;
import service.ServiceLocator;
import service.ServiceModule;
import session.ClientSession;

import org.json.JSONObject;

/** IQuavivelCall and view factory. */
public interface QuavivelFactory extends ServiceModule {

    static QuavivelFactory get() {
        return ServiceLocator.getService(QuavivelFactory.class);
    }

    /** Create a view from the given config. */
    QuavivelView createView(Context context, ConfigConverter configConverter);

    /** Create a call from the given container config and listener. */
    IQuavivelCall createCall(Context context, ContainerConfig containerConfig, QuavivelConfig config, QuavivelStatusListener listener);

    void openUrl(Context context, String url);

    JoliWebContainer createWebContainer(Context context, IJoliWebContainerDepend depend);

    /** Container configuration. */
    class ContainerConfig {
        /**
         * All fields are final and the getters return them unchanged, so a ContainerConfig's
         * references cannot change after construction.
         */
        public final ClientSession context;
        public final HttpClient.AppInfo appInfo;
        public final boolean orientationLocked;
        public final ContainerListener listener;

        public final SessionDependency sessionDepend;
        public final WebDependency webDepend;

        public ContainerConfig(ClientSession context, HttpClient.AppInfo appInfo, boolean orientationLocked, ContainerListener listener, SessionDependency sessionDepend, WebDependency webDepend) {
            this.context = context;
            this.appInfo = appInfo;
            this.orientationLocked = orientationLocked;
            this.listener = listener;
            this.sessionDepend = sessionDepend;
            this.webDepend = webDepend;
        }

        public WebDependency getWebDepend() {
            return this.webDepend;
        }

        public ClientSession getContext() {
            return this.context;
        }

        public ContainerListener getListener() {
            return this.listener;
        }

        public HttpClient.AppInfo getAppInfo() {
            return this.appInfo;
        }

        public SessionDependency getSessionDepend() {
            return this.sessionDepend;
        }

        public boolean isOrientationLocked() {
            return this.orientationLocked;
        }

        /** Container event listener. */
        public interface ContainerListener {
            /**
             * Receives a ContainerEvents object, the whole callback set for the container, rather
             * than a single event value.
             */
            void onEvent(ContainerEvents event);
        }
    }

    /**
     * webContainer 状态回调接口
     */
    interface ContainerEvents {

        /**
         * The only default callback, and it does nothing, so implementers must supply every other
         * method but may leave this one out.
         */
        default void onStart(HttpClient.AppInfo appInfo) {
        }

        void onLoaded(ProgressCoordinator coordinator);

        void onReady(MetaLoader.GameMeta gameMeta);

        void onProgress(int progress);

        void onLoadResult(Response response);

        void onComplete(Response response);

    }

    /** Container session data. */
    class ContainerSession {
        public final ClientSession context;
        public final HttpClient.AppInfo appInfo;
        public final MetaLoader.GameMeta gameMeta;
        public final PackageLoader.PackageManifest packageManifest;

        /**
         * Stores the four references as given, with no null checks.
         */
        public ContainerSession(ClientSession context, HttpClient.AppInfo appInfo, MetaLoader.GameMeta gameMeta, PackageLoader.PackageManifest packageManifest) {
            this.context = context;
            this.appInfo = appInfo;
            this.gameMeta = gameMeta;
            this.packageManifest = packageManifest;
        }

        public MetaLoader.GameMeta getGameMeta() {
            return this.gameMeta;
        }

        public PackageLoader.PackageManifest getPackageManifest() {
            return this.packageManifest;
        }
    }

    /** ScriptEvaluator. */
    interface ScriptEvaluator {
        void evaluateWithCallback(String script, VoidCallback callback);

        /**
         * Passes a null callback, so evaluateWithCallback implementations must accept null when no
         * completion notice is wanted.
         */
        default void evaluate(String script) {
            this.evaluateWithCallback(script, null);
        }

        void finish();

        String getCurrentOrientation();
    }

    /** Void callback. */
    interface VoidCallback {
        void run();
    }

    /** Converts a QuavivelConfig to a Response. */
    interface ConfigConverter {
        Response convert(QuavivelConfig jcConfig);
    }

    /**
     * Native side of the web container. LoginServiceBase.notifyLoginStateChange sends its data
     * through callJs under the event name it is given.
     */
    interface WebContainerDelegate {
        Response updateConfig(JSONObject params);

        void callJs(String action, JSONObject data);

        int getWebViewId();

        void sendResult(ResultCallback callback);

        Activity getCurrentActivity();

        String getCurrentOrientation();
    }
}
