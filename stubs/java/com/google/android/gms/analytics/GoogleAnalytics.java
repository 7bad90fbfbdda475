// Stand-in for Google Analytics v4 (play-services-analytics-impl is not served): trackers keep the hits they send, nothing leaves the device.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    /** Activities seen started and not yet stopped. */
    public final List<Activity> startedActivities = new ArrayList<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /** A tracker configured by an XML resource (its id names the tracker). */
    public Tracker newTracker(int configResId) {
        return new Tracker(String.valueOf(configResId));
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
        startedActivities.add(activity);
    }

    public void reportActivityStop(Activity activity) {
        startedActivities.remove(activity);
    }
}
