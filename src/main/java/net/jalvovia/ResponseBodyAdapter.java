/*
 * Holds a response body's content type, declared length and bytes. It is created only through the
 * nested Builder, whose static getters let the private constructor read the builder's fields.
 * contentLength is stored as given and not checked against the array length.
 */
package net.jalvovia;

import java.nio.charset.StandardCharsets;

public class ResponseBodyAdapter {
    public String contentType;
    public long contentLength;
    public byte[] responseBytes;

    /**
     * The byte array is assigned by reference, so the adapter and the builder hold the same array.
     */
    private ResponseBodyAdapter(Builder builder) {
        this.contentType = Builder.getContentType(builder);
        this.contentLength = Builder.getContentLength(builder);
        this.responseBytes = Builder.getResponseBytes(builder);
    }

    public final byte[] getResponseBytes() {
        return this.responseBytes;
    }

    @Override
    public String toString() {
        // Decodes the bytes as UTF-8, so a binary body prints as garbled text; the label reads
        // responseByte.
        return "ResponseBodyAdapter{contentType='" + this.contentType + "', contentLength=" + this.contentLength + ", responseByte=" + new String(this.responseBytes, StandardCharsets.UTF_8) + '}';
    }

    /**
     * The setters chain. build can run more than once, and each adapter it creates shares the
     * builder's current byte array.
     */
    public static final class Builder {
        public String contentType;
        public long contentLength;
        public byte[] responseBytes;

        public static String getContentType(Builder builder) {
            return builder.contentType;
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public static long getContentLength(Builder builder) {
            return builder.contentLength;
        }

        public Builder contentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public static byte[] getResponseBytes(Builder builder) {
            return builder.responseBytes;
        }

        public Builder responseBytes(byte[] responseBytes) {
            this.responseBytes = responseBytes;
            return this;
        }

        public ResponseBodyAdapter build() {
            return new ResponseBodyAdapter(this);
        }
    }
}
