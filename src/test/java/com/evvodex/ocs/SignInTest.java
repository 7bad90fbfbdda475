package com.evvodex.ocs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.fragment.forgot.ForgotPasswordFragment;
import com.evvodex.ocs.fragment.forgot.ForgotUsernameFragment;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.evvodex.ocs.utilities.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;
import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in: username and password, PIN, Facebook linking, forgotten details. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** The login link's screen: empty password and a wrong one are refused; the right one signs in and saves the settings. */
    @Test
    public void usernameAndPassword() throws Exception {
        StandInServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // The static flag is cleared so that MainActivity routes the link as for a signed-out
        // user.
        MainActivity.isLogin = false;
        Activity login = linked("evvodex://login", LoginActivity.class);

        // Only the username is filled, so this click must end at the empty-password message.
        type(login, R.id.login_fl_username, "aisha");
        login.findViewById(R.id.login_btn_login).performClick();
        expect(() -> shows(login, app.getString(R.string.dialog_empty_password_message)));

        type(login, R.id.login_fl_password, "wrong");
        // The password field must mask its text, which dots checks through a
        // PasswordTransformationMethod.
        assertTrue(dots(login, R.id.login_fl_password));
        login.findViewById(R.id.login_btn_login).performClick();
        expect(() -> shows(login, app.getString(R.string.api_login_invalid)));
        // A refused password must leave the stored session setting empty.
        assertTrue(Utils.Get(app, "session").isEmpty());

        type(login, R.id.login_fl_password, "Aisha123");
        login.findViewById(R.id.login_btn_login).performClick();
        // Success is seen as a started MainActivity; peek leaves the intent queued, so
        // getNextStartedActivity below still consumes it.
        expect(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default is 0, so reading 1 proves that the index extra was actually set.
        assertEquals(1, main.getIntExtra("index", 0));
        String session = Utils.Get(app, "session");
        // The account's language is updated asynchronously after the main screen starts, so the
        // test waits for it before reading the session under the lock.
        expect(() -> { synchronized (server) { return "en_US".equals(server.state().account("A1").lang); } });
        synchronized (server) {
            // sessionOf returns null for an unknown token, so a session the server never recorded
            // fails here at s.account.
            State.Session s = sessionOf(server, session);
            assertEquals("A1", s.account);
            assertEquals(Utils.getDeviceModel(app), s.deviceModel);
            assertEquals("en_US", server.state().account("A1").lang);
        }
        assertEquals("Aisha", Utils.Get(app, "name"));
        assertEquals("0123000001", Utils.Get(app, "contact"));
        assertTrue(MainActivity.isLogin);

        // no number stored by this sign-in: the main screen picks the account's own, and a link's transfer moves its credit
        CreditTransferActivity transfer = (CreditTransferActivity) linked("evvodex://creditTransfer", CreditTransferActivity.class);
        // Gives the transfer screen time to load before the transfer form is driven.
        TestSupport.settle(1200);
        PointsTransfersTest.password(PointsTransfersTest.transferTo(transfer), "Aisha123");
        TopUpTest.dialogWith(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        expect(() -> { synchronized (server) { return server.state().line("0123000003").credit == 10.0; } });
        synchronized (server) {
            assertEquals(45.0, server.state().line("0123000001").credit, 0.001);
        }

        // the connectivity probe gets no answer (the stand-in is down; the next test starts it again): the no-internet message, no wait dialog left
        server.stop();
        Activity offline = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(offline, R.id.login_fl_username, "aisha");
        type(offline, R.id.login_fl_password, "Aisha123");
        offline.findViewById(R.id.login_btn_login).performClick();
        expect(() -> shows(offline, app.getString(R.string.dialog_no_internet_message)));
        // Besides the message, the failed attempt must also have dismissed the wait dialog, which
        // HelpTest.waiting reports.
        assertFalse("the wait dialog still shows", HelpTest.waiting());
    }

    /** Sign-up from the login screen: the number gets a PIN by SMS; a wrong PIN is refused, a resent one signs in. */
    @Test
    public void pin() throws Exception {
        StandInServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Activity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.findViewById(R.id.login_tv_register).performClick();
        // The register screen is built from the intent the login screen queued when its register
        // link was clicked.
        Activity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
        type(register, R.id.etMobileNumber, "12345");
        register.findViewById(R.id.btnNext).performClick();
        // A five-digit number must be refused with the invalid-number message before any PIN
        // screen is started.
        expect(() -> shows(register, app.getString(R.string.top_up_invalid_mobile_number)));
        type(register, R.id.etMobileNumber, "0123000002");
        register.findViewById(R.id.btnNext).performClick();
        expect(() -> shadowOf(register).peekNextStartedActivity() != null);
        Activity verify = open(VerificationPinActivity.class, shadowOf(register).getNextStartedActivity());

        // The wrong guess is picked to differ from the sent PIN: if the server holds "0000" the
        // test types "1111", otherwise "0000".
        String first = pinSent(server, "0123000002");
        enterPin(verify, first.equals("0000") ? "1111" : "0000");
        expect(() -> app.getString(R.string.api_pin_invalid).equals(ShadowToast.getTextOfLatestToast()));
        verify.findViewById(R.id.tvResendPIN).performClick();
        expect(() -> app.getString(R.string.toast_request_pin_success).equals(ShadowToast.getTextOfLatestToast()));
        // pinSent is read again after the resend, so the typed PIN is whatever the server now
        // holds for the number.
        enterPin(verify, pinSent(server, "0123000002"));
        expect(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        synchronized (server) {
            assertEquals("A2", sessionOf(server, Utils.Get(app, "session")).account);
        }
        // After a PIN sign-up, the signed-in number is stored under AUTO_LOGIN_SELECT_NUMBER.
        assertEquals("0123000002", Utils.Get(app, "AUTO_LOGIN_SELECT_NUMBER"));
        assertEquals("Ben", Utils.Get(app, "name"));
    }

    /**
     * A Facebook account not yet linked (the JSON the login page builds from the Facebook token): linked to a number
     * signed in by PIN; signing in with the self-care account to link one that is linked already is refused.
     */
    @Test
    public void facebookLink() throws Exception {
        StandInServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // The screen reads the Facebook id and token from the JSON extra that facebook builds, and
        // reads the display name from the Name extra.
        Activity fb = open(FacebookLoginActivity.class, facebook(app, "2000002"));
        assertEquals(app.getString(R.string.fb_welcome, "Ben Lee"), ((TextView) fb.findViewById(R.id.tvName)).getText().toString());
        type(fb, R.id.etMobileNumber, "999");
        fb.findViewById(R.id.btnGetPin).performClick();
        // Asserted without expect, so the refusal of "999" must show its toast straight away,
        // without waiting on the server.
        assertEquals(app.getString(R.string.login_invalid_number), ShadowToast.getTextOfLatestToast());
        type(fb, R.id.etMobileNumber, "0123000002");
        fb.findViewById(R.id.btnGetPin).performClick();
        expect(() -> shadowOf(fb).peekNextStartedActivity() != null);
        Intent pinScreen = shadowOf(fb).getNextStartedActivity();
        // Unlike the register flow, the Facebook flow starts the PIN screen without an "activity"
        // extra.
        assertNull(pinScreen.getStringExtra("activity"));
        Activity verify = open(VerificationPinActivity.class, pinScreen);
        enterPin(verify, pinSent(server, "0123000002"));
        expect(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertTrue(shadowOf(verify).getNextStartedActivity().getBooleanExtra("fbLogin", false));
        synchronized (server) {
            // The first Facebook entry on account A2 must carry the id 2000002 from the JSON.
            assertEquals("2000002", server.state().account("A2").facebook.get(0).facebookId);
        }
        assertTrue(Utils.GetBoolean(app, "FBLOGGEDIN"));

        // facebookId 1000001 is the one the server is expected to refuse as already linked, once
        // the self-care sign-in completes.
        Activity fb2 = open(FacebookLoginActivity.class, facebook(app, "1000001"));
        fb2.findViewById(R.id.btnSignInSelfcareAccount).performClick();
        Intent selfcare = shadowOf(fb2).getNextStartedActivity();
        Activity login = open(LoginActivity.class, selfcare);
        type(login, R.id.login_fl_username, "ben");
        type(login, R.id.login_fl_password, "Ben12345");
        login.findViewById(R.id.login_btn_login).performClick();
        // Opened from the Facebook screen, the login screen finishes with RESULT_OK instead of
        // starting the main screen.
        expect(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The two screens were built separately, so the test hands the login result back to fb2 by
        // hand, using the same request intent.
        shadowOf(fb2).receiveResult(selfcare, Activity.RESULT_OK, null);
        expect(() -> shows(fb2, app.getString(R.string.api_facebook_already_linked)));
        synchronized (server) {
            // Account A2 still has a single Facebook entry, so the refused link changed nothing.
            assertEquals(1, server.state().account("A2").facebook.size());
        }
    }

    /** The login screen's forgot link: the username form; then the forgotPassword link's tab, the password form. Each checked by the server. */
    @Test
    public void forgotUsernameAndPassword() throws Exception {
        StandInServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Activity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.findViewById(R.id.login_tv_forgot_pw).performClick();
        Activity forgot = open(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity());
        // The form fields are reached through static FloatLabel fields of the fragment classes
        // rather than through findViewById.
        ForgotUsernameFragment.icFloatLabel.getEditText().setText("900101145678");
        // The nine-digit number "012300000" is one digit short of 0123000001, so the server
        // answers with the contact error.
        ForgotUsernameFragment.phoneFloatLabel.getEditText().setText("012300000");
        form(forgot, ForgotUsernameFragment.class).findViewById(R.id.forgot_password_btn_retrieve).performClick();
        expect(() -> shows(forgot, app.getString(R.string.dialog_contact_error_message)));
        ForgotUsernameFragment.phoneFloatLabel.getEditText().setText("0123000001");
        form(forgot, ForgotUsernameFragment.class).findViewById(R.id.forgot_password_btn_retrieve).performClick();
        expect(() -> shows(forgot, app.getString(R.string.dialog_forgot_username_successful_message)));
        assertTrue(lastSms(server).endsWith("Your self-care username is aisha"));
        click(app.getString(R.string.dialog_ok));
        // Pressing OK in the success dialog must close the forgot screen.
        assertTrue(forgot.isFinishing());

        MainActivity.isLogin = false;
        Activity reset = linked("evvodex://login/forgotPassword", ForgotPasswordActivity.class);
        // The forgotPassword link must open the pager on index 1, the password tab.
        assertEquals(1, ((ViewPager) reset.findViewById(R.id.forgot_password_vp_content)).getCurrentItem());
        // The IC number ends in 9 instead of 8, so the server reports that the details don't
        // match.
        ForgotPasswordFragment.icFloatLabel.getEditText().setText("900101145679");
        ForgotPasswordFragment.phoneFloatLabel.getEditText().setText("0123000001");
        View retrieve = form(reset, ForgotPasswordFragment.class).findViewById(R.id.forgot_password_btn_retrieve);
        retrieve.performClick();
        expect(() -> shows(reset, app.getString(R.string.api_forgot_details_mismatch)));
        ForgotPasswordFragment.icFloatLabel.getEditText().setText("900101145678");
        retrieve.performClick();
        expect(() -> shows(reset, app.getString(R.string.dialog_forgot_password_successful_message)));
        synchronized (server) {
            // The SMS must end with the new password that the server now stores for account A1,
            // read under the same lock as the outbox.
            assertTrue(lastSms(server).endsWith("Your new self-care password is " + server.state().account("A1").password));
        }
    }

    /** The view of the screen's fragment of that class (a tab's form). */
    static View form(Activity a, Class<?> fragment) {
        // Returns the view of the first support fragment that is an instance of the class, or
        // fails with the class name if none is found.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) if (fragment.isInstance(f)) return f.getView();
        throw new AssertionError(fragment.getName());
    }

    /**
     * Returns the newest outbox entry; an empty outbox throws IndexOutOfBoundsException.
     */
    static String lastSms(StandInServer server) {
        synchronized (server) {
            List<String> outbox = server.state().outbox;
            return outbox.get(outbox.size() - 1);
        }
    }

    /** Clicks the button with the text in the dialog shown last. */
    static void click(String text) {
        // The search covers only the latest dialog's decor view, and a text that isn't found
        // clicks nothing.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickIn(root, text);
    }

    static boolean clickIn(View v, String text) {
        // Depth-first search: the first TextView whose whole text equals the given text is
        // clicked, and performClick's result is passed up.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickIn(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static Intent facebook(Application app, String facebookId) {
        // The JSON carries the id, a token derived from the id, and a device model.
        String json = "{\"facebookId\":\"" + facebookId + "\",\"facebookToken\":\"EAAB" + facebookId + "\",\"deviceModel\":\"Robolectric\"}";
        return new Intent(app, FacebookLoginActivity.class).putExtra("JSON", json).putExtra("Name", "Ben Lee");
    }

    // ---- helpers ----

    /** The last PIN the server sent by SMS to the number (what the user reads on the phone). */
    static String pinSent(StandInServer server, String msisdn) {
        synchronized (server) {
            // Returns the first matching entry in the pins map's iteration order, or fails if the
            // number has no PIN.
            for (State.Pin p : server.state().pins.values()) if (p.msisdn.equals(msisdn)) return p.pin;
        }
        throw new AssertionError("no PIN sent to " + msisdn);
    }

    /** Clears the four PIN fields, then types the digits one by one (the screen submits by itself). */
    static void enterPin(Activity a, String pin) {
        int[] ids = {R.id.etPIN1, R.id.etPIN2, R.id.etPIN3, R.id.etPIN4};
        // Emptying all four fields first lets a second attempt start clean, since the earlier
        // wrong PIN left every field filled.
        for (int id : ids) type(a, id, "");
        // One character per field, taken by substring(i, i + 1); a PIN shorter than four
        // characters throws here.
        for (int i = 0; i < 4; i++) type(a, ids[i], pin.substring(i, i + 1));
    }

    static Activity open(Class<? extends Activity> screen, Intent intent) throws Exception {
        // setup takes the screen through create, start and resume; TestSupport.settle(800) then
        // runs before the screen is returned.
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.settle(800);
        return a;
    }

    /** The screen an evvodex:// link opens, as the main screen routes it (signed out). */
    static Activity linked(String uri, Class<? extends Activity> screen) throws Exception {
        // The link goes in as the intent's data; MainActivity must then start exactly the expected
        // class, or the equality check fails.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse(uri))).setup().get();
        expect(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static void expect(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The condition is evaluated once more after TestSupport.await returns, so the test fails
        // if it still doesn't hold.
        TestSupport.await(done);
        assertTrue(done.getAsBoolean());
    }

    static void type(Activity a, int id, String text) {
        // For a FloatLabel the text goes into its inner EditText; any other view is cast to
        // TextView.
        View v = a.findViewById(id);
        ((TextView) (v instanceof FloatLabel ? ((FloatLabel) v).getEditText() : v)).setText(text);
    }

    /** The typed text of this field shows as dots. */
    static boolean dots(Activity a, int id) {
        View v = a.findViewById(id);
        return ((TextView) (v instanceof FloatLabel ? ((FloatLabel) v).getEditText() : v)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod;
    }

    static State.Session sessionOf(StandInServer server, String token) {
        // A linear scan by token that returns null when nothing matches; it takes no lock itself.
        for (State.Session s : server.state().sessions) if (s.token.equals(token)) return s;
        return null;
    }

    /** Whether the screen (or a dialog over it) shows the text. */
    static boolean shows(Activity a, String text) {
        // The screen's decor view is always searched; the latest dialog is added only while it is
        // still showing.
        List<View> roots = new ArrayList<>();
        roots.add(a.getWindow().getDecorView());
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) roots.add(d.getWindow().getDecorView());
        // Matching needs the whole text of a single view to equal the string, not just a substring
        // of it.
        for (View root : roots) if (texts(root).contains(text)) return true;
        return false;
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // EditText is a TextView, so typed field contents are collected too, and a field holding
        // the same text also counts as shown.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
