/*
 * Runs the account session: host login, exchanging an auth code for tokens, storing tokens and the
 * user profile, and restoring a session at start-up. login asks the host for a LoginInfo, then
 * either applies its AuthToken directly or exchanges its auth code through JoliTokenRequestHelper.
 * Both paths end in finishQuavivelAuth, which saves the tokens via JoliTokenManager and then
 * fetches the profile. The profile is cached as JSON under the "__local_user_info" storage key,
 * and isLoggedIn needs both that cache and an unexpired access token. autoLogin refreshes tokens
 * first and only then re-fetches the profile; logout clears tokens and profile, while
 * clearUserState clears only the profile.
 */
package account;

import android.text.TextUtils;

import org.json.JSONObject;

import app.result.Response;
import app.result.ResultCallback;
import host.AppInstance;
import logging.JoliLogger;
import login.AuthToken;
import login.LoginApi;
import storage.LocalStorage;
import app.thread.AppExecutors;

public abstract class JoliAccountManager {
    private final static String TAG = "JoliAccount";

    /**
     * Returns the stored access token only while the exp in its JWT payload lies in the future;
     * otherwise it returns null, including when no token is stored.
     */
    public static String getJoliToken() {
        return JoliTokenManager.getValidAccessToken();
    }

    /**
     * getLocalUserInfo is also null when the refresh token has expired or the cached profile is
     * empty or unparsable, so any of these counts as logged out.
     */
    public static boolean isLoggedIn() {
        return getLocalUserInfo() != null && getJoliToken() != null;
    }

    /**
     * Reports to no caller: results go only to storage and logs. tryUpdateToken may report success
     * at once with the still-valid token before a background refresh finishes, and the profile is
     * then re-fetched on a pool thread.
     */
    public static void autoLogin() {
        JoliTokenManager.tryUpdateToken(new ResultCallback() {

            @Override
            public void onResult(Response result) {
                if (result.isSuccess()) {
                    JoliLogger.info(TAG, "autoLogin success");
                    JoliTokenRequestHelper.requestUserInfo(new ResultCallback() {

                        @Override
                        public void onResult(Response result) {
                            if (result.isSuccess()) {
                                LocalStorage.getInstance().putString("__local_user_info", ((UserInfo) result.getData()).toJson().toString());
                            } else {
                                // USER_INFO_VERIFY_FAIL is what requestUserInfo returns when HTTP
                                // succeeded but the body code was not SUCCESS; only that clears
                                // the profile, while network or parse errors keep the cached one.
                                if (result.getCode().equals("USER_INFO_VERIFY_FAIL")) {
                                    // token 验证失败
                                    clearUserState();
                                }
                                JoliLogger.error(JoliAccountManager.TAG, "request user info failed: " + result.getCode() + "," + result.getMessage());
                            }
                        }
                    });
                } else {
                    // auto login failed
                    JoliLogger.info(TAG, "autoLogin failed: " + result.getCode() + "," + result.getMessage());
                    // After a -1 (no token) or -2 (expired, tokens already cleared) failure this
                    // check is false, so the profile is dropped; a network failure with a live
                    // refresh token keeps it.
                    if (!JoliTokenManager.isRefreshTokenValid()) {
                        // refresh token expired -> 清除用户信息
                        clearUserState();
                    }
                }
            }
        });
    }

    /**
     * Errors reach resultCallback directly: -100 for a null result or null LoginInfo, the host's
     * own code when the host reports failure, and -101 when there is neither an AuthToken nor an
     * auth code. Success arrives later from finishQuavivelAuth.
     */
    public static void login(ResultCallback resultCallback) {
        AppInstance.getInstance().login(new LoginApi.LoadCallback() {
            @Override
            public void onResult(Response result) {
                if (result == null) {
                    JoliLogger.error(TAG, "login failed: null result");
                    resultCallback.onResult(Response.error("-100", "host login null result", null));
                    return;
                }
                if (!result.isSuccess()) {
                    JoliLogger.error(TAG, "login failed: " + result.getCode() + "," + result.getMessage());
                    resultCallback.onResult(Response.error(result.getCode(), result.getMessage(), null));
                    return;
                }
                LoginApi.LoginInfo loginInfo = (LoginApi.LoginInfo) result.getData();
                if (loginInfo == null) {
                    JoliLogger.error(TAG, "login failed: null result");
                    resultCallback.onResult(Response.error("-100", "host login null result", null));
                    return;
                }
                // A ready AuthToken takes precedence, so no auth-code exchange request is made.
                if (loginInfo.getAuthToken() != null) {
                    JoliAccountManager.applyAuthToken(loginInfo.getAuthToken(), resultCallback);
                    return;
                }
                if (TextUtils.isEmpty(loginInfo.getAuthCode())) {
                    JoliLogger.error(TAG, "login failed: No available AuthCode");
                    resultCallback.onResult(Response.error("-101", "No available AuthCode", null));
                    return;
                }
                JoliAccountManager.authWithAuthCode(loginInfo, resultCallback);
            }
        });
    }

