package report;

import java.util.HashMap;
import java.util.Map;

import analytics.Analytics;

/** Reports a failure of the SDK as an event. */
public abstract class Reporter {
    public static void report(String appId, String event, String message) {
        Map<String, Object> args = new HashMap<>();
        args.put("app_id", appId);
        args.put("message", message);
        Analytics.reportEvent(null, event, args);
    }
}
