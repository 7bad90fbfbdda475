/*
 * Exception that carries an ErrorInfo; its message has the form "[errorCode:N]", e.g.
 * "[errorCode:404]".
 */
package error;

public class HttpException extends Exception {

    public final ErrorInfo errorInfo;

    public HttpException(ErrorInfo errorInfo) {
        super("[errorCode:" + errorInfo.errorCode + "]");
        this.errorInfo = errorInfo;
    }
}
