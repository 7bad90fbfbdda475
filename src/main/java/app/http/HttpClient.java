/*
 * Sends GET and POST requests through HttpURLConnection and returns a Response carrying the
 * status, the raw body bytes and the header fields. get, post, postJson and postMultipart each
 * build a RequestConfig and pass it to execute. execute resolves the URL through buildUrl, merges
 * the HeaderHolder provider's headers with the config's own, writes a POST body as UTF-8, and
 * reads either the input stream or the error stream. execute does not throw: any failure is logged
 * and becomes a Response with code -1, an empty body and an empty header map.
 */
package app.http;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.context.JoliEnv;
import logging.JoliLogger;

public class HttpClient {
    public final HeaderHolder headerHolder;

    public HttpClient(HeaderHolder headerHolder) {
        this.headerHolder = headerHolder;
    }

    /**
     * Rewrites the URL only when ApiEnv reports staging; otherwise the configured URL is returned
     * unchanged. A missing port (-1) is replaced with the protocol default, so the rebuilt URL
     * carries an explicit port, e.g. https with no port becomes port 443. getFile keeps the path
     * and query but not a fragment.
     */
    public static URL buildUrl(RequestConfig config) throws MalformedURLException {
        URL url = new URL(config.getUrl());
        if (ApiEnv.isStaging()) {
            String host = url.getHost();
            if (!(host.startsWith("") || host.endsWith("")) && host.contains(".platform.")) {
                host = "" + host;
            }
            int port = url.getPort();
            if (port == -1) port = url.getDefaultPort();
            url = new URL(url.getProtocol(), ApiEnv.isStaging() ? host : url.getHost(), port, url.getFile());
        }
        return url;
    }

