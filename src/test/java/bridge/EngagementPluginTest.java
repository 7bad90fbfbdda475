package bridge;

import android.app.Activity;

import app.media.ViewProbeManager;

import com.evvodex.ocs.MainActivity;

import host.Dart;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.JSONMessageCodec;

import model.ElementBounds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Dart's calls on the engagement plugin's "plotline" channel: flags come from the engagement back
 * end for the user and follow what identify reports; track reaches the back end; the SDK's
 * question where an element is goes to Dart and Dart's answer comes back as the element's bounds.
 * Every call Dart awaits is answered.
 */
@RunWith(RobolectricTestRunner.class)
public class EngagementPluginTest {
    static final String CHANNEL = "plotline";

    @Test
    public void flagsEventsAndElementPositions() throws Exception {
        StandInServer server = StandInServer.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = ((MainActivity) activity).getFlutterEngine();

        Dart.call(engine, CHANNEL, "init", Collections.singletonMap("userId", "u-100")).await();
        assertEquals(false, Dart.call(engine, CHANNEL, "isFeatureEnabled", key("vip_offer")).await().value);

        Map<String, Object> init = new HashMap<>();
        init.put("apiKey", "engage-demo-key");
        init.put("userId", "u-100");
        Dart.call(engine, CHANNEL, "init", init).await();
        assertEquals(false, Dart.call(engine, CHANNEL, "isFeatureEnabled", key("vip_offer")).await().value);
        assertEquals("v2", Dart.call(engine, CHANNEL, "getFeatureFlag", key("new_home_banner")).await().value);
        assertEquals(Collections.singletonMap("color", "#ff6600"), Dart.call(engine, CHANNEL, "getFeatureFlagPayload", key("new_home_banner")).await().value);

        Dart.call(engine, CHANNEL, "identify", Collections.singletonMap("attributes", Collections.singletonMap("tier", "vip"))).await();
        Map<String, Object> track = new HashMap<>();
        track.put("eventName", "plan_viewed");
        track.put("properties", Collections.singletonMap("plan", "PLAN30"));
        Dart.call(engine, CHANNEL, "track", track).await();
        boolean vip = false;
        for (long end = System.currentTimeMillis() + 60000; !vip && System.currentTimeMillis() < end; ) {
            vip = (Boolean) Dart.call(engine, CHANNEL, "isFeatureEnabled", key("vip_offer")).await().value;
        }
        assertTrue(vip);
        synchronized (server) {
            List<Map<String, Object>> events = server.state().engagement.events;
            assertEquals("plan_viewed", events.get(events.size() - 1).get("event"));
            assertEquals("u-100", events.get(events.size() - 1).get("userId"));
        }

        ElementBounds[] found = new ElementBounds[1];
        ViewProbeManager.getInstance().getProbe().loadAdView(activity, "home", "buy_button", null, bounds -> found[0] = bounds);
        List<ByteBuffer> sent = engine.getDartExecutor().sentToDart(CHANNEL);
        JSONObject question = (JSONObject) JSONMessageCodec.INSTANCE.decodeMessage(sent.get(sent.size() - 1));
        assertEquals("getViewPosition", question.getString("method"));
        assertEquals("buy_button", question.getString("clientElementId"));
        Map<String, Object> position = new HashMap<>();
        position.put("x", 10);
        position.put("y", 20);
        position.put("width", 100);
        position.put("height", 50);
        Map<String, Object> answer = new HashMap<>();
        answer.put("listenerId", question.getString("listenerId"));
        answer.put("position", position);
        Dart.call(engine, CHANNEL, "getViewPosition", answer).await();
        assertEquals(110f, found[0].bounds.right, 0);
        assertEquals(70f, found[0].bounds.bottom, 0);
    }

    static Map<String, Object> key(String featureKey) {
        return Collections.singletonMap("featureKey", featureKey);
    }
}
