/*
 * Holds the platform's remote configuration as a JSON object, loaded by a background fetch that
 * getInstance starts when it first creates the singleton. Until that fetch succeeds, config is an
 * empty object, so getObject returns its default and registerListener returns null. A successful
 * fetch replaces config with the whole data object. It then calls each whole-config listener, and
 * calls each key listener when that key's object value differs from the previous one. The listener
 * lists are copy-on-write, so they can be added to while a fetch walks them.
 */
package config;

import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.http.NetClient;
import app.http.Response;
import app.thread.AppExecutors;
import app.url.UrlBuilder;
import logging.JoliLogger;

/**
 * Remote configuration of the platform (GET /api/config), fetched once when first used. Listeners
 * hear the whole config, or one key's value when it changes.
 */
public class ConfigCenter {
    public static ConfigCenter instance;
    public volatile JSONObject config = new JSONObject();
    public final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    public final List<Pair<String, ConfigListener>> keyListeners = new CopyOnWriteArrayList<>();

    public static synchronized ConfigCenter getInstance() {
        if (instance == null) {
            instance = new ConfigCenter();
            // The fetch runs on the pool, so getInstance returns at once with the config still
            // empty.
            AppExecutors.postToPool(instance::fetch);
        }
        return instance;
    }

    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    /** Returns the current value of key, for the listener to follow. */
    public JSONObject registerListener(String key, ConfigListener listener) {
        keyListeners.add(Pair.create(key, listener));
        // A listener added after the fetch gets the loaded value here and no callback. One added
        // before it gets null here and receives the value later through onConfigChanged.
        return config.optJSONObject(key);
    }

    public JSONObject getObject(String key, JSONObject defaultValue) {
        JSONObject value = config.optJSONObject(key);
        return value != null ? value : defaultValue;
    }

    public void fetch() {
        try {
            Response response = NetClient.get(UrlBuilder.build("/api/config"), null);
            JSONObject body = response.asJson();
            // A failed HTTP status, or a body code other than "SUCCESS", keeps the previous config
            // and notifies nobody.
            if (!response.isSuccess() || !"SUCCESS".equals(body.optString("code"))) {
                JoliLogger.warn("ConfigCenter", "config request failed: " + response.getCode());
                return;
            }
            // The old object is kept for the per-key comparison after the swap. Because config is
            // volatile, readers on other threads see the new object.
            JSONObject old = config;
            config = body.getJSONObject("data");
            for (ConfigListener l : listeners) {
                l.onConfigChanged(config);
            }
            for (Pair<String, ConfigListener> l : keyListeners) {
                JSONObject value = config.optJSONObject(l.first);
                // Values are compared by their JSON text, and String.valueOf turns a missing old
                // value into "null", which never equals an object's text, so a newly appearing key
                // fires. A key that disappears or stops being an object does not fire.
                if (value != null && !value.toString().equals(String.valueOf(old.optJSONObject(l.first)))) {
                    l.second.onConfigChanged(value);
                }
            }
        } catch (Exception e) {
            // Any exception, including a body without a "data" object, is logged and leaves config
            // unchanged, because the assignment comes after getJSONObject.
            JoliLogger.errorWithThrowable("ConfigCenter", "config request failed: " + e, e);
        }
    }
}