    /**
     * Builds a single curl-style line for logging, which execute calls only in local test mode.
     * Headers appear in map iteration order, and the body is appended only when it is non-null and
     * non-empty.
     */
    public final String toCurl(URL url, HttpMethod method, Map<String, String> headers, String body) {
        StringBuilder sb = new StringBuilder();
        sb.append("curl -X ").append(method.toString()).append(" '").append(url.toString()).append("'");
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append("").append(key).append(": ").append(value).append("'");
        }
        if (body != null && !body.isEmpty()) {
            sb.append("").append(body).append("'");
        }
        return sb.toString();
    }

    /**
     * Wraps a provider that computes headers per request; execute calls it once per request with
     * the final, possibly rewritten URL, so the provider can vary headers by host.
     */
    public static class HeaderHolder {

        public interface HeaderProvider {
            Map<String, String> provide(String url);
        }

        public final HeaderProvider provider;

        public HeaderHolder(HeaderProvider provider) {
            this.provider = provider;
        }

        public Map<String, String> getHeaders(String url) {
            return provider.provide(url);
        }
    }

    /**
     * Extra headers are copied into the config, and on a clash with a provider key of identical
     * spelling they win, because execute applies config headers second.
     */
    public Response get(String url, Map<String, String> extraHeaders) {
        RequestConfig config = new RequestConfig(url);
        config.setMethod(HttpMethod.GET);
        if (extraHeaders != null) {
            config.getHeaders().putAll(extraHeaders);
        }
        return execute(config);
    }

    public Response post(String url, String content, String contentType, Map<String, String> extraHeaders) {
        RequestConfig config = new RequestConfig(url);
        config.setMethod(HttpMethod.POST);
        config.setBody(content);
        // A caller-supplied map is modified in place and gains the lowercase content-type key.
        // config.contentType stays empty, so execute adds no second Content-Type.
        if (extraHeaders == null) extraHeaders = new HashMap<>();
        extraHeaders.put("content-type", contentType);
        config.getHeaders().putAll(extraHeaders);
        return execute(config);
    }

    public Response postJson(String url, JSONObject jsonObject, Map<String, String> headers) {
        return post(url, jsonObject.toString(), "application/json", headers);
    }

    /**
     * Builds the whole multipart body in memory before sending: one part per params entry, then a
     * single file part, then the closing boundary. The boundary embeds the current time in
     * milliseconds.
     */
    public Response postMultipart(String url, Map<String, String> params, String fieldName, String fileName, byte[] fileBytes, String contentType, Map<String, String> headers) throws IOException {
        // 定义边界
        String boundary = "----WebKitFormBoundary" + System.currentTimeMillis();

        RequestConfig config = new RequestConfig(url);
        config.setMethod(HttpMethod.POST);
        // The multipart type goes on the config rather than into the headers, so execute applies
        // it only when neither the provider nor the caller headers contain a Content-Type key in
        // any case.
        config.setContentType("multipart/form-data; boundary=" + boundary);

        // 使用 ByteArrayOutputStream 来构建请求体
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

        // 添加普通参数
        for (Map.Entry<String, String> param : params.entrySet()) {
            // writeBytes keeps only the low byte of each char, which is enough for the ASCII
            // boundary and CRLF; part names and values go through getBytes(UTF_8) instead.
            dataOutputStream.writeBytes("--" + boundary + "\r\n");
            dataOutputStream.write(("Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            dataOutputStream.write((param.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }

        // 添加文件字段
        dataOutputStream.writeBytes("--" + boundary + "\r\n");
        dataOutputStream.write(("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"\r\n").getBytes(StandardCharsets.UTF_8));
        dataOutputStream.writeBytes("Content-Type: " + contentType + "\r\n\r\n");
        dataOutputStream.write(fileBytes);
        dataOutputStream.writeBytes("\r\n");

        // 添加结束边界
        dataOutputStream.writeBytes("--" + boundary + "--\r\n");

        // 刷新并关闭
        dataOutputStream.flush();
        // Closing the wrapper also closes the ByteArrayOutputStream, which leaves its buffer
        // intact, so toString below still sees every byte. The body is stored as a String because
        // RequestConfig holds text, and execute encodes it back to UTF-8 when writing.
        dataOutputStream.close();

        // 将 byte[] 转换为 String
        String body = outputStream.toString(StandardCharsets.UTF_8.name());

        // 设置请求体
        config.setBody(body);

        // 合并用户提供的其他headers
        if (headers != null) {
            config.getHeaders().putAll(headers);
        }

        // 执行请求
        return execute(config);
    }

    /**
     * Reads the success body fully and closes the stream even when reading fails; execute
     * disconnects the connection itself.
     */
    public final byte[] readResponse(HttpURLConnection conn) throws IOException {
        InputStream inputStream = conn.getInputStream();
        try {
            return readBytes(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, so an empty stream yields a
     * zero-length array. The input stream is not closed here; the caller owns it.
     */
    public final byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
            return bos.toByteArray();
        } finally {
            bos.close();
        }
    }

    public Response execute(RequestConfig config) {
        HttpURLConnection conn = null;
        try {
            URL url = buildUrl(config);
            JoliLogger.info("JoliNetter", "requesting:" + url);
            conn = (HttpURLConnection) url.openConnection();
            // noRedirects defaults to false, so redirects are followed unless the config turns
            // them off.
            conn.setInstanceFollowRedirects(!config.isNoRedirects());
            conn.setRequestMethod(config.getMethod().toString());
            // The cast keeps the low 32 bits of the long timeout, so a value above
            // Integer.MAX_VALUE can turn negative; setConnectTimeout then throws and execute
            // returns the -1 Response.
            conn.setConnectTimeout((int) config.getConnectTimeout());
            conn.setReadTimeout((int) config.getReadTimeout());
            conn.setDoInput(true);
            // Only POST opens the output stream; a body set on a GET config is never sent.
            if (config.getMethod() == HttpMethod.POST) {
                conn.setDoOutput(true);
            }
            // Provider headers go in first and config headers second, so a caller key replaces a
            // provider key with identical spelling. Keys that differ only in case both stay in the
            // map.
            Map<String, String> commonHeaders = headerHolder.getHeaders(url.toString());
            Map<String, String> headers = new HashMap<>();
            headers.putAll(commonHeaders);
            headers.putAll(config.getHeaders());
            // config.contentType is a fallback. It is added only when no header key matches
            // Content-Type ignoring case, so post's lowercase content-type suppresses it.
            if (!config.getContentType().isEmpty()) {
                boolean hasContentType = false;
                for (String key : headers.keySet()) {
                    if (key.equalsIgnoreCase("Content-Type")) {
                        hasContentType = true;
                    }
                }
                if (!hasContentType) {
                    headers.put("Content-Type", config.getContentType());
                }
            }
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // A failed body write is logged and swallowed here, so the request still goes on to
            // getResponseCode, and the outcome comes from the server or the outer catch.
            if (config.getMethod() == HttpMethod.POST) {
                String postData = config.getBody();
                BufferedWriter writer = null;
                try {
                    OutputStream outputStream = conn.getOutputStream();
                    writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                    writer.write(postData);
                    writer.flush();
                } catch (Throwable e) {
                    JoliLogger.errorWithThrowable("JoliNetter", "write post data error:" + e.getMessage(), e);
                } finally {
                    if (writer != null) {
                        writer.close();
                    }
                }
            }
            if (JoliEnv.isLocalTest()) {
                JoliLogger.info("JoliNetter", "curl:" + toCurl(url, config.getMethod(), headers, config.getBody()));
            }
            // getResponseCode sends the request if it has not been sent yet and blocks until the
            // status line arrives or the read timeout fires.
            int code = conn.getResponseCode();
            byte[] responseData = null;
            // A 2xx body comes from the input stream; for any other code the error stream is read,
            // and a missing error stream becomes an empty body.
            if (code >= 200 && code <= 299) {// success
                responseData = readResponse(conn);
            } else {
                InputStream errData = conn.getErrorStream();
                if (errData != null) {
                    responseData = readBytes(errData);
                } else {
                    responseData = new byte[0];
                }
            }
            // The body is already buffered in memory, so the disconnect in finally does not affect
            // the returned Response.
            return new Response(code, responseData, conn.getHeaderFields());
        } catch (Throwable e) {
            JoliLogger.errorWithThrowable("JoliNetter", "request error:" + e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only after an exception. Code -1 with an empty body and header map marks a
        // request that produced no status, and Response.isSuccess reports it as false.
        return new Response(-1, new byte[0], new HashMap<>());
    }
}
