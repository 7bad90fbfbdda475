package com.microblink.capture.licence;

import android.content.Context;

import capture.ping.DefaultPingReporter;
import capture.ping.NoOpPingReporter;
import capture.ping.PingReporterHolder;
import core.UserIdProvider;

/**
 * Holds the licence key and sets up what the analyzer needs for it: the user id and the ping
 * reporter.
 */
public final class LicenceManager {
    public static final LicenceManager instance = new LicenceManager();
    public String licenceKey;

    public final void setLicenseKey(String licenceKey, Context context) {
        this.licenceKey = licenceKey;
        UserIdProvider.setup(context);
        PingReporterHolder.instance = RightsManager.INSTANCE.isPingRightEnabled()
                ? new DefaultPingReporter(context) : NoOpPingReporter.INSTANCE;
    }

    /**
     * A key is leased from the licence server; without one only the local check runs.
     */
    public final boolean usesLicenceStore() {
        return licenceKey != null;
    }
}
