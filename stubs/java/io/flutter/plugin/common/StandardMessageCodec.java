// Stand-in for Flutter's StandardMessageCodec: null, booleans, numbers, strings, typed arrays, lists and maps as bytes.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            writeValue(new DataOutputStream(bytes), message);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) return null;
        Object value = readValue(message);
        if (message.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        return value;
    }

    /**
     * Writes every size as a 4-byte int, big-endian, with no alignment padding, while Flutter
     * writes sizes in 1, 3 or 5 bytes, in little-endian order, and pads before doubles and number
     * arrays, so the two byte layouts differ.
     */
    protected void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(0);
        } else if (value instanceof Boolean) {
            out.writeByte((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.writeByte(3);
            out.writeInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            out.writeByte(4);
            out.writeLong((Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            out.writeByte(6);
            out.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof CharSequence) {
            byte[] b = value.toString().getBytes(StandardCharsets.UTF_8);
            out.writeByte(7);
            out.writeInt(b.length);
            out.write(b);
        } else if (value instanceof byte[]) {
            out.writeByte(8);
            out.writeInt(((byte[]) value).length);
            out.write((byte[]) value);
        } else if (value instanceof int[]) {
            out.writeByte(9);
            out.writeInt(((int[]) value).length);
            for (int v : (int[]) value) out.writeInt(v);
        } else if (value instanceof long[]) {
            out.writeByte(10);
            out.writeInt(((long[]) value).length);
            for (long v : (long[]) value) out.writeLong(v);
        } else if (value instanceof double[]) {
            out.writeByte(11);
            out.writeInt(((double[]) value).length);
            for (double v : (double[]) value) out.writeDouble(v);
        } else if (value instanceof List) {
            out.writeByte(12);
            out.writeInt(((List<?>) value).size());
            for (Object o : (List<?>) value) writeValue(out, o);
        } else if (value instanceof Map) {
            out.writeByte(13);
            out.writeInt(((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                writeValue(out, e.getKey());
                writeValue(out, e.getValue());
            }
        } else {
            // BigInteger and float[] also land here, while Flutter encodes them with their own
            // type codes; readValue likewise rejects those codes.
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    protected Object readValue(ByteBuffer in) {
        if (!in.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        int type = in.get();
        switch (type) {
            case 0: return null;
            case 1: return true;
            case 2: return false;
            case 3: return in.getInt();
            case 4: return in.getLong();
            case 6: return in.getDouble();
            case 7: {
                byte[] b = new byte[in.getInt()];
                in.get(b);
                return new String(b, StandardCharsets.UTF_8);
            }
            case 8: {
                byte[] b = new byte[in.getInt()];
                in.get(b);
                return b;
            }
            case 9: {
                int[] a = new int[in.getInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.getInt();
                return a;
            }
            case 10: {
                long[] a = new long[in.getInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.getLong();
                return a;
            }
            case 11: {
                double[] a = new double[in.getInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.getDouble();
                return a;
            }
            case 12: {
                int n = in.getInt();
                List<Object> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) list.add(readValue(in));
                return list;
            }
            case 13: {
                int n = in.getInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < n; i++) map.put(readValue(in), readValue(in));
                return map;
            }
            default: throw new IllegalArgumentException("Message corrupted");
        }
    }
}
