/*
 * Stores the token set as JSON under "__joli_token_info" and decides from the stored expiries
 * whether tokens are usable or need refreshing. Every read goes back to storage, so each method
 * sees the latest saved value. tryUpdateToken compares both expiries with the current time and may
 * start two independent background requests, one renewing the refresh token and one fetching a new
 * access token. Their callbacks re-read storage under the class lock and replace only their own
 * fields, so one result does not overwrite the other.
 */
package account;

import android.text.TextUtils;
import android.util.Pair;

import org.json.JSONObject;

import app.result.Response;
import app.result.ResultCallback;
import logging.JoliLogger;
import storage.LocalStorage;

public abstract class JoliTokenManager {
    static final String TAG = "JoliTokenManager";

    public static JoliTokenInfo getTokenInfo() {
        String jsonStr = LocalStorage.getInstance().getString("__joli_token_info");
        // An empty string, as written by clearTokenInfo, counts as no token.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return JoliTokenInfo.fromJson(new JSONObject(jsonStr));
        } catch (Exception e) {
            JoliLogger.errorWithThrowable(TAG, "getTokenInfo: " + e.getMessage(), e);
            return null;
        }
    }

    public static void saveTokenInfo(JoliTokenInfo tokenInfo) {
        LocalStorage.getInstance().putString("__joli_token_info", tokenInfo.toJson().toString());
    }

    public static void clearTokenInfo() {
        LocalStorage.getInstance().putString("__joli_token_info", "");
    }

    public static String getValidAccessToken() {
        JoliTokenInfo tokenInfo = getTokenInfo();
        if (tokenInfo != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // An unreadable access token has expiry 0, so it is reported as null here.
            if (tokenInfo.getAccessTokenExpiresAt() - currentTimeMillis > 0) {
                return tokenInfo.getAccessToken();
            }
        }
        return null;
    }

    public static boolean isRefreshTokenValid() {
        JoliTokenInfo tokenInfo = getTokenInfo();
        if (tokenInfo != null) {
            long currentTimeMillis = System.currentTimeMillis();
            if (tokenInfo.getRefreshTokenExpiresAt() - currentTimeMillis > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports -1 when no token is stored and -2 when the refresh token has expired, after which
     * the tokens are cleared. On every other path callback gets a success, either at once on the
     * calling thread or later from the access-token request's thread.
     */
    public static void tryUpdateToken(final ResultCallback callback) {
        final JoliTokenInfo tokenInfo = getTokenInfo();
        if (tokenInfo == null) {
            JoliLogger.info(TAG, "tryUpdateJoliToken fail: no token info");

            // token not found
            if (callback != null) {
                callback.onResult(Response.error("-1", "no token info", null));
            }
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();

        if (tokenInfo.getRefreshTokenExpiresAt() - currentTimeMillis < 0) {
            JoliLogger.info(TAG, "tryUpdateJoliToken fail: refresh token expired " + tokenInfo.getRefreshTokenExpiresAt());

            // token expired, need login again
            if (callback != null) {
                callback.onResult(Response.error("-2", "refresh token expired", null));
            }
            clearTokenInfo();
            return;
        }

        // if refresh token expire soon, refresh refresh token
        if (tokenInfo.getRefreshTokenExpiresAt() - currentTimeMillis < 1000L * 15 * 24 * 60 * 60) {
            JoliTokenRequestHelper.renewRefreshToken(tokenInfo.getRefreshToken(), new ResultCallback() {

                @Override
                public void onResult(Response result) {
                    if (result.isSuccess()) {
                        // The cast relies on renewRefreshToken's success data being a Pair of the
                        // new refresh token and its expiry.
                        Pair<String, Long> tokenResult = (Pair<String, Long>) result.getData();
                        // Keeps the currently stored access token and replaces only the refresh
                        // token and its expiry.
                        synchronized (JoliTokenManager.class) {
                            JoliTokenInfo current = getTokenInfo();
                            // Falls back to the access token read at the start if storage is empty
                            // by now.
                            String accessToken = current != null ? current.getAccessToken() : tokenInfo.getAccessToken();
                            JoliTokenInfo newTokenInfo = new JoliTokenInfo(accessToken, tokenResult.first, tokenResult.second);
                            saveTokenInfo(newTokenInfo);
                        }
                    } else {
                        JoliLogger.info(TAG, "tryUpdateJoliToken fail: " + result.getCode() + "," + result.getMessage());
                    }
                }
            });
        }

        boolean hasCallBack = false;
        // With more than 2 minutes (120,000 ms) left, success is reported at once with the current
        // token info, even if a refresh is started below.
        if (tokenInfo.getAccessTokenExpiresAt() - currentTimeMillis > 1000L * 60 * 2 && callback != null) {
            // still valid , notify callback
            callback.onResult(Response.success(tokenInfo));
            hasCallBack = true;
        }

        // refresh access token 6 hours ahead of time
        if (tokenInfo.getAccessTokenExpiresAt() - currentTimeMillis < 1000L * 60 * 60 * 6) {
            final boolean finalHasCallBack = hasCallBack;
            JoliTokenRequestHelper.requestAuthToken(tokenInfo.getRefreshToken(), new ResultCallback() {

                @Override
                public void onResult(Response result) {
                    if (result.isSuccess()) {
                        String newAccessToken = (String) result.getData();
                        synchronized (JoliTokenManager.class) {
                            JoliTokenInfo current = getTokenInfo();
                            JoliTokenInfo base = current != null ? current : tokenInfo;
                            // Takes the refresh token and expiry from storage, so a renewal saved
                            // in the meantime is kept.
                            JoliTokenInfo newTokenInfo = new JoliTokenInfo(newAccessToken, base.getRefreshToken(), base.getRefreshTokenExpiresAt());
                            saveTokenInfo(newTokenInfo);
                        }
                    } else {
                        JoliLogger.info(TAG, "tryUpdateJoliToken fail: " + result.getCode() + "," + result.getMessage());
                    }

                    // Runs only when 2 minutes or less were left, and reports success with
                    // whatever is stored now, whether or not the refresh succeeded.
                    if (callback != null && !finalHasCallBack) {
                        callback.onResult(Response.success(getTokenInfo()));
                    }
                }
            });
        }


    }
}
