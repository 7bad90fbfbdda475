package capture.ping;

/**
 * Ping kind per analysis type; DefaultPingReporter switches on the ordinal.
 */
public enum ScanType {
    IMAGE_STREAM
}
