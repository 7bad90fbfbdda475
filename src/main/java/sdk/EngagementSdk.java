/*
 * Holds the engagement SDK's process-wide state: readiness, tasks waiting for it, the last
 * received feature flags and a disable switch. init clears readiness, points FlowService at the
 * endpoint, key and user, and posts /v1/init. identify and init take flags from their answers,
 * while track only sends. FlowService delivers answers on the main thread into answered. answered
 * replaces the flags when the answer carries them and, while not ready, marks the SDK ready and
 * runs the queued tasks.
 */
package sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import core.AppSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import remote.FlowService;

/**
 * The engagement SDK's entry: starts it for a user, sends what the app reports about that user
 * to the back end and answers feature-flag questions from the flags the back end sent last.
 */
public final class EngagementSdk {
    private static final String DEFAULT_ENDPOINT = "https://engage.vendor.example";
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Tasks queued by runWhenReady while not ready; guarded by the class lock and drained in
     * answered.
     */
    private static final List<Runnable> whenReady = new ArrayList<>();
    private static boolean ready, disabled;
    /**
     * Starts empty, so every flag reads as off until an answer with a "flags" map arrives; logout
     * empties it again.
     */
    private static Map<String, Object> flags = Collections.emptyMap();
    private static EventsListener eventsListener;
    private static RedirectListener redirectListener;

    private EngagementSdk() {
    }

    public static void init(Activity activity, String apiKey, String userId) {
        init(activity, apiKey, userId, DEFAULT_ENDPOINT);
    }

    public static synchronized void init(Activity activity, String apiKey, String userId, String endpoint) {
        // Reset so runWhenReady tasks queue until a flag-taking answer, from init or identify,
        // arrives.
        ready = false;
        FlowService.start(endpoint, apiKey, userId);
        // With takeFlags true the answer marks the SDK ready even when it is null, so a refused or
        // unreachable back end still releases waiting tasks with flags unchanged.
        send("/v1/init", new JSONObject(), true);
    }

    public static void identify(JSONObject attributes) {
        send("/v1/identify", put(new JSONObject(), "attributes", attributes), true);
    }

    public static void track(String eventName, Activity activity) {
        track(eventName, new JSONObject(), activity);
    }

    public static void track(String eventName, JSONObject properties, Activity activity) {
        // takeFlags is false, so this answer neither changes flags nor marks the SDK ready.
        send("/v1/track", put(put(new JSONObject(), "event", eventName), "properties", properties), false);
    }

    public static void trackPage(String pageName) {
        AppSdk.getInstance().currentScreen = pageName;
    }

    public static void setPlatform(String platform) {
        AppSdk.getInstance().frameworkType = platform;
    }

    public static synchronized void logout() {
        // With a null key, FlowService.post answers null at once without a network request.
        FlowService.start(null, null, null);
        flags = Collections.emptyMap();
    }

    /** Runs the task on the main thread once the back end has answered init (with every flag off if it refused). */
    public static synchronized void runWhenReady(Runnable task) {
        // Posted rather than run, so the task runs on the main thread after this call returns.
        if (ready) main.post(task);
        else whenReady.add(task);
    }

    public static boolean isFeatureEnabled(String key) {
        // Only a Boolean true under "enabled" counts; a missing flag, a non-object entry or the
        // string "true" all give false.
        return Boolean.TRUE.equals(flag(key).get("enabled"));
    }

    public static Object getFeatureFlag(String key) {
        return flag(key).get("value");
    }

    public static Object getFeatureFlagPayload(String key) {
        return flag(key).get("payload");
    }

    public static void setShouldDisableSdk(boolean disable) {
        disabled = disable;
    }

    public static void setEventsListener(EventsListener listener) {
        eventsListener = listener;
    }

    public static void setRedirectListener(RedirectListener listener) {
        redirectListener = listener;
    }

    public static void setDebug(boolean debug) {
    }

    public static void setLocale(Activity activity, String locale) {
    }

    public static void setColor(JSONObject colors) {
    }

    public static void showStory(Activity activity, String storyId, String slideId) {
    }

    public static void showMockStudy(Activity activity) {
    }

    public static void notifyScroll() {
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<String, Object> flag(String key) {
        // Example: flags {"dark":{"enabled":true}} give the inner map for "dark"; an unknown key
        // or a non-object value gives an empty map, so the getters return null.
        Object flag = flags.get(key);
        return flag instanceof Map ? (Map<String, Object>) flag : Collections.emptyMap();
    }

    private static JSONObject put(JSONObject object, String key, Object value) {
        try {
            return object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Sends a report for the user; with takeFlags, the flags of the answer replace the known ones. */
    private static void send(String path, JSONObject body, boolean takeFlags) {
        // A disabled SDK drops the call, so no answer arrives and tasks queued after init keep
        // waiting.
        if (disabled) return;
        // Gson reads the body into a Map; a null body, from a refusal or an unreachable back end,
        // becomes a null answer.
        FlowService.post(path, body, answer -> answered(answer == null ? null : new Gson().fromJson(answer, Map.class), takeFlags));
    }

    @SuppressWarnings("unchecked")
    private static synchronized void answered(Map<String, Object> answer, boolean takeFlags) {
        if (!takeFlags) return;
        // A missing or non-object "flags" entry keeps the previous flags.
        if (answer != null && answer.get("flags") instanceof Map) flags = (Map<String, Object>) answer.get("flags");
        if (!ready) {
            ready = true;
            // Runs the tasks directly; this is already the main thread because FlowService posts
            // answers there.
            for (Runnable task : whenReady) task.run();
            whenReady.clear();
        }
    }

    public interface EventsListener {
        void onEvent(String eventName, JSONObject properties);
    }

    public interface RedirectListener {
        void onRedirect(HashMap<String, ?> properties);
    }
}
