/*
 * Immutable result value built by the factory methods. A success always has the code "SUCCESS" and
 * an empty message, and every failure path goes through error. Getters with different names return
 * the same two fields, code or message, so callers written against either name read the same
 * value.
 */
package app.result;

/**
 * Result of an SDK operation: a code ("SUCCESS" on success), a message and optional data.
 */
public class Response<T> {
    public final boolean success;
    public final String code;
    public final String message;
    public final T data;

    public Response(boolean success, String code, String message, T data) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static <T> Response<T> success(T data) {
        return new Response<>(true, "SUCCESS", "", data);
    }

    public static <T> Response<T> error(String code, String message, T data) {
        return new Response<>(false, code, message, data);
    }

    /**
     * Same as error; fail and failure are alternate names for it.
     */
    public static <T> Response<T> fail(String code, String message, T data) {
        return error(code, message, data);
    }

    public static <T> Response<T> failure(String code, String message, T data) {
        return error(code, message, data);
    }

    public static <T> Response<T> timeout(T data) {
        // A timeout is an error with the code "TIMEOUT" and the message "timeout" that still
        // carries the data given.
        return error("TIMEOUT", "timeout", data);
    }

    /** Success carries the HTTP response itself; any other status fails with the status as its code. */
    public static Response<app.http.Response> fromResponse(app.http.Response response) {
        if (response.isSuccess()) {
            return success(response);
        }
        // Example: status 404 gives the code "404" and the message "http status 404", with the
        // response kept as data.
        return error(String.valueOf(response.getCode()), "http status " + response.getCode(), response);
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns code, just as getCode and getStatus do.
     */
    public String getErrorCode() {
        return code;
    }

    public String getStatus() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Response{success=" + success + ", code='" + code + "', message='" + message + "', data=" + data + '}';
    }
}
