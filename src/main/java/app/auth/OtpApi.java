/*
 * Client for a two-step one-time-password login: sendOtp asks the server to issue a code, and
 * verifyOtp posts that code to the login endpoint. Both build a JSON body with the type and
 * account number, add the country code only when the type is SMS, and tag the request with the
 * source channel header. Outcomes map to Response values: a server code other than SUCCESS gives
 * -100, a non-success HTTP status gives that status, and any exception gives -1.
 */
package app.auth;

import app.context.JoliEnv;
import app.result.Response;
import app.result.ResultCallback;
import login.AuthToken;
import app.thread.AppExecutors;
import app.http.NetClient;
import logging.JoliLogger;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Both calls run in the background and answer on the main thread, where the login screens update
 * their views. Every path ends in a callback call.
 */
public abstract class OtpApi {

    /**
     * On server code SUCCESS, the data node becomes an AuthToken holding the auth token, refresh
     * token and refresh-token expiry.
     */
    public static void verifyOtp(final String type, final String countryCode, final String accountNumber, final String otp, final ResultCallback onMain) {
        // Wrapping onMain here lets every branch below call callback directly from the background
        // thread while delivery still happens on the main thread.
        final ResultCallback callback = r -> AppExecutors.runOnMainThread(() -> onMain.onResult(r));
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    JoliLogger.info("Otp", "auth: " + accountNumber + " " + countryCode + " " + type);
                    JSONObject req = new JSONObject();
                    req.put("type", type);
                    req.put("accountNumber", accountNumber);
                    // The country code is only sent for phone numbers
                    if (type.equals("SMS")) {
                        req.put("countryCode", countryCode);
                    }
                    req.put("otp", otp);
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("x-joli-source", JoliEnv.getSourceChannel());
                    app.http.Response res = NetClient.postJson(ApiUrls.loginUrl(), req, headers);
                    if (res.isSuccess()) {
                        JSONObject root = res.asJson();
                        // getString throws when code is absent, which falls to the outer catch and
                        // reports -1 rather than -100.
                        String code = root.getString("code");
                        String message = root.optString("message");
                        if (code.equals("SUCCESS")) {
                            JSONObject dataNode = root.getJSONObject("data");
                            // A missing token field throws JSONException and ends on the -1 path,
                            // so a SUCCESS reply with an incomplete data node never produces a
                            // partial AuthToken.
                            AuthToken userInfo = new AuthToken(dataNode.getString("authToken"), dataNode.getString("refreshToken"), dataNode.getLong("refreshTokenExpireAt"));
                            callback.onResult(Response.success(userInfo));
                        } else {
                            // message comes from optString, so it is an empty string when the
                            // server leaves it out.
                            callback.onResult(Response.<AuthToken>error("-100", message, null));
                        }
                    } else {
                        // Logging the body is best-effort, and the inner catch ensures a failure
                        // while reading it cannot skip the callback below.
                        try {
                            JoliLogger.warn("Otp", res.getBodyText());
                        } catch (Throwable e) {
                        }
                        // An HTTP 500, for example, reports code "500" with the message "request
                        // fail 500".
                        callback.onResult(Response.<AuthToken>error("" + res.getCode(), "request fail " + res.getCode(), null));
                    }
                } catch (Exception e) {
                    callback.onResult(Response.<AuthToken>error("-1", "request fail:" + e.getMessage(), null));
                }
            }
        });
    }

    public static void sendOtp(final String type, final String countryCode, final String accountNumber, final ResultCallback onMain) {
        final ResultCallback callback = r -> AppExecutors.runOnMainThread(() -> onMain.onResult(r));
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    JoliLogger.info("Otp", "send otp: " + accountNumber + " " + countryCode + " " + type);
                    JSONObject req = new JSONObject();
                    req.put("type", type);
                    req.put("accountNumber", accountNumber);
                    if (type.equals("SMS")) {
                        req.put("countryCode", countryCode);
                    }
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("x-joli-source", JoliEnv.getSourceChannel());
                    app.http.Response res = NetClient.postJson(ApiUrls.otpUrl(), req, headers);
                    if (res.isSuccess()) {
                        JSONObject root = res.asJson();
                        String code = root.getString("code");
                        String message = root.optString("message");
                        if (code.equals("SUCCESS")) {
                            // Success carries an empty string because this reply has no data to
                            // pass on.
                            callback.onResult(Response.success(""));
                        } else {
                            // Unlike verifyOtp, every error here carries an empty string as data
                            // rather than null.
                            callback.onResult(Response.<String>error("-100", message, ""));
                        }
                    } else {
                        try {
                            JoliLogger.warn("Otp", res.getBodyText());
                        } catch (Throwable e) {
                        }
                        callback.onResult(Response.<String>error("" + res.getCode(), "request fail " + res.getCode(), ""));
                    }
                } catch (Exception e) {
                    callback.onResult(Response.<String>error("-1", "request fail:" + e.getMessage(), ""));
                }
            }
        });
    }

}
