package channel;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * A named method channel to the Dart side. Each incoming call reaches the call handler with its
 * Reply, which is also the Result that other callers hand on.
 */
public class Channel {
    private final MethodChannel channel;

    public Channel(BinaryMessenger messenger, String name) {
        channel = new MethodChannel(messenger, name);
    }

    public void setCallHandler(CallHandler handler) {
        channel.setMethodCallHandler(handler == null ? null : (call, result) -> handler.onCall(new ChannelCall(call), new Reply() {
            @Override
            public void success(Object value) {
                result.success(value);
            }

            @Override
            public void error(String code, String message, Object details) {
                result.error(code, message, details);
            }

            @Override
            public void notImplemented() {
                result.notImplemented();
            }
        }));
    }

    /** Calls a method on the Dart side without waiting for its answer. */
    public void invoke(String method, Object arguments) {
        channel.invokeMethod(method, arguments);
    }

    public interface CallHandler {
        void onCall(ChannelCall call, Reply reply);
    }

    public interface Result {
        void success(Object value);

        void error(String code, String message, Object details);

        void notImplemented();
    }

    public interface Reply extends Result {
    }
}
