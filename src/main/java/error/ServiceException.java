/*
 * A subclass of SdkException that adds no state, so it also reports error code 100001.
 */
package error;

public class ServiceException extends SdkException{
    public ServiceException(String message) {
        super(message);
    }
}
