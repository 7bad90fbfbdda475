package app.audio;

import android.app.Application;

import com.evvodex.ocs.MainActivity;

import host.Dart;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.StandardMethodCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Dart's just_audio calls on the main screen's engine: a player loads a WAV file and reports its length. */
@RunWith(RobolectricTestRunner.class)
public class JustAudioPluginTest {
    static final String CHANNEL = "com.ryanheise.just_audio.methods";

    @Test
    public void playerLoadsPlaysAndIsDisposed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File wav = new File(app.getCacheDir(), "tone.wav");
        writeWav(wav, 8000, 12000);
        FlutterEngine engine = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine();

        Dart.call(engine, CHANNEL, "init", Collections.singletonMap("id", "p1")).await();
        assertTrue(Dart.call(engine, CHANNEL, "init", Collections.singletonMap("id", "p1")).await().errorCode.contains("already exists"));
        engine.getDartExecutor().invokeMethod("com.ryanheise.just_audio.events.p1", "listen", null, null);

        Map<String, Object> source = new HashMap<>();
        source.put("type", "progressive");
        source.put("id", "s1");
        source.put("uri", wav.toURI().toString());
        Map<?, ?> loaded = (Map<?, ?>) Dart.call(engine, CHANNEL + ".p1", "load", Collections.singletonMap("audioSource", source)).await().value;
        assertEquals(1_500_000L, ((Number) loaded.get("duration")).longValue());

        Dart play = Dart.call(engine, CHANNEL + ".p1", "play", null);
        assertEquals(new HashMap<>(), Dart.call(engine, CHANNEL + ".p1", "setVolume", Collections.singletonMap("volume", 0.5)).await().value);
        Dart.call(engine, CHANNEL + ".p1", "pause", null).await();
        assertTrue(play.await().answered);

        boolean ready = false;
        for (ByteBuffer event : engine.getDartExecutor().sentToDart("com.ryanheise.just_audio.events.p1")) {
            Object state = ((Map<?, ?>) StandardMethodCodec.INSTANCE.decodeEnvelope(event)).get("processingState");
            ready |= Integer.valueOf(3).equals(state);
        }
        assertTrue(ready);
        Dart reload = Dart.call(engine, CHANNEL + ".p1", "load", Collections.singletonMap("audioSource", source));
        Dart.call(engine, CHANNEL, "disposePlayer", Collections.singletonMap("id", "p1")).await();
        assertNotNull(reload.await().errorCode);
        assertTrue(Dart.call(engine, CHANNEL + ".p1", "play", null).notImplemented);
    }

    /** A mono 16-bit PCM WAV of the given sample count (silence). */
    static void writeWav(File file, int sampleRate, int samples) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }
}
