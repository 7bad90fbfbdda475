/*
 * Builds a multipart/form-data request body in memory. Each writeToOutputStream call appends one
 * part, opened by this instance's boundary, and getBody adds the closing boundary line after the
 * parts written so far. getContentType gives the header value carrying the same boundary, so the
 * header and the body must come from the same instance.
 */
package com.talbefen.meglive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A multipart/form-data body built part by part.
 */
public class MultipartEntity {
    /**
     * Meant as the encoding argument of writeToOutputStream; each one ends with the blank line
     * that separates a part's headers from its data.
     */
    public final byte[] BIT_ENCODING = "Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
    public final byte[] BINARY_ENCODING = "Content-Transfer-Encoding: binary\r\n\r\n".getBytes(StandardCharsets.US_ASCII);

    /**
     * A random UUID per instance, used as the boundary of every part and of the closing line.
     */
    private final String boundary = UUID.randomUUID().toString();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Adds a part; a non-empty file name marks it as a file. */
    public void writeToOutputStream(String name, byte[] data, String contentType, byte[] encoding, String fileName) {
        // The filename attribute is added only for a non-null, non-empty fileName; e.g. name "img"
        // with fileName "a.jpg" gives name="img"; filename="a.jpg", while a null fileName leaves a
        // plain field.
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null || fileName.isEmpty() ? "" : "; filename=\"" + fileName + "\"")
                + "\r\nContent-Type: " + contentType + "\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8), 0, head.getBytes(StandardCharsets.UTF_8).length);
        out.write(encoding, 0, encoding.length);
        out.write(data, 0, data.length);
        // The CRLF after the data ends the part, so the next boundary starts on a line of its own.
        out.write('\r');
        out.write('\n');
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /** The whole body, closed by the final boundary. */
    public byte[] getBody() {
        // The closing line goes into a separate stream and out is left as it is, so more parts can
        // still be added and each call returns all parts so far plus one closing line.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII);
        body.write(out.toByteArray(), 0, out.size());
        body.write(end, 0, end.length);
        return body.toByteArray();
    }
}
