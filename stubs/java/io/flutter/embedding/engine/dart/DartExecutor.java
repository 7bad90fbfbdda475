// Stand-in for Flutter's DartExecutor: the engine's message pipe; with no Dart VM here, a caller plays Dart's side.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    private final Map<String, List<ByteBuffer>> sentToDart = new ConcurrentHashMap<>();

    /** Dart's end of the pipe: what it sends reaches the platform handlers, and its handlers answer the platform. */
    private final BinaryMessenger dartSide = new BinaryMessenger() {
        @Override
        public void send(String channel, ByteBuffer message) {
            send(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            deliver(platformHandlers.get(channel), message, callback);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) dartHandlers.remove(channel);
            else dartHandlers.put(channel, handler);
        }
    };

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        List<ByteBuffer> sent = sentToDart.computeIfAbsent(channel, k -> new ArrayList<>());
        synchronized (sent) {
            sent.add(copy(message));
        }
        deliver(dartHandlers.get(channel), message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) platformHandlers.remove(channel);
        else platformHandlers.put(channel, handler);
    }

    /** The messenger Dart would use: a caller can set Dart-side handlers on it or send from it. */
    public BinaryMessenger getDartSideMessenger() {
        return dartSide;
    }

    /** Calls a method on a platform channel as Dart would; the callback gets the handler's reply. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result callback) {
        new MethodChannel(dartSide, channel).invokeMethod(method, arguments, callback);
    }

    /** Every message the platform side has sent to Dart on this channel, in order (null for an end of stream). */
    public List<ByteBuffer> sentToDart(String channel) {
        List<ByteBuffer> sent = sentToDart.get(channel);
        List<ByteBuffer> copies = new ArrayList<>();
        if (sent != null) {
            synchronized (sent) {
                for (ByteBuffer b : sent) copies.add(copy(b));
            }
        }
        return copies;
    }

    private static void deliver(BinaryMessageHandler handler, ByteBuffer message, BinaryReply callback) {
        AtomicBoolean replied = new AtomicBoolean();
        BinaryReply once = reply -> {
            if (replied.getAndSet(true)) throw new IllegalStateException("Reply already submitted");
            if (callback != null) callback.reply(copy(reply));
        };
        if (handler == null) once.reply(null);
        else handler.onMessage(copy(message), once);
    }

    private static ByteBuffer copy(ByteBuffer buffer) {
        if (buffer == null) return null;
        ByteBuffer source = buffer.duplicate();
        byte[] bytes = new byte[source.remaining()];
        source.get(bytes);
        return ByteBuffer.wrap(bytes);
    }
}
