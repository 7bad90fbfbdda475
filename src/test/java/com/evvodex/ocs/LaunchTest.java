/*
 * Runs the app's launch flow under Robolectric against the server returned by
 * TestSupport.server(), checking which activity each screen starts next and which session the
 * server records. Each step builds an activity, waits until it has started another, and pops that
 * intent with next or opened to follow the route. assertSession and sessionOf read the server's
 * session list inside synchronized (server) blocks, as every read of server state here does. The
 * @Before method resets static flags that outlive one activity and sets the device id and
 * subscriber id that the SIM sign-in reads.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.utilities.Utils;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;
import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch (splash, intro, IMSI sign-in) and the evvodex:// links it hands on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Robolectric's application; its secure settings, telephony shadow, permissions and
     * preferences are what the activities under test read.
     */
    Application app;
    /**
     * Shared by all three tests; its state is only read while holding its monitor.
     */
    StandInServer server;

    @Before
    public void device() throws Exception {
        // Fetched before any device state is set or activity built.
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-guest-1");
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("502190000000001");
        // These statics survive between activities, so a sign-in, chosen number or stored link
        // from one test would otherwise steer the next one's routing.
        MainActivity.isLogin = false;
        BaseActivity.fromNumber = null;
        DeepLinkingManager.reset();
        // a reveal cut off by an earlier test's end would keep the splash's animations from running
        ValueAnimator.clearAllAnimations();
    }

    /** No session and intro not seen: the slides; its free-SIM card and skip (IMSI sign-in); then the splash's own IMSI sign-in and the signed-in launch. */
    @Test
    public void launchRoutesAndSignsInBySim() throws Exception {
        // No session and coach not seen: the splash routes to the intro, and launch returns only
        // once that start is recorded.
        assertEquals(IntroActivity.class, next(launch(new Intent(app, SplashActivity.class))));

        // Built on its own because the started intent above is only inspected, never run.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        TestSupport.await(() -> visible(intro, R.id.btnSkip) != null);
        // visible skips the slider's hidden copies, so the count read is the one on screen.
        assertEquals("1", ((TextView) visible(intro, R.id.tvPendingCount)).getText().toString());
        // The free-SIM card both opens the registration list and finishes the intro.
        TestSupport.shown(visible(intro, R.id.cvGetFreeSim)).performClick();
        Intent freeSim = shadowOf(intro).getNextStartedActivity();
        assertEquals(RegistrationListActivity.class.getName(), freeSim.getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // Granted only now: the first intro ran without it, while skipping needs it to read the
        // subscriber id and sign in by SIM.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        IntroActivity skip = Robolectric.buildActivity(IntroActivity.class).setup().get();
        TestSupport.await(() -> visible(skip, R.id.btnSkip) != null);
        visible(skip, R.id.btnSkip).performClick();
        // Skipping signs in before it navigates, so the start is awaited rather than read at once.
        TestSupport.await(() -> shadowOf(skip).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, next(skip));
        // The stored token must belong to the server's line for this SIM and carry the stored
        // player id as its device id.
        assertSession("0123000001", Utils.Get(app, "session"));
        assertEquals("0123000001", Utils.Get(app, "contact"));
        assertTrue(Utils.GetBoolean(app, SplashActivity.IS_FIRST_TIME_COACH_SEEN));

        // Coach seen, no session: the splash signs in by the SIM itself.
        Utils.Insert(app, "session", "");
        // With the session emptied but the coach flag left set by the skip, the splash takes its
        // own SIM sign-in path instead of going to the intro.
        SplashActivity splash = launch(new Intent(app, SplashActivity.class));
        assertEquals(MainActivity.class, next(splash));
        assertTrue(splash.isFinishing());
        String session = Utils.Get(app, "session");
        assertSession("0123000001", session);
        assertTrue(MainActivity.isLogin);
        assertEquals("0123000001", Utils.Get(app, "AUTO_LOGIN_SELECT_NUMBER"));

        // Signed in: straight to the main screen, and the server learns this device's push id.
        TestSupport.signedIn("sess-aisha-phone", "0123000001");
        // With a valid session the splash routes straight to the main screen with no sign-in.
        assertEquals(MainActivity.class, next(launch(new Intent(app, SplashActivity.class))));
        // The device id starts as the value the server was seeded with; the loop waits for the
        // registration to replace it, reading under the lock because the update arrives
        // asynchronously.
        TestSupport.await(() -> { synchronized (server) { return !"device-aisha-1".equals(sessionOf("sess-aisha-phone").deviceId); } });
        assertEquals(Utils.Get(app, "ONE_SIGNAL_PLAYER_ID"), sessionOf("sess-aisha-phone").deviceId);
    }

    /** An unknown SIM signs no one in, and a refused phone permission skips the sign-in: both still open the main screen. */
    @Test
    public void simSignInFailures() throws Exception {
        // Coach marked seen so the splash goes to sign-in, not the intro.
        Utils.Insert(app, SplashActivity.IS_FIRST_TIME_COACH_SEEN, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The server knows no line for this subscriber id: sign-in fails, yet the main screen
        // still opens, with an empty session and isLogin false.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("502199999999999");
        assertEquals(MainActivity.class, next(launch(new Intent(app, SplashActivity.class))));
        assertTrue(Utils.Get(app, "session").isEmpty());
        assertFalse(MainActivity.isLogin);

        // With the permission denied, the splash requests it; the wait is for that request to be
        // recorded.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.await(() -> shadowOf(splash).getLastRequestedPermission() != null);
        // Pops whatever was already started, so the check below sees only what the denial answer
        // starts.
        shadowOf(splash).getNextStartedActivity();
        // Hands the splash a denial directly, as the system's answer to its request.
        splash.onRequestPermissionsResult(666, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, next(splash));
        // The denial path still records the ASKEDPERMISSION flag in default preferences and signs
        // no one in.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("ASKEDPERMISSION", false));
        assertTrue(Utils.Get(app, "session").isEmpty());
    }

    /** Signed in, a link refreshes the balance and opens its screen with the link's values; signed out, the signed-out table. */
    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        TestSupport.signedIn("sess-aisha-phone", "0123000001");
        Utils.Insert(app, SplashActivity.IS_FIRST_TIME_COACH_SEEN, true);
        // Signed in with the coach seen, the splash passes the link's data unchanged to the main
        // screen, as the next lines check.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("evvodex://pinTopUp?pin=1111222233334444"));
        SplashActivity splash = launch(link.setClass(app, SplashActivity.class));
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals("evvodex://pinTopUp?pin=1111222233334444", main.getDataString());
        // opened builds the main screen from that intent and returns what it starts once the
        // balance has been refreshed.
        Intent topUp = opened(main);
        assertEquals(TopUpActivityV2.class.getName(), topUp.getComponent().getClassName());
        assertEquals(1, topUp.getIntExtra("DEEP_LINKING_TOP_UP_MODE", -1));
        assertEquals("0123000001", BaseActivity.fromNumber);
        // The refreshed balance lands in the static BaseActivity.mAccountBalanceEntity; 50.0 is
        // this number's credit on the server.
        assertEquals(50.0, BaseActivity.mAccountBalanceEntity.getCreditBalance(), 0.001);
        // Building the top-up screen from the routed intent shows the link's pin query value
        // reaching the PIN field.
        TopUpActivityV2 screen = Robolectric.buildActivity(TopUpActivityV2.class, topUp).setup().get();
        assertEquals("1111222233334444", ((EditText) screen.findViewById(R.id.etPIN)).getText().toString());

        Intent weekly = opened(mainWith("evvodex://subscription?category=weekly"));
        assertEquals(SubscriptionPlanActivity.class.getName(), weekly.getComponent().getClassName());
        // The weekly category arrives upper-cased inside a serialized category entity, next to the
        // signed-in number.
        assertEquals("WEEKLY", ((com.evvodex.ocs.entity.SubscriptionCategoryEntity) weekly.getSerializableExtra("SUBSCRIPTION_TOOLBAR_CATEGORY")).getCategory());
        assertEquals("0123000001", weekly.getStringExtra("MOBILE_NO"));

        assertEquals(CreditTransferActivity.class.getName(), opened(mainWith("evvodex://creditTransfer?to=0123000002&amount=5")).getComponent().getClassName());
        // The link's query values are held by the DeepLinkingManager singleton, not as intent
        // extras, which is why @Before resets it.
        assertEquals("0123000002", DeepLinkingManager.get().getDeepLinkData().get("to"));
        assertEquals("5", DeepLinkingManager.get().getDeepLinkData().get("amount"));

        // Signed out: no balance to refresh; the login link opens the sign-in screen.
        Utils.Insert(app, "session", "");
        // Both the stored session and the static flag are cleared so the main screen takes its
        // signed-out routes.
        MainActivity.isLogin = false;
        // Signed out there is no balance to wait for, so the started intent is read at once
        // without awaiting.
        Intent login = shadowOf(mainWith("evvodex://login")).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        MainActivity signedOut = mainWith("evvodex://registrationList");
        assertEquals(RegistrationListActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        // A host the code does not know opens nothing.
        assertNull(shadowOf(mainWith("evvodex://nosuchscreen")).getNextStartedActivity());
    }

    /**
     * Builds and fully sets up a main screen whose data is the given URI; nothing is awaited, so
     * callers await themselves or expect an immediate start.
     */
    MainActivity mainWith(String uri) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).setData(Uri.parse(uri))).setup().get();
    }

    /**
     * Runs an intent the splash started, as the system would launch it.
     */
    Intent opened(Intent main) {
        return opened(Robolectric.buildActivity(MainActivity.class, main).setup().get());
    }

    /**
     * Awaits the first start and pops it; the InterruptedException from the wait becomes an
     * AssertionError, so the helper needs no throws clause and fits inside assertion expressions.
     */
    Intent opened(MainActivity main) {
        try {
            TestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return shadowOf(main).getNextStartedActivity();
    }

    <T extends Activity> T launch(Intent intent) throws Exception {
        // Resolves the activity class from the intent's component name, so one helper serves the
        // splash and the intro; the cast is unchecked because the type is known only at run time.
        // Returns only after the activity has started another, ready for next.
        @SuppressWarnings("unchecked")
        T a = (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return a;
    }

    /**
     * Pops the next started intent and resolves its class, or gives null when nothing was started,
     * so assertEquals reports that case plainly.
     */
    static Class<?> next(Activity a) throws Exception {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : Class.forName(i.getComponent().getClassName());
    }

    /**
     * Holds the lock across both reads so the session cannot change between them.
     */
    void assertSession(String msisdn, String token) {
        synchronized (server) {
            State.Session s = sessionOf(token);
            assertEquals(msisdn, s.msisdn);
            assertEquals(Utils.Get(app, "ONE_SIGNAL_PLAYER_ID"), s.deviceId);
        }
    }

    /**
     * Linear search by token, null if none matches; Java monitors are reentrant, so assertSession
     * can call this while already holding the lock.
     */
    State.Session sessionOf(String token) {
        synchronized (server) {
            return server.state().sessions.stream().filter(s -> s.token.equals(token)).findFirst().orElse(null);
        }
    }

    /** The first shown view with this id (the slider holds copies of each slide). */
    static View visible(Activity a, int id) {
        return visible(a.getWindow().getDecorView(), id);
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE hides its whole subtree, so a match
     * under a GONE or INVISIBLE parent is skipped. The first visible match wins.
     */
    static View visible(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = visible(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }
}
