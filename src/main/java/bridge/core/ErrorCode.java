/*
 * Lists the bridge's numeric error codes, each a negative int paired with a text message.
 */
package bridge.core;

public enum ErrorCode {

    UNKNOWN(-1, "Unknown error"),
    CLIENT_EXECUTE_EXCEPTION(-2, "client execute exception"),

    STORAGE_KEY_NOT_EXIST(-100, "storage key not exist"),
    KEYBOARD_ACTIVITY_NOT_FOUND(-201, "KEYBOARD_ACTIVITY_NOT_FOUND"),
    ;

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ErrorCode[] allValues() {
        // Builds a new array on each call, in declaration order, so callers may change it without
        // affecting other callers.
        return new ErrorCode[]{
                UNKNOWN,
                CLIENT_EXECUTE_EXCEPTION,
                STORAGE_KEY_NOT_EXIST,
                KEYBOARD_ACTIVITY_NOT_FOUND,
        };
    }

    /**
     * Numeric value written to a reply's errNo, for example -2 in ApiModuleImpl's error replies.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
