package com.evvodex.ocs;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvodex.ocs.utilities.FileUtils;
import com.evvodex.ocs.utilities.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the app's tests: the stand-in server, the device Android gives the app, and time for async work. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The stand-in server with its data file's state, and a device that is online and has a camera. */
    public static StandInServer server() throws Exception {
        StandInServer server = StandInServer.start();
        server.reset();
        freshProcess();
        return server;
    }

    /** What a new process of the app starts from: only the stored state is left of the last run. */
    public static void freshProcess() {
        // an animation cut off by the end of an earlier test would hold back every later frame of this JVM
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        // message bars queued by an earlier test's screens would hold back this test's ones
        de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
        // a fresh process: an earlier test's link would still pick its number, its authentication setting still ask for a PIN
        com.evvodex.ocs.singleton.DeepLinkingManager.reset();
        com.evvodex.ocs.utilities.HBlocker.reloadSetting(RuntimeEnvironment.getApplication());
        // nor the account an earlier test's main screen loaded
        MainActivity.msisdnEntity = BaseActivity.msisdnEntity = null;
        BaseActivity.fromNumber = BaseActivity.toNumber = null;
        BaseActivity.mAccountBalanceEntity = null;
        com.evvodex.ocs.singleton.AccountManager.reset();
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /** The main screen a signed-in user opens with an evvodex:// link, once it has loaded the account and refreshed the balance. */
    public static MainActivity main(String uri) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse(uri))).setup().get();
        await(() -> BaseActivity.mAccountBalanceEntity != null);
        return main;
    }

    /** Runs the main looper until the condition holds (network callbacks arrive from background threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a while, for flows that end in no observable state. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() >= end);
    }

    /**
     * One process keeps one files dir, but Robolectric gives each test its own: the OCR folder that FileUtils fixed
     * when a test first used it becomes a link to this test's one, so the FileProvider and the screens see one folder.
     */
    public static void sameFilesDir() throws IOException {
        Path fixed = Paths.get(FileUtils.ORC_DIR), here = RuntimeEnvironment.getApplication().getFilesDir().toPath().resolve("OCR");
        Files.createDirectories(here);
        // the FileProvider keeps the roots it read first (an earlier test's files dir) for the whole process
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        if (fixed.getParent().equals(here.getParent())) return;
        Files.createDirectories(fixed.getParent());
        if (Files.isSymbolicLink(fixed) || Files.exists(fixed)) {
            try (Stream<Path> old = Files.walk(fixed)) {
                old.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        Files.createSymbolicLink(fixed, here);
    }

    /** The stored state a sign-in leaves behind (as SplashActivity's IMSI sign-in stores it). */
    public static void signedIn(String session, String msisdn) {
        Application app = RuntimeEnvironment.getApplication();
        Utils.Insert(app, "session", session);
        Utils.Insert(app, "contact", msisdn);
        Utils.Insert(app, "AUTO_LOGIN_SELECT_NUMBER", msisdn);
        MainActivity.isLogin = true;
    }

    /** The launch's sign-in by the SIM (intro seen, no session): the splash signs in with this subscriber id. */
    public static void simSignIn(String imsi) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Utils.Insert(app, SplashActivity.IS_FIRST_TIME_COACH_SEEN, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MainActivity.isLogin);
    }

    /** A control as a person meets it: drawn with a size, and holding a word (its own text or a shown child's). */
    public static <T extends View> T shown(T control) throws InterruptedException {
        await(() -> control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(control + " is not drawn", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(control + " has no word", hasWord(control));
        return control;
    }

    static boolean hasWord(View v) {
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE && hasWord(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    /** The dialog's views stand in this order, top to bottom, in their shared parent, as a person reads them. */
    public static void readsInOrder(android.app.Dialog dialog, int... ids) {
        ViewGroup parent = (ViewGroup) dialog.findViewById(ids[0]).getParent();
        for (int i = 1; i < ids.length; i++)
            assertTrue(dialog.getContext().getResources().getResourceEntryName(ids[i]) + " stands too high",
                    parent.indexOfChild(dialog.findViewById(ids[i - 1])) < parent.indexOfChild(dialog.findViewById(ids[i])));
    }
}
