/*
 * Two raw maps passed to ping dispatches; DefaultPingReporter.clear empties both together.
 */
package capture.ping;

import java.util.HashMap;

public final class PendingQueues {
    public final HashMap pings;
    public final HashMap extras;

    public PendingQueues() {
        this.pings = new HashMap();
        this.extras = new HashMap();
    }
}
