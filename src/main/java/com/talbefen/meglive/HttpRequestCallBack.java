package com.talbefen.meglive;

/**
 * Outcome of one request: the body on HTTP 200, otherwise the status (0 when no answer came) and
 * the error body.
 */
public interface HttpRequestCallBack {
    void onSuccess(String body);

    void onFailure(int statusCode, byte[] errorResponse);
}
