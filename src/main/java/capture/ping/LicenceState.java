/*
 * Snapshot of licence state; the constructor takes leaseExpiry before retryCount.
 */
package capture.ping;

public final class LicenceState {
    public final boolean unlocked;
    public final int retryCount;
    public final long leaseExpiry;

    public LicenceState(boolean unlocked, long leaseExpiry, int retryCount) {
        this.unlocked = unlocked;
        this.leaseExpiry = leaseExpiry;
        this.retryCount = retryCount;
    }
}
