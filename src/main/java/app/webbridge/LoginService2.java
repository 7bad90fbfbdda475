package app.webbridge;

import app.thread.AppExecutors;
import service.ServiceLocator;
import service.ServiceModule;
import session.BaseService;
import session.ClientSession;

import org.json.JSONObject;

/** Login service. */
public interface LoginService2 extends ServiceModule {

    /**
     * Resolved through ServiceLocator on each call; no instance is kept here.
     */
    static LoginService2 get() {
        return ServiceLocator.getService(LoginService2.class);
    }

    /** Execute login operation. */
    boolean login(LoginServiceBase loginServiceBase, String loginType, String loginParams, LoginCallback callback);

    /** Get current login info as JSON. */
    JSONObject getLoginInfo(LoginServiceBase loginServiceBase, String apiName, String params);

    /** Login result callback. */
    interface LoginCallback {
        void onResult(JSONObject result);
    }

    /** Login context holding the container used to notify the WebView. */
    abstract class LoginServiceBase extends BaseService {
        /**
         * Fixed at construction; notifications go through getContainer, so a subclass overriding
         * it changes where they are sent.
         */
        public final QuavivelFactory.WebContainerDelegate container;

        public LoginServiceBase(ClientSession context, QuavivelFactory.WebContainerDelegate container) {
            super(context);
            this.container = container;
        }

        /** Posts the named event (onLoginStateChange, onPaymentStateChange) with the given data to the container. */
        public void notifyLoginStateChange(String eventName, JSONObject data) {
            // Posted to the main thread with a 1 ms delay, so callJs never runs inline in the
            // caller.
            AppExecutors.postMainDelayed(1L, () -> this.getContainer().callJs(eventName, data));
        }

        public QuavivelFactory.WebContainerDelegate getContainer() {
            return container;
        }

        public abstract BundleProvider.BundleInfo getBundle(String fileName);

        public abstract HttpClient.AppInfo getAppInfo();

    }
}
