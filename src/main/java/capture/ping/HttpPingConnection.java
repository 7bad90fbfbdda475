/*
 * The constructor sets up an HTTPS POST with a JSON content type, send writes one JSON body, and
 * finishRequest closes that body. ResponseCodeFetcher fetches the response code lazily, the first
 * time responseCode is read.
 */
package capture.ping;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSON POST to the ping server; the response code is read once the body is sent.
 */
public final class HttpPingConnection {
    public final Lazy connection;
    public final Lazy responseCode;
    public OutputStream body;

    public HttpPingConnection(URL url) throws IOException {
        // The cast needs an https URL; any other scheme fails here with a ClassCastException.
        HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
        https.setRequestMethod("POST");
        https.setDoOutput(true);
        https.setRequestProperty("Content-Type", "application/json");
        // lazyOf wraps a value that already exists, so the connection is created eagerly rather
        // than on first use.
        this.connection = LazyKt.lazyOf(https);
        this.responseCode = LazyKt.lazy(new ResponseCodeFetcher(this));
    }

    public final void sendJson(JSONObject json) throws IOException {
        send(json.toString());
    }

    public final void sendJsonArray(JSONArray json) throws IOException {
        send(json.toString());
    }

    public final void send(String json) throws IOException {
        // The stream is kept so finishRequest can close it later; the text is encoded as UTF-8.
        body = getConnection(this).getOutputStream();
        body.write(json.getBytes(StandardCharsets.UTF_8));
    }

    public static void finishRequest(HttpPingConnection connection) throws IOException {
        // Does nothing when send was never called.
        if (connection.body != null) {
            connection.body.close();
        }
    }

    public static HttpsURLConnection getConnection(HttpPingConnection connection) {
        return (HttpsURLConnection) connection.connection.getValue();
    }
}
