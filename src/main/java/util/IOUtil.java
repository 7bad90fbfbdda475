/*
 * Pulls fixed-length fields from a stream. Both an early end of stream and an IOException become
 * null, so callers check a single result. readString and readInt are built on readFully.
 */
package util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads of the package header; each gives null when the stream ends first. */
public abstract class IOUtil {

    public static byte[] readFully(InputStream in, int length) {
        byte[] data = new byte[length];
        int read = 0;
        try {
            while (read < length) {
                // A single read may return fewer bytes than asked for, so the loop keeps filling
                // from offset read until length bytes are in.
                int n = in.read(data, read, length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
        } catch (IOException e) {
            return null;
        }
        return data;
    }

    public static String readString(InputStream in, int length) {
        byte[] data = readFully(in, length);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** A big-endian 4-byte int. */
    public static Integer readInt(InputStream in) {
        byte[] b = readFully(in, 4);
        if (b == null) {
            return null;
        }
        // Masking each byte with 0xff stops sign extension. The bytes 00 00 01 02 give 258, and
        // the result is negative when the first byte is 0x80 or higher.
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }
}
