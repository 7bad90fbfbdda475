/*
 * A checked exception whose instances all carry the fixed error code 100001 and print both the
 * code and the message.
 */
package error;

public class SdkException extends Exception{

    public final int errorCode;

    public SdkException(String message){
        super(message);
        errorCode = 100001;
    }

    @Override
    public String toString() {
        return "[errorCode:" + errorCode + " message:" + getMessage() + "]";
    }
}
