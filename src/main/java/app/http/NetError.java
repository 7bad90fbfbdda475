/*
 * Defines network failure kinds, each with a stable code and a short message; NetClient.getAsync
 * uses REQUEST_FAIL_UNKNOWN's code and message when the request path throws.
 */
package app.http;

public enum NetError {
    REQUEST_FAIL_UNKNOWN("NET_10000", "request fail"),
    PARSE_MODEL_FAIL("NET_10001", "parse model fail");
    private final String code;
    private final String msg;

    NetError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Returns a fresh array on each call, so callers may modify it.
     */
    public static NetError[] all() {
        return new NetError[]{REQUEST_FAIL_UNKNOWN, PARSE_MODEL_FAIL};
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "NetError{" + "code='" + code + '\'' + ", msg='" + msg + '\'' + '}';
    }
}
