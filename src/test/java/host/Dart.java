package host;

import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Plays Dart's side of the app's channels in tests: calls a method and waits for its answer. */
public final class Dart {
    public Object value;
    public String errorCode;
    public String errorMessage;
    public boolean notImplemented;
    public volatile boolean answered;

    private Dart() {
    }

    public static Dart call(FlutterEngine engine, String channel, String method, Object arguments) {
        Dart answer = new Dart();
        engine.getDartExecutor().invokeMethod(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer.value = result;
                answer.answered = true;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer.errorCode = code;
                answer.errorMessage = message;
                answer.answered = true;
            }

            @Override
            public void notImplemented() {
                answer.notImplemented = true;
                answer.answered = true;
            }
        });
        return answer;
    }

    /** Lets the main looper run what background work posts to it until the call is answered. */
    public Dart await() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!answered && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!answered) throw new AssertionError("no answer");
        return this;
    }

    /** The method calls the app has sent to Dart on a channel, in order. */
    public static List<MethodCall> sent(FlutterEngine engine, String channel) {
        List<MethodCall> calls = new ArrayList<>();
        for (ByteBuffer message : engine.getDartExecutor().sentToDart(channel)) {
            calls.add(StandardMethodCodec.INSTANCE.decodeMethodCall(message));
        }
        return calls;
    }
}
