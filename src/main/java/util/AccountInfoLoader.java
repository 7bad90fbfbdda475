/*
 * Builds an AccountInfo for the running app from its own entry in the PackageManager.
 */
package util;

import android.content.Context;
import android.content.pm.PackageInfo;

import logging.JoliLogger;

public abstract class AccountInfoLoader {

    /** Null when the package info cannot be read. */
    public static AccountInfo load(Context context) {
        try {
            // versionName is null when the manifest sets none, so appVersion can be null even when
            // the load succeeds.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new AccountInfo(context.getPackageName(), info.versionName);
        } catch (Exception e) {
            JoliLogger.warn("AccountInfoLoader", "package info: " + e);
            return null;
        }
    }
}
