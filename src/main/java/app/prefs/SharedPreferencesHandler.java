/*
 * Each channel call either reads the matching entries back, turning the prefixed strings into
 * doubles and lists again, or queues one edit. That edit is committed on a single background
 * thread, and its boolean outcome is posted back to the main thread. Because the executor has one
 * thread, commits finish in the order the calls arrived. teardown stops the executor from taking
 * further writes.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves Dart's shared_preferences calls from the "FlutterSharedPreferences" file. Doubles and
 * string lists are kept as strings behind a type prefix; writes are committed off the main thread.
 */
public class SharedPreferencesHandler implements MethodChannel.MethodCallHandler {
    private static final String DOUBLE_PREFIX = "double:";
    private static final String LIST_PREFIX = "list:";

    private final SharedPreferences preferences;
    /**
     * Only one worker thread runs, so queued commits run one at a time in call order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Channel results are answered on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SharedPreferencesHandler(Context context) {
        preferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String key = call.argument("key");
        // A fresh editor is made for each call; only the cases that break let their changes reach
        // the commit below.
        SharedPreferences.Editor editor = preferences.edit();
        switch (call.method) {
            case "getAll":
                // Without a prefix argument, only keys starting with "flutter." are returned.
                String prefix = call.hasArgument("prefix") ? call.argument("prefix") : "flutter.";
                result.success(getAll(prefix));
                return;
            case "setBool":
                editor.putBoolean(key, call.<Boolean>argument("value"));
                break;
            case "setInt":
                // Ints are stored as longs, so any 64-bit Dart int fits; getAll hands them back as
                // Long.
                editor.putLong(key, ((Number) call.argument("value")).longValue());
                break;
            case "setDouble":
                // Example: 1.5 is stored as the string "double:1.5" and read back as the Double
                // 1.5.
                editor.putString(key, DOUBLE_PREFIX + ((Number) call.argument("value")).doubleValue());
                break;
            case "setString":
                editor.putString(key, call.argument("value"));
                break;
            case "setStringList":
                // Example: the list a, b is stored as the string list:["a","b"], the JSON text of
                // the array.
                editor.putString(key, LIST_PREFIX + new JSONArray(call.<List<?>>argument("value")));
                break;
            case "remove":
                editor.remove(key);
                break;
            case "clear":
                String clearPrefix = call.hasArgument("prefix") ? call.argument("prefix") : "flutter.";
                // Removes every key that starts with the prefix; all other keys in the file stay.
                for (String k : preferences.getAll().keySet()) if (k.startsWith(clearPrefix)) editor.remove(k);
                break;
            // Changes nothing and only reports the outcome of committing an empty edit.
            case "commit":
                break;
            default:
                result.notImplemented();
                return;
        }
        executor.execute(() -> {
            boolean committed = editor.commit();
            // The result is posted rather than sent from the worker, so Dart receives it on the
            // main thread.
            mainHandler.post(() -> result.success(committed));
        });
    }

    private Map<String, Object> getAll(String prefix) {
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (!entry.getKey().startsWith(prefix)) continue;
            Object value = entry.getValue();
            if (value instanceof String && ((String) value).startsWith(DOUBLE_PREFIX)) {
                // Strips the type prefix and parses the rest, so "double:2.0" yields 2.0.
                value = Double.valueOf(((String) value).substring(DOUBLE_PREFIX.length()));
            } else if (value instanceof String && ((String) value).startsWith(LIST_PREFIX)) {
                value = toList(((String) value).substring(LIST_PREFIX.length()));
            }
            values.put(entry.getKey(), value);
        }
        return values;
    }

    private static List<String> toList(String json) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            // getString turns elements that are not strings into their text.
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (JSONException e) {
            // an unreadable list reads as empty
        }
        return list;
    }

    public void teardown() {
        // Queued commits still finish, but the executor rejects any write submitted after this.
        executor.shutdown();
    }
}
