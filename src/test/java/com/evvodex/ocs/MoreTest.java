/*
 * Exercises the More screen's modes as deep links reach them, against the server from
 * TestSupport.server(), mostly by building an activity, letting its work settle, then reading
 * views, dialogs and started intents. linked builds a main screen on a link, waits for the
 * activity it starts, checks its class and builds it; more(mode) builds MoreActivity directly from
 * a Mode extra. button, find and shows walk view trees by text, since the dialogs are searched by
 * label. Contacts is registered as the contacts provider in the call-home test, and server state
 * is read or changed only under synchronized (server).
 */
package com.evvodex.ocs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.fragment.FindTuneFragment;
import com.evvodex.ocs.utilities.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.server.StandInServer;
import standin.server.State;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The More screen's modes as the deep links open them: free SMS, calling home while roaming, help, finding a dealer. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * Returns the server with a known session stored; clears the static toNumber so a destination
     * picked in another test is not reused.
     */
    static StandInServer signedIn() throws Exception {
        StandInServer server = TestSupport.server();
        TestSupport.signedIn("sess-aisha-phone", "0123000001");
        BaseActivity.toNumber = null;
        return server;
    }

    /** The screen an evvodex:// link opens: the main screen routes it once the balance is refreshed. */
    static <T extends Activity> T linked(String uri, Class<T> screen) throws InterruptedException {
        // The main screen routes the link after refreshing the balance, so the started intent is
        // awaited, its class asserted for a clear failure, and then built.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse(uri))).setup().get();
        TestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Skips link routing; below, mode 0 is read back through the SMS views and mode 1 answers the
     * call-home permission request.
     */
    static MoreActivity more(int mode) {
        return Robolectric.buildActivity(MoreActivity.class, new Intent().putExtra("Mode", mode)).setup().get();
    }

    /**
     * Finds a dialog button by label, searching the dialog window's whole tree.
     */
    static Button button(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for a Button whose text equals this string; contentEquals compares
     * against the CharSequence, so styled labels match too. Returns the first hit, or null.
     */
    static Button find(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = find(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    @Test
    public void freeSmsShowsTheBalanceAndSendsToAnotherNumber() throws Exception {
        StandInServer server = signedIn();
        MoreActivity more = linked("evvodex://sendFreeSMS", MoreActivity.class);
        TestSupport.settle(1500);
        // After settling, the balance reads 10 free messages and the sender is the signed-in
        // number.
        TextView balance = more.findViewById(R.id.sms_tv_balance);
        assertEquals("10", balance.getText().toString());
        assertEquals("0123000001", ((TextView) more.findViewById(R.id.sms_tv_from)).getText().toString());

        Spinner to = more.findViewById(R.id.sms_sn_to);
        // The spinner's last entry opens the enter-another-number dialog, which becomes the latest
        // dialog.
        to.setSelection(to.getCount() - 1);
        TestSupport.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.top_up_others_et_number)).setText("0123000004");
        // The dialog's yes button is found by its localized label, as the dialog gives it no
        // usable id here.
        button(dialog, more.getString(R.string.dialog_yes)).performClick();
        TestSupport.settle(300);
        ((EditText) more.findViewById(R.id.sms_et_message)).setText("Hello Chandra");
        Button send = more.findViewById(R.id.sms_btn_send);
        assertEquals(View.VISIBLE, send.getVisibility());
        // Send stays GONE until a destination and message are set; here both are, so it is visible
        // and can be clicked.
        send.performClick();
        // Sending is asynchronous; the balance text dropping from 10 to 9 marks the reply, after
        // which the server's used count and last outbox entry are checked.
        TestSupport.await(() -> "9".contentEquals(balance.getText()));
        synchronized (server) {
            assertEquals(1, server.state().line("0123000001").freeSmsUsed);
            // The whole outbox goes into the failure message so a mismatch shows what was sent.
            assertTrue(server.state().outbox.toString(), server.state().outbox.get(server.state().outbox.size() - 1).contains("Hello Chandra"));
        }
        assertEquals("9", balance.getText().toString());
    }

    /** The phone's address book: one contact with one number. */
    public static class Contacts extends ContentProvider {
        /**
         * Set by the test before the pick; returned as contact 7's number.
         */
        static String number;

        @Override public boolean onCreate() { return true; }

        /**
         * Answers two query kinds: a path under /contacts lists contact 7 flagged as having a
         * phone; any other path lists its number only when the first selection argument is 7,
         * otherwise an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c;
            if (uri.getPath().startsWith("/contacts")) {
                c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                c.addRow(new Object[]{"7", "1"});
            } else {
                c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                if ("7".equals(a[0])) c.addRow(new Object[]{number});
            }
            return c;
        }

        /**
         * Writes and type lookups are not supported: they report nothing changed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * True if any TextView whose text equals the string is actually shown, meaning it and every
     * ancestor are visible and attached.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.isShown();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void freeSmsRefusesAWrongNumberHidesSendingWhenNoneAreLeftAndSignsOutAnExpiredSession() throws Exception {
        StandInServer server = signedIn();
        MoreActivity more = linked("evvodex://sendFreeSMS", MoreActivity.class);
        TestSupport.settle(1500);
        Spinner to = more.findViewById(R.id.sms_sn_to);
        to.setSelection(to.getCount() - 1);
        TestSupport.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.top_up_others_et_number)).setText("+6512345");
        // A number the screen rejects: an error message shows, the spinner falls back to its
        // default entry and Send stays GONE even with a message typed.
        button(dialog, more.getString(R.string.dialog_yes)).performClick();
        TestSupport.settle(300);
        assertTrue(shows(more.getWindow().getDecorView(), more.getString(R.string.dialog_contact_error_message)));
        assertEquals(more.getString(R.string.top_up_default_text), to.getSelectedItem());
        ((EditText) more.findViewById(R.id.sms_et_message)).setText("Hello");
        assertEquals(View.GONE, more.findViewById(R.id.sms_btn_send).getVisibility());

        synchronized (server) {
            // Used count set to the monthly allowance, so the reopened screen shows 0 left and
            // hides the compose card.
            server.state().line("0123000001").freeSmsUsed = server.state().freeSmsPerMonth;
        }
        more = more(0);
        TestSupport.settle(1500);
        assertEquals("0", ((TextView) more.findViewById(R.id.sms_tv_balance)).getText().toString());
        assertEquals(View.GONE, more.findViewById(R.id.sms_cv_content).getVisibility());

        // A session the server treats as expired: the screen empties the stored session and
        // restarts the app's launcher activity.
        TestSupport.signedIn("sess-expired", "0123000001");
        more = more(0);
        TestSupport.settle(1500);
        assertEquals("", Utils.Get(more, "session"));
        assertEquals(more.getPackageManager().getLaunchIntentForPackage(more.getPackageName()).getComponent(), shadowOf(more).getNextStartedActivity().getComponent());
    }

    @Test
    public void callHomeWhileRoamingDialsTheUssdForAPickedContact() throws Exception {
        signedIn();
        // Registers Contacts under the contacts authority so the pick result resolves through it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Contacts.number = "0123000002";
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("0123000001");
        MoreActivity more = linked("evvodex://callRoaming", MoreActivity.class);
        // The screen's permission request must include phone state; the test grants everything
        // asked and reports each as granted.
        String[] asked = shadowOf(more).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.READ_PHONE_STATE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        more.onRequestPermissionsResult(shadowOf(more).getLastRequestedPermission().requestCode, asked, new int[]{0, 0, 0});
        Intent pick = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Contact 7's URI is returned as the pick; the screen reads its number 0123000002 from
        // Contacts and dials a tel: URI built from it.
        shadowOf(more).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        Intent call = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        assertEquals("*120*+60123000002#", call.getData().getSchemeSpecificPart());

        // A second screen gets a result whose middle entry is denied (-1 is PERMISSION_DENIED); it
        // finishes instead of picking.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        more = more(1);
        more.onRequestPermissionsResult(shadowOf(more).getLastRequestedPermission().requestCode, asked, new int[]{0, -1, 0});
        assertTrue(more.isFinishing());
    }

    @Test
    public void helpOpensFaqEmailAndLiveChat() throws Exception {
        signedIn();
        MoreActivity more = linked("evvodex://help", MoreActivity.class);
        TestSupport.settle(800);
        ListView rows = more.findViewById(R.id.help_lv_content);
        // Three rows titled from help_content_array in order; each click passes its row's title on
        // to the screen it opens.
        assertEquals(3, rows.getAdapter().getCount());
        String[] titles = more.getResources().getStringArray(R.array.help_content_array);
        rows.performItemClick(null, 0, 0);
        Intent faq = shadowOf(more).getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(titles[0], faq.getStringExtra("title"));
        rows.performItemClick(null, 1, 1);
        Intent email = shadowOf(more).getNextStartedActivity();
        assertEquals(EmailActivity.class.getName(), email.getComponent().getClassName());
        assertEquals(titles[1], email.getStringExtra("title"));
        // The third row starts an intent whose data is the live-chat page.
        rows.performItemClick(null, 2, 2);
        assertEquals("https://www.provider.example/help/livechat.html", shadowOf(more).getNextStartedActivity().getDataString());
    }

    @Test
    public void findDealersPagesTheListFindsNearbyAndOpensTheMap() throws Exception {
        StandInServer server = signedIn();
        synchronized (server) {
            // Sixteen branches on one longitude, latitude 4.59 + i/100: 4.60 for Reseller 01 up to
            // 4.75 for Reseller 16.
            for (int i = 1; i <= 16; i++) {
                State.Branch b = new State.Branch();
                b.companyName = String.format("Reseller %02d", i);
                b.address = i + " Jalan Ipoh";
                b.city = "Ipoh";
                b.state = "Perak";
                b.latitude = 4.59 + i / 100.0;
                b.longitude = 101.09;
                server.state().branches.add(b);
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MoreActivity more = linked("evvodex://findDealers", MoreActivity.class);
        ListView list = more.findViewById(R.id.find_tune_lv_content);
        // The list first loads 15 rows; selecting the last loaded row asks for the next page,
        // bringing the count to 20.
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 15);
        assertEquals(15, list.getAdapter().getCount());
        list.setSelection(14);
        TestSupport.await(() -> list.getAdapter().getCount() >= 20);
        assertEquals(20, list.getAdapter().getCount());

        // Spinner entry 1 is the nearby search here, fed by the location delivered to the fragment
        // next; the GPS provider is enabled first.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ((Spinner) more.findViewById(R.id.spinner)).setSelection(1);
        TestSupport.settle(300);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(4.6);
        here.setLongitude(101.09);
        ((FindTuneFragment) more.getSupportFragmentManager().findFragmentById(R.id.container)).onLocationChanged(here);
        // The location sits exactly at Reseller 01 (4.60, 101.09), so it sorts first among the 15
        // nearby rows and shows a distance.
        TestSupport.await(() -> list.getAdapter().getCount() == 15);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Reseller 01", ((TextView) first.findViewById(R.id.listview_find_tune_tv_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.listview_find_tune_tv_distance).getVisibility());

        // Clicking a row opens the map with that branch's coordinates and its city and state
        // joined as "Ipoh, Perak".
        list.performItemClick(first, 0, 0);
        Intent map = shadowOf(more).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(4.6, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals("Ipoh, Perak", map.getStringExtra("city"));
        // The map screen adds its map fragment after setup; the settle gives it time.
        MapActivity mapActivity = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        TestSupport.settle(1000);
        assertNotNull(mapActivity.getSupportFragmentManager().findFragmentById(R.id.map_fm_map));
    }
}
