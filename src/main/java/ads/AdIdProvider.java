/*
 * Looks up the advertising id once on a pool thread and publishes it in a volatile field. Readers
 * on any thread see either the empty default or the fetched id. The field stays empty if tracking
 * is limited, the id is null, or the lookup throws.
 */
package ads;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.context.JoliEnv;
import app.thread.AppExecutors;
import logging.JoliLogger;

/** The advertising id from Play services, read once in the background; empty when unavailable. */
public abstract class AdIdProvider {
    public static volatile String adId = "";

    public static void prefetch() {
        AppExecutors.postToPool(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(JoliEnv.getContext());
                    if (info != null && info.getId() != null && !info.isLimitAdTrackingEnabled()) {
                        adId = info.getId();
                    }
                } catch (Throwable e) {
                    JoliLogger.warn("AdIdProvider", "no advertising id: " + e);
                }
            }
        });
    }

    public static String getAdId() {
        return adId;
    }
}
