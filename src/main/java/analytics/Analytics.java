/*
 * All three public entry points go straight to send. send copies the params, adds the app id and
 * session id when the context is a TrackedEvent, logs the result, and hands it to the host's event
 * callback if one is registered.
 */
package analytics;

import java.util.HashMap;
import java.util.Map;

import app.context.TrackedEvent;
import host.AppInstance;
import logging.JoliLogger;
import login.LoginApi;

/** Sends the SDK's events to the host's event service, tagged with the session they belong to. */
public abstract class Analytics {

    public static void trackEvent(Object context, String event, Map params) {
        send(context, event, params);
    }

    public static void reportEvent(Object context, String event, Map params) {
        send(context, event, params);
    }

    public static void logEvent(Object tracker, String event, Map params) {
        send(tracker, event, params);
    }

    public static void send(Object context, String event, Map params) {
        // The copy leaves the caller's map untouched, and the session keys overwrite any
        // same-named entries in it. Passing a null map throws here.
        Map<String, Object> args = new HashMap<>(params);
        if (context instanceof TrackedEvent) {
            args.put("app_id", ((TrackedEvent) context).getName());
            args.put("client_session_id", ((TrackedEvent) context).getSessionId());
        }
        JoliLogger.info("Analytics", event + " " + args);
        LoginApi.EventCallback callback = AppInstance.getInstance().getEventCallback();
        if (callback != null) {
            callback.onEvent(event, args);
        }
    }
}
