/*
 * Checked wrapper for failures while building a ping connection or reading a response code.
 */
package capture.ping;

public final class PingException extends Exception {
    public PingException(Exception cause) {
        super(cause);
    }
}
