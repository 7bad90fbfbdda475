/*
 * Holds the SDK's global state in static fields and drives two flows: initialization and liveness
 * scanning. init and initWithTT store the caller's credentials, make sure ApiCallHelper.INSTANCE
 * exists and start the auth request. They then block the calling thread, polling every 500 ms
 * until the callback sets isInit to true or false. On success, the face-service key and secret
 * come from the response. startLivenessScan proceeds only once isInit is true: it signs a
 * parameter string with HMAC-SHA1, builds a multipart body holding the reference image, and posts
 * it through HttpRequestManager, whose bizTokenCallback reports back to the caller.
 */
package com.talbefen.NexIDSDK;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.evvodex.jmango.tunetalkimsi.R;
import com.talbefen.NexIDSDK.entity.EkycResult;
import com.talbefen.meglive.HttpRequestManager;
import com.talbefen.meglive.MultipartEntity;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class NexIDSDK {

    static final String TAG = NexIDSDK.class.getCanonicalName();

    public static EkycResult ekycResult = new EkycResult();

    public static String apiKey = null;
    public static String appId = null;
    /**
     * Filled only from an auth response; startLivenessScan signs its requests with these two
     * values.
     */
    public static String faceIDApiKey = null;
    public static String faceIDSecretKey = null;

    /**
     * Tri-state: null while an auth is pending, true after success, false after any failure;
     * volatile so the polling loop sees the worker thread's write.
     */
    public static volatile Boolean isInit;

    public static synchronized void init(String apiKey, String appId) {
        // Reset to null first so the wait loop below blocks until this call's auth finishes rather
        // than seeing an earlier result.
        isInit = null;

        NexIDSDK.apiKey = apiKey;
        NexIDSDK.appId = appId;

        if(ApiCallHelper.INSTANCE == null) {
            ApiCallHelper.INSTANCE = new ApiCallHelper();
        }

        // Passing false selects the first of the two base URLs in authenticateUser.
        ApiCallHelper.INSTANCE.authenticateUser(false, new ActionListenerCallback() {
            @Override
            public void onActionSuccess(final Object resultObj) {
                try {
                    JSONObject jsonObject = (JSONObject) resultObj;
                    // getString throws if a field is missing, and the catch then sets isInit to
                    // false; a key read before the throw stays assigned.
                    NexIDSDK.faceIDApiKey = jsonObject.getString("apiKey");
                    NexIDSDK.faceIDSecretKey = jsonObject.getString("secretKey");
                    isInit = true;
                } catch (Exception e) {
                    isInit = false;
                    Log.e(TAG, "Something went wrong. Authentication Failed");
                }
            }

            @Override
            public void onActionCanceled() {
            }

            @Override
            public void onActionFailure(Exception error) {
                isInit = false;
            }
        });

        // Both init methods are synchronized, so a second call waits for this loop to end; an
        // interrupt is only logged and the loop keeps polling.
        while (isInit == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.e(TAG, "Thread interrupted: " + e.getMessage());
            }
        }
    }

    /**
     * Same sequence as init, except that passing true sends the auth to the alternate base URL.
     */
    public static synchronized void initWithTT(String apiKey, String appId) {
        isInit = null;

        NexIDSDK.apiKey = apiKey;
        NexIDSDK.appId = appId;

        if(ApiCallHelper.INSTANCE == null) {
            ApiCallHelper.INSTANCE = new ApiCallHelper();
        }

        ApiCallHelper.INSTANCE.authenticateUser(true, new ActionListenerCallback() {
            @Override
            public void onActionSuccess(final Object resultObj) {
                try {
                    JSONObject jsonObject = (JSONObject) resultObj;
                    NexIDSDK.faceIDApiKey = jsonObject.getString("apiKey");
                    NexIDSDK.faceIDSecretKey = jsonObject.getString("secretKey");
                    isInit = true;
                } catch (Exception e) {
                    isInit = false;
                    Log.e(TAG, "Something went wrong. Authentication Failed");
                }
            }

            @Override
            public void onActionCanceled() {
            }

            @Override
            public void onActionFailure(Exception error) {
                isInit = false;
            }
        });

        while (isInit == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.e(TAG, "Thread interrupted: " + e.getMessage());
            }
        }
    }

    public static void startBarcodeScan(Activity activity) {
    }

    public static void startDocumentScan(Activity activity, int scanType) {
        // Boolean.TRUE.equals treats the pending null state the same as a failed init.
        if (Boolean.TRUE.equals(isInit)) {
            Log.e(TAG, "Nothing happens");
        } else {
            Log.e(TAG, activity.getString(R.string.init_sdk_message));
        }
    }

    public static void startLivenessScan(final Activity activity, String kad, String livenessType, ActionListenerCallback actionListenerCallback) {
        if (Boolean.TRUE.equals(isInit)) {
            // Only these three type strings are accepted; any other value fails through the
            // callback before any signing or network work.
            if (livenessType.equals("meglive") || livenessType.equals("still") || livenessType.equals("flash")) {
                // Sign
                String sign = null;
                String secretKey = faceIDSecretKey;
                // Current time in whole seconds since the epoch.
                long currentTime = System.currentTimeMillis() / 1000;
                try {
                    // Fields a through d hold, in order: faceIDApiKey; now plus 360 seconds
                    // (360000 ms added before dividing by 1000); the current time in seconds; and
                    // the absolute value of a random int.
                    String strParams = String.format("a=%s&b=%d&c=%d&d=%d",
                            faceIDApiKey,
                            (System.currentTimeMillis() + 360000) / 1000,
                            currentTime,
                            Math.abs(new SecureRandom().nextInt()));

                    byte[] hmacData = strParams.getBytes();
                    Mac mac = Mac.getInstance("HmacSHA1");
                    mac.init(new SecretKeySpec(secretKey.getBytes(), "HmacSHA1"));
                    byte[] hmacResult = mac.doFinal(hmacData);

                    // The signature array is the 20-byte HMAC-SHA1 digest followed directly by the
                    // same parameter bytes that were signed.
                    byte[] signResult = new byte[hmacResult.length + strParams.getBytes().length];
                    System.arraycopy(hmacResult, 0, signResult, 0, hmacResult.length);
                    System.arraycopy(strParams.getBytes(), 0, signResult, hmacResult.length, strParams.getBytes().length);

                    // Base64.DEFAULT inserts line breaks; the regex strips whitespace (and
                    // asterisks) so the sign is a single line.
                    sign = Base64.encodeToString(signResult, Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reference image
                byte[] imageByte = Base64.decode(kad, Base64.DEFAULT);

                // Creates the shared HttpRequestManager lazily, as init does for ApiCallHelper.
                if (HttpRequestManager.instance == null) {
                    HttpRequestManager.instance = new HttpRequestManager();
                }
                // A fresh random UUID per request, sent as the uuid field.
                String uuid = UUID.randomUUID().toString();

                MultipartEntity entity = new MultipartEntity();
                // Text parts use BIT_ENCODING with an empty filename; only the final image part is
                // binary and carries a filename.
                entity.writeToOutputStream("sign", sign.getBytes(), "text/plain; charset=UTF-8", entity.BIT_ENCODING, "");
                entity.writeToOutputStream("sign_version", "hmac_sha1".getBytes(), "text/plain; charset=UTF-8", entity.BIT_ENCODING, "");
                entity.writeToOutputStream("liveness_type", livenessType.getBytes(), "text/plain; charset=UTF-8", entity.BIT_ENCODING, "");
                entity.writeToOutputStream("comparison_type", "0".getBytes(), "text/plain; charset=UTF-8", entity.BIT_ENCODING, "");
                entity.writeToOutputStream("uuid", uuid.getBytes(), "text/plain; charset=UTF-8", entity.BIT_ENCODING, "");
                entity.writeToOutputStream("image_ref1", imageByte, "application/octet-stream", entity.BINARY_ENCODING, "image_ref1");

                // bizTokenCallback receives the same sign and the caller's callback, so the
                // outcome reaches the caller from there.
                HttpRequestManager.sendMultipartRequest(activity.getApplicationContext(),
                        "https://api-sgp.megvii.com/faceid/v3/sdk/get_biz_token", entity, new HashMap<>(),
                        HttpRequestManager.bizTokenCallback(activity, sign, actionListenerCallback));
            } else {
                Log.e(TAG, "Invalid liveness type");
                actionListenerCallback.onActionFailure(new Exception("Invalid liveness type"));
            }
        } else {
            // Reached whenever isInit is null or false, meaning no init call has succeeded.
            Log.e(TAG, "Invalid user");
            actionListenerCallback.onActionFailure(new Exception("Invalid user"));
        }
    }

}
