package channel;

import io.flutter.plugin.common.MethodCall;

/**
 * One call from the Dart side: the method name and its arguments.
 */
public class ChannelCall {
    public final String method;
    private final MethodCall call;

    public ChannelCall(MethodCall call) {
        this.call = call;
        this.method = call.method;
    }

    public <T> T argument(String key) {
        return call.argument(key);
    }

    public boolean hasArgument(String key) {
        return call.hasArgument(key);
    }
}
