// Stand-in for Flutter's EventChannel: Dart's "listen"/"cancel" calls drive a stream of events sent back to Dart.
package io.flutter.plugin.common;

import java.util.concurrent.atomic.AtomicReference;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
    private final AtomicReference<EventSink> activeSink = new AtomicReference<>();

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = codec.decodeMethodCall(message);
            try {
                if ("listen".equals(call.method)) {
                    // An exception from onCancel(null) skips onListen and replies an error here;
                    // Flutter logs it and still starts the new stream.
                    if (activeSink.getAndSet(null) != null) handler.onCancel(null);
                    Sink sink = new Sink();
                    activeSink.set(sink);
                    handler.onListen(call.arguments, sink);
                } else if ("cancel".equals(call.method)) {
                    if (activeSink.getAndSet(null) == null) {
                        reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                        return;
                    }
                    handler.onCancel(call.arguments);
                } else {
                    reply.reply(null);
                    return;
                }
                reply.reply(codec.encodeSuccessEnvelope(null));
            } catch (RuntimeException e) {
                activeSink.set(null);
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        });
    }

    private final class Sink implements EventSink {
        @Override
        public void success(Object event) {
            if (activeSink.get() == this) messenger.send(name, codec.encodeSuccessEnvelope(event));
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (activeSink.get() == this) messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
        }

        @Override
        public void endOfStream() {
            // Clears the sink, unlike Flutter, so a later "cancel" gets the no-stream error and
            // skips onCancel.
            if (activeSink.compareAndSet(this, null)) messenger.send(name, null);
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
