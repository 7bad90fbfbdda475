/*
 * Upload chunk of at most 400 records, held as a subList view.
 */
package capture.ping;

import java.util.List;

public final class PingBatch {
    public final List items;

    public PingBatch(List items) {
        this.items = items;
    }
}
