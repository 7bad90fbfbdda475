/*
 * Adapts an existing channel call and its result handle to the method call interface. Arguments
 * and the method name are read straight from the call. Answers written to the result sink are
 * passed on at once to the channel's success or error, with nothing buffered.
 */
package quavivel.bridge.message;

import channel.Channel;
import channel.ChannelCall;

/**
 * Implementation of {@link MethodCall} that just uses an existing
 * {@link ChannelCall} and {@link Channel.Result}.
 */
public class ChannelMethodCall extends AbstractMethodCall {
    public final ChannelCall call;
    /**
     * Built once in the constructor, so getResult returns the same adapter on every call.
     */
    public final ResultAdapter resultWrapper;

    public ChannelMethodCall( ChannelCall methodCall, Channel.Result _result) {
        call = methodCall;
        resultWrapper = new ResultAdapter(_result);
    }

    @Override
    public Object getArgument( String key) {
        return call.argument(key);
    }

    @Override
    public boolean hasArgument( String key) {
        return call.hasArgument(key);
    }

    @Override
    public String getMethod() {
        return call.method;
    }

    @Override
    public ResultSink getResult() {
        return resultWrapper;
    }

    /**
     * Inner class, so each adapter is tied to the enclosing call instance.
     */
    public class ResultAdapter implements ResultSink {
        public final Channel.Result delegate;

        public ResultAdapter(Channel.Result delegate) {
            this.delegate = delegate;
        }

        @Override
        public void setResult(Object result) {
            delegate.success(result);
        }

        @Override
        public void setError(String errorCode, String errorMessage, Object errorDetails) {
            delegate.error(errorCode, errorMessage, errorDetails);
        }
    }
}
