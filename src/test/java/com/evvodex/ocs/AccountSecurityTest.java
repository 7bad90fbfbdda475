/*
 * Drives the signed-in account screens under Robolectric against an in-process StandInServer, and
 * checks both what each screen shows and what the server state holds afterwards. Most tests start
 * with signedIn, which creates the server, stores a session for a number and opens the account
 * deep link. The change-number test signs in by SIM instead. Every read or change of server state
 * here sits inside a synchronized (server) block. Results that arrive asynchronously are polled
 * with SignInTest.expect rather than read at once.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.ProfileEntity;
import com.evvodex.ocs.utilities.HBlocker;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;
import com.opencraft.gcherubini.typeyourpin.TypeYourPinLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import standin.server.State;

import static com.evvodex.ocs.SignInTest.click;
import static com.evvodex.ocs.SignInTest.expect;
import static com.evvodex.ocs.SignInTest.open;
import static com.evvodex.ocs.SignInTest.shows;
import static com.evvodex.ocs.SignInTest.texts;
import static com.evvodex.ocs.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user's account security: password, number, devices, transaction authentication, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    /**
     * Creates the server, then stores the session for the given number and opens the account deep
     * link. It returns the server so callers can inspect and alter its state.
     */
    static StandInServer signedIn(String session, String msisdn) throws Exception {
        StandInServer server = TestSupport.server();
        TestSupport.signedIn(session, msisdn);
        TestSupport.main("evvodex://myAccount");
        return server;
    }

    /** Mismatched new passwords and a wrong old one are refused; the right one changes it; a session signed out elsewhere signs out here. */
    @Test
    public void changePassword() throws Exception {
        // The signed-in account is A1 on the server; its starting password is the one typed as
        // correct further down.
        StandInServer server = signedIn("sess-aisha-phone", "0123000001");
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = open(ChangePasswordActivity.class, new Intent(app, ChangePasswordActivity.class));
        View change = screen.findViewById(R.id.change_password_btn_change);
        type(screen, R.id.change_password_fl_old, "Wrong123");
        type(screen, R.id.change_password_fl_new, "New12345");
        type(screen, R.id.change_password_fl_confirm, "New12346");
        // Each of the three password fields must mask what was typed, as SignInTest.dots checks.
        for (int id : new int[]{R.id.change_password_fl_old, R.id.change_password_fl_new, R.id.change_password_fl_confirm}) assertTrue(SignInTest.dots(screen, id));
        // Both faults are present here: a wrong old password, and a confirmation of New12346
        // against New12345. The mismatch message is the one the test expects.
        change.performClick();
        expect(() -> shows(screen, app.getString(R.string.dialog_mismatch_password_message)));
        type(screen, R.id.change_password_fl_confirm, "New12345");
        change.performClick();
        // With the new password and its confirmation now equal, the remaining fault, the wrong old
        // password, is what gets reported.
        expect(() -> shows(screen, app.getString(R.string.change_password_oldpassword_invalid)));
        type(screen, R.id.change_password_fl_old, "Aisha123");
        change.performClick();
        // Only the correct old password gets through, and the server's stored password for A1
        // becomes New12345.
        expect(() -> shows(screen, app.getString(R.string.api_password_changed)));
        synchronized (server) {
            assertEquals("New12345", server.state().account("A1").password);
        }
        // a trailing space in the new password only: it differs from the confirmation, and the password stays
        type(screen, R.id.change_password_fl_old, "New12345");
        type(screen, R.id.change_password_fl_new, "New1234 ");
        type(screen, R.id.change_password_fl_confirm, "New1234");
        change.performClick();
        expect(() -> shows(screen, app.getString(R.string.dialog_mismatch_password_message)));
        // The refused attempt must leave the password from the previous change untouched.
        synchronized (server) {
            assertEquals("New12345", server.state().account("A1").password);
        }

        // Deleting this phone's token on the server makes it look signed out elsewhere, while the
        // app still holds the token locally.
        synchronized (server) {
            server.state().sessions.removeIf(s -> s.token.equals("sess-aisha-phone"));
        }
        Activity again = open(ChangePasswordActivity.class, new Intent(app, ChangePasswordActivity.class));
        type(again, R.id.change_password_fl_old, "New12345");
        type(again, R.id.change_password_fl_new, "Next1234");
        type(again, R.id.change_password_fl_confirm, "Next1234");
        again.findViewById(R.id.change_password_btn_change).performClick();
        // The refused change clears the locally stored session.
        expect(() -> Utils.Get(app, "session").isEmpty());
        // The app then restarts at its launcher activity, compared by component with the package's
        // own launch intent.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
    }

    /**
     * After a SIM sign-in, the changeNumber link: the new number is picked from the free numbers (one taken meanwhile
     * is refused); the number list reloads, and links go on with a number the account holds, also after a relaunch.
     */
    @Test
    public void changeMobileNumber() throws Exception {
        // Signs in by SIM with the given string, then opens the change-number screen from its
        // link.
        StandInServer server = TestSupport.server();
        TestSupport.simSignIn("502190000000001");
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = SignInTest.linked("evvodex://changeNumber", ChangeMobileNumberActivity.class);
        // The number spinner starts on the account's current number.
        assertEquals("0123000001", ((Spinner) screen.findViewById(R.id.spinnerNumberList)).getSelectedItem());

        // The picked number ends in 1234, and the confirm button becomes visible once a new number
        // is set.
        String picked = pickNumber(screen, "1234");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnConfirm).getVisibility());
        // Removing the picked number from the server's free pool between picking and confirming
        // makes the confirmation fail with error_unknown.
        synchronized (server) {
            server.state().freeNumbers.remove(picked);
        }
        screen.findViewById(R.id.btnConfirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        expect(() -> shows(screen, app.getString(R.string.error_unknown)));

        // The second pick ends in 5678. Before sending, the dialog shows change_number_msg with
        // the old number and the new one.
        String next = pickNumber(screen, "5678");
        screen.findViewById(R.id.btnConfirm).performClick();
        assertTrue(shows(screen, app.getString(R.string.change_number_msg, "0123000001", next)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        expect(() -> shows(screen, app.getString(R.string.change_number_success, next)));
        // After success, the new number's line belongs to A1 and the old number 0123000001 is back
        // in the free pool.
        synchronized (server) {
            assertEquals("A1", server.state().line(next).account);
            assertTrue(server.state().freeNumbers.contains("0123000001"));
        }
        // Dismissing the success dialog finishes the screen, and BaseActivity's number list then
        // has the new number first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertTrue(screen.isFinishing());
        expect(() -> BaseActivity.msisdnEntity.getMsisdn()[0].equals(next));

        // Later links must use the new number as the top-up source, both in this process and after
        // freshProcess and a splash start that passes on to MainActivity.
        SignInTest.linked("evvodex://pinTopUp?pin=1111222233334444", TopUpActivityV2.class);
        assertEquals(next, BaseActivity.fromNumber);
        TestSupport.freshProcess();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so the following
        // getNextStartedActivity can still read its class.
        expect(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        SignInTest.linked("evvodex://pinTopUp?pin=1111222233334444", TopUpActivityV2.class);
        assertEquals(next, BaseActivity.fromNumber);
    }

    /** The session list (this phone first); a device signed out meanwhile is an error, not "removed"; removing one, then all. */
    @Test
    public void connectedDevices() throws Exception {
        StandInServer server = signedIn("sess-aisha-phone", "0123000001");
        Application app = RuntimeEnvironment.getApplication();
        // Stores the device's player id before the screen opens, so it is in place when the list
        // is built.
        Utils.Insert(app, "ONE_SIGNAL_PLAYER_ID", "device-aisha-1");
        synchronized (server) {
            // 7,200,000 ms is two hours, which puts the tablet's last activity in the past. Its
            // row then shows a time after the last_synced label.
            session(server, "sess-aisha-tablet").lastActiveTime = System.currentTimeMillis() - 7_200_000L;
        }
        Activity screen = open(ConnectedDevicesActivity.class, new Intent(app, ConnectedDevicesActivity.class));
        RecyclerView list = screen.findViewById(R.id.rvAllDevices);
        // There are two rows: the phone first, with the this_device suffix after its model name,
        // then the tablet.
        expect(() -> list.getChildCount() == 2);
        assertEquals("Pixel 7 " + app.getString(R.string.this_device), ((TextView) list.getChildAt(0).findViewById(R.id.tvDeviceName)).getText().toString());
        assertEquals("Galaxy Tab S8", ((TextView) list.getChildAt(1).findViewById(R.id.tvDeviceName)).getText().toString());
        assertTrue(((TextView) list.getChildAt(1).findViewById(R.id.tvDeviceLastActive)).getText().toString().startsWith(app.getString(R.string.last_synced)));

        // Deleting the tablet's session on the server before the tap makes the removal fail. The
        // screen must show the generic error with the device-not-found reason, and must not show
        // the removed message.
        synchronized (server) {
            server.state().sessions.remove(session(server, "sess-aisha-tablet"));
        }
        list.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        expect(() -> shows(screen, app.getString(R.string.something_went_wrong)));
        assertTrue(shows(screen, app.getString(R.string.api_session_device_not_found)));
        assertFalse(shows(screen, app.getString(R.string.your_device_name_removed, "Galaxy Tab S8")));

        // A fresh session under a new token gives account A1 a second device again, since the old
        // token was deleted.
        synchronized (server) {
            State.Session tablet = new State.Session();
            tablet.token = "sess-aisha-tablet-2";
            tablet.account = "A1";
            tablet.deviceId = "device-aisha-2";
            tablet.deviceModel = "Galaxy Tab S8";
            server.state().sessions.add(tablet);
        }
        // Reopening the screen reloads the list from the server, so the new session appears as the
        // second row.
        Activity again = open(ConnectedDevicesActivity.class, new Intent(app, ConnectedDevicesActivity.class));
        RecyclerView list2 = again.findViewById(R.id.rvAllDevices);
        expect(() -> list2.getChildCount() == 2);
        list2.getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        expect(() -> shows(again, app.getString(R.string.your_device_name_removed, "Galaxy Tab S8")));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        // Once the removed dialog is dismissed, only the phone's row is left.
        expect(() -> list2.getChildCount() == 1);

        // Remove-all signs out every session of A1, this phone's included. After OK the server
        // holds none for A1 and the local session is empty.
        again.findViewById(R.id.btnRemoveAllDevices).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        expect(() -> shows(again, app.getString(R.string.all_devices_removed_relogin)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        synchronized (server) {
            assertTrue(server.state().sessions.stream().noneMatch(x -> x.account.equals("A1")));
        }
        assertTrue(Utils.Get(app, "session").isEmpty());
    }

    /**
     * Scans the server's session list in order and returns the first session with that token, or
     * null if none has it. It reads state without locking, and each caller here holds the server
     * lock.
     */
    static State.Session session(StandInServer server, String token) {
        for (State.Session s : server.state().sessions) if (s.token.equals(token)) return s;
        return null;
    }

    /**
     * One-year validity set to need authentication: the first renewal sets up a PIN (typed twice, a mismatch starts
     * over), the next one asks for it (a wrong PIN charges nothing). The phone has no fingerprint hardware.
     */
    @Test
    public void transactionAuthentication() throws Exception {
        StandInServer server = signedIn("sess-aisha-phone", "0123000001");
        Application app = RuntimeEnvironment.getApplication();
        // Reloading before the settings screen opens makes HBlocker start from the stored setting;
        // the one-year box must start unchecked.
        HBlocker.reloadSetting(app);
        Activity settings = open(PermissionActivity.class, new Intent(app, PermissionActivity.class));
        CheckBox oneYear = settings.findViewById(R.id.chkOneYear);
        assertFalse(oneYear.isChecked());
        // The click is expected to save the setting, and the second reload reads it back as
        // one-year on.
        oneYear.performClick();
        HBlocker.reloadSetting(app);
        assertTrue(HBlocker.getSetting(app).isOneYear());

        Activity renew = open(YearlyValidityActivity.class, new Intent(app, YearlyValidityActivity.class));
        // Renewing shows a confirmation dialog and then a PIN dialog, because one-year validity
        // now needs authentication.
        renew.findViewById(R.id.btnRenew).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        TypeYourPinLayout pin = ShadowDialog.getLatestDialog().findViewById(R.id.PINLayout);
        TestSupport.readsInOrder(ShadowDialog.getLatestDialog(), R.id.tvTitle, R.id.tvMessage, R.id.PINLayout, R.id.status, R.id.btnCancel);
        // Setting the text twice stands for entering a PIN and repeating it. Here 123456 and
        // 654321 differ, so setup is refused with ttpay_invalid_pin and starts over.
        for (String typed : new String[]{"123456", "654321"}) pin.getEditText().setText(typed);
        assertTrue(shows(renew, app.getString(R.string.ttpay_invalid_pin)));
        // A matching pair sets the PIN and completes the renewal. A different dialog follows, with
        // an image and two buttons, and its OK is found by text.
        for (String typed : new String[]{"123456", "123456"}) pin.getEditText().setText(typed);
        TestSupport.readsInOrder(ShadowDialog.getLatestDialog(), R.id.ivImageView, R.id.tvTitle, R.id.tvMessage, R.id.btnColored, R.id.btnFlat);
        click(app.getString(R.string.dialog_ok));
        expect(() -> shows(renew, app.getString(R.string.dialog_subscription_successful_message)));
        // One renewal leaves the line at 38. The second one ends at 26, so each renewal costs 12.
        synchronized (server) {
            assertEquals(38.0, server.state().line("0123000001").credit, 0.001);
        }

        // The PIN now exists, so the dialog asks for it once rather than twice.
        renew.findViewById(R.id.btnRenew).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        TypeYourPinLayout ask = ShadowDialog.getLatestDialog().findViewById(R.id.PINLayout);
        // A wrong PIN is refused and charges nothing, so the credit falls only once more, from 38
        // to 26.
        ask.getEditText().setText("000000");
        assertTrue(shows(renew, app.getString(R.string.ttpay_invalid_pin)));
        ask.getEditText().setText("123456");
        // The credit dropping under 30 shows that the second charge has reached the server; the
        // poll reads it under the lock.
        expect(() -> { synchronized (server) { return server.state().line("0123000001").credit < 30; } });
        synchronized (server) {
            assertEquals(26.0, server.state().line("0123000001").credit, 0.001);
            // Each successful renewal adds 365 days on top of 200, two in all; the refused PIN
            // adds none.
            assertEquals(200 + 2 * 365, server.state().line("0123000001").yearlyValidityDays);
        }
    }

    /** The profile menu's edit screen: a bad e-mail is refused; a new postcode fills city and state; the server gets each value under its key. */
    @Test
    public void editProfile() throws Exception {
        // Fetches the profile through Webservices.GetProfile so the edit screen starts from the
        // values the server holds. Each value is passed as an intent extra under the key the
        // screen reads.
        StandInServer server = signedIn("sess-aisha-phone", "0123000001");
        Application app = RuntimeEnvironment.getApplication();
        ProfileEntity p = Webservices.GetProfile(app, "0123000001");
        Intent intent = new Intent(app, EditProfileActivity.class).putExtra("firstName", p.getFirstName()).putExtra("lastName", p.getLastName())
                .putExtra("email", p.getEmail()).putExtra("contact", p.getAlternateMsisdn()).putExtra("dob", p.getDob())
                .putExtra("address", p.getAddress()).putExtra("postCode", p.getZipCode()).putExtra("city", p.getCity())
                .putExtra("state", p.getState()).putExtra("country", p.getCountry()).putExtra("countryCode", p.getCountryCode())
                .putExtra("stateCode", p.getStateCode());
        Activity screen = open(EditProfileActivity.class, intent);
        Spinner state = screen.findViewById(R.id.edit_profile_sn_state);
        // The state spinner must be on screen, because the postcode step below relies on it.
        assertTrue(state.isShown());

        // An address with nothing after the @ is refused when Done is tapped in the options menu.
        type(screen, R.id.edit_profile_fl_email_address, "aisha@");
        shadowOf(screen).clickMenuItem(R.id.menu_edit_done);
        expect(() -> shows(screen, app.getString(R.string.dialog_wrong_email_format_message)));
        type(screen, R.id.edit_profile_fl_email_address, "aisha.r@mail.example");
        // Typing postcode 81300 selects Johor in the state spinner with no further tap; the city
        // is checked on the server afterwards.
        type(screen, R.id.edit_profile_fl_post_code, "81300");
        assertEquals("Johor", state.getSelectedItem());
        screen.findViewById(R.id.edit_profile_tv_dob).performClick();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the server receives 1991-05-20.
        dob.updateDate(1991, 4, 20);
        dob.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_edit_done);
        expect(() -> shows(screen, app.getString(R.string.dialog_profile_update_successful_message)));
        // The eight account fields are joined with spaces and compared as one string, so any wrong
        // key or value shows in a single diff.
        synchronized (server) {
            State.Account a = server.state().account("A1");
            assertEquals("aisha.r@mail.example 1991-05-20 81300 Johor Bahru Johor 01 Malaysia MY",
                    String.join(" ", a.email, a.dob, a.postCode, a.city, a.state, a.stateCode, a.country, a.countryCode));
        }
        // The new e-mail is also stored locally under the key email.
        assertEquals("aisha.r@mail.example", Utils.Get(app, "email"));
    }

    /** Opens the number search from the screen, searches by the last four digits and takes the first number offered. */
    static String pickNumber(Activity screen, String digits) throws Exception {
        // The search screen is built from the intent the click queued. Its result goes back
        // through receiveResult on that same intent, so the caller sees it as the answer to its
        // request.
        screen.findViewById(R.id.tvNewMobileNumber).performClick();
        Intent searchIntent = shadowOf(screen).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(SearchNumberActivity.class, searchIntent).setup().get();
        EditText etSearch = search.findViewById(R.id.etSearch);
        etSearch.setText(digits);
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.findViewById(R.id.rvList);
        // Waits until the first row contains the typed digits, since search results arrive
        // asynchronously.
        expect(() -> list.getChildCount() > 0 && texts(list.getChildAt(0)).toString().contains(digits));
        list.getChildAt(0).performClick();
        shadowOf(screen).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        String picked = ((TextView) screen.findViewById(R.id.tvNewMobileNumber)).getText().toString();
        // The number must be 01, then four or five digits, then the searched digits. With 1234,
        // both 0123451234 and 01234561234 match; the assertion message is the number itself.
        assertTrue(picked, picked.matches("01\\d{4,5}" + digits));
        return picked;
    }
}
