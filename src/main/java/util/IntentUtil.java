package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import logging.JoliLogger;

public abstract class IntentUtil {

    /** Hands the URL to whatever app views it (the browser for web links). */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            JoliLogger.warn("IntentUtil", "no app opens " + url);
        }
    }
}
