package error;

/**
 * An HttpException raised inside the client rather than by the server.
 */
public class InternalHttpException extends HttpException {
    public InternalHttpException(ErrorInfo errorInfo) {
        super(errorInfo);
    }
}
