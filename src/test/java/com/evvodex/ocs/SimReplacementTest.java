/*
 * Runs the SIM replacement screens under Robolectric against the TestSupport server, with a
 * signed-in session for 0123000001. One test goes from the More menu through a barcode scan and an
 * ID card scan, both queued on ScanActivity.nextScan, to a completed replacement. The other lets
 * both scans time out, then enters the SIM digits, name, IC number and photo by hand, ending with
 * a replacement that is still pending. Screens are chained through SelfRegistrationTest helpers
 * such as next, and the server's replacements and line records are read under synchronized
 * (server).
 */
package com.evvodex.ocs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evvodex.jmango.tunetalkimsi.R;
import com.microblink.activity.ScanActivity;
import com.microblink.entities.recognizers.blinkbarcode.barcode.BarcodeRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.Type;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import standin.server.StandInServer;
import standin.server.State;

import static com.evvodex.ocs.SelfRegistrationTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SimReplacementTest {

    @Before
    public void freshProcess() throws Exception {
        // Clears results queued by an earlier test, so a scan here never receives one of them.
        ScanActivity.nextScan.clear();
        TestSupport.sameFilesDir();
        // The camera and storage permissions are granted before any screen checks them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void replaceSimFromMoreMenuByScans() throws Exception {
        StandInServer server = TestSupport.server();
        TestSupport.signedIn("sess-aisha-phone", "0123000001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches MoreFragment synchronously, so its views exist before findViewById
        // runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commitNow();
        TestSupport.shown(host.findViewById(R.id.llSimReplacement)).performClick();
        SimReplacementActivity start = next(host, SimReplacementActivity.class);
        assertEquals(start.getString(R.string.sim_replacement), ((TextView) TestSupport.shown(start.findViewById(R.id.btnSIMReplacement))).getText().toString());
        start.findViewById(R.id.btnSIMReplacement).performClick();
        SimReplacementTwoActivity intro = next(start, SimReplacementTwoActivity.class);
        intro.findViewById(R.id.btnOkay).performClick();
        SimReplacementThreeActivity three = next(intro, SimReplacementThreeActivity.class);
        // This barcode value is the ICCID that the server is later expected to store for the line.
        ScanActivity.nextScan.add(new BarcodeRecognizer.Result("CODE_128", "896019990000001003"));
        device(three);
        three.findViewById(R.id.btnSelect).performClick();
        pickRow(0);
        SimReplacementFourActivity four = next(three, SimReplacementFourActivity.class);
        // The card number is given with dashes, "900101-14-5678", while the server is expected to
        // record "900101145678".
        BlinkIdRecognizer.Result card = new BlinkIdRecognizer.Result(Type.MyKad);
        card.fullName = "AISHA BINTI RAHMAN";
        card.documentNumber = "900101-14-5678";
        card.fullDocumentImage = image(Color.BLUE);
        card.faceImage = image(Color.rgb(200, 150, 120));
        ScanActivity.nextScan.add(card);
        device(four);
        TestSupport.settle(1500);
        ((EditText) four.findViewById(R.id.etMobileNo)).setText("0123000001");
        four.findViewById(R.id.btnConfirm).performClick();
        String done = four.getString(R.string.sim_replacement_success, "0123000001");
        TestSupport.await(() -> showing(done));
        synchronized (server) {
            State.Replacement x = server.state().replacements.get(0);
            // All four fields are joined into one string, so a single failure message shows every
            // value.
            assertEquals("0123000001 900101145678 896019990000001003 COMPLETED", x.msisdn + " " + x.idNumber + " " + x.simNumber + " " + x.status);
            assertEquals("896019990000001003", server.state().line("0123000001").iccid);
        }
        dialogWith(R.id.btnOK).findViewById(R.id.btnOK).performClick();
        // Pressing OK on the success dialog leads to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(four).getNextStartedActivity().getComponent().getClassName());
    }

    /** Under the start command's graphics, where decoding the photo file reaches FileDescriptor's field. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void manualEntriesAfterScanTimeoutsAndRefusals() throws Exception {
        StandInServer server = TestSupport.server();
        TestSupport.signedIn("sess-aisha-phone", "0123000001");
        SimReplacementTwoActivity intro = Robolectric.buildActivity(SimReplacementTwoActivity.class).setup().get();
        intro.findViewById(R.id.btnOkay).performClick();
        SimReplacementThreeActivity scan = next(intro, SimReplacementThreeActivity.class);
        timeout(scan);
        back(intro, scan);
        // Cancelling the dialog shown after the barcode timeout leads to manual SIM entry.
        dialogWith(R.id.tvCancel).findViewById(R.id.tvCancel).performClick();
        SimReplacementSimManualActivity sim = next(intro, SimReplacementSimManualActivity.class);
        sim.findViewById(R.id.btnConfirm).performClick();
        assertTrue(showing(sim.getString(R.string.sim_reg_not_valid_sim)));
        // The empty entry is refused on the screen itself, and no further screen is started.
        assertNull(shadowOf(sim).getNextStartedActivity());
        ((EditText) sim.findViewById(R.id.etLast8Digit)).setText("00001002");
        sim.findViewById(R.id.btnConfirm).performClick();
        SimReplacementThreeActivity three = next(sim, SimReplacementThreeActivity.class);
        three.findViewById(R.id.btnSelect).performClick();
        pickRow(0);
        SimReplacementFourActivity doc = next(three, SimReplacementFourActivity.class);
        timeout(doc);
        back(three, doc);
        dialogWith(R.id.tvCancel).findViewById(R.id.tvCancel).performClick();
        // Cancelling after the card scan times out leads to the manual identity form.
        SimReplacementManualActivity form = next(three, SimReplacementManualActivity.class);
        ((EditText) form.findViewById(R.id.etName)).setText("AISHA BINTI RAHMAN");
        ((EditText) form.findViewById(R.id.etNRIC)).setText("900101145678");
        form.findViewById(R.id.btnNext).performClick();
        Intent photo = shadowOf(form).getNextStartedActivity();
        camera(photo, Color.rgb(200, 150, 120));
        // The camera result is delivered back to the form by hand, with RESULT_OK and no data.
        shadowOf(form).receiveResult(photo, Activity.RESULT_OK, null);
        SimReplacementFourActivity four = next(form, SimReplacementFourActivity.class);
        // The attempts run in order: 0123000002 is refused as invalid, the first submission of
        // 0123000001 shows the manual description, and the second shows pending verification.
        for (String[] answer : new String[][]{{"0123000002", four.getString(R.string.sim_replacement_invalid_number)},
                {"0123000001", four.getString(R.string.sim_replacement_manual_desc)},
                {"0123000001", four.getString(R.string.sim_replacement_pending_verification)}}) {
            ((EditText) four.findViewById(R.id.etMobileNo)).setText(answer[0]);
            four.findViewById(R.id.btnConfirm).performClick();
            TestSupport.await(() -> showing(answer[1]));
            assertTrue(answer[1], showing(answer[1]));
        }
        synchronized (server) {
            // Two submissions for 0123000001 leave one replacement, and the line keeps its old
            // ICCID while the replacement is PENDING.
            assertEquals(1, server.state().replacements.size());
            State.Replacement x = server.state().replacements.get(0);
            assertEquals("0123000001 896019990000001002 PENDING", x.msisdn + " " + x.simNumber + " " + x.status);
            assertEquals("896019990000000001", server.state().line("0123000001").iccid);
        }
    }

    /**
     * Nothing is held up to the camera the screen opened until its countdown ends: the screen finishes, and the
     * system destroys it, which stops its reminder toasts (left running, they would show in later tests).
     */
    static void timeout(Activity screen) {
        // Consumes the camera intent the screen started, so later reads of started activities
        // don't see it.
        shadowOf(screen).getNextStartedActivity();
        // Advances the main looper 31 seconds of simulated time, so any timers due in that span
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(screen.isFinishing());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
    }
}
