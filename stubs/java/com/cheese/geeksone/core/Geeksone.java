// Stand-in for the Geeksone HTTP client (library not served by any registry): async requests over HttpURLConnection, results on the main looper.
package com.cheese.geeksone.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Geeksone {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String contentType;
    private int connectTimeout = 30000;
    private int readTimeout = 30000;
    private volatile String response;
    private volatile Map<String, List<String>> responseHeaders;

    public Geeksone() {
        this("application/json");
    }

    public Geeksone(String contentType) {
        this.contentType = contentType;
    }

    public Geeksone setTimeout(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        return this;
    }

    public void GET(Container container) {
        send("GET", container);
    }

    public void POST(Container container) {
        send("POST", container);
    }

    public void DELETE(Container container) {
        send("DELETE", container);
    }

    public String getResponse() {
        return response;
    }

    public String getJSON() {
        String body = response == null ? null : response.trim();
        return body != null && (body.startsWith("{") || body.startsWith("[")) ? body : null;
    }

    public <T> T getClazz(Class<T> clazz) {
        try {
            return new Gson().fromJson(getJSON(), clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getHeader(String name) {
        Map<String, List<String>> headers = responseHeaders;
        if (headers == null) return null;
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    private void send(final String method, final Container container) {
        EXECUTOR.execute(() -> {
            boolean success = false;
            Exception error = null;
            try {
                int code = execute(method, container);
                success = code >= 200 && code < 300;
                if (!success) error = new IOException("HTTP " + code);
            } catch (Exception e) {
                error = e;
            }
            final boolean ok = success;
            final Exception ex = error;
            OnResultListener listener = container.getOnResult();
            if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.OnResult(ok, container, Geeksone.this, ex));
        });
    }

    private int execute(String method, Container container) throws IOException {
        response = null;
        responseHeaders = null;
        HttpURLConnection conn = (HttpURLConnection) new URL(container.getURL()).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestProperty("Accept", "application/json");
            if (container.getHeader() != null) {
                for (Map.Entry<String, String> h : container.getHeader().entrySet()) {
                    if (h.getValue() != null) conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            Object body = container.getRequestBody();
            if (body != null && !"GET".equals(method)) {
                String text = body instanceof String || body instanceof JSONObject ? body.toString() : new Gson().toJson(body);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(text.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            responseHeaders = conn.getHeaderFields();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            response = in == null ? "" : read(in);
            return code;
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
