/*
 * Global mutable slot for the active reporter; it is null until assigned.
 */
package capture.ping;

public abstract class PingReporterHolder {
    public static PingReporter instance;
}
