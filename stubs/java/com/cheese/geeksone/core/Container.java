// Stand-in for the Geeksone HTTP client's request container (library not served by any registry).
package com.cheese.geeksone.core;

import java.util.Map;

public class Container {
    private final String url;
    private Map<String, String> headers;
    private Object requestBody;
    private OnResultListener onResult;
    private int actions;

    public Container(String url) {
        this.url = url;
    }

    public Container setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public Container setRequestBody(Object requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public Container setOnResult(OnResultListener onResult) {
        this.onResult = onResult;
        return this;
    }

    public Container setActions(int actions) {
        this.actions = actions;
        return this;
    }

    public String getURL() {
        return url;
    }

    public Map<String, String> getHeader() {
        return headers;
    }

    public Object getRequestBody() {
        return requestBody;
    }

    public int getActions() {
        return actions;
    }

    OnResultListener getOnResult() {
        return onResult;
    }
}
