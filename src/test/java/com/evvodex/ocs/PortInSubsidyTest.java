/*
 * Robolectric tests that drive the port-in, subsidy and referral-code screens against a local
 * server whose records are read while holding the server's lock. signedIn, portInFrom, addPair and
 * statusScreen set up the situations the tests share: a signed-in user with a stored ID number, a
 * port-in screen with a telco chosen, an added number pair, and a status screen built from a
 * fetched registration. Each test clicks through the screens and waits with TestSupport.await for
 * dialogs or data. It then checks server records joined into one space-separated string, so one
 * assertion shows every field. Moving between screens and finding dialogs use the next, back,
 * dialogWith and showing helpers from SelfRegistrationTest.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.account.PrihatinEntity;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.utilities.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

import standin.server.StandInServer;
import standin.server.State;

import static com.evvodex.ocs.SelfRegistrationTest.back;
import static com.evvodex.ocs.SelfRegistrationTest.dialogWith;
import static com.evvodex.ocs.SelfRegistrationTest.next;
import static com.evvodex.ocs.SelfRegistrationTest.showing;
import static com.evvodex.ocs.SelfRegistrationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Port-in of other numbers, the government subsidy (Jaringan Prihatin) and the referral code as a QR image. */
@RunWith(RobolectricTestRunner.class)
public class PortInSubsidyTest {

    /** Signed in, with the ID number ("uniqueId") that sign-in code the tree lacks stored, and the main screen opened. */
    static StandInServer signedIn(String session, String msisdn, String nric) throws Exception {
        // The ID number is stored before the main screen opens, so anything that screen reads from
        // storage as it starts already finds the uniqueId value.
        StandInServer server = TestSupport.server();
        TestSupport.signedIn(session, msisdn);
        Utils.Insert(RuntimeEnvironment.getApplication(), "uniqueId", nric);
        TestSupport.main("evvodex://myAccount");
        return server;
    }

    /** The user adds a pair: another telco's number into one of their own numbers (the row of the spinner). */
    static void addPair(MultiplePortInActivity portIn, int ownRow, String number) throws InterruptedException {
        // Tapping the add row starts the request screen; next asserts that exact class was started
        // and builds it from the intent it got.
        portIn.findViewById(R.id.llAddPortIn).performClick();
        PortInRequestActivity request = next(portIn, PortInRequestActivity.class);
        ((Spinner) request.findViewById(R.id.port_in_numbers)).setSelection(ownRow);
        // A short settle gives the spinner selection time to be applied before the number is
        // typed.
        TestSupport.settle(100);
        ((EditText) request.findViewById(R.id.etMobileNumber)).setText(number);
        request.findViewById(R.id.btnConfirm).performClick();
        // The request screen's result code and intent go back to the port-in screen the way
        // Android returns them, and this is the only way the pair reaches that screen.
        back(portIn, request);
    }

    /** The port-in screen as the evvodex://swtichToTT link opens it, another telco chosen, the user's ID number loaded. */
    static MultiplePortInActivity portInFrom(int telco) throws InterruptedException {
        // MoreTest.linked opens MoreActivity through the deep link; the port-in screen must be the
        // activity MoreActivity started next.
        MultiplePortInActivity portIn = next(MoreTest.linked("evvodex://swtichToTT", MoreActivity.class), MultiplePortInActivity.class);
        ((Spinner) portIn.findViewById(R.id.portinspinner)).setSelection(telco);
        // The ID number arrives after the screen is built, so callers wait for idNumber before
        // adding pairs or submitting.
        TestSupport.await(() -> portIn.idNumber != null);
        return portIn;
    }

    /** The status screen as the account tab opens it: with the registration of the stored ID number. */
    static PrihatinStatusActivity statusScreen(Activity from) throws InterruptedException {
        // The listener can only capture effectively final locals, so a one-element array carries
        // the entity from the callback back to the test thread.
        PrihatinEntity[] got = new PrihatinEntity[1];
        AccountManager.getInstance().checkPrihatinRegistration(from, Utils.Get(from, "uniqueId", true), new OnCallBackListener<PrihatinEntity>() {
            public void onSuccess(PrihatinEntity entity) { got[0] = entity; }

            // A failed lookup leaves got[0] null, so the await below is never satisfied.
            public void onFailure() { }
        });
        TestSupport.await(() -> got[0] != null);
        // The entity travels in the intent under "prihatinEntity", and setup drives the screen
        // through create, start and resume before it is returned.
        PrihatinStatusActivity status = Robolectric.buildActivity(PrihatinStatusActivity.class, new Intent().putExtra("prihatinEntity", got[0])).setup().get();
        // The status screen then loads its device bundles itself, and a redeem tap needs that
        // field to be set first.
        TestSupport.await(() -> status.prihatinDeviceBundleEntity != null);
        return status;
    }