    // host login success -> auth with authCode
    public static void authWithAuthCode(LoginApi.LoginInfo loginInfo, ResultCallback resultCallback) {
        exchangeAuthCode(loginInfo, resultCallback);
    }

    // auth with authToken
    public static void applyAuthToken(AuthToken authToken, ResultCallback resultCallback) {
        finishQuavivelAuth(authToken, resultCallback);
    }

    // exchange auth code -> apply auth token
    public static void exchangeAuthCode(LoginApi.LoginInfo loginInfo, ResultCallback resultCallback) {
        // Checks again because this public method can be called without going through login; an
        // empty code is reported as -110.
        String authCode = loginInfo.getAuthCode();
        if (TextUtils.isEmpty(authCode)) {
            JoliLogger.error(TAG, "authCode is empty");
            resultCallback.onResult(Response.error("-110", "authCode is empty", null));
            return;
        }

        JoliTokenRequestHelper.requestJoliTokenByAuthCode(authCode, new ResultCallback() {

            @Override
            public void onResult(Response result) {
                // Wraps the server error as -111 with the original code and message in the text;
                // this callback runs on the request's worker thread, not the main thread.
                if (!result.isSuccess()) {
                    resultCallback.onResult(Response.error("-111", "request joli token failed: " + result.getCode() + "," + result.getMessage(), null));
                    return;
                }
                // auth success
                applyAuthToken((AuthToken) result.getData(), resultCallback);
            }
        });
    }

    // login joli success -> get user info
    public static void finishQuavivelAuth(AuthToken authToken, ResultCallback callback) {
        JoliLogger.info(TAG, "executeAfterQuavivelAuth" + authToken.toString());

        // The refresh expiry is stored as given and later compared with System.currentTimeMillis,
        // so it is treated as epoch milliseconds.
        JoliTokenInfo tokenInfo = new JoliTokenInfo(authToken.getJoliToken(), authToken.getRefreshToken(), authToken.getRefreshTokenExpireAt());
        // Tokens are saved before the profile request, so a failed profile fetch still leaves them
        // stored; isLoggedIn stays false until a profile is cached.
        JoliTokenManager.saveTokenInfo(tokenInfo);

        JoliTokenRequestHelper.requestUserInfo(new ResultCallback() {

            @Override
            public void onResult(Response result) {
                // Only a successful fetch writes the cache; on failure any previously cached
                // profile is kept.
                if (result.isSuccess()) {
                    if (result.isSuccess()) {
                        LocalStorage.getInstance().putString("__local_user_info", ((UserInfo) result.getData()).toJson().toString());
                    } else {
                        JoliLogger.error(TAG, "request user info failed: " + result.getCode() + "," + result.getMessage());
                    }
                }

                // 回调主线程
                AppExecutors.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The caller receives the user-info response itself, success or failure,
                        // so a login whose tokens were saved can still report an error.
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Clears only local storage, tokens and profile; no server request is made.
     */
    public static void logout() {
        UserInfo userInfo = JoliAccountManager.getLocalUserInfo();
        if (userInfo != null) {
            JoliLogger.info(TAG, "logout: " + userInfo.getUserId() + "," + userInfo.getNickname());
        } else {
            JoliLogger.info(TAG, "logout: current null");
        }
        JoliTokenManager.clearTokenInfo();
        clearLocalUserInfo();
    }

    // 清除用户信息
    public static void clearUserState() {
        // Leaves the stored tokens in place, unlike logout.
        clearLocalUserInfo();
    }

    /**
     * An expired refresh token means logged out even if a profile is still cached. Otherwise the
     * cached JSON is parsed, and an empty or unparsable value gives null.
     */
    public static UserInfo getLocalUserInfo() {
        if (!JoliTokenManager.isRefreshTokenValid()) {
            // refresh token expired , not login state
            JoliLogger.warn(TAG, "refresh token is expired");
            return null;
        }

        String userInfoStr = LocalStorage.getInstance().getString("__local_user_info");
        if (!TextUtils.isEmpty(userInfoStr)) {
            try {
                return UserInfo.fromJson(new JSONObject(userInfoStr));
            } catch (Exception e) {
                JoliLogger.error(TAG, "parse local user info failed: " + e.getMessage());
            }
        } else {
            JoliLogger.warn(TAG, "local user info is empty");
        }
        return null;
    }

    public static void clearLocalUserInfo() {
        // Writes an empty string rather than removing the key; readers treat empty as absent
        // through TextUtils.isEmpty.
        LocalStorage.getInstance().putString("__local_user_info", "");
    }
}
