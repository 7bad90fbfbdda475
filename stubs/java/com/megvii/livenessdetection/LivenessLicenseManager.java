// Stand-in for Face++'s LivenessLicenseManager: the liveness product's licence slot, filled only by a granted licence.
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {
    public LivenessLicenseManager(Context context) {
    }
}
