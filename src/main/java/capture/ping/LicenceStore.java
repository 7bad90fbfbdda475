/*
 * initialize must run first, because it creates the preferences that every other method reads. It
 * blocks on a licence check coroutine and, if a lease was valid when it started, launches a
 * refresh on the IO dispatcher. refreshLicence either reuses the stored lease or posts the key and
 * package name to the server, then stores the returned key, expiry and unlocked flag. checkLicence
 * judges the licence from those stored values.
 */
package capture.ping;

import android.content.Context;

import com.microblink.capture.licence.LicenceManager;
import com.microblink.capture.licence.exception.RemoteLicenceCheckException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leases the licence from the licence server and keeps the lease in BaltazarPreferences.
 */
public final class LicenceStore {
    /**
     * One shared store, built by StoreFactory the first time it is accessed.
     */
    public static final Lazy lazyInstance = LazyKt.lazy(StoreFactory.INSTANCE);
    public static final String LICENCE_URL = "https://ping.microblink.com/api/v2/licence";
    public BaltazarPreferences preferences;

    /**
     * Blocks until the licence is known to be unlocked, or throws. A lease still valid is renewed
     * in the background.
     */
    public final void initialize(Context context) {
        preferences = new BaltazarPreferences(context);
        // Read before the blocking check, so the refresh decision reflects the lease as it stood
        // on entry, not any lease the check may store.
        boolean leased = hasValidLease(0L);
        try {
            // runBlocking returns only once the coroutine ends; an interrupt while waiting is
            // rethrown as a licence check failure.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new LicenceCheckCoroutine(this, LicenceManager.instance.licenceKey, context, null));
        } catch (InterruptedException e) {
            throw new RemoteLicenceCheckException("Licence check was interrupted", e);
        }
        if (leased) {
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StoreRefreshCoroutine(this, context, null));
        }
    }

    public final boolean hasValidLease(long marginMs) {
        // The lease is an expiry time in epoch milliseconds; with none stored it reads as 0 and is
        // never valid.
        long lease = preferences.preferences.getLong("com.microblink.capture.baltazar.preferences.lease", 0L);
        // Example: with a marginMs of 60000, the lease must outlast the current time by more than
        // a minute to count.
        return lease > System.currentTimeMillis() + marginMs;
    }

    /**
     * Unlocked only for the key the stored lease was granted to.
     */
    public final LicenceState checkLicence(String licenceKey) {
        // A lease stored for another key, or with no key stored, reads as locked even when the
        // flag is set.
        boolean unlocked = preferences.preferences.getBoolean("com.microblink.capture.baltazar.preferences.licenceUnlocked", false)
                && licenceKey.equals(preferences.preferences.getString("com.microblink.capture.baltazar.preferences.key", null));
        // Passes the stored expiry along, or 0 when none exists.
        return new LicenceState(unlocked, preferences.preferences.getLong("com.microblink.capture.baltazar.preferences.lease", 0L), 0);
    }

    /**
     * Asks the licence server for a lease. Any answer but 200 locks the licence; no answer at all
     * throws RemoteLicenceCheckException. Without force a valid lease is kept as it is.
     */
    public final boolean refreshLicence(Context context, boolean force) {
        String licenceKey = LicenceManager.instance.licenceKey;
        // Without force, a valid lease skips the network and is judged from storage.
        if (!force && hasValidLease(0L)) {
            return checkLicence(licenceKey).unlocked;
        }
        try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(LICENCE_URL).openConnection();
            // Only the connect wait is bounded, at 20 seconds.
            connection.setConnectTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            JSONObject request = new JSONObject().put("licenceKey", licenceKey).put("packageName", context.getPackageName());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                // Any answer other than 200, such as 403, returns false without reading the body
                // or storing a new key or expiry.
                preferences.putLicenceUnlocked(false);
                return false;
            }
            JSONObject lease;
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes next() return the whole body as one token.
                lease = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
            // A missing unlocked or leaseExpiry field throws JSONException, which is reported
            // below in the same way as an unreachable server.
            boolean unlocked = lease.getBoolean("unlocked");
            preferences.putString2("com.microblink.capture.baltazar.preferences.key", licenceKey);
            preferences.putLease(lease.getLong("leaseExpiry"));
            preferences.putLicenceUnlocked(unlocked);
            return unlocked;
        } catch (IOException | JSONException e) {
            throw new RemoteLicenceCheckException("Licence server could not be reached", e);
        }
    }
}
