// Stand-in for Microblink's ActivityRunner: opens the scan screen for a result.
package com.microblink.uisettings;

import android.app.Activity;
import android.content.Intent;

import com.microblink.activity.ScanActivity;

public final class ActivityRunner {
    private ActivityRunner() {
    }

    public static void startActivityForResult(Activity activity, int requestCode, UISettings uiSettings) {
        Intent intent = new Intent(activity, ScanActivity.class);
        uiSettings.saveToIntent(intent);
        activity.startActivityForResult(intent, requestCode);
    }
}
