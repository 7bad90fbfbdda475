/*
 * Wraps the app's HTTP calls to a self-care backend. getResponse picks a base URL from the
 * SERVER_HOST preference (0 development, 2 a third host, 1 or any other value production) and
 * sends either a JSON POST or a bodyless GET through HttpRequest. It saves any Session header from
 * the response and returns the body only on HTTP 200. The many static wrappers each build a
 * JSONObject, call getResponse with a method name from APIConstant.MethodName, and let Gson map
 * the body onto an entity, returning null whenever anything fails. The getHost family builds full
 * URLs for callers that send requests themselves, writing each result into one shared static field
 * under the class lock.
 */
package com.evvodex.ocs.webservices;

import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.evvodex.ocs.entity.AccountBalanceEntity;
import com.evvodex.ocs.entity.AddbuddyEntity;
import com.evvodex.ocs.entity.BranchEntity;
import com.evvodex.ocs.entity.BuddyEntity;
import com.evvodex.ocs.entity.ChangePasswordEntity;
import com.evvodex.ocs.entity.CreditTransferEntity;
import com.evvodex.ocs.entity.EditProfileEntity;
import com.evvodex.ocs.entity.EmailEntity;
import com.evvodex.ocs.entity.ForgotPasswordEntity;
import com.evvodex.ocs.entity.ForgotUsernameEntity;
import com.evvodex.ocs.entity.FreeSMSBalanceEntity;
import com.evvodex.ocs.entity.LoginEntity;
import com.evvodex.ocs.entity.LogoutEntity;
import com.evvodex.ocs.entity.MSISDNEntity;
import com.evvodex.ocs.entity.ProfileEntity;
import com.evvodex.ocs.entity.PromotionNewsEntity;
import com.evvodex.ocs.entity.PushNotificationEntity;
import com.evvodex.ocs.entity.RemoveBuddyEntity;
import com.evvodex.ocs.entity.SendFreeSMSEntity;
import com.evvodex.ocs.entity.SetPushNotificationEntity;
import com.evvodex.ocs.entity.SettingEntity;
import com.evvodex.ocs.entity.SubscriptionEntity;
import com.evvodex.ocs.entity.SubscriptionPlanEntity;
import com.evvodex.ocs.entity.TopupInstantEntity;
import com.evvodex.ocs.entity.TopupWithPinEntity;
import com.evvodex.ocs.entity.TransactionHistoryEntity;
import com.evvodex.ocs.entity.ValueTopupEntity;
import com.evvodex.ocs.utilities.Application;
import com.evvodex.ocs.utilities.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Webservices {

    /**
     * Base URLs for the main API, selected by SERVER_HOST 1, 0 and 2 in getHost and getResponse.
     * Each ends in a slash, so the relative paths in URL and the method names are appended without
     * adding a separator.
     */
    private static final String PRODUCTIONURL = "https://selfcare-app.telco.example/api/";
    private static final String DEVELOPMENTURL = "https://selfcare-dev.telco.example/api/";
    private static final String DIADIAGNOSEURL = "https://office.vendor.example/selfcare/api/";

    /**
     * Base URLs read only by getSDKHost and the dealer V2 host methods. Those methods have no case
     * for SERVER_HOST 2, so that setting resolves to these production URLs.
     */
    private static final String EVVODEX_SDK_PROD_URL = "https://sl-openapi.telco.example/api/";
    private static final String DEALER_V2_PRODUCTION_URL = "https://dealer-v2-app.telco.example/api/";

    private static final String EVVODEX_SDK_DEV_URL = "http://sandbox.sl.openapi.telco.example/api/";
    private static final String DEALER_V2_DEVELOPMENT_URL = "https://dealer-v2-dev.telco.example/api/";

    /**
     * Request type strings that getResponse compares against. Only an exact match with POST sends
     * a body; any other value, GET included, takes the GET branch.
     */
    public static final String GET = "GET";
    public static final String POST = "POST";

    //region READ TIMEOUT
    public static int SHORT_CONNECTION_TIMEOUT = 1000 * 5;
    /**
     * All values are milliseconds, public and mutable, so changing one affects every later request
     * that reads it. getResponse itself always uses a fixed 5000 ms connect timeout and only the
     * read timeout handed to it.
     */
    public static int SHORT_READ_TIMEOUT = 1000 * 25;
    public static int LONG_CONNECTION_TIMEOUT = 1000 * 60;
    /**
     * Default read timeout of the four-argument getResponse: 60000 ms, applied in its POST branch.
     */
    public static int LONG_READ_TIMEOUT = 1000 * 60;
    /**
     * 30000 ms. TopupInstant and Subscription pass this instead of the 60 s default whenever a
     * correlationId is given.
     */
    public static int PAYPAL_READ_TIMEOUT = 1000 * 30;
    //endregion

    public interface URL {
        /**
         * Relative paths for the getHost methods. The %s and positional %1$s/%2$s specifiers are
         * filled by String.format from the varargs. For example, GET_SUBSCRIPTION_PLANS with args
         * ("abc", "MY") becomes v3/subscriptionPlan/abc?countryCode=MY after the base URL.
         */
        interface Account {
            String ACCOUNT = "v3/balance/%s";
            String GET_FREEBIES = "freebies";
            String GET_SUBSCRIPTION_PLANS = "v3/subscriptionPlan/%1$s?countryCode=%2$s";
            String GET_ROAMING_COUNTRY = "v3/roamingCountry";
            String GET_ROAMING_PLANS = "v3/roamingPlan/%s";
            String GET_LOCAL_PLANS = "v3/plan/%s";
            String ADD_ON = "v3/subscriptionAddOn";
            String SUBSCRIPTION = "v3/subscription";
            String GET_SESSION_LISTS = "v3/session";
            String REMOVE_SESSION_LISTS = "v3/session?deviceId=%s";
            String PRIHATIN_LIVE = "ePrihatin/live";
            String PRIHATIN_ELIGIBILITY_CHECK = "ePrihatin/eligibilityCheck/%s";
            String PRIHATIN_DEVICE_BUNDLE = "ePrihatin/prihatinDeviceBundle/%s";
            String PRIHATIN_REGISTRATION = "ePrihatin/registration";
            String PRIHATIN_REGISTRATION_STATUS = "ePrihatin/registration/%s";
            String PRIHATIN_TERMINATION = "ePrihatin/termination/%s";
            String PRIHATIN_REVOKE_TERMINATION = "ePrihatin/termination/revoke/%s";
            String GET_MSISDN_BY_ICCID = "getMsisdnByIccid/%s";
        }

        /**
         * Same format-string convention as Account. All but SCAN_QR_FOR_UPDATE_DEVICE_ID take
         * exactly one %s argument.
         */
        interface SelfRegistration{
            String VALIDATE_PROMO_CODE = "selfReg/aaPromoCode/validate/%s";
            String CHECK_SIM_REGISTRATION_COUNT = "selfReg/simRegCount/%s";
            String CHECK_PORT_IN_EXISTENCE = "selfReg/isEvvoDexSubscriber/%s";
            String SCAN_QR_FOR_UPDATE_DEVICE_ID = "selfReg/deviceIdUpdate";
        }

        /**
         * Absolute URLs, so they are used as they are rather than passed to getHost, which would
         * put a base URL in front. QNA and Search end with a separator so that a value can be
         * appended.
         */
        interface FAQ{
            String CATEGORY = "https://www.telco.example/my/api/telco/faq/category/all";
            String QNA = "https://www.telco.example/my/api/telco/faq/";
            String Search = "https://www.telco.example/my/api/telco/faq/search/keyword?keyword=";
        }

        /**
         * Absolute web page URLs. Both bundle URLs end in an empty idm query parameter for a value
         * to be appended.
         */
        interface Prihatin{
            String instruction = "https://www.telco.example/my/en/jaringanprihatin";
            String bundle1 = "https://www.telco.example/my/en/store/jaringan-prihatin-shop/VivoY1s-6?idm=";
            String bundle2 = "https://www.telco.example/my/en/store/jaringan-prihatin-shop/VivoY1s-70?idm=";
        }

    }

    /**
     * Token read by getResponse. It is reassigned from the stored "session" value on every call
     * and is shared by all threads.
     */
    private static String SESSION;
    /**
     * Holds the result of the most recent host-building call. Every method that writes it is
     * static synchronized, so each assigns and returns it under the class lock. Callers get their
     * own URL from the return value.
     */
    private static String HOST;

    /**
     * Reads SERVER_HOST, defaulting to 1 when unset, and returns the matching base URL. Any value
     * other than 0 or 2 yields production; for example, 5 gives PRODUCTIONURL.
     */
    public static synchronized String getHost(Context context) {
        int serverType = PreferenceManager.getDefaultSharedPreferences(context).getInt("SERVER_HOST", 1);
        switch (serverType) {
            case 0:
                HOST = DEVELOPMENTURL;
                break;
            case 1:
                HOST = PRODUCTIONURL;
                break;
            case 2:
                HOST = DIADIAGNOSEURL;
                break;
            default:
                HOST = PRODUCTIONURL;
                break;
        }
        return HOST;
    }

    /**
     * Same selection, then appends uri verbatim with no formatting. A path containing %s therefore
     * comes back with the specifier still in it. For example, SERVER_HOST 0 with v3/roamingCountry
     * gives the development base followed by v3/roamingCountry.
     */
    public static synchronized String getHost(Context context, String uri) {
        int serverType = PreferenceManager.getDefaultSharedPreferences(context).getInt("SERVER_HOST", 1);
        switch (serverType) {
            case 0:
                HOST = DEVELOPMENTURL;
                break;
            case 1:
                HOST = PRODUCTIONURL;
                break;
            case 2:
                HOST = DIADIAGNOSEURL;
                break;
            default:
                HOST = PRODUCTIONURL;
                break;
        }
        HOST += uri;
        return HOST;
    }

    /**
     * The base URL and uri are formatted together, so the base is part of the format string. With
     * SERVER_HOST 1, ACCOUNT and the single argument "x", the result is the production base
     * followed by v3/balance/x. Extra args are ignored. Too few throw
     * MissingFormatArgumentException, which propagates because nothing here catches it.
     */
    public static synchronized String getHost(Context context, String uri, Object ...args) {
        int serverType = PreferenceManager.getDefaultSharedPreferences(context).getInt("SERVER_HOST", 1);
        switch (serverType) {
            case 0:
                HOST = DEVELOPMENTURL;
                break;
            case 1:
                HOST = PRODUCTIONURL;
                break;
            case 2:
                HOST = DIADIAGNOSEURL;
                break;
            default:
                HOST = PRODUCTIONURL;
                break;
        }
        HOST = String.format(HOST + uri, args);
        return HOST;
    }

    /**
     * Dealer V2 selection with only two cases: 0 picks development, and every other value,
     * including 2, picks production.
     */
    public static synchronized String getDealerV2Host(Context context) {
        int serverType = PreferenceManager.getDefaultSharedPreferences(context).getInt("SERVER_HOST", 1);
        switch (serverType) {
            case 0:
                HOST = DEALER_V2_DEVELOPMENT_URL;
                break;
            case 1:
                HOST = DEALER_V2_PRODUCTION_URL;
                break;

            default:
                HOST = DEALER_V2_PRODUCTION_URL;
                break;
        }
        return HOST;
    }
    /**
     * Appends uri to the dealer base without any formatting.
     */
    public static synchronized String getDealerV2Host(Context context, String uri) {
        int serverType = PreferenceManager.getDefaultSharedPreferences(context).getInt("SERVER_HOST", 1);
        switch (serverType) {
            case 0:
                HOST = DEALER_V2_DEVELOPMENT_URL;
                break;
            case 1:
                HOST = DEALER_V2_PRODUCTION_URL;
                break;

            default:
                HOST = DEALER_V2_PRODUCTION_URL;
                break;
        }
        HOST = HOST + uri;
        return HOST;
    }
    /**
     * Formatting dealer variant. Its name is spelled getDealerv2Host, with a lower-case v, unlike
     * the two overloads above, so callers that pass args must use this spelling.
     */
    public static synchronized String getDealerv2Host(Context context, String uri, Object ...args) {
        int serverType = PreferenceManager.getDefaultSharedPreferences(context).getInt("SERVER_HOST", 1);
        switch (serverType) {
            case 0:
                HOST = DEALER_V2_DEVELOPMENT_URL;
                break;
            case 1:
                HOST = DEALER_V2_PRODUCTION_URL;
                break;

            default:
                HOST = DEALER_V2_PRODUCTION_URL;
                break;
        }
        HOST = String.format(HOST + uri, args);
        return HOST;
    }

    /**
     * SDK base selection with no case 2: 0 picks the development SDK URL and any other value picks
     * production.
     */
    public static synchronized String getSDKHost(Context context){
        int serverType = PreferenceManager.getDefaultSharedPreferences(context).getInt("SERVER_HOST", 1);
        switch (serverType){
            case 0:
                HOST = EVVODEX_SDK_DEV_URL;
                break;
            case 1:
                HOST = EVVODEX_SDK_PROD_URL;
                break;

            default:
                HOST = EVVODEX_SDK_PROD_URL;
                break;
        }
        return HOST;
    }
    /**
     * Formats the SDK base plus uri with args, with the same argument rules as the formatting
     * getHost.
     */
    public static synchronized String getSDKHost(Context context, String uri, Object ...args){
        int serverType = PreferenceManager.getDefaultSharedPreferences(context).getInt("SERVER_HOST", 1);
        switch (serverType){
            case 0:
                HOST = EVVODEX_SDK_DEV_URL;
                break;
            case 1:
                HOST = EVVODEX_SDK_PROD_URL;
                break;

            default:
                HOST = EVVODEX_SDK_PROD_URL;
                break;
        }
        HOST = String.format(HOST + uri, args);
        return HOST;
    }

    /**
     * Builds a new map on each call, carrying a single apiKey header for SDK requests.
     */
    public static Map<String, String> getSDKHeader(Context context){
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("apiKey", "YOUR_API_KEY");
        return headerMap;
    }
    /**
     * Returns a map with the stored session under the key "session", or null when the stored value
     * is empty. Callers must therefore handle a null map before using it as request headers.
     */
    public static Map<String, String> getHeader(Context context) {
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("session", Utils.Get(context, "session"));

        if(headerMap.get("session").equals("")){
            return null;
        }

        return headerMap;


    }

    /**
     * Convenience overload that applies LONG_READ_TIMEOUT (60 s).
     */
    public static String getResponse(Context context, String methodName, String requestType, Object jsonObject) {
        return getResponse(context, methodName, requestType, jsonObject, LONG_READ_TIMEOUT);
    }

    /**
     * Performs one synchronous request on the calling thread and returns the body on HTTP 200,
     * otherwise null. Any exception from HttpRequest or elsewhere is printed and turned into null.
     * methodName is appended to the base URL as is, so it may carry path segments or a query. For
     * POST the body is jsonObject.toString(); for GET jsonObject is ignored. readTimeout is set
     * only on POSTs.
     */
    public static String getResponse(Context context, String methodName, String requestType, Object jsonObject, int readTimeout) {
        // Reloaded on each call so that a session saved from an earlier response is sent.
        SESSION = Utils.Get(context, "session");
        HttpRequest request = null;

        // Same mapping as getHost: 0 development, 2 the third host, 1 or any other value
        // production.
        int serverType = PreferenceManager.getDefaultSharedPreferences(context).getInt("SERVER_HOST", 1);

        try {
            // Case-sensitive match, so "post" falls into the GET branch.
            if (requestType.equals(POST)) {
                switch (serverType) {
                    case 0:
                        request = HttpRequest.post(DEVELOPMENTURL + methodName);
                        break;
                    case 1:
                        request = HttpRequest.post(PRODUCTIONURL + methodName);
                        break;
                    case 2:
                        request = HttpRequest.post(DIADIAGNOSEURL + methodName);
                        break;
                    default:
                        request = HttpRequest.post(PRODUCTIONURL + methodName);
                        break;
                }
                // Fixed 5000 ms connect timeout, whatever the caller passes.
                request.connectTimeout(5000);
                request.readTimeout(readTimeout);
                request.contentType("application/json");

                // The Session request header is omitted when the stored token is empty.
                if (SESSION.length() > 0)
                    request.header("Session", SESSION);

                // Writing the body opens the connection. The response is read later by the header
                // and ok calls.
                request.send(jsonObject.toString());

            } else {
                // GET requests carry no body. The connection is made when a response header or the
                // status is first read below.
                switch (serverType) {
                    case 0:
                        request = HttpRequest.get(DEVELOPMENTURL + methodName);
                        break;
                    case 1:
                        request = HttpRequest.get(PRODUCTIONURL + methodName);
                        break;
                    case 2:
                        request = HttpRequest.get(DIADIAGNOSEURL + methodName);
                        break;
                    default:
                        request = HttpRequest.get(PRODUCTIONURL + methodName);
                        break;
                }
                request.connectTimeout(5000);
                request.contentType("application/json");

                if (SESSION.length() > 0)
                    request.header("Session", SESSION);
            }

            // Both switches always assign request, so this check only guards against its initial
            // null.
            if (request != null) {
                // Keep the session handed back by the server for later requests
                if (request.header("Session") != null && request.header("Session").length() > 0) {
                    // The one-argument header call reads a response header, unlike the
                    // two-argument form above that set a request header. A non-empty value
                    // replaces the stored session, so later calls send it.
                    Utils.Insert(context, "session", request.header("Session"));
                }

                // ok() is true only for status 200. Any other status, including other 2xx codes,
                // falls through to null without reading the body.
                if (request.ok())
                    return request.body();
            }
        } catch (Exception e) {
            // Network errors, timeouts and HttpRequestException from the library all end here.
            e.printStackTrace();
            return null;
        }

        // Reached only for a response whose status is not 200.
        return null;
    }

    /**
     * Returns the stored ONE_SIGNAL_PLAYER_ID value. When that is null or empty, it falls back to
     * the device's Settings.Secure.ANDROID_ID, read through the Application instance rather than a
     * passed Context.
     */
    public static String getOneSignalPlayerId() {
        String oneSignalPlayerId = Utils.Get(Application.getInstance(), "ONE_SIGNAL_PLAYER_ID");
        if (oneSignalPlayerId == null || oneSignalPlayerId.isEmpty()) {
            return Settings.Secure.getString(Application.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return oneSignalPlayerId;
    }

    /**
     * Reads the SETTING method with GET; the empty JSONObject is never sent. Gson returns null for
     * a null body, so a failed request yields null without an exception.
     */
    public static SettingEntity GetSetting(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            String response = getResponse(context, APIConstant.MethodName.SETTING.getMethodName(), GET, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, SettingEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the PROMOTION body onto PromotionNewsEntity, the same type GetNews uses for NEWS.
     */
    @Deprecated
    public static PromotionNewsEntity GetPromotion(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            String response = getResponse(context, APIConstant.MethodName.PROMOTION.getMethodName(), GET, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, PromotionNewsEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static PromotionNewsEntity GetNews(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            String response = getResponse(context, APIConstant.MethodName.NEWS.getMethodName(), GET, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, PromotionNewsEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * POSTs to the same SETTING method name that GetSetting reads with GET; the request type alone
     * separates reading from updating. A null argument makes JSONObject.put remove the key instead
     * of storing it, so that field is left out of the body.
     */
    public static SettingEntity Setting(Context context, String language, String pushNotification) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lang", language);
            jsonObject.put("push", pushNotification);
            String response = getResponse(context, APIConstant.MethodName.SETTING.getMethodName(), POST, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, SettingEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the identity fields under idType, idNumber and msisdn. ForgotPassword posts the same
     * three keys to a different method name.
     */
    public static ForgotUsernameEntity ForgotUsername(Context context, String idType, String idNumber, String mobileNumber) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("idType", idType);
            jsonObject.put("idNumber", idNumber);
            jsonObject.put("msisdn", mobileNumber);

            String response = getResponse(context, APIConstant.MethodName.FORGOTUSERNAME.getMethodName(), POST, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, ForgotUsernameEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ForgotPasswordEntity ForgotPassword(Context context, String idType, String idNumber, String mobileNumber) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("idType", idType);
            jsonObject.put("idNumber", idNumber);
            jsonObject.put("msisdn", mobileNumber);

            String response = getResponse(context, APIConstant.MethodName.FORGOTPASSWORD.getMethodName(), POST, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, ForgotPasswordEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The passwords travel in the JSON body under oldPasswd and newPasswd, next to msisdn.
     */
    public static ChangePasswordEntity ChangePassword(Context context, String oldPassword, String newPassword, String mobileNumber) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oldPasswd", oldPassword);
            jsonObject.put("newPasswd", newPassword);
            jsonObject.put("msisdn", mobileNumber);

            String response = getResponse(context, APIConstant.MethodName.CHANGEPASSWORD.getMethodName(), POST, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, ChangePasswordEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * deviceId comes from getOneSignalPlayerId, so it falls back to ANDROID_ID when no stored id
     * exists. getResponse saves any Session header in the response, and later calls send it.
     */
    public static LoginEntity Login(Context context, String username, String password, String model) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            jsonObject.put("deviceModel", model);
            jsonObject.put("deviceId", getOneSignalPlayerId());

            String response = getResponse(context, APIConstant.MethodName.LOGIN.getMethodName(), POST, jsonObject);
            // When the request fails, response is null and Android's Log rejects a null message
            // with an exception. The catch below then returns null, which is the same result Gson
            // would give.
            Log.e("Debug", response);
            Gson gson = new Gson();
            return gson.fromJson(response, LoginEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static MSISDNEntity GetMSISDN(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            String response = getResponse(context, APIConstant.MethodName.MSISDN.getMethodName(), GET, jsonObject);
            // Only a non-empty body is logged, so a null response goes straight to Gson, which
            // returns null.
            if (response != null && !response.equals("")) {
                Log.e("Debug", response);
            }
            Gson gson = new Gson();
            return gson.fromJson(response, MSISDNEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AccountBalanceEntity GetAccountBalance(Context context, String accountID) {
        try {
            JSONObject jsonObject = new JSONObject();
            // accountID becomes a path segment after a slash, appended directly to the method name
            // with no encoding.
            String response = getResponse(context, APIConstant.MethodName.ACCOUNTBALANCE.getMethodName() + "/" + accountID, GET, jsonObject);
            Log.e("Debug", response);
            Gson gson = new Gson();
            return gson.fromJson(response, AccountBalanceEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static FreeSMSBalanceEntity GetFreeSMSBalance(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            String response = getResponse(context, APIConstant.MethodName.FREESMSBALANCE.getMethodName(), GET, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, FreeSMSBalanceEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SendFreeSMSEntity SendFreeSMS(Context context, String sender, String recipient, String messageData) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sender", sender);
            jsonObject.put("recipient", recipient);
            jsonObject.put("messageData", messageData);

            String response = getResponse(context, APIConstant.MethodName.SENDFREESMS.getMethodName(), POST, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, SendFreeSMSEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All paging and location values are Strings, so they go into the body as JSON strings, not
     * numbers.
     */
    public static BranchEntity GetBranch(Context context, String pageNo, String sizePerPage, String state, String latitude, String longitude, String maximumDistance) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("maximumDistance", maximumDistance);
            jsonObject.put("state", state);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("sizePerPage", sizePerPage);

            String response = getResponse(context, APIConstant.MethodName.BRANCH.getMethodName(), POST, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, BranchEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static EmailEntity SendEmail(Context context, String senderEmail, String evvoDexMSISDN, String subject, String message) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("senderEmail", senderEmail);
            jsonObject.put("evvoDexMSISDN", evvoDexMSISDN);
            jsonObject.put("subject", subject);
            jsonObject.put("message", message);

            String response = getResponse(context, APIConstant.MethodName.EMAIL.getMethodName(), POST, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, EmailEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static PushNotificationEntity GetPushNotification(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            String response = getResponse(context, APIConstant.MethodName.PUSHNOTIFICATION.getMethodName(), GET, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, PushNotificationEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The status key carries the pushNotification value as given.
     */
    public static SetPushNotificationEntity SetPushNotification(Context context, String pushNotification) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", pushNotification);

            String response = getResponse(context, APIConstant.MethodName.SETPUSHNOTIFICATION.getMethodName(), POST, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, SetPushNotificationEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static BuddyEntity GetBuddy(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            String response = getResponse(context, APIConstant.MethodName.BUDDY.getMethodName(), GET, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, BuddyEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AddbuddyEntity AddBuddy(Context context, String buddyName, String buddyMSISDN) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", buddyName);
            jsonObject.put("msisdn", buddyMSISDN);

            String response = getResponse(context, APIConstant.MethodName.ADDBUDDY.getMethodName(), POST, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, AddbuddyEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removal is a GET with the id as a path segment; the empty JSONObject is not sent.
     */
    public static RemoveBuddyEntity RemoveBuddy(Context context, String buddyId) {
        try {
            JSONObject jsonObject = new JSONObject();

            String response = getResponse(context, APIConstant.MethodName.REMOVEBUDDY.getMethodName() + "/" + buddyId, GET, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, RemoveBuddyEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * msisdn goes into the URL path after a slash rather than into a body.
     */
    public static ProfileEntity GetProfile(Context context, String msisdn) {
        try {
            JSONObject jsonObject = new JSONObject();

            String response = getResponse(context, APIConstant.MethodName.PROFILE.getMethodName() + "/" + msisdn, GET, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, ProfileEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each argument fills the key on the matching put below, in the same order as the parameter
     * list. Adding a field means adding both a parameter and a put in step.
     */
    public static EditProfileEntity EditProfile(Context context, String name, String surname, String email, String mobileNumber, String mobileNumber2, String dateOfBirth, String address, String postcode, String city, String stateCode, String stateName, String countryCode, String countryName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("firstName", name);
            jsonObject.put("lastName", surname);
            jsonObject.put("emailAddr", email);
            jsonObject.put("msisdn", mobileNumber);
            jsonObject.put("altMSISDN", mobileNumber2);
            jsonObject.put("dob", dateOfBirth);
            jsonObject.put("address", address);
            jsonObject.put("postCode", postcode);
            jsonObject.put("city", city);
            jsonObject.put("state", stateCode);
            jsonObject.put("stateCode", stateName);
            jsonObject.put("country", countryCode);
            jsonObject.put("countryCode", countryName);

            String response = getResponse(context, APIConstant.MethodName.EDITPROFILE.getMethodName(), POST, jsonObject);
            // Same null-response logging behavior as in Login: a failed request ends in the catch
            // and returns null.
            Log.e("edit profile", response);
            Gson gson = new Gson();
            return gson.fromJson(response, EditProfileEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Logout is a GET. Nothing here clears the stored session, and a Session header in this
     * response would be saved like any other.
     */
    public static LogoutEntity Logout(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            String response = getResponse(context, APIConstant.MethodName.LOGOUT.getMethodName(), GET, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, LogoutEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ValueTopupEntity GetValueTopup(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            String response = getResponse(context, APIConstant.MethodName.VALUETOPUP.getMethodName(), GET, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, ValueTopupEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * tokenId is added only when positive and correlationId only when non-null. A correlationId
     * also switches the read timeout from 60 s to PAYPAL_READ_TIMEOUT (30 s). For example, tokenId
     * 0 and a null correlationId send just msisdn and creditId with the 60 s default.
     */
    public static TopupInstantEntity TopupInstant(Context context, String mobileNumber, String valueTopupID, int tokenId, String correlationId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msisdn", mobileNumber);
            jsonObject.put("creditId", valueTopupID);
            if(tokenId > 0){
                jsonObject.put("tokenId", tokenId);
            }
            if(correlationId != null){
                jsonObject.put("correlationId", correlationId);
            }

            String response;
            if(correlationId != null){
                response = getResponse(context, APIConstant.MethodName.TOPUPINSTANT.getMethodName(), POST, jsonObject, PAYPAL_READ_TIMEOUT);
            } else {
                response = getResponse(context, APIConstant.MethodName.TOPUPINSTANT.getMethodName(), POST, jsonObject);
            }

            Gson gson = new Gson();
            // Logged after the call, so the request line appears even when the response is null.
            Log.e("Debug", "Request: " + jsonObject.toString());
            Log.e("Debug", "Response: " + response);

            return gson.fromJson(response, TopupInstantEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * PIN top-up: msisdn and pin are sent in the JSON body.
     */
    public static TopupWithPinEntity TopupWithPin(Context context, String mobileNumber, String pin) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msisdn", mobileNumber);
            jsonObject.put("pin", pin);

            String response = getResponse(context, APIConstant.MethodName.TOPUPWITHPIN.getMethodName(), POST, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, TopupWithPinEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * mobileNumber and tariffPlan are concatenated into the query string without URL encoding,
     * under the names msisdn and tarrifPlan. Characters such as & or spaces in the arguments reach
     * the URL unchanged.
     */
    public static SubscriptionPlanEntity GetSubscriptionPlan(Context context, String mobileNumber, String tariffPlan) {
        try {
            JSONObject jsonObject = new JSONObject();

            String response = getResponse(context, APIConstant.MethodName.SUBSCRIPTIONPLAN.getMethodName() + "?msisdn=" + mobileNumber + "&tarrifPlan=" + tariffPlan, GET, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, SubscriptionPlanEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes tokenId -1 and no correlationId, so neither optional key is sent and the default 60 s
     * read timeout applies.
     */
    public static SubscriptionEntity Subscription(Context context, String mobileNumber, String tariffPlan) {
        return Subscription(context, mobileNumber, tariffPlan, -1, null);
    }

    /**
     * The plan id is sent under creditId, the same key TopupInstant uses for its top-up value. The
     * optional tokenId and correlationId keys and the timeout choice follow the same rules as
     * TopupInstant.
     */
    public static SubscriptionEntity Subscription(Context context, String mobileNumber, String tariffPlan, int tokenId, String correlationId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msisdn", mobileNumber);
            jsonObject.put("creditId", tariffPlan);
            if(tokenId > 0){
                jsonObject.put("tokenId", tokenId);
            }
            if(correlationId != null){
                jsonObject.put("correlationId", correlationId);
            }

            String response;
            if(correlationId != null) {
                response = getResponse(context, APIConstant.MethodName.SUBSCRIPTION.getMethodName(), POST, jsonObject, PAYPAL_READ_TIMEOUT);
            } else {
                response = getResponse(context, APIConstant.MethodName.SUBSCRIPTION.getMethodName(), POST, jsonObject);
            }
            Gson gson = new Gson();
            Log.e("Debug", "Request: " + jsonObject.toString());
            Log.e("Debug", "Response: " + response);
            return gson.fromJson(response, SubscriptionEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Username and password are sent in the body together with msisdnFrom, msisdnTo and amount.
     * The amount is a String, so it goes out as a JSON string.
     */
    public static CreditTransferEntity CreditTransfer(Context context, String username, String password, String msisdnFrom, String msisdnTo, String amount) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", username);
            jsonObject.put("password", password);
            jsonObject.put("msisdnFrom", msisdnFrom);
            jsonObject.put("msisdnTo", msisdnTo);
            jsonObject.put("amount", amount);

            String response = getResponse(context, APIConstant.MethodName.CREDITTRANSFER.getMethodName(), POST, jsonObject);
            Gson gson = new Gson();
            return gson.fromJson(response, CreditTransferEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * GET with no parameters. The logging call below has the same null-response behavior as in
     * Login.
     */
    public static TransactionHistoryEntity GetTransactionHistory(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            String response = getResponse(context, APIConstant.MethodName.TRANSACTIONHISTORY.getMethodName(), GET, jsonObject);
            Log.e("get transaction history", response);
            Gson gson = new Gson();
            return gson.fromJson(response, TransactionHistoryEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
