/*
 * Contract for scan ping reporting: clear, report one scan, flush.
 */
package capture.ping;

import com.microblink.capture.ping.model.SignedPayload;

public interface PingReporter {
    void clear();

    void onScan(ScanType scanType, SignedPayload pingData);

    void flush();
}
