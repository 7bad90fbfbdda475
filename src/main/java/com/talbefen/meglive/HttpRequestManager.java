/*
 * sendMultipartRequest posts the entity's body with its content type and the given headers on a
 * fresh thread, then hands the status and body to the callback through a main-looper Handler.
 * bizTokenCallback builds such a callback: it reads biz_token from a successful answer and starts
 * liveness detection through MegliveHelper.
 */
package com.talbefen.meglive;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.kevinsawicki.http.HttpRequest;
import com.talbefen.NexIDSDK.ActionListenerCallback;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends the liveness service's multipart requests off the main thread; outcomes arrive on the
 * main thread.
 */
public class HttpRequestManager {
    public static HttpRequestManager instance;

    /**
     * Handles the get_biz_token answer: with a biz token the liveness detection starts, signed with
     * the same sign; anything else fails the caller's callback.
     */
    public static HttpRequestCallBack bizTokenCallback(Activity activity, String sign, ActionListenerCallback callback) {
        return new HttpRequestCallBack() {
            @Override
            public void onSuccess(String body) {
                try {
                    // A body that is not JSON or has no biz_token throws JSONException and becomes
                    // an action failure; so does any exception thrown by startMegLive.
                    MegliveHelper.startMegLive(activity, new JSONObject(body).getString("biz_token"), sign, callback);
                } catch (Exception e) {
                    callback.onActionFailure(e);
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] errorResponse) {
                callback.onActionFailure(new Exception("status code " + statusCode + ",response " + new String(errorResponse)));
            }
        };
    }

    public static void sendMultipartRequest(Context context, String url, MultipartEntity entity, HashMap<String, String> headers, HttpRequestCallBack callback) {
        // The Handler is created on the calling thread but bound to the main looper, so this
        // method can be called from any thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpRequest request = HttpRequest.post(url).headers(headers).contentType(entity.getContentType()).send(entity.getBody());
                int code = request.code();
                byte[] body = request.bytes();
                main.post(() -> {
                    // Only exactly 200 counts as success: a 201 or 404 reply arrives as onFailure
                    // with that code and its body.
                    if (code == 200) callback.onSuccess(new String(body, StandardCharsets.UTF_8));
                    else callback.onFailure(code, body);
                });
            } catch (HttpRequest.HttpRequestException e) {
                // The error body is the cause's text, or "null" when the exception has no cause.
                main.post(() -> callback.onFailure(0, String.valueOf(e.getCause()).getBytes()));
            }
        }).start();
    }
}