    @Test
    public void portInAnotherNumberAndItsStatus() throws Exception {
        StandInServer server = signedIn("sess-aisha-phone", "0123000001", "900101145678");
        // Spinner row 3 picks the donor telco. The assertion below pins the name the server stores
        // for that row.
        MultiplePortInActivity portIn = portInFrom(3);
        // Own-number row 1 is the target, so the record shows 0123000003 as the evvodex number and
        // not the signed-in 0123000001.
        addPair(portIn, 1, "0191112222");
        portIn.findViewById(R.id.btnSubmit).performClick();
        // Submitting only opens a confirmation dialog; the request is sent when its confirm button
        // is tapped.
        dialogWith(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        TestSupport.await(() -> showing(portIn.getString(R.string.port_in_success_description)));
        synchronized (server) {
            // The newest port-in record is the one this submission created.
            State.PortIn p = server.state().portIns.get(server.state().portIns.size() - 1);
            assertEquals("0191112222 0123000003 Maxis 900101145678 PENDING", p.portInMsisdn + " " + p.evvodexMsisdn + " " + p.donorTelco + " " + p.idNumber + " " + p.status);
        }
        // OK on the success dialog has to finish the port-in screen, as the next assertion checks.
        dialogWith(R.id.btnOK).findViewById(R.id.btnOK).performClick();
        assertTrue(portIn.isFinishing());

        PortInStatusActivity status = next(MoreTest.linked("evvodex://portInStatus", MoreActivity.class), PortInStatusActivity.class);
        ((EditText) status.findViewById(R.id.etMobileNumber)).setText("0191112222");
        status.findViewById(R.id.btnCheck).performClick();
        TestSupport.await(() -> showing(status.getString(R.string.port_in_in_progress)));
        assertTrue(dialogWith(R.id.btnConfirm).findViewById(R.id.btnOK).hasOnClickListeners());   // the status dialog's OK is wired, and stays gone
    }

    @Test
    public void subsidyActivationDeviceAndTermination() throws Exception {
        StandInServer server = signedIn("sess-aisha-phone", "0123000001", "900101145678");
        // the account tab opens activation once the stored ID number is eligible
        PrihatinActivationActivity activation = Robolectric.buildActivity(PrihatinActivationActivity.class).setup().get();
        EditText name = activation.findViewById(R.id.etName);
        TestSupport.await(() -> name.length() > 0);
        assertEquals("Aisha Rahman", name.getText().toString());
        activation.findViewById(R.id.btnActivate).performClick();
        TestSupport.await(() -> showing(activation.getString(R.string.jarigan_prihatin_activated)));
        // reg is declared outside the lock so the last assertion can read the same record object.
        // That check therefore depends on the server changing that record in place.
        State.PrihatinReg reg;
        synchronized (server) {
            // The newest registration belongs to this activation: the stored ID number, the
            // signed-in number and the fetched name, with status ACTIVE.
            reg = server.state().prihatin.registrations.get(server.state().prihatin.registrations.size() - 1);
            assertEquals("900101145678 0123000001 Aisha Rahman ACTIVE", reg.nric + " " + reg.msisdn + " " + reg.name + " " + reg.status);
        }
        dialogWith(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        assertTrue(activation.isFinishing());

        PrihatinStatusActivity status = statusScreen(activation);
        status.findViewById(R.id.llRedeem).performClick();
        // Choosing the second device bundle starts a screen whose "url" extra carries the store
        // link.
        dialogWith(R.id.llDeviceBundle2).findViewById(R.id.llDeviceBundle2).performClick();
        // The idm parameter is the standard Base64 of "msisdn:nric" in the platform's default
        // charset; here that is "0123000001:900101145678".
        assertEquals("https://www.telco.example/my/en/store/jaringan-prihatin-shop/VivoY1s-70?idm="
                + Base64.getEncoder().encodeToString("0123000001:900101145678".getBytes()), shadowOf(status).getNextStartedActivity().getStringExtra("url"));
        synchronized (server) {                                    // only one device on offer: the dialog shows just that one
            // subList(1, size).clear() keeps only the first bundle. A fresh status screen is then
            // opened because the old one already holds the full list.
            server.state().prihatin.bundles.subList(1, server.state().prihatin.bundles.size()).clear();
        }
        statusScreen(activation).findViewById(R.id.llRedeem).performClick();
        android.app.Dialog one = dialogWith(R.id.llDeviceBundle1);
        assertTrue(one.findViewById(R.id.llDeviceBundle1).isShown());
        // With a single bundle, the second row must be GONE and not merely hidden.
        assertEquals(android.view.View.GONE, one.findViewById(R.id.llDeviceBundle2).getVisibility());
        // Termination is started from the first status screen; its confirm dialog sends the
        // request.
        status.findViewById(R.id.btnTerminate).performClick();
        dialogWith(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        TestSupport.await(() -> showing(status.getString(R.string.pending_termination_desc)));
        synchronized (server) {
            // The record fetched earlier must now read PENDING_TERMINATE, which shows the server
            // changed it in place.
            assertEquals("PENDING_TERMINATE", reg.status);
        }
    }

    @Test
    public void referralCodeAsQr() throws Exception {
        // qr is declared outside the loop so the share tap after it works on the second user's QR
        // screen.
        QRActivity qr = null;
        // Each row holds session, number, ID number, expected referral code and expected referral
        // count. The second sign-in replaces the first.
        for (String[] a : new String[][]{{"sess-ben-phone", "0123000002", "850505105111", "BENTAN7", "0"},
                {"sess-aisha-phone", "0123000001", "900101145678", "AISHA42", "2"}}) {
            signedIn(a[0], a[1], a[2]);
            RefererActivity refer = MoreTest.linked("evvodex://referFriend", RefererActivity.class);
            assertEquals("Your referral code: " + a[3], text(refer, R.id.tvReferralCode));
            assertEquals("Friends referred: " + a[4], text(refer, R.id.tvReferralCount));
            refer.findViewById(R.id.btnShare).performClick();
            qr = next(refer, QRActivity.class);
            assertEquals(a[3], text(qr, R.id.tvUID));
            // the image the chart service drew reads back as the code
            ImageView image = qr.findViewById(R.id.ivQR);
            // The QR image is set on the view some time after the screen opens, so the test waits
            // until it is there.
            TestSupport.await(() -> image.getDrawable() != null);
            Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // getPixels with stride equal to the width fills the array row by row in ARGB ints,
            // which is the layout RGBLuminanceSource reads.
            int[] pixels = new int[b.getWidth() * b.getHeight()];
            b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            // QRCodeReader.decode throws when no code is found, so an unreadable image fails the
            // test as well as a wrong code.
            assertEquals(a[3], new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText());
        }
        // the short link comes from Google Play services, which this device lacks: the screen says so
        qr.findViewById(R.id.btnShare).performClick();
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to get referral code.", ShadowToast.getTextOfLatestToast());
        // On failure no share screen may be started.
        assertNull(shadowOf(qr).getNextStartedActivity());
    }

    @Test
    public void refusedNumbersIdsAndCodes() throws Exception {
        signedIn("sess-ben-phone", "0123000002", "850505105111");
        // Any plain Activity will do as the context for the lookup here.
        PrihatinStatusActivity ben = statusScreen(Robolectric.buildActivity(Activity.class).setup().get());
        ben.findViewById(R.id.llRedeem).performClick();
        // This user's registration does not allow a redeem, so tapping it only shows the
        // insufficient-count dialog.
        assertTrue(showing(ben.getString(R.string.insufficient_subsidy_count)));
        // There are two refused IDs: one that is not a MyKad number, and one the server finds not
        // eligible, whose message includes the number through the format argument.
        for (String[] id : new String[][]{{"T1234567", ben.getString(R.string.only_mykad)}, {"960606145672", ben.getString(R.string.not_eligible_ic, "960606145672")}}) {
            Utils.Insert(ben, "uniqueId", id[0]);
            // The same screen re-runs its check after each new stored ID, so each message comes
            // from a fresh lookup.
            ben.checkPrihatinRegistrationStatus();
            TestSupport.await(() -> showing(id[1]));
            // The ID is the assertion message, so a failure names the ID that did not give its
            // dialog.
            assertTrue(id[0], showing(id[1]));
        }

        signedIn("sess-aisha-phone", "0123000001", "900101145678");
        MultiplePortInActivity portIn = portInFrom(2);
        // A five-digit number is refused with the invalid-number toast, and no pair is added.
        addPair(portIn, 0, "12345");
        assertEquals(portIn.getString(R.string.login_invalid_number), ShadowToast.getTextOfLatestToast());
        addPair(portIn, 0, "0197776666");
        // Adding the same number a second time gives the same-number toast.
        addPair(portIn, 0, "0197776666");
        assertEquals(portIn.getString(R.string.same_number_error), ShadowToast.getTextOfLatestToast());
        portIn.findViewById(R.id.btnSubmit).performClick();
        dialogWith(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        // The screen answers with the multiple port-in message and not with the success dialog of
        // the first test.
        TestSupport.await(() -> showing(portIn.getString(R.string.multiple_port_in)));

        PortInStatusActivity status = Robolectric.buildActivity(PortInStatusActivity.class).setup().get();
        ((EditText) status.findViewById(R.id.etMobileNumber)).setText("0198887777");
        status.findViewById(R.id.btnCheck).performClick();
        // A number the server has no port-in for leads to the contact-customer-service dialog.
        TestSupport.await(() -> showing(status.getString(R.string.contact_customer_service)));
        dialogWith(R.id.btnOK).findViewById(R.id.btnOK).performClick();
        // OK on that dialog opens the live-chat page as an intent with a data URI.
        assertEquals("https://www.telcoone.example/help/livechat.html", shadowOf(status).getNextStartedActivity().getDataString());

        QRActivity noCode = Robolectric.buildActivity(QRActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(50);
        assertTrue(noCode.isFinishing());
    }
}
