/*
 * Checks the NexID method channel end to end. A real MainActivity's Flutter engine receives the
 * calls, the host.Dart helper plays the Dart caller, and a test server answers the eKYC and token
 * requests.
 */
package com.talbefen.NexID;

import android.Manifest;
import android.util.Base64;

import com.evvodex.ocs.MainActivity;

import host.Dart;
import io.flutter.embedding.engine.FlutterEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dart's calls on the "NexID" channel: the SDK signs in at the eKYC server, gets a liveness biz
 * token for the reference face, and stops where the liveness vendor's licence is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class NexIDPluginTest {
    @Test
    public void livenessScanGoesAsFarAsTheLicence() throws Exception {
        StandInServer server = StandInServer.start();
        // Granting the camera up front keeps the scan from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FlutterEngine engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();
        byte[] face = "reference-face-image".getBytes();

        // initSDK answers true even for a bad key; the key is only refused when the scan signs in,
        // reported as Invalid user.
        assertEquals(true, Dart.call(engine, "NexID", "initSDK", init("wrong-key")).await().value);
        assertEquals("Invalid user", Dart.call(engine, "NexID", "startLivenessScan", scan(face, "meglive")).await().errorMessage);

        assertEquals(true, Dart.call(engine, "NexID", "initSDK", init("nexid-demo-key")).await().value);
        // Only meglive is accepted as a liveness type here.
        assertEquals("Invalid liveness type", Dart.call(engine, "NexID", "startLivenessScan", scan(face, "blink")).await().errorMessage);
        // The server's state is shared with its request threads, so it is read and changed under
        // its lock. Clearing it makes the count below belong to this scan alone.
        synchronized (server) {
            server.state().bizTokens.clear();
        }
        Dart liveness = Dart.call(engine, "NexID", "startLivenessScan", scan(face, "meglive")).await();
        // The scan gets as far as the licence request, which the test server refuses; the plugin
        // reports that failure as code -1.
        assertEquals("-1", liveness.errorCode);
        assertEquals("status code -1,response Licence refused by https://api-sgp.megvii.com/faceid/v3/sdk/internal/get_license_and_config", liveness.errorMessage);
        synchronized (server) {
            assertEquals(1, server.state().bizTokens.size());
            // The token was issued for exactly the bytes sent, so the base64 built in scan decodes
            // back to the original image.
            assertArrayEquals(face, server.state().bizTokens.values().iterator().next());
        }
    }

    static Map<String, Object> init(String apiKey) {
        Map<String, Object> args = new HashMap<>();
        args.put("apiKey", apiKey);
        args.put("appId", "com.evvodex.jmango.tunetalkimsi");
        return args;
    }

    static Map<String, Object> scan(byte[] face, String livenessType) {
        Map<String, Object> args = new HashMap<>();
        // NO_WRAP keeps the base64 on one line, with no line breaks inside the argument.
        args.put("faceImageBase64", Base64.encodeToString(face, Base64.NO_WRAP));
        args.put("livenessType", livenessType);
        return args;
    }
}
