package capture.ping;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.microblink.capture.licence.LicenceManager;
import com.microblink.capture.licence.exception.LicenceLockedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * The lease rules: a valid lease for the key passes without the server and is renewed in the
 * background; once the licence server refuses, the next check is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.microblink.capture", "capture.ping"})
public class LicenceStoreTest {
    static final String UNLOCKED = "com.microblink.capture.baltazar.preferences.licenceUnlocked";

    @Test
    public void leaseIsRenewedAndTheRefusalLocks() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        LicenceManager.instance.licenceKey = "YOUR_MICROBLINK_LICENSE_KEY";
        BaltazarPreferences preferences = new BaltazarPreferences(context);
        preferences.putString2("com.microblink.capture.baltazar.preferences.key", "YOUR_MICROBLINK_LICENSE_KEY");
        preferences.putLease(System.currentTimeMillis() + 60000);
        preferences.putLicenceUnlocked(true);

        LicenceStore store = new LicenceStore();
        store.initialize(context);
        for (int i = 0; i < 100 && preferences.preferences.getBoolean(UNLOCKED, true); i++) {
            Thread.sleep(50);
        }
        assertFalse(preferences.preferences.getBoolean(UNLOCKED, true));
        assertThrows(LicenceLockedException.class, () -> store.initialize(context));
    }
}
