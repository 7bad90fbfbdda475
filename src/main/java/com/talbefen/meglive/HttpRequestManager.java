package com.talbefen.meglive;

import android.app.Activity;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talbefen.NexIDSDK.ActionListenerCallback;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the liveness service's multipart requests on the shared Volley queue; outcomes arrive on
 * the main thread.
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
        if (VolleyHelper.mInstance == null) VolleyHelper.mInstance = new VolleyHelper(context);
        VolleyHelper.mInstance.getRequestQueue().add(new Request<String>(Request.Method.POST, url, error -> {
            NetworkResponse response = error.networkResponse;
            callback.onFailure(response == null ? 0 : response.statusCode, response == null ? String.valueOf(error).getBytes() : response.data);
        }) {
            @Override
            public String getBodyContentType() {
                return entity.getContentType();
            }

            @Override
            public byte[] getBody() {
                return entity.getBody();
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(String body) {
                callback.onSuccess(body);
            }
        });
    }
}
