// Stands in for the game platform: its account API (one-time code, login, partner init, token refresh), game meta, packages, cloud saves, JS-SDK, entry pages.
package standin.server;

import static standin.server.StandInServer.*;

import standin.server.State.*;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class GameApi {
    static final byte[] SECRET = new byte[32];
    static final long TOKEN_LIFE = 24 * 3_600_000L, REFRESH_LIFE = 30 * State.DAY;

    static { new SecureRandom().nextBytes(SECRET); }

    private GameApi() {}

    static State st() { return StandInServer.get().state(); }

    static long now() { return System.currentTimeMillis(); }

    static Api build(StandInServer srv) {
        return new Api()
                .on("POST api/auth/otp", GameApi::sendOtp).on("POST api/auth/login/v2", GameApi::verifyOtp)
                .on("POST api/auth/partner/init", GameApi::partnerInit).on("POST api/auth/token/refresh", GameApi::refresh)
                .on("POST api/auth/refresh-token/renew", GameApi::renew).on("GET api/users/info", GameApi::userInfo)
                .on("GET api/games/meta/*", GameApi::meta).on("GET api/games/package/*/*", GameApi::pkg)
                .on("POST api/games/progress", GameApi::saveProgress).on("GET api/games/progress/*", GameApi::progress)
                .on("GET api/config", GameApi::config).on("GET api/jssdk/*", r -> bytes(200, "application/zip", jssdkZip()))
                .on("GET entry", GameApi::entry).on("GET game", GameApi::detail)
                .otherwise(GameApi::content)
                .at("/");
    }

    static Map<String, Object> success(Object data) { return o("code", "SUCCESS", "message", "ok", "data", data); }

    static Fail refuse(String code, String message) { return fail(200, o("code", code, "message", message)); }

    // ---- account API ----

    static String otpKey(Req r) {
        String type = String.valueOf(r.s("type")), account = String.valueOf(r.s("accountNumber")).trim();
        if (type.equals("EMAIL")) {
            if (!account.contains("@")) throw refuse("PARAM_INVALID", "invalid email");
            return "EMAIL:" + account.toLowerCase();
        }
        // the phone screen sends the picked country's region code ("MY"): its dialling code (60) keys the player
        int callingCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(String.valueOf(r.s("countryCode")).trim().toUpperCase(Locale.ROOT));
        if (!type.equals("SMS") || callingCode == 0 || account.replaceAll("\\D", "").length() < 6) throw refuse("PARAM_INVALID", "invalid phone number");
        return "SMS:" + callingCode + ":" + account.replaceAll("\\D", "");
    }

    static Object sendOtp(Req r) {
        String key = otpKey(r), otp = String.format("%06d", new SecureRandom().nextInt(1_000_000));
        st().gameOtps.put(key, otp + "|" + (now() + 300_000));
        String line = "[" + (key.startsWith("EMAIL") ? "E-mail" : "SMS") + " to " + key.substring(key.indexOf(':') + 1) + "] Your game platform code is " + otp;
        st().outbox.add(line);
        System.out.println("[standin] " + line);
        return success(null);
    }

    static Object verifyOtp(Req r) {
        String key = otpKey(r), sent = st().gameOtps.get(key);
        if (sent == null || !sent.startsWith(r.s("otp") + "|")) throw refuse("OTP_INVALID", "wrong code");
        st().gameOtps.remove(key);
        if (Long.parseLong(sent.substring(sent.indexOf('|') + 1)) < now()) throw refuse("OTP_EXPIRED", "code expired");
        String[] k = key.split(":");
        GameUser u = null;
        for (GameUser g : st().gameUsers)
            if (k[0].equals("EMAIL") ? k[1].equalsIgnoreCase(g.email) : k[2].equals(g.mobileNumber) && k[1].equals(g.mobileCallingCode)) u = g;
        if (u == null) {
            u = new GameUser();
            u.userId = st().next("U");
            if (k[0].equals("EMAIL")) u.email = k[1];
            else { u.mobileCallingCode = k[1]; u.mobileNumber = k[2]; }
            u.nickname = "Player " + u.userId;
            st().gameUsers.add(u);
        }
        String[] t = issue(u);
        return success(o("authToken", t[0], "refreshToken", t[1], "refreshTokenExpireAt", st().refreshExpiry.get(t[1])));
    }

    static Object partnerInit(Req r) {
        String code = String.valueOf(r.s("authCode"));
        for (Session s : st().sessions)
            if (s.token.equals(code)) {
                GameUser u = null;
                for (GameUser g : st().gameUsers) if (s.account.equals(g.account)) u = g;
                if (u == null) {
                    Account a = st().account(s.account);
                    u = new GameUser();
                    u.userId = "U" + a.id;
                    u.account = a.id;
                    u.email = a.email;
                    u.nickname = a.firstName;
                    u.mobileCallingCode = "60";
                    u.mobileNumber = s.msisdn == null ? null : s.msisdn.substring(1);
                    st().gameUsers.add(u);
                }
                String[] t = issue(u);
                return success(o("joliToken", t[0], "joliRefreshToken", t[1], "refreshTokenExpireAt", st().refreshExpiry.get(t[1])));
            }
        throw refuse("AUTH_CODE_INVALID", "unknown auth code");
    }

    static String[] issue(GameUser u) {
        String refresh = UUID.randomUUID().toString();
        st().refreshTokens.put(refresh, u.userId);
        st().refreshExpiry.put(refresh, now() + REFRESH_LIFE);
        return new String[]{jwt(u.userId), refresh};
    }

    static String b64(byte[] b) { return Base64.getUrlEncoder().withoutPadding().encodeToString(b); }

    static byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An access token shaped like a JWT (Base64url parts) whose "exp" is in seconds. */
    static String jwt(String userId) {
        String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64(GSON.toJson(o("sub", userId, "exp", (now() + TOKEN_LIFE) / 1000)).getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + b64(sign(head + "." + body));
    }

    /** The user of a valid x-joli-token (or Bearer) header, else null. */
    static GameUser user(Req r) {
        String t = r.header("x-joli-token");
        if (t == null && r.header("Authorization") != null) t = r.header("Authorization").replaceFirst("(?i)^Bearer\\s+", "");
        if (t == null) return null;
        try {
            String[] p = t.split("\\.");
            if (p.length != 3 || !MessageDigest.isEqual(Base64.getUrlDecoder().decode(p[2]), sign(p[0] + "." + p[1]))) return null;
            Map<?, ?> claims = GSON.fromJson(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8), Map.class);
            if (((Number) claims.get("exp")).longValue() * 1000 < now()) return null;
            for (GameUser u : st().gameUsers) if (u.userId.equals(claims.get("sub"))) return u;
        } catch (RuntimeException e) {
            // not one of our tokens
        }
        return null;
    }

    static String liveRefresh(Req r) {
        String t = String.valueOf(r.s("refreshToken"));
        Long exp = st().refreshExpiry.get(t);
        if (exp == null || exp < now()) throw refuse("REFRESH_TOKEN_INVALID", "refresh token invalid or expired");
        return t;
    }

    static Object refresh(Req r) {
        return success(o("authToken", jwt(st().refreshTokens.get(liveRefresh(r)))));
    }

    static Object renew(Req r) {
        String old = liveRefresh(r), user = st().refreshTokens.remove(old);
        st().refreshExpiry.remove(old);
        String t = UUID.randomUUID().toString();
        st().refreshTokens.put(t, user);
        st().refreshExpiry.put(t, now() + REFRESH_LIFE);
        return success(o("refreshToken", t, "refreshTokenExpireAt", st().refreshExpiry.get(t)));
    }

    static Object userInfo(Req r) {
        GameUser u = user(r);
        if (u == null) throw refuse("TOKEN_INVALID", "token invalid or expired");
        return success(o("userId", u.userId, "email", u.email, "nickname", u.nickname, "mobileCallingCode", u.mobileCallingCode,
                "mobileNumber", u.mobileNumber, "avatar", "https://graph.facebook.com/" + u.userId + "/picture"));
    }

    // ---- games, packages, saves, JS-SDK ----

    static Game game(String id) {
        for (Game g : st().games) if (g.gameId.equals(id)) return g;
        return null;
    }

    static Object meta(Req r) throws Exception {
        Game g = game(r.p(0));
        if (g == null) throw refuse("GAME_NOT_FOUND", "no game " + r.p(0));
        byte[] p = jpkg(g);
        return success(o("gameId", g.gameId, "name", g.name, "logo", "https://graph.facebook.com/" + g.gameId + "/picture", "version", g.version,
                "orientation", g.orientation, "inWhitelist", g.inWhitelist, "progressFileUrl", SitesApi.base(r) + "api/games/progress/" + g.gameId,
                "packageInfo", o("md5", md5(p), "jPkgUrl", SitesApi.base(r) + "api/games/package/" + g.gameId + "/" + g.version + ".jpkg",
                        "jPkgSize", p.length, "miniJSSdkVersion", st().jssdk.version)));
    }

    static Object pkg(Req r) throws Exception {
        Game g = game(r.p(0));
        if (g == null || !r.p(1).equals(g.version + ".jpkg")) return text(404, "no package");
        return bytes(200, "application/octet-stream", jpkg(g));
    }

    /** "JPKG", version 1, no extra data, file count, then per file: path length, path, offset from the file start, size; then the data. */
    static byte[] jpkg(Game g) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream(), all = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(all);
        d.writeBytes("JPKG");
        d.writeInt(1);
        d.writeInt(0);
        d.writeInt(g.files.size());
        int header = 16;
        for (String path : g.files.keySet()) header += 12 + path.getBytes(StandardCharsets.UTF_8).length;
        for (Map.Entry<String, String> f : g.files.entrySet()) {
            byte[] path = f.getKey().getBytes(StandardCharsets.UTF_8), body = f.getValue().getBytes(StandardCharsets.UTF_8);
            d.writeInt(path.length);
            d.write(path);
            d.writeInt(header + data.size());
            d.writeInt(body.length);
            data.write(body);
        }
        d.write(data.toByteArray());
        return all.toByteArray();
    }

    static String md5(byte[] b) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
        return s.toString();
    }

    static Object saveProgress(Req r) {
        Map<String, byte[]> parts = multipart(r);
        if (!parts.containsKey("gameId") || !parts.containsKey("jsonFile")) throw refuse("PARAM_INVALID", "gameId and jsonFile required");
        GameUser u = user(r);
        String game = new String(parts.get("gameId"), StandardCharsets.UTF_8);
        st().gameSaves.put((u == null ? "guest" : u.userId) + "/" + game, new String(parts.get("jsonFile"), StandardCharsets.UTF_8));
        return success(o("gameId", game, "version", parts.containsKey("version") ? new String(parts.get("version"), StandardCharsets.UTF_8) : null));
    }

    static Object progress(Req r) {
        GameUser u = user(r);
        String save = st().gameSaves.get((u == null ? "guest" : u.userId) + "/" + r.p(0));
        return save == null ? text(404, "no saved progress") : bytes(200, "application/json", save.getBytes(StandardCharsets.UTF_8));
    }

    static Object config(Req r) throws Exception {
        return success(o("native_jssdk_config", o("version", st().jssdk.version, "zipUrl", SitesApi.base(r) + "api/jssdk/" + st().jssdk.version + ".zip",
                "md5", md5(jssdkZip())), "cache_config", o("maxCachedMpPkgCount", 10)));
    }

    /** The JS-SDK files plus manifest.json {js:{bootstrap|implement|sdk:{path,md5}}}; fixed entry times keep the bytes (and MD5) stable. */
    static byte[] jssdkZip() throws Exception {
        Map<String, Object> js = o();
        for (Map.Entry<String, String> f : st().jssdk.files.entrySet())
            js.put(f.getKey().replaceAll("\\..*", ""), o("path", f.getKey(), "md5", md5(f.getValue().getBytes(StandardCharsets.UTF_8))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            Map<String, String> files = new java.util.LinkedHashMap<>(st().jssdk.files);
            files.put("manifest.json", GSON.toJson(o("version", st().jssdk.version, "js", js)));
            for (Map.Entry<String, String> f : files.entrySet()) {
                ZipEntry e = new ZipEntry(f.getKey());
                e.setTime(0);
                z.putNextEntry(e);
                z.write(f.getValue().getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }

    // ---- web entry pages and mini-game content ----

    static Object entry(Req r) {
        StringBuilder s = new StringBuilder("<html><head><title>Entry</title></head><body><ul>");
        if (r.host.contains("drama")) for (Drama d : st().dramas) s.append("<li>").append(d.title).append("</li>");
        else for (Game g : st().games)
            s.append("<li><a href=\"game?gameId=").append(g.gameId).append("&valreTo=").append(r.query.getOrDefault("valreTo", ""))
                    .append("\">").append(g.name).append("</a></li>");
        return html(s.append("</ul></body></html>").toString());
    }

    static Object detail(Req r) {
        Game g = game(r.query.getOrDefault("gameId", ""));
        if (g == null) return text(404, "no game");
        return html("<html><head><title>" + g.name + "</title></head><body><h1>" + g.name + "</h1><a href=\"https://" + g.gameId
                + ".content.platform.example/index.html\">Play</a></body></html>");
    }

    static Object content(Req r) {
        if (!r.host.endsWith(".content.platform.example")) return text(404, "not found");
        Game g = game(r.host.substring(0, r.host.indexOf('.')));
        String f = g == null ? null : g.files.get(r.path.isEmpty() ? "index.html" : r.path);
        if (f == null) return text(404, "not found");
        return bytes(200, r.path.endsWith(".js") ? "application/javascript" : r.path.endsWith(".json") ? "application/json" : "text/html; charset=utf-8",
                f.getBytes(StandardCharsets.UTF_8));
    }
}
