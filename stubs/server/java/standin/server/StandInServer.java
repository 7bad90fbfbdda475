// Stands in for every outside server the app calls (self-care, dealer, SDK, FAQ/promotion sites, game platform, eKYC, liveness, licence/ping, engagement).
// TLS files (regenerate from the repo root; the SAN lists every name in stubs/server/hosts, password PASSWORD):
//   keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -storetype PKCS12 \
//     -keystore stubs/server/keystore.p12 -storepass standin \
//     -ext SAN=$(grep -v -e localhost -e '^#' stubs/server/hosts | awk '{printf "%s%s", (NR>1 ? ",dns:" : "dns:"), $2}'),dns:*.content.platform.example
//   keytool -exportcert -alias standin -keystore stubs/server/keystore.p12 -storepass standin -file /tmp/standin.cer
//   keytool -importcert -noprompt -alias standin -file /tmp/standin.cer -storetype PKCS12 -keystore stubs/server/truststore.p12 -storepass standin
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    public static final String PASSWORD = "standin";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String DIR = System.getProperty("standin.dir", "stubs/server");
    private static final String KEY = "standin.server.running";
    private static StandInServer running;

    private State state;
    private final Map<String, Api> hosts = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket charts;

    /**
     * Starts the server on 127.0.0.1:443 and :80 (the charts on 127.0.0.2:443) once; later calls return the running one. A
     * server started by a copy of this class from another class loader (another Robolectric sandbox) is stopped first, as
     * only one can hold the ports.
     */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                Object other = System.getProperties().get(KEY);
                if (other != null) other.getClass().getMethod("stop").invoke(other);
                StandInServer s = new StandInServer();
                s.reset();
                s.listen();
                running = s;
                System.getProperties().put(KEY, s);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            }
        }
        return running;
    }

    public static synchronized StandInServer get() { return running; }

    public State state() { return state; }

    /** Drops all changes and reloads data.json. */
    public synchronized void reset() throws Exception {
        try (FileReader in = new FileReader(System.getProperty("standin.data", DIR + "/data.json"), StandardCharsets.UTF_8)) {
            State s = GSON.fromJson(in, State.class);
            s.init();
            state = s;
        }
    }

    public void stop() throws Exception {
        synchronized (StandInServer.class) {
            http.stop(0);
            https.stop(0);
            charts.close();
            running = null;
            System.getProperties().remove(KEY);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[standin] serving on 127.0.0.1:443, 127.0.0.1:80 and 127.0.0.2:443 (charts) from " + System.getProperty("standin.data", DIR + "/data.json"));
    }

    private StandInServer() {
        Api selfcare = SelfcareApi.build(this), dealer = DealerApi.dealer(this), sdk = DealerApi.sdk(this);
        Api sites = SitesApi.build(this), game = GameApi.build(this), vendor = VendorApi.build(this);
        for (String h : new String[]{"selfcare-app.telco.example", "selfcare-dev.telco.example"}) hosts.put(h, selfcare.at("/api/"));
        hosts.put("office.vendor.example", selfcare.at("/selfcare/api/"));
        for (String h : new String[]{"dealer-v2-app.telco.example", "dealer-v2-dev.telco.example"}) hosts.put(h, dealer);
        for (String h : new String[]{"sl-openapi.telco.example", "sandbox.sl.openapi.telco.example"}) hosts.put(h, sdk);
        for (String h : new String[]{"www.telco.example", "www.mobile-operator.example", "www.mobile.example", "www.provider.example",
                "staging.provider.example", "www.google.com.my", "graph.facebook.com", "chart.apis.google.com"})
            hosts.put(h, sites);
        for (String h : new String[]{"app.gameplatform.example", "game.vendor.example", "stg-game.vendor.example",
                "drama.vendor.example", "stg-drama.vendor.example"}) hosts.put(h, game);
        for (String h : new String[]{"ekyc.vendor.example", "ekyc.partner.example", "api-sgp.megvii.com", "ping.microblink.com",
                "engage.vendor.example"}) hosts.put(h, vendor);
    }

    private void listen() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "/keystore.p12")) { ks.load(in, PASSWORD.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", this::serve);
            s.setExecutor(Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; }));
            s.start();
        }
        charts = Charts.listen(ssl);
    }

    private void serve(HttpExchange ex) {
        Res res;
        try {
            Req r = new Req(ex);
            Api api = hosts.get(r.host);
            if (api == null && r.host.endsWith(".content.platform.example")) api = hosts.get("app.gameplatform.example");
            synchronized (this) {
                try {
                    res = api == null ? text(404, "unknown host " + r.host) : api.handle(r);
                } catch (Fail f) {
                    res = f.res;
                }
            }
            System.out.println("[standin] " + r.method + " " + r.host + ex.getRequestURI() + " -> " + res.status);
        } catch (Exception e) {
            e.printStackTrace();
            res = text(500, String.valueOf(e));
        }
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", res.type);
            res.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
            out.write(res.body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- request, response, routing ----

    static class Req {
        final HttpExchange ex;
        final String method, host, fullPath;
        String path;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        final List<String> params = new ArrayList<>();
        private JsonObject json;

        Req(HttpExchange ex) throws Exception {
            this.ex = ex;
            method = ex.getRequestMethod();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            fullPath = ex.getRequestURI().getRawPath();
            path = fullPath;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) query.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
                else if (!kv.isEmpty()) query.put(dec(kv), "");
            }
            body = ex.getRequestBody().readAllBytes();
        }

        static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

        String header(String name) { return ex.getRequestHeaders().getFirst(name); }
        String p(int i) { return params.get(i); }

        JsonObject json() {
            if (json == null) {
                try {
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (Exception e) {
                    json = new JsonObject();
                }
            }
            return json;
        }

        /** A body field as text, or null when absent or JSON null. */
        String s(String key) {
            JsonElement e = json().get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        double d(String key) {
            String v = s(key);
            try { return v == null ? 0 : Double.parseDouble(v.trim()); } catch (NumberFormatException e) { throw fail("01", "api.invalid.amount"); }
        }
    }

    static class Res {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();

        Res header(String k, String v) { headers.put(k, v); return this; }
    }

    /** An answer that ends a handler early (error codes, refused sessions). */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final transient Res res;
        String code, key;
        Fail(Res res) { super(null, null, false, false); this.res = res; }
    }

    interface Handler { Object handle(Req r) throws Exception; }

    /** One API family: routes like "GET v3/balance/*" where * takes one path segment. */
    static class Api {
        private final List<Object[]> routes = new ArrayList<>();
        private Function<Req, Object> fallback = r -> text(404, "not found");
        private String prefix = "/";

        Api on(String spec, Handler h) {
            String[] m = spec.split(" ", 2);
            routes.add(new Object[]{m[0], m[1].split("/", -1), h});
            return this;
        }

        Api otherwise(Function<Req, Object> f) { fallback = f; return this; }

        /** The same routes under another path prefix. */
        Api at(String p) {
            Api a = new Api();
            a.routes.addAll(routes);
            a.fallback = fallback;
            a.prefix = p;
            return a;
        }

        Res handle(Req r) throws Exception {
            if (!r.fullPath.startsWith(prefix)) return text(404, "not found");
            r.path = r.fullPath.substring(prefix.length());
            String[] seg = r.path.split("/", -1);
            for (Object[] route : routes) {
                String[] pat = (String[]) route[1];
                if (!route[0].equals(r.method) || pat.length != seg.length) continue;
                r.params.clear();
                boolean match = true;
                for (int i = 0; i < pat.length && match; i++) {
                    if (pat[i].equals("*")) r.params.add(Req.dec(seg[i]));
                    else match = pat[i].equals(seg[i]);
                }
                if (match) return res(((Handler) route[2]).handle(r));
            }
            return res(fallback.apply(r));
        }
    }

    static Res res(Object o) {
        if (o instanceof Res) return (Res) o;
        Res r = new Res();
        r.body = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    static Res text(int status, String s) { return bytes(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    static Res html(String s) { return bytes(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    static Res bytes(int status, String type, byte[] b) {
        Res r = new Res();
        r.status = status;
        r.type = type;
        r.body = b;
        return r;
    }

    static Res json(int status, Object o) { Res r = res(o); r.status = status; return r; }

    // ---- JSON helpers shared by the API families ----

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The self-care success shape: code "00" plus both base-class flags. */
    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = o("code", "00", "message", "api.success", "codeStatus", true, "codeResult", true);
        m.putAll(o(kv));
        return m;
    }

    static Fail fail(String code, String message) {
        Fail f = new Fail(res(o("code", code, "message", message, "codeStatus", false, "codeResult", false)));
        f.code = code;
        f.key = message;
        return f;
    }

    /** The words of the refusals that the readable calls below can give. */
    static final Map<String, String> TEXTS = Map.of(
            "api.session.invalid", "Your session has expired. Please sign in again.",
            "api.msisdn.not.owned", "This number does not belong to your account.",
            "api.sim.invalid", "This SIM number is not valid.",
            "api.sim.already.registered", "This SIM is already registered.",
            "api.image.invalid", "The image is not valid. Please try again.",
            "api.payment.unpaid", "The payment was not made.");

    /** A call whose screens show its message as it comes: a refusal answers in words, not with the message key. */
    static Handler readable(Handler h) {
        return r -> {
            try {
                return h.handle(r);
            } catch (Fail f) {
                if (f.key == null) throw f;
                throw fail(f.code, TEXTS.getOrDefault(f.key, f.key));
            }
        };
    }

    static Fail fail(int status, Object body) { return new Fail(json(status, body)); }

    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    /** Local form of a Malaysian number: digits only, "60…" becomes "0…". */
    static String msisdn(String s) {
        if (s == null) return null;
        String d = s.replaceAll("\\D", "");
        if (d.startsWith("60") && d.length() >= 11) d = d.substring(1);
        else if (!d.startsWith("0") && d.length() >= 9) d = "0" + d;
        return d;
    }

    /** The parts of a multipart/form-data body by field name (bytes kept as sent). */
    static Map<String, byte[]> multipart(Req r) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String ct = String.valueOf(r.header("Content-Type"));
        int i = ct.indexOf("boundary=");
        if (i < 0) return parts;
        String boundary = ct.substring(i + 9).split(";")[0].replace("\"", "").trim();
        for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    static void sms(State st, String to, String text) {
        String line = "[SMS to " + to + "] " + text;
        st.outbox.add(line);
        System.out.println("[standin] " + line);
    }
}
