/*
 * Mutable description of one HTTP request that HttpClient.execute turns into a connection: URL,
 * method, headers, body, a fallback content type, a redirect flag and timeouts in milliseconds.
 * The URL-only constructor fills defaults (GET, empty headers, empty body and content type,
 * redirects followed, 30-second timeouts), so callers set only what they change.
 */
package app.http;

import java.util.HashMap;
import java.util.Map;

public class RequestConfig {
    public String url;
    public HttpMethod method;
    /**
     * Returned directly by getHeaders, and HttpClient adds caller headers to it in place.
     */
    public Map<String, String> headers;
    public String body;
    /**
     * Empty means none; execute applies it only when no header named Content-Type in any case
     * exists.
     */
    public String contentType;
    public boolean noRedirects;
    public long connectTimeout;
    public long readTimeout;

    public RequestConfig(String url) {
        this.url = url;
        this.method = HttpMethod.GET;
        this.headers = new HashMap<>();
        this.body = "";
        this.contentType = "";
        this.noRedirects = false;
        connectTimeout = 30000;// 30 seconds
        readTimeout = 30000;// 30 seconds
    }

    /**
     * Copies the headers map, so later changes to the caller's map do not reach this request, and
     * a null map throws NullPointerException. extra is accepted but not stored.
     */
    public RequestConfig(String url, HttpMethod method, Map<String, String> headers, String body, String contentType, boolean noRedirects, long connectTimeout, long readTimeout, RequestExtra extra) {
        this.url = url;
        this.method = method;
        this.headers = new HashMap<>(headers);
        this.body = body;
        this.contentType = contentType;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.noRedirects = noRedirects;
    }

    public interface RequestExtra {

    }


    public String getBody() {
        return body;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public String getContentType() {
        return contentType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpMethod getMethod() {
        return method;
    }


    public long getReadTimeout() {
        return readTimeout;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNoRedirects() {
        return noRedirects;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    /**
     * Compares every field except noRedirects, so two configs that differ only in redirect
     * handling are equal. A null url, body or contentType makes the comparison throw.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RequestConfig that = (RequestConfig) o;

        if (connectTimeout != that.connectTimeout) return false;
        if (readTimeout != that.readTimeout) return false;
        if (!url.equals(that.url)) return false;
        if (method != that.method) return false;
        if (!headers.equals(that.headers)) return false;
        if (!body.equals(that.body)) return false;
        return contentType.equals(that.contentType);
    }

    @Override
    public int hashCode() {
        int result = url.hashCode();
        result = 31 * result + method.hashCode();
        result = 31 * result + headers.hashCode();
        result = 31 * result + body.hashCode();
        result = 31 * result + contentType.hashCode();
        // Folds each 64-bit timeout into 32 bits by XORing its high and low halves; 30000 has a
        // zero high half, so it contributes 30000 unchanged.
        result = 31 * result + (int) (connectTimeout ^ (connectTimeout >>> 32));
        result = 31 * result + (int) (readTimeout ^ (readTimeout >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "RequestConfig{" + "url='" + url + '\'' + ", method=" + method + ", headers=" + headers + ", body='" + body + '\'' + ", contentType='" + contentType + '\'' + ", connectTimeout=" + connectTimeout + ", readTimeout=" + readTimeout + '}';
    }
}
