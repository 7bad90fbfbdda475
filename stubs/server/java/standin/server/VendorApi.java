// Stands in for outside vendors' servers: eKYC auth, the face-liveness service, the capture SDK's licence/ping server (always refuses) and the engagement back end.
package standin.server;

import static standin.server.StandInServer.*;

import standin.server.State.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class VendorApi {
    private VendorApi() {}

    static State st() { return StandInServer.get().state(); }

    static Api build(StandInServer srv) {
        return new Api()
                .on("POST api/app/auth", VendorApi::ekycAuth).on("POST scanBackend/api/app/auth", VendorApi::ekycAuth)
                .on("POST faceid/v3/sdk/get_biz_token", VendorApi::bizToken).on("POST faceid/v3/sdk/verify", VendorApi::verify)
                .on("POST v1/init", VendorApi::engageInit).on("POST v1/identify", VendorApi::identify)
                .on("POST v1/track", VendorApi::track).on("GET v1/flags", VendorApi::flags)
                .on("GET v1/flows", VendorApi::flows)
                .otherwise(VendorApi::refuseLicence)
                .at("/");
    }

    /** Licence, lease and ping calls are always refused. */
    static Object refuseLicence(Req r) {
        System.out.println("[standin] licence/ping request refused: " + r.host + r.fullPath);
        return json(403, r.host.contains("megvii") ? o("error_message", "LICENSE_REFUSED") : o("error", "licence refused"));
    }

    // ---- eKYC ----

    static Object ekycAuth(Req r) {
        for (EkycClient c : st().ekycClients)
            if (c.apiKey.equals(r.header("apiKey")) && c.appId.equals(r.header("appId")))
                return o("code", "200", "message", "Authenticated", "apiKey", c.faceApiKey, "secretKey", c.faceSecret);
        return o("code", "401", "message", "Invalid apiKey or appId");
    }

    // ---- face liveness ----

    /** Checks "sign" = Base64(HmacSHA1(params) + params) with params "a=apiKey&b=expiry&c=now&d=random". */
    static void checkSign(Map<String, byte[]> parts) {
        try {
            byte[] raw = Base64.getMimeDecoder().decode(new String(parts.get("sign"), StandardCharsets.UTF_8));
            byte[] mac = Arrays.copyOf(raw, 20), params = Arrays.copyOfRange(raw, 20, raw.length);
            Map<String, String> p = new LinkedHashMap<>();
            for (String kv : new String(params, StandardCharsets.UTF_8).split("&")) p.put(kv.split("=")[0], kv.split("=")[1]);
            for (EkycClient c : st().ekycClients)
                if (c.faceApiKey.equals(p.get("a"))) {
                    Mac m = Mac.getInstance("HmacSHA1");
                    m.init(new SecretKeySpec(c.faceSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
                    if (MessageDigest.isEqual(mac, m.doFinal(params)) && Long.parseLong(p.get("b")) * 1000 >= System.currentTimeMillis()) return;
                }
        } catch (Exception e) {
            // malformed sign
        }
        throw fail(401, o("error_message", "AUTHENTICATION_ERROR", "request_id", UUID.randomUUID().toString()));
    }

    static Object bizToken(Req r) {
        Map<String, byte[]> parts = multipart(r);
        if (!parts.containsKey("sign")) throw fail(400, o("error_message", "MISSING_ARGUMENTS: sign"));
        checkSign(parts);
        if (parts.get("image_ref1") == null || parts.get("image_ref1").length == 0) throw fail(400, o("error_message", "MISSING_ARGUMENTS: image_ref1"));
        String token = UUID.randomUUID().toString();
        st().bizTokens.put(token, parts.get("image_ref1"));
        return o("request_id", UUID.randomUUID().toString(), "time_used", 1, "biz_token", token);
    }

    static Object verify(Req r) {
        Map<String, byte[]> parts = multipart(r);
        if (!parts.containsKey("sign")) throw fail(400, o("error_message", "MISSING_ARGUMENTS: sign"));
        checkSign(parts);
        byte[] ref = parts.get("biz_token") == null ? null : st().bizTokens.remove(new String(parts.get("biz_token"), StandardCharsets.UTF_8));
        if (ref == null) throw fail(400, o("error_message", "INVALID_BIZ_TOKEN"));
        byte[] data = parts.getOrDefault("meglive_data", new byte[0]);
        boolean image = data.length > 0 && isImage(data);
        double score = image ? 0.05 : 0.95, confidence = data.length == 0 ? 0 : Math.round(DealerApi.similarity(ref, data) * 1000) / 1000.0;
        return o("request_id", UUID.randomUUID().toString(), "time_used", 1, "biz_token", new String(parts.get("biz_token"), StandardCharsets.UTF_8),
                "result_code", image ? 1000 : 3100, "result_message", image ? "SUCCESS" : "LIVENESS_FAILURE",
                "attack_result", o("result", !image, "score", score, "threshold", 0.5),
                "images", o("image_best", image ? Base64.getEncoder().encodeToString(data) : null),
                "verification", o("ref1", o("confidence", confidence, "thresholds", o("1e-3", 62.169, "1e-4", 69.315, "1e-5", 74.399, "1e-6", 78.038))));
    }

    static boolean isImage(byte[] b) {
        try {
            return javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(b)) != null;
        } catch (Exception e) {
            return false;
        }
    }

    // ---- engagement SDK back end ----

    static Map<String, Object> user(Req r) {
        String key = r.s("apiKey") != null ? r.s("apiKey") : r.query.get("apiKey");
        String id = r.s("userId") != null ? r.s("userId") : r.query.get("userId");
        if (key == null || !st().engagement.apiKeys.contains(key)) throw fail(401, o("success", false, "error", "invalid api key"));
        if (id == null || id.isEmpty()) throw fail(400, o("success", false, "error", "userId required"));
        return st().engagement.users.computeIfAbsent(id, k -> o("userId", k, "attributes", new LinkedHashMap<String, Object>()));
    }

    /** A flag is on for a user when enabled and, if it targets an attribute, the user's identified attribute has that value. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> flagsFor(Map<String, Object> user) {
        Map<String, Object> out = new LinkedHashMap<>(), attrs = (Map<String, Object>) user.get("attributes");
        st().engagement.flags.forEach((k, f) -> {
            boolean on = Boolean.TRUE.equals(f.get("enabled")) && (f.get("attribute") == null
                    || String.valueOf(f.get("equals")).equals(String.valueOf(attrs.get(String.valueOf(f.get("attribute"))))));
            out.put(k, o("enabled", on, "value", on ? f.get("value") : null, "payload", on ? f.get("payload") : null));
        });
        return out;
    }

    static Object engageInit(Req r) { return o("success", true, "flags", flagsFor(user(r))); }

    @SuppressWarnings("unchecked")
    static Object identify(Req r) {
        Map<String, Object> u = user(r);
        if (r.json().has("attributes") && r.json().get("attributes").isJsonObject())
            ((Map<String, Object>) u.get("attributes")).putAll(GSON.fromJson(r.json().get("attributes"), Map.class));
        return o("success", true, "flags", flagsFor(u));
    }

    static Object track(Req r) {
        Map<String, Object> u = user(r);
        if (r.s("event") == null) throw fail(400, o("success", false, "error", "event required"));
        st().engagement.events.add(o("userId", u.get("userId"), "event", r.s("event"), "properties", r.json().get("properties"), "time", System.currentTimeMillis()));
        long count = st().engagement.events.stream().filter(e -> e.get("userId").equals(u.get("userId"))).count();
        return o("success", true, "events", count);
    }

    static Object flags(Req r) { return o("success", true, "flags", flagsFor(user(r))); }

    static Object flows(Req r) { user(r); return o("success", true, "flows", st().engagement.flows); }
}
