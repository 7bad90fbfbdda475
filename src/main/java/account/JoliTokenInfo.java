/*
 * Holds the access token, refresh token and refresh-token expiry, and converts them to and from
 * the JSON kept in local storage. The refresh expiry is stored as a field, while the access-token
 * expiry is read each time from the token's own payload.
 */
package account;

import org.json.JSONObject;

import logging.JoliLogger;

/**
 * 账号交互时使用的 token
 */
public class JoliTokenInfo {
    public String accessToken;
    public String refreshToken;
    public long refreshTokenExpiresAt;

    public JoliTokenInfo(String accessToken, String refreshToken, long refreshTokenExpiresAt) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.refreshTokenExpiresAt = refreshTokenExpiresAt;
    }

    /**
     * All three keys are required; a missing or mistyped one makes the whole result null instead
     * of a partial object, and JoliTokenManager then sees no token.
     */
    public static JoliTokenInfo fromJson(JSONObject json) {
        String accessToken = null;
        String refreshToken = null;
        long refreshTokenExpiresAt = 0;
        try {
            accessToken = json.getString("joliAccessToken");
            refreshToken = json.getString("joliRefreshToken");
            refreshTokenExpiresAt = json.getLong("joliRefreshTokenExpiresAt");
        } catch (Exception e) {
            JoliLogger.error("JoliTokenInfo", e.toString());
            return null;
        }
        return new JoliTokenInfo(accessToken, refreshToken, refreshTokenExpiresAt);
    }

    public String getAccessToken() {
        return accessToken;
    }

    // expiry of the JWT access token, read from the "exp" claim of its payload
    public long getAccessTokenExpiresAt() {
        // A null token, one without a second dot-separated part, or a payload without a numeric
        // exp yields 0, which callers read as already expired.
        long accessTokenExpiresAt = 0;
        try {
            String[] split = accessToken.split("\\.");
            byte[] payloadBytes = android.util.Base64.decode(split[1], android.util.Base64.URL_SAFE);
            String payload = new String(payloadBytes);
            JSONObject payloadJson = new JSONObject(payload);
            long exp = payloadJson.getLong("exp");
            // exp is in seconds; times 1000 gives milliseconds for comparison with
            // System.currentTimeMillis, e.g. exp 1700000000 becomes 1700000000000.
            accessTokenExpiresAt = exp * 1000;
        } catch (Exception e) {
            JoliLogger.error("JoliTokenInfo", e.toString());
        }
        return accessTokenExpiresAt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getRefreshTokenExpiresAt() {
        return refreshTokenExpiresAt;
    }

    /**
     * Uses the same keys fromJson reads, so a stored value round-trips; a null token is left out
     * by JSONObject.put, and fromJson then rejects the stored value.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("joliAccessToken", accessToken);
            result.put("joliRefreshToken", refreshToken);
            result.put("joliRefreshTokenExpiresAt", refreshTokenExpiresAt);
        } catch (Exception e) {
            JoliLogger.error("JoliTokenInfo", e.toString());
        }
        return result;
    }
}
