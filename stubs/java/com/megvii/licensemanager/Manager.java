// Stand-in for Face++'s licence Manager: asks the vendor's licence server for licences; that server always refuses here.
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.livenessdetection.LivenessLicenseManager;

import java.util.ArrayList;
import java.util.List;

public class Manager {
    private final List<LivenessLicenseManager> licenseManagers = new ArrayList<>();
    private boolean ignoreSSL;

    public Manager(Context context) {
    }

    public void registerLicenseManager(LivenessLicenseManager licenseManager) {
        licenseManagers.add(licenseManager);
    }

    public void setIgnoreSSL(boolean ignoreSSL) {
        this.ignoreSSL = ignoreSSL;
    }

    /** The licence server refuses every device: no licence is granted to the registered managers and null comes back. */
    public String takeLicenseFromNetwork(String uuid) {
        return null;
    }
}
