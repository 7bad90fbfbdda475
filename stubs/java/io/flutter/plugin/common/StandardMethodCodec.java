// Stand-in for Flutter's StandardMethodCodec: method calls and their success/error envelopes over StandardMessageCodec.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(StandardMessageCodec.INSTANCE);

    private final StandardMessageCodec messageCodec;

    public StandardMethodCodec(StandardMessageCodec messageCodec) {
        this.messageCodec = messageCodec;
    }

    public ByteBuffer encodeMethodCall(MethodCall call) {
        // A two-item list here; Flutter writes name and arguments as two bare values.
        return messageCodec.encodeMessage(Arrays.asList(call.method, call.arguments));
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        Object decoded = messageCodec.decodeMessage(message);
        if (!(decoded instanceof List) || ((List<?>) decoded).size() != 2 || !(((List<?>) decoded).get(0) instanceof String)) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        List<?> list = (List<?>) decoded;
        return new MethodCall((String) list.get(0), list.get(1));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        // Lists of one or three items here; Flutter instead writes a flag byte before the values.
        return messageCodec.encodeMessage(Collections.singletonList(result));
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return messageCodec.encodeMessage(Arrays.asList(errorCode, errorMessage, errorDetails));
    }

    public Object decodeEnvelope(ByteBuffer envelope) {
        List<?> list = (List<?>) messageCodec.decodeMessage(envelope);
        if (list.size() == 1) return list.get(0);
        if (list.size() == 3) throw new FlutterException((String) list.get(0), (String) list.get(1), list.get(2));
        throw new IllegalArgumentException("Envelope corrupted");
    }
}
