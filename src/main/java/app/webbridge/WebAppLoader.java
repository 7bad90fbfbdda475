/*
 * Declares a ServiceLocator-resolved service that runs load and accepts LoginApi.LoadCallback
 * listeners through registerListener.
 */
package app.webbridge;

import login.LoginApi;
import service.ServiceLocator;
import service.ServiceModule;

public interface WebAppLoader extends ServiceModule {

    static WebAppLoader get() {
        return ServiceLocator.getService(WebAppLoader.class);
    }

    void load();

    void registerListener(LoginApi.LoadCallback callback);
}
