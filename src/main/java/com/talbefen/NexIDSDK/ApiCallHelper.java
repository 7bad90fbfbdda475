/*
 * Posts JSON to a backend on a fresh background thread and routes the outcome to an
 * ActionListenerCallback. sendRequest counts a parsed response whose "code" field equals the
 * string "200" as success. Anything else is reported as failure, including unparseable bodies and
 * thrown exceptions. authenticateUser picks one of two base URLs and stores it in the shared
 * serverUrl field. It then attaches the apiKey and appId held statically by NexIDSDK as headers
 * and posts an empty JSON object to the auth path. Callbacks run on the worker thread, not the
 * caller's, so any UI work in a receiver needs its own hand-off.
 */
package com.talbefen.NexIDSDK;

import com.github.kevinsawicki.http.HttpRequest;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiCallHelper {
    /**
     * Shared instance, created lazily by NexIDSDK.init and initWithTT; nothing in this class
     * assigns it.
     */
    public static ApiCallHelper INSTANCE;
    /**
     * Base URL, overwritten by every authenticateUser call, so it holds the most recent choice.
     */
    public String serverUrl = "https://ekyc.vendor.example/scanBackend";

    public static void sendRequest(String url, HashMap<String, String> headers,
                                   JSONObject jsonObject, final ActionListenerCallback actionListenerCallback) {

        // The request and all callbacks run on this new thread; sendRequest returns before any
        // network I/O happens.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest requestBuilder = HttpRequest.post(url).contentType("application/json").accept("application/json");
                    if (headers != null) {
                        requestBuilder.headers(headers);
                    }
                    // send writes the serialized body; body() then reads the whole response,
                    // blocking this worker thread.
                    requestBuilder.send(jsonObject.toString());

                    String resultStr = requestBuilder.body();

                    JSONObject responseJson;
                    // A body that isn't a JSON object ends here as a failure carrying the
                    // JSONException.
                    try {
                        responseJson = new JSONObject(resultStr);
                    } catch (JSONException e) {
                        Log.i("ApiCallHelper", "response: " + resultStr);
                        actionListenerCallback.onActionFailure(e);
                        return;
                    }

                    // The response may carry credentials, so only the code is logged
                    Log.i("ApiCallHelper", "response code: " + responseJson.opt("code"));

                    if (actionListenerCallback != null) {
                        try {
                            // The comparison is against the string "200"; a numeric 200 in the
                            // JSON would be read as an Integer and take the failure branch.
                            if (responseJson.get("code").equals("200")) {
                                actionListenerCallback.onActionSuccess(responseJson);
                            } else {
                                // Both fields are read with get, so a missing "message" throws and
                                // is reported through the catch below instead.
                                actionListenerCallback.onActionFailure(new Exception("Code: " + responseJson.get("code") + ", Message: " + responseJson.get("message")));
                            }
                        } catch (JSONException e) {
                            actionListenerCallback.onActionFailure(e);
                        }
                    }
                } catch (Exception e) {
                    // Network and I/O errors raised by HttpRequest land here and are passed on as
                    // failures.
                    Log.e("ApiCallHelper", e.toString());
                    actionListenerCallback.onActionFailure(e);
                }
            }
        }).start();
    }

    /**
     * The flag chooses between the two base URLs; the credentials travel only as headers, with an
     * empty JSON body.
     */
    public final void authenticateUser(Boolean useEvvodex, final ActionListenerCallback callback) {
        this.serverUrl = useEvvodex ? "https://ekyc.partner.example" : "https://ekyc.vendor.example/scanBackend";
        HashMap<String, String> headers = new HashMap<>();
        headers.put("apiKey", NexIDSDK.apiKey);
        headers.put("appId", NexIDSDK.appId);

        // On success the full response JSON is passed through unchanged; NexIDSDK reads its apiKey
        // and secretKey fields.
        sendRequest(serverUrl + "/api/app/auth", headers, new JSONObject(), new ActionListenerCallback() {
            @Override
            public void onActionSuccess(final Object resultObj) {
                if (callback != null) {
                    callback.onActionSuccess(resultObj);

                }
            }
            @Override
            public void onActionCanceled() {
            }
            @Override
            public void onActionFailure(Exception error) {
                Log.e("ApiCallHelper", "" + error);
                Log.e("ApiCallHelper", "AUTHENTICATION FAIL !!!");
                callback.onActionFailure(error);
            }
        });
    }
}
