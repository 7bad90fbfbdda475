/*
 * Singleton PingReporter whose three methods do nothing, so callers can report without null checks
 * or network work.
 */
package capture.ping;

import com.microblink.capture.ping.model.SignedPayload;

public final class NoOpPingReporter implements PingReporter {
    public static final NoOpPingReporter INSTANCE = new NoOpPingReporter();

    @Override
    public final void clear() {
    }

    @Override
    public final void onScan(ScanType scanType, SignedPayload pingData) {
    }

    @Override
    public final void flush() {
    }
}
