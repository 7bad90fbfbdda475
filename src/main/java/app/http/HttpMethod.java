/*
 * Lists the request methods HttpClient supports; all returns a fresh array holding both.
 */
package app.http;

public enum HttpMethod {
    GET,
    POST;

    public static HttpMethod[] all() {
        return new HttpMethod[]{GET, POST};
    }
}
