/*
 * Robolectric tests for the MethodChannels registered on MainActivity's FlutterEngine. They use
 * the host.Dart helper, which invokes a method and awaits the reply's value, error code,
 * notImplemented or answered flag, and also records calls the app sends to Dart. Device state is
 * set first through Robolectric shadows: a permission, a subscriber id, eUICC support, an
 * installed package and, through @Config, a MediaDrm shadow with a fixed id. Each answer is then
 * compared with what that state should produce. The theme calls read AppCompat's process-wide
 * night mode, so the order of calls within the test matters.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccManager;

import com.evvodex.ocs.entity.Inbox;
import com.evvodex.ocs.entity.InboxItem;
import com.evvodex.ocs.entity.InboxMessageItem;

import host.Dart;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dart's calls on the main screen's General and MyDID channels, answered from the device's state and the call's input. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeneralChannelTest.WidevineDrmShadow.class)
public class GeneralChannelTest {
    /**
     * Name of the General channel; the call helper below always targets it.
     */
    static final String GENERAL = "com.evvodex.jmango.tunetalkimsi.General";

    @Test
    public void generalChannelAnswersEachMethod() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE is granted before getIMSI, which reads the subscriber id set on the
        // next line.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("502190000000001");
        shadowOf(app.getSystemService(EuiccManager.class)).setIsEnabled(true);
        PackageInfo hms = new PackageInfo();
        // A package with this name is installed, so isHmsAvailable answers true. No Play services
        // package is installed, so isGmsAvailable answers false.
        hms.packageName = "com.huawei.hwid";
        shadowOf(app.getPackageManager()).installPackage(hms);

        // setup() runs the whole start-up lifecycle, so the engine exists and its channels are
        // registered before any call.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();

        assertEquals("502190000000001", call(engine, "getIMSI", null).value);
        // The expected id is the MD5 of the shadow's device id bytes. Signum 1 makes BigInteger
        // read those bytes as unsigned, and %032x pads the result to 32 hex digits, keeping
        // leading zeros.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(WidevineDrmShadow.DEVICE_ID);
        assertEquals(String.format("%032x", new BigInteger(1, md5)), call(engine, "getMediaDrmId", null).value);
        assertEquals(false, call(engine, "isGmsAvailable", null).value);
        assertEquals(true, call(engine, "isHmsAvailable", null).value);
        assertEquals(true, call(engine, "checkESimCompatibility", null).value);

        // Without Play services the token comes from HMS, handed to Dart as onTokenReceived.
        call(engine, "getToken", null);
        // getToken answers Dart through a later onTokenReceived call. The loop polls for up to 60
        // s, idling the main looper every 20 ms so that posted work runs, until a call appears on
        // the General channel.
        long end = System.currentTimeMillis() + 60000;
        while (Dart.sent(engine, GENERAL).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        MethodCall token = Dart.sent(engine, GENERAL).get(0);
        assertEquals("onTokenReceived", token.method);
        assertTrue(((String) token.arguments).startsWith("YOUR_HMS_APP_ID:"));

        // AppCompat screens earlier tests left open stay in AppCompat's process-wide list; a night-mode change would recreate them
        java.lang.reflect.Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The private static field needs setAccessible; clearing its delegates keeps the theme
        // change from recreating screens left by earlier tests.
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        call(engine, "changeTheme", Collections.singletonMap("theme", "dark"));
        // 2 is AppCompat's MODE_NIGHT_YES.
        assertEquals(2, appearance.NightModeDelegate.getNightMode());

        // The festival launcher alias is enabled and the default alias disabled.
        call(engine, "changeAppLauncherIcon", Collections.singletonMap("isFestival", true));
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(app, "com.evvodex.ocs.LauncherFestival")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app, "com.evvodex.ocs.LauncherDefault")));

        // An empty inbox is answered with an empty string.
        assertEquals("", call(engine, "getInboxList", null).value);
        Inbox inbox = Inbox.get(app);
        // One inbox with one message is saved through Inbox.save, so the channel reads it back
        // from storage.
        InboxItem item = new InboxItem().setInboxName("null");
        item.getMessageList().add(new InboxMessageItem().setTitle("Bonus data").setMessage("1GB added").setDate(1L));
        inbox.getInboxList().add(item);
        inbox.save(app);
        String list = (String) call(engine, "getInboxList", null).value;
        assertTrue(list, list.contains("Bonus data") && list.contains("1GB added"));
        // After deleteAllInbox the list is empty again.
        call(engine, "deleteAllInbox", null);
        assertEquals("", call(engine, "getInboxList", null).value);

        Map<String, Object> share = new HashMap<>();
        share.put("title", "My plan");
        share.put("theme", "light");
        assertTrue(call(engine, "share", share).answered);
        // The chooser wraps the send intent in EXTRA_INTENT, and the title becomes its text. The
        // light theme sent with the share sets night mode to 1, MODE_NIGHT_NO.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("My plan", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, appearance.NightModeDelegate.getNightMode());

        // A method the channel doesn't know gets a notImplemented reply.
        assertTrue(call(engine, "noSuchMethod", null).notImplemented);
    }

    @Test
    public void myDidChannelOpensTheUrl() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = activity.getFlutterEngine();
        String channel = "com.evvodex.jmango.tunetalkimsi.MyDID";

        // launchUrl answers true and starts an ACTION_VIEW intent for the given URL.
        assertEquals(true, Dart.call(engine, channel, "launchUrl", Collections.singletonMap("url", "https://www.telco.example/did?x=1")).await().value);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.telco.example/did?x=1", view.getDataString());
        // Method "open" with no arguments gets an error with code Invalid_URL.
        assertEquals("Invalid_URL", Dart.call(engine, channel, "open", null).await().errorCode);
    }

    /**
     * Invokes a method on the General channel and blocks until the reply arrives.
     */
    static Dart call(FlutterEngine engine, String method, Object arguments) throws InterruptedException {
        return Dart.call(engine, GENERAL, method, arguments).await();
    }

    /** The device's Widevine DRM module, with a fixed device id. */
    @Implements(MediaDrm.class)
    public static class WidevineDrmShadow {
        /**
         * Fixed id bytes; getPropertyByteArray returns a copy, so callers cannot change this
         * constant.
         */
        static final byte[] DEVICE_ID = "widevine-device-0001".getBytes();

        /**
         * Only the one scheme UUID given here is accepted; any other throws
         * UnsupportedSchemeException, as the platform does for an unsupported scheme.
         */
        @Implementation
        protected void __constructor__(UUID scheme) throws UnsupportedSchemeException {
            if (!new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL).equals(scheme)) throw new UnsupportedSchemeException("unsupported");
        }

        @Implementation
        protected byte[] getPropertyByteArray(String name) {
            // Any property other than deviceUniqueId throws.
            if (!"deviceUniqueId".equals(name)) throw new IllegalArgumentException(name);
            return DEVICE_ID.clone();
        }

        /**
         * release and close do nothing, so the app's clean-up calls succeed without any native
         * module.
         */
        @Implementation
        protected void release() {
        }

        @Implementation
        protected void close() {
        }
    }
}
