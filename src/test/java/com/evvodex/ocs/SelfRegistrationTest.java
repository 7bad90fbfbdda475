/*
 * Robolectric tests for the SIM self-registration flows, together with static helpers that
 * PortInSubsidyTest also uses. A test moves from screen to screen the way a user would. next
 * builds the activity the current one started, from the intent it started it with. back and device
 * return results to the screen that asked for them, and dialogWith and showing find dialogs by
 * view id or by exact text. Scanner and liveness screens give whatever was queued in
 * ScanActivity.nextScan and LivenessActivity.nextFace before they were launched. That queued state
 * and the registration singletons are static, so the @Before method clears them. Server records
 * are checked under the server's lock once a flow ends.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.SelfRegistrationRequest;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.megvii.livenesslib.LivenessActivity;
import com.microblink.activity.ScanActivity;
import com.microblink.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.Type;
import com.microblink.image.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import standin.server.StandInServer;
import standin.server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelfRegistrationTest {

    /** A fresh process: no registration under way, nothing in front of the camera. */
    @Before
    public void freshProcess() throws IOException {
        // The registration request lives in singletons across screens, so each test starts from an
        // empty one.
        UserRegistrationManager.reset();
        UserRegistrationManager.mRetryCount = 0;
        SIMPurchaseManager.i().reset();
        SIMPurchaseManager.setIsPortIn(false);
        // Scan results left over from a test that stopped early would otherwise be handed to the
        // next test's scanner.
        ScanActivity.nextScan.clear();
        LivenessActivity.nextFace = null;
        TestSupport.sameFilesDir();
    }

    @Test
    public void portInRegistrationWithPromoCodeAndScans() throws Exception {
        StandInServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // Camera and storage permissions are granted up front, so the scan screens start without
        // asking first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RegisterSIMActivity start = Robolectric.buildActivity(RegisterSIMActivity.class).setup().get();
        start.findViewById(R.id.btnYes).performClick();
        Dialog promo = dialogWith(R.id.etPromoCode);
        TestSupport.readsInOrder(promo, R.id.etPromoCode, R.id.ivQR, R.id.btnNext, R.id.btnSkip);
        ((EditText) promo.findViewById(R.id.etPromoCode)).setText("AA2024");
        promo.findViewById(R.id.btnNext).performClick();
        // The promo code is checked with the server, and the next screen starts only once that
        // answer has arrived.
        TestSupport.await(() -> shadowOf(start).peekNextStartedActivity() != null);
        PortInActivity portIn = next(start, PortInActivity.class);
        // btnColored takes the path for bringing an existing number; btnFlat, used in a later
        // test, takes the path for a new number.
        portIn.findViewById(R.id.btnColored).performClick();
        ((EditText) portIn.findViewById(R.id.etMobileNumber)).setText("0191234567");
        ((Spinner) portIn.findViewById(R.id.spnTelcoList)).setSelection(1);
        portIn.findViewById(R.id.btnConfirm).performClick();
        TestSupport.await(() -> shadowOf(portIn).peekNextStartedActivity() != null);
        ChooseSimActivity choose = next(portIn, ChooseSimActivity.class);
        choose.findViewById(R.id.btnNext).performClick();
        SimRegStepOneActivity one = next(choose, SimRegStepOneActivity.class);
        one.findViewById(R.id.btnOkay).performClick();
        SimRegStepTwoActivity two = next(one, SimRegStepTwoActivity.class);
        // The scan screen that device launches returns this barcode, an 18-digit SIM number.
        ScanActivity.nextScan.add(new BarcodeRecognizer.Result("CODE_128", "896019990000001001"));
        device(two);
        // The scanned number is handled after the result is delivered, so the test waits until the
        // SIM number entity is filled.
        TestSupport.await(() -> !UserRegistrationManager.getInstance().getSimNumberEntity().getSimNumber().isEmpty());
        assertEquals("896019990000001001", UserRegistrationManager.getInstance().getRegistrationReq().getSimNumber());

        two.findViewById(R.id.btnSelect).performClick();
        // The select button opens a bottom sheet, and its first row leads to the document screen.
        pickRow(0);
        UserEsimNsimActivity doc = next(two, UserEsimNsimActivity.class);
        BlinkIdRecognizer.Result card = new BlinkIdRecognizer.Result(Type.MyKad);
        card.fullName = "AHMAD BIN ALI";
        card.documentNumber = "950505-14-5671";
        card.address = "12 JALAN MAWAR\n50450 KUALA LUMPUR";
        card.fullDocumentImage = image(Color.BLUE);
        // This is the same colour as the image queued for the liveness screen below.
        card.faceImage = image(Color.rgb(200, 150, 120));
        ScanActivity.nextScan.add(card);
        device(doc);
        // A longer settle than elsewhere gives the screen time to finish handling the scanned card
        // before the email is typed.
        TestSupport.settle(1500);
        ((EditText) doc.findViewById(R.id.etEmail)).setText("ahmad@mail.example");
        doc.findViewById(R.id.btnNext).performClick();
        TestSupport.await(() -> shadowOf(doc).peekNextStartedActivity() != null);
        SimRegStepThreeActivity face = next(doc, SimRegStepThreeActivity.class);
        // These PNG bytes are what the liveness screen returns as the captured face.
        LivenessActivity.nextFace = png(Color.rgb(200, 150, 120));
        face.findViewById(R.id.btnNext).performClick();
        // The first wait is for the liveness screen to be started, and the second, after device
        // runs it, is for the result screen.
        TestSupport.await(() -> shadowOf(face).peekNextStartedActivity() != null);
        device(face);
        TestSupport.await(() -> shadowOf(face).peekNextStartedActivity() != null);
        FaceRecognitionResultActivity result = next(face, FaceRecognitionResultActivity.class);
        result.findViewById(R.id.btnNext).performClick();
        // The next button asks for a permission, and grant answers it as allowed.
        grant(result);
        TestSupport.await(() -> shadowOf(result).peekNextStartedActivity() != null);
        PortInInstructionActivity done = next(result, PortInInstructionActivity.class);
        assertEquals(done.getString(R.string.port_in_telco, "Celcom"), ((TextView) done.findViewById(R.id.tvTelco)).getText().toString());
        synchronized (server) {
            State.Order order = server.state().orders.get(server.state().orders.size() - 1);
            assertEquals("AA2024", order.registerAaPromoCode);
            assertEquals("REGISTER_SUCCESS", order.statusRegister);
            // The server line for the new number carries the scanned SIM number as its ICCID.
            assertEquals("896019990000001001", server.state().line(order.msisdn).iccid);
            State.PortIn portInRequest = server.state().portIns.get(server.state().portIns.size() - 1);
            // The port-in request links the number being ported to the new line's number, with
            // status PENDING.
            assertEquals("0191234567 Celcom PENDING " + order.msisdn, portInRequest.portInMsisdn + " " + portInRequest.donorTelco + " " + portInRequest.status + " " + portInRequest.evvodexMsisdn);
        }
        done.findViewById(R.id.btnOk).performClick();
        // OK on the instruction screen leads to the SIM insertion screen.
        assertEquals(InsertSimActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderQrRegistrationWithManualEntries() throws Exception {
        StandInServer server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RegisterQRActivity start = Robolectric.buildActivity(RegisterQRActivity.class).setup().get();
        start.findViewById(R.id.btnYes).performClick();
        // The second item of the list dialog chooses reading the order QR with the camera.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        QRCodeActivity camera = next(start, QRCodeActivity.class);
        // A camera read is simulated straight on the activity. T900 is the order code the server
        // looks up at the end.
        camera.onQRCodeRead("T900", new PointF[0]);
        back(start, camera);
        TestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnYes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        SimRegStepOneActivity one = next(start, SimRegStepOneActivity.class);
        one.findViewById(R.id.btnOkay).performClick();
        SimRegStepTwoActivity scan = next(one, SimRegStepTwoActivity.class);
        // The scan screen is run out by SimReplacementTest.timeout, and tvCancel on the dialog
        // that follows leads to manual SIM entry.
        SimReplacementTest.timeout(scan);
        back(one, scan);
        dialogWith(R.id.tvCancel).findViewById(R.id.tvCancel).performClick();
        SimManualActivity manualSim = next(one, SimManualActivity.class);
        ((EditText) manualSim.findViewById(R.id.etLast8Digit)).setText("00001002");
        manualSim.findViewById(R.id.btnConfirm).performClick();
        TestSupport.await(() -> shadowOf(manualSim).peekNextStartedActivity() != null);
        SimRegStepTwoActivity two = next(manualSim, SimRegStepTwoActivity.class);
        two.findViewById(R.id.btnSelect).performClick();
        pickRow(0);
        UserEsimNsimActivity doc = next(two, UserEsimNsimActivity.class);
        SimReplacementTest.timeout(doc);
        back(two, doc);
        dialogWith(R.id.tvCancel).findViewById(R.id.tvCancel).performClick();
        UserManualRegisterActivity form = next(two, UserManualRegisterActivity.class);
        ((EditText) form.findViewById(R.id.etName)).setText("SITI BINTI AHMAD");
        ((EditText) form.findViewById(R.id.etNRIC)).setText("960606145672");
        ((EditText) form.findViewById(R.id.etEmail)).setText("siti@mail.example");
        ((EditText) form.findViewById(R.id.etAddress)).setText("3 JALAN BUNGA");
        ((EditText) form.findViewById(R.id.etPostcode)).setText("50450");
        form.findViewById(R.id.btnNext).performClick();
        TestSupport.await(() -> shadowOf(form).peekNextStartedActivity() != null);
        // The form starts a camera capture. camera writes a PNG where its output URI points, and
        // then the form receives RESULT_OK.
        Intent photo = shadowOf(form).getNextStartedActivity();
        camera(photo, Color.rgb(190, 140, 110));
        shadowOf(form).receiveResult(photo, Activity.RESULT_OK, null);
        SimRegStepThreeActivity face = next(form, SimRegStepThreeActivity.class);
        LivenessActivity.nextFace = png(Color.rgb(200, 150, 120));
        face.findViewById(R.id.btnNext).performClick();
        TestSupport.await(() -> shadowOf(face).peekNextStartedActivity() != null);
        device(face);
        FaceRecognitionResultActivity result = next(face, FaceRecognitionResultActivity.class);
        result.findViewById(R.id.btnNext).performClick();
        grant(result);
        // The result screen sets a tag on btnNext, and the test waits for that before reading the
        // server.
        TestSupport.await(() -> result.findViewById(R.id.btnNext).getTag() != null);
        synchronized (server) {
            State.Order order = server.state().order("T900");
            // This manual path ends in REGISTER_ACKNOWLEDGE, where the scanned path ends in
            // REGISTER_SUCCESS. The order gets the number 0123009999.
            assertEquals("REGISTER_ACKNOWLEDGE 960606145672 0123009999", order.statusRegister + " " + order.registerIdNo + " " + order.msisdn);
            assertEquals("896019990000001002", order.registerSimNumber);
            assertEquals("Pending verification", server.state().line("0123009999").status);
        }
        result.findViewById(R.id.btnNext).performClick();
        // The second tap on btnNext leads to the registration list.
        assertEquals(RegistrationListActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedCodeNumbersSimIdAndTakenSim() throws Exception {
        StandInServer server = TestSupport.server();
        RegisterSIMActivity start = Robolectric.buildActivity(RegisterSIMActivity.class).setup().get();
        start.findViewById(R.id.btnYes).performClick();
        Dialog promo = dialogWith(R.id.etPromoCode);
        ((EditText) promo.findViewById(R.id.etPromoCode)).setText("ZZ999");
        promo.findViewById(R.id.btnNext).performClick();
        // ZZ999 is refused with the invalid-promo dialog. Cancel skips the code, and the request
        // then holds no promo code.
        TestSupport.await(() -> showing(start.getString(R.string.please_enter_a_valid_promo_code)));
        dialogWith(R.id.tvCancel).findViewById(R.id.tvCancel).performClick();
        PortInActivity portIn = next(start, PortInActivity.class);
        assertNull(UserRegistrationManager.getInstance().getRegistrationReq().getAaPromoCode());

        portIn.findViewById(R.id.btnColored).performClick();
        ((Spinner) portIn.findViewById(R.id.spnTelcoList)).setSelection(3);
        // Both numbers are refused. The first is already a subscriber's number, and the second
        // already has a pending port-in.
        for (String[] refused : new String[][]{{"0123000002", portIn.getString(R.string.port_number_is_tt_subscriber)},
                {"0197776666", portIn.getString(R.string.pending_port_in_message)}}) {
            ((EditText) portIn.findViewById(R.id.etMobileNumber)).setText(refused[0]);
            portIn.findViewById(R.id.btnConfirm).performClick();
            TestSupport.await(() -> showing(refused[1]));
            assertTrue(refused[0], showing(refused[1]));
        }
        // No screen may start after either refusal.
        assertNull(shadowOf(portIn).getNextStartedActivity());

        SimManualActivity manualSim = Robolectric.buildActivity(SimManualActivity.class).setup().get();
        for (String digits : new String[]{"99999999", "00000001"}) {
            ((EditText) manualSim.findViewById(R.id.etLast8Digit)).setText(digits);
            manualSim.findViewById(R.id.btnConfirm).performClick();
            TestSupport.await(() -> showing(manualSim.getString(R.string.sim_reg_not_valid_sim)));
            // Each dialog is dismissed before the next try, because showing only looks at dialogs
            // still showing and would otherwise match the old one.
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertNull(shadowOf(manualSim).getNextStartedActivity());

        synchronized (server) {
            // With at most two SIMs per ID, this ID is over the limit and the form stops with the
            // max-limit dialog.
            server.state().maxSimPerId = 2;
        }
        UserManualRegisterActivity form = Robolectric.buildActivity(UserManualRegisterActivity.class,
                new Intent().putExtra("IsMalaysian", true).putExtra("Mode", 0)).setup().get();
        ((EditText) form.findViewById(R.id.etName)).setText("AISHA BINTI RAHMAN");
        ((EditText) form.findViewById(R.id.etNRIC)).setText("900101145678");
        ((EditText) form.findViewById(R.id.etEmail)).setText("aisha@mail.example");
        ((EditText) form.findViewById(R.id.etAddress)).setText("12 JALAN MAWAR");
        ((EditText) form.findViewById(R.id.etPostcode)).setText("50450");
        form.findViewById(R.id.btnNext).performClick();
        TestSupport.await(() -> showing(form.getString(R.string.reg_nric_reach_max_limit)));
        assertNull(shadowOf(form).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The request is filled directly, instead of through scans, before the result screen is
        // built from it.
        UserRegistrationManager.getInstance().getRegistrationReq().setSimNumber("896019990000000001").setFirstName("SITI")
                .setLastName("AHMAD").setIdNumber("960606145672").setIdType("MYKAD");
        FaceRecognitionResultActivity mismatch = Robolectric.buildActivity(FaceRecognitionResultActivity.class,
                new Intent().putExtra("Status", "DETECTION_FAILED").putExtra("Confidence", 12)).setup().get();
        TestSupport.await(() -> shadowOf(mismatch).peekNextStartedActivity() != null);
        SimRegistrationResultActivity failed = next(mismatch, SimRegistrationResultActivity.class);
        assertEquals(failed.getString(R.string.sim_reg_find_dealer), text(failed, R.id.btnNext));   // the button says where it leads
        failed.findViewById(R.id.btnNext).performClick();
        assertEquals("https://support.example/help/livechat.html", shadowOf(failed).getNextStartedActivity().getDataString());
        synchronized (server) {
            // No line may exist for this number after the failure.
            assertNull(server.state().line("0123001234"));
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Going back to the choice of paths and taking btnFlat registers a new number.
        portIn.onBackPressed();                                       // a new number instead, with a SIM already in use
        portIn.findViewById(R.id.btnFlat).performClick();
        ChooseSimActivity choose = next(portIn, ChooseSimActivity.class);
        choose.findViewById(R.id.btnNext).performClick();
        SimRegStepOneActivity one = next(choose, SimRegStepOneActivity.class);
        one.findViewById(R.id.btnOkay).performClick();
        SimRegStepTwoActivity two = next(one, SimRegStepTwoActivity.class);
        // This SIM number is the one the earlier part of the test put in the request, and the
        // server refuses it as already registered.
        ScanActivity.nextScan.add(new BarcodeRecognizer.Result("CODE_128", "896019990000000001"));
        device(two);
        TestSupport.await(() -> showing("This SIM is already registered."));
        assertTrue(showing("This SIM is already registered."));
    }

    @Test
    public void addressFromPostcode() throws Exception {
        TestSupport.server();
        RegistrationAddressActivity address = Robolectric.buildActivity(RegistrationAddressActivity.class,
                new Intent().putExtra("Status", "DETECTION_SUCCESS").putExtra("Confidence", 88)).setup().get();
        TestSupport.settle(100);
        ((EditText) address.findViewById(R.id.etAddress)).setText("5 JALAN MERDEKA & SONS");
        ((EditText) address.findViewById(R.id.etPostcode)).setText("83000");
        // Postcode 83000 alone fills state, city and country. The assertion shows all three in one
        // string.
        assertEquals("Johor BATU PAHAT MALAYSIA", text(address, R.id.btnState) + " " + text(address, R.id.btnCity) + " " + text(address, R.id.btnCountry));
        address.findViewById(R.id.btnOk).performClick();
        // With an ampersand in the address, OK starts no screen.
        assertNull(shadowOf(address).getNextStartedActivity());
        ((EditText) address.findViewById(R.id.etAddress)).setText("5 JALAN MERDEKA");
        address.findViewById(R.id.btnOk).performClick();
        Intent next = shadowOf(address).getNextStartedActivity();
        assertEquals(FaceRecognitionResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DETECTION_SUCCESS 88", next.getStringExtra("Status") + " " + next.getIntExtra("Confidence", 0));
        SelfRegistrationRequest req = UserRegistrationManager.getInstance().getRegistrationReq();
        // The accepted address, postcode and the city and state taken from the postcode all end up
        // in the shared request.
        assertEquals("5 JALAN MERDEKA 83000 BATU PAHAT Johor", req.getAddress() + " " + req.getPostCode() + " " + req.getCity() + " " + req.getState());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A dialog on screen shows this text. */
    static boolean showing(String text) {
        // Only dialogs still showing and with a window count. The text must match a TextView's
        // whole text exactly.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.getWindow() != null && holds(d.getWindow().getDecorView(), text)) return true;
        return false;
    }

    /**
     * Depth-first walk over the view tree, which stops at the first matching TextView.
     */
    static boolean holds(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (holds(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The user picks a row of the bottom sheet the screen shows. */
    static void pickRow(int row) throws InterruptedException {
        TestSupport.settle(200);
        // Robolectric does not lay out this sheet's list by itself. It is measured unspecified
        // (0,0) and then laid out in a 1000 by 2000 box so its rows exist as children; without
        // this, getChildAt would find none.
        RecyclerView rows = (RecyclerView) dialogWith(R.id.RecyclerView).findViewById(R.id.RecyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(row).performClick();
    }

    /** The camera app saves its picture where the screen's FileProvider URI (files-path "ocr" = filesDir/OCR) points. */
    static void camera(Intent capture, int color) throws IOException {
        Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.evvodex.jmango.tunetalkimsi.provider", uri.getAuthority());
        // The file goes to filesDir/OCR under the URI's last path segment, where the screen
        // expects the camera's picture.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "OCR/" + uri.getLastPathSegment()).toPath(), png(color));
    }

    /** A screen started for a result has finished: its caller gets the result. */
    static void back(Activity caller, Activity finished) throws InterruptedException {
        // The finished screen's own intent serves as the request intent, and its result code and
        // data are passed on as set.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        TestSupport.settle(100);
    }

    /** The user allows what the screen asked for. */
    static void grant(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The queued started intent is dropped here, so a later next call reads only what the
        // screen starts after the grant.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // An int array of zeros reports every permission as PERMISSION_GRANTED, whose value is 0.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    static Bitmap bitmapOf(int color) {
        // A small solid 40 by 40 bitmap is enough for the card and face images.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static Image image(int color) {
        return new Image(bitmapOf(color));
    }

    static byte[] png(int color) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the bytes.
        bitmapOf(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static Dialog dialogWith(int id) {
        // The search runs from the newest dialog back, so when several dialogs hold the id, the
        // latest one still showing is returned.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        throw new AssertionError("no dialog shows view " + id);
    }

    /** Opens the screen the activity started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Taking the intent removes it from the queue, so each started screen can be opened only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the device screen (scanner, liveness) the activity started for a result and hands the result back. */
    static void device(Activity caller) throws Exception {
        Intent asked = shadowOf(caller).getNextStartedActivity();
        assertNotNull(asked);
        // Only create is run, so the result is read just after onCreate, which is where these
        // screens must set it.
        Activity screen = Robolectric.buildActivity(Class.forName(asked.getComponent().getClassName()).asSubclass(Activity.class), asked).create().get();
        shadowOf(caller).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        TestSupport.settle(100);
    }
}
