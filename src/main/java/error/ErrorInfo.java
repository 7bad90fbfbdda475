/*
 * Wraps the numeric error code that HttpException puts into its message.
 */
package error;

public class ErrorInfo {

    public final int errorCode;

    public ErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    public static ErrorInfo of(int errorCode) {
        return new ErrorInfo(errorCode);
    }
}
