/*
 * Holds the result of an HTTP call: the status code, the raw body bytes and the header fields as
 * the connection returned them. Code -1 marks a request that never produced a status; empty builds
 * one, and HttpClient.execute returns one on failure.
 */
package app.http;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Response {
    public final int code;
    public final byte[] body;
    public final Map<String, List<String>> headers;

    public Response(int code, byte[] body, Map<String, List<String>> headers) {
        this.code = code;
        // Stores the array without copying, so the constructor's caller can still change it;
        // getBodyBytes hands out a copy instead.
        this.body = body;
        this.headers = headers;
    }

    public static Response empty() {
        return new Response(-1, new byte[0], Collections.<String, List<String>>emptyMap());
    }

    /**
     * Decodes the body as UTF-8 first. An empty body gives an empty string, which JSONObject
     * rejects with a JSONException.
     */
    public JSONObject asJson() throws JSONException {
        String text = getBodyText();
        return new JSONObject(text);
    }

    public String getBodyText() {
        return new String(body, Charset.forName("UTF-8"));
    }

    public byte[] getBodyBytes() {
        return Arrays.copyOf(body, body.length);
    }

    public int getCode() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Response response = (Response) o;

        if (code != response.code) return false;
        if (!Arrays.equals(body, response.body)) return false;
        return headers.equals(response.headers);
    }

    @Override
    public int hashCode() {
        int result = code;
        result = 31 * result + Arrays.hashCode(body);
        result = 31 * result + headers.hashCode();
        return result;
    }

    /**
     * Counts 200 through 299 as success, the same range execute reads from the input stream; -1 is
     * never a success.
     */
    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    @Override
    public String toString() {
        return "Response{" + "code=" + code + ", bodyLength=" + body.length + ", headers=" + headers + '}';
    }
}
