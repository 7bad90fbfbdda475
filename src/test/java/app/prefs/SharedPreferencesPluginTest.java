package app.prefs;

import com.evvodex.ocs.MainActivity;

import host.Dart;
import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Dart's shared_preferences calls on the main screen's engine: values written come back typed from getAll. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesPluginTest {
    static final String CHANNEL = "plugins.flutter.io/shared_preferences_android";

    @Test
    public void writesAndReadsBackEachType() throws Exception {
        FlutterEngine engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();

        assertEquals(true, set(engine, "setString", "flutter.name", "Aisha"));
        assertEquals(true, set(engine, "setInt", "flutter.visits", 3));
        assertEquals(true, set(engine, "setDouble", "flutter.ratio", 0.75));
        assertEquals(true, set(engine, "setBool", "flutter.dark", true));
        assertEquals(true, set(engine, "setStringList", "flutter.plans", Arrays.asList("PLAN30", "DATA5")));
        assertEquals(true, set(engine, "setString", "other.key", "kept"));

        Map<?, ?> all = (Map<?, ?>) Dart.call(engine, CHANNEL, "getAll", null).await().value;
        assertEquals(5, all.size());
        assertEquals("Aisha", all.get("flutter.name"));
        assertEquals(3L, all.get("flutter.visits"));
        assertEquals(0.75, all.get("flutter.ratio"));
        assertEquals(true, all.get("flutter.dark"));
        assertEquals(Arrays.asList("PLAN30", "DATA5"), all.get("flutter.plans"));

        assertEquals(true, Dart.call(engine, CHANNEL, "remove", map("key", "flutter.name")).await().value);
        assertEquals(true, Dart.call(engine, CHANNEL, "clear", map("prefix", "flutter.")).await().value);
        assertFalse(((Map<?, ?>) Dart.call(engine, CHANNEL, "getAll", map("prefix", "other.")).await().value).isEmpty());
        assertEquals(0, ((Map<?, ?>) Dart.call(engine, CHANNEL, "getAll", null).await().value).size());
    }

    static Object set(FlutterEngine engine, String method, String key, Object value) throws InterruptedException {
        Map<String, Object> args = map("key", key);
        args.put("value", value);
        return Dart.call(engine, CHANNEL, method, args).await().value;
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> args = new HashMap<>();
        args.put(key, value);
        return args;
    }
}
