/*
 * Declares the navigation service. A caller passes a session, a NavigationTarget carrying a url
 * and a title, and a callback that receives the outcome as a Response.
 */
package app.webbridge;

import app.result.Response;
import service.ServiceLocator;
import service.ServiceModule;
import session.ClientSession;

/**
 * Navigation service.
 */
public interface Navigator extends ServiceModule {

    static Navigator get() {
        return ServiceLocator.getService(Navigator.class);
    }

    /**
     * Unified navigation entry.
     */
    void navigate(ClientSession context, NavigationTarget navigationTarget, NavigationCallback callback);

    /**
     * Navigation result.
     */
    interface NavigationCallback {
        void onNavigated(Response result);
    }

    class NavigationStub {
    }

    /** Navigation target. */
    class NavigationTarget {
        /**
         * Public and not final, so both fields can be changed after construction.
         */
        public String url;
        public String title;

        public NavigationTarget(String url) {
            this.url = url;
            this.title = title;
        }
    }
}
