/*
 * Wraps one signed record for a single-ping send.
 */
package capture.ping;

public final class PingRequest {
    public final SignedPingRecord payload;

    public PingRequest( SignedPingRecord payload) {
        this.payload = payload;
    }
}
