/*
 * Declares the service, resolved through ServiceLocator by get(), that handles a JSON result
 * object together with a ResultCallback.
 */
package app.webbridge;

import app.result.ResultCallback;
import service.ServiceLocator;
import service.ServiceModule;

import org.json.JSONObject;

/**
 * Result dispatcher.
 */
public interface ResultDispatcher extends ServiceModule {

    static ResultDispatcher get() {
        return ServiceLocator.getService(ResultDispatcher.class);
    }

    /** Handle result. */
    void handleResult(JSONObject jsonObject, ResultCallback callback);


}
