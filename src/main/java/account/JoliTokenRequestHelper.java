/*
 * Makes the four account HTTP calls on the AppExecutors pool and reports each outcome through a
 * ResultCallback, called from the posted task. Every call sends the x-joli-source header from
 * JoliEnv settings and has the same shape. A non-success HTTP status becomes an error carrying
 * that status, a body whose "code" is not "SUCCESS" becomes an error with the server message, and
 * any exception, including a missing JSON field, becomes error "-1". On success the data is an
 * AuthToken, an access-token String, a (refreshToken, expiry) Pair or a UserInfo, which callers
 * cast to that type.
 */
package account;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.result.Response;
import app.result.ResultCallback;
import app.context.JoliEnv;
import app.http.NetClient;
import logging.JoliLogger;
import login.AuthToken;
import app.thread.AppExecutors;

/**
 * 服务接口
 */
public abstract class JoliTokenRequestHelper {

    /**
     * Posts the auth code to the partner-init URL; success data is an AuthToken built from
     * data.joliToken, data.joliRefreshToken and data.refreshTokenExpireAt.
     */
    public static void requestJoliTokenByAuthCode(final String authCode, final ResultCallback callback) {
        AppExecutors.postToPool(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("x-joli-source", JoliEnv.getSettings().getSource());

                    final JSONObject reqBody = new JSONObject();
                    reqBody.put("authCode", authCode);
                    app.http.Response response = NetClient.postJson(ApiUrls.getPartnerInitUrl(), reqBody, headers);
                    if (response.isSuccess()) {
                        JSONObject responseBody = response.asJson();
                        // getString throws when "code" is missing, which ends in the catch as
                        // "-1"; optString gives an empty message instead of throwing.
                        final String code = responseBody.getString("code");
                        final String message = responseBody.optString("message");
                        if (code.equals("SUCCESS")) {
                            JSONObject data = responseBody.getJSONObject("data");
                            AuthToken authToken = new AuthToken(data.getString("joliToken"),
                                    data.getString("joliRefreshToken"),
                                    data.getLong("refreshTokenExpireAt"));

                            callback.onResult(Response.success(authToken));
                        } else {
                            // The server's own code is dropped here; only its message is passed on
                            // under -100.
                            callback.onResult(Response.error("-100", message, null));
                        }
                    } else {
                        // Body logging has its own try so a failure reading the body cannot stop
                        // the error callback below.
                        try {
                            JoliLogger.warn("JoliTokenRequestHelper", response.getBodyText());
                        } catch (Throwable t) {
                            // ignore
                        }
                        // The HTTP status becomes the string code, e.g. status 500 becomes "500".
                        callback.onResult(Response.error("" + response.getCode(), "request fail " + response.getCode(), null));
                    }
                } catch (Exception e) {
                    JoliLogger.errorWithThrowable("JoliTokenRequestHelper", "requestNewRefreshToken request fail " + e, e);
                    callback.onResult(Response.error("-1", "request fail " + e, null));
                }
            }
        });
    }

    /**
     * 获取 AuthToken
     * @param refreshToken
     * @param callback Response<String>
     */
    public static void requestAuthToken(final String refreshToken, final ResultCallback callback) {
        // Only data.authToken is read, so the refresh token sent stays with the caller;
        // JoliTokenManager pairs the new access token with the stored refresh token.
        AppExecutors.postToPool(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("x-joli-source", JoliEnv.getSettings().getSource());

                    final JSONObject reqBody = new JSONObject();
                    reqBody.put("refreshToken", refreshToken);
                    app.http.Response response = NetClient.postJson(ApiUrls.getRefreshTokenUrl(), reqBody, headers);
                    if (response.isSuccess()) {
                        JSONObject responseBody = response.asJson();
                        final String code = responseBody.getString("code");
                        final String message = responseBody.optString("message");
                        // Any code other than "SUCCESS" is reported as -100 with the server
                        // message, the same mapping as the other calls.
                        if (code.equals("SUCCESS")) {
                            JSONObject data = responseBody.getJSONObject("data");
                            String authToken = data.getString("authToken");
                            callback.onResult(Response.success(authToken));
                        } else {
                            // requestAuthToken failed
                            callback.onResult(Response.error("-100", message, null));
                        }
                    } else {
                        try {
                            JoliLogger.warn("JoliTokenRequestHelper", response.getBodyText());
                        } catch (Throwable t) {
                            // ignore
                        }
                        callback.onResult(Response.error("" + response.getCode(), "request fail " + response.getCode(), null));
                    }
                } catch (Exception e) {
                    JoliLogger.errorWithThrowable("JoliTokenRequestHelper", "requestNewRefreshToken request fail " + e, e);
                    callback.onResult(Response.error("-1", "request fail " + e, null));
                }
            }
        });
    }

    /**
     * 刷新 RefreshToken
     * @param refreshToken
     * @param callback Response<Pair<String, Long>>: (refreshToken, refreshTokenExpiredAt)
     */
    public static void renewRefreshToken(final String refreshToken, final ResultCallback callback) {
        // Success data is a Pair of the new refresh token and its expiry, which JoliTokenManager
        // stores as the new refresh expiry and compares with System.currentTimeMillis.
        AppExecutors.postToPool(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("x-joli-source", JoliEnv.getSettings().getSource());

                    final JSONObject reqBody = new JSONObject();
                    reqBody.put("refreshToken", refreshToken);
                    app.http.Response response = NetClient.postJson(ApiUrls.getRenewRefreshTokenUrl(), reqBody, headers);
                    if (response.isSuccess()) {
                        JSONObject responseBody = response.asJson();
                        final String code = responseBody.getString("code");
                        final String message = responseBody.optString("message");
                        if (code.equals("SUCCESS")) {
                            JSONObject data = responseBody.getJSONObject("data");
                            String newRefreshToken = data.getString("refreshToken");
                            long refreshTokenExpiredAt = data.getLong("refreshTokenExpireAt");

                            // The expiry is boxed into a Long so it fits the Pair that
                            // tryUpdateToken casts back.
                            Pair<String, Long> pair = Pair.create(newRefreshToken, refreshTokenExpiredAt);
                            callback.onResult(Response.success(pair));
                        } else {
                            callback.onResult(Response.error("-100", message, null));
                        }
                    } else {
                        try {
                            JoliLogger.warn("JoliTokenRequestHelper", response.getBodyText());
                        } catch (Throwable t) {
                            // ignore
                        }
                        callback.onResult(Response.error("" + response.getCode(), "request fail " + response.getCode(), null));
                    }
                } catch (Exception e) {
                    JoliLogger.errorWithThrowable("JoliTokenRequestHelper", "requestNewRefreshToken request fail " + e, e);
                    callback.onResult(Response.error("-1", "request fail " + e, null));
                }
            }
        });
    }

    /**
     * The request carries only the source header added here; no token is set in this method.
     */
    public static void requestUserInfo(final ResultCallback callback) {
        AppExecutors.postToPool(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("x-joli-source", JoliEnv.getSettings().getSource());

                    app.http.Response response = NetClient.get(ApiUrls.getUserInfoUrl(), headers);
                    if (response.isSuccess()) {
                        JSONObject responseBody = response.asJson();
                        final String code = responseBody.getString("code");
                        final String message = responseBody.optString("message");
                        if (code.equals("SUCCESS")) {
                            JSONObject data = responseBody.getJSONObject("data");
                            // UserInfo.fromJson uses optString, so a missing profile field becomes
                            // an empty string without failing the request.
                            UserInfo userInfo = UserInfo.fromJson(data);
                            callback.onResult(Response.success(userInfo));
                        } else {
                            // Every non-SUCCESS body code maps to USER_INFO_VERIFY_FAIL, which
                            // autoLogin treats as a rejected session and clears the cached
                            // profile; HTTP and exception failures use other codes and keep it.
                            callback.onResult(Response.error("USER_INFO_VERIFY_FAIL", message, null));
                        }
                    } else {
                        try {
                            JoliLogger.warn("JoliTokenRequestHelper", response.getBodyText());
                        } catch (Throwable t) {
                            // ignore
                        }
                        callback.onResult(Response.error("" + response.getCode(), "request fail " + response.getCode(), null));
                    }
                } catch (Exception e) {
                    JoliLogger.errorWithThrowable("JoliTokenRequestHelper", "requestNewRefreshToken request fail " + e, e);
                    callback.onResult(Response.error("-1", "request fail " + e, null));
                }
            }
        });
    }
}
