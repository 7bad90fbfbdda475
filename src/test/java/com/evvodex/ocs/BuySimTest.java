/*
 * Walks the SIM and eSIM purchase, eSIM registration and order-list screens under Robolectric.
 * Each activity is built from the intent the previous one started, against the StandInServer.
 * Before each test, setUp resets the purchase and registration singletons and grants location,
 * camera and storage permissions, so no order state carries over from another test. Orders land on
 * the server, and the tests read them back with orderCount and lastOrder. Lists and dialogs fill
 * asynchronously, so each step waits with TestSupport.await or settle before it checks anything.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.HistoryBean;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.Utils;
import com.google.android.gms.maps.model.LatLng;
import com.ipay.IPayIHActivity;
import com.microblink.activity.ScanActivity;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.entities.recognizers.blinkid.generic.classinfo.Type;
import com.microblink.image.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import standin.server.State;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying a SIM or eSIM, registering an eSIM by its QR code, and the orders list. */
@RunWith(RobolectricTestRunner.class)
public class BuySimTest {
    /**
     * Set afresh in setUp for each test.
     */
    StandInServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // Clearing the static instance and the port-in flag, and resetting the registration
        // manager, stops one test's order or request from leaking into the next.
        SIMPurchaseManager.ourInstance = null;
        SIMPurchaseManager.setIsPortIn(false);
        UserRegistrationManager.reset();
        // Granted up front so the map, camera and gallery steps run without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The device's ids: ANDROID_ID, and the push player id the launch stores. */
    void device(String androidId, String playerId) {
        // The orders record the player id as their device id, not ANDROID_ID, as the order
        // assertions show.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        Utils.Insert(app, "ONE_SIGNAL_PLAYER_ID", playerId);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each started intent can be
     * taken only once. Where a wait must not consume it, peekNextStartedActivity is used instead.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the number ending in the four digits on the number search its caller opened. */
    static String pickNumber(Activity caller, String last4) throws Exception {
        // The caller must already have started the search, and its queued intent is consumed here.
        // The returned extra has no leading zero, which is why callers compare against 0 plus the
        // number.
        Intent open = next(caller);
        SearchNumberActivity search = start(SearchNumberActivity.class, open);
        search.etSearch.setText(last4);
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the first row's value to end with the four digits, since results come back
        // asynchronously.
        TestSupport.await(() -> search.rvList.getChildCount() > 0 && ((TextView) search.rvList.getChildAt(0).findViewById(R.id.tvValue)).getText().toString().endsWith(last4));
        search.rvList.getChildAt(0).performClick();
        shadowOf(caller).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        return shadowOf(search).getResultIntent().getStringExtra(SearchNumberActivity.RESULT);
    }

    /** Takes the order summary to the payment gateway (an unpaid stand-in) and returns the result dialog. */
    Dialog pay(BuySimStep3Activity step3, int paymentPosition) throws Exception {
        // Selects the payment entry and proceeds. The gateway intent is awaited with peek so that
        // next can still take it.
        step3.spnPayment.setSelection(paymentPosition);
        step3.btnProceed.performClick();
        TestSupport.await(() -> shadowOf(step3).peekNextStartedActivity() != null);
        start(IPayIHActivity.class, next(step3));
        // The gateway activity is built without any payment being made. Settling 200 ms lets the
        // result dialog appear before the latest dialog is read.
        TestSupport.settle(200);
        return ShadowDialog.getLatestDialog();
    }

    int orderCount() {
        synchronized (server) {
            return server.state().orders.size();
        }
    }

    /**
     * Needs at least one order: with an empty list, get(-1) throws.
     */
    State.Order lastOrder() {
        synchronized (server) {
            return server.state().orders.get(server.state().orders.size() - 1);
        }
    }

    @Test
    public void buyPhysicalSimToDeliveryAndUnpaidCardPayment() throws Exception {
        device("android-buyer", "player-buyer");
        ChooseSimActivity choose = start(ChooseSimActivity.class, new Intent());
        click(choose, R.id.btnNext);
        BuySimStep1Activity step1 = start(BuySimStep1Activity.class, next(choose));
        // Both spinners fill from asynchronous loads, and the top-up spinner is expected to hold
        // three amounts.
        TestSupport.await(() -> step1.spnTopupAmount.getAdapter() != null && step1.spnVibe.getAdapter() != null);
        assertEquals("top-ups of RM30 and more", 3, step1.spnTopupAmount.getAdapter().getCount());
        step1.btnSelectMobileNumber.performClick();
        String number = pickNumber(step1, "1234");
        // The button shows the picked number with its leading zero restored.
        assertEquals("0" + number, step1.btnSelectMobileNumber.getText().toString());

        step1.btnProceed.performClick();
        MapSearchActivity map = start(MapSearchActivity.class, next(step1));
        // No Play services map here: the screen's lookup at the marker reads the device's geocoder.
        Address address = new Address(Locale.ENGLISH);
        address.setAddressLine(0, "12 Jalan Ampang, 50200 Kuala Lumpur, Malaysia");
        address.setPostalCode("50200");
        address.setCountryCode("MY");
        address.setLatitude(3.16);
        address.setLongitude(101.71);
        // The shadow geocoder returns this one address for the lookup, and findAddress is called
        // at its coordinates directly rather than through a map gesture.
        shadowOf(map.mGeocoder).setFromLocation(Collections.singletonList(address));
        map.findAddress(new LatLng(3.16, 101.71));
        // Select becomes enabled once the lookup has filled in an address.
        TestSupport.await(() -> map.btnSelect.isEnabled());
        map.btnSelect.performClick();

        BuySimStep2Activity step2 = start(BuySimStep2Activity.class, next(map));
        TestSupport.settle(400);
        // Only the part of the address line before the first comma becomes the street field.
        assertEquals("12 Jalan Ampang", step2.etAddress.getText().toString());
        // A postcode the first postcode list lacked fills the locked state and city.
        assertEquals("Kuala Lumpur KUALA LUMPUR", step2.btnState.getText() + " " + step2.btnCity.getText());
        step2.etName.setText("Dina Lee");
        step2.etContact.setText("0171234567");
        step2.etEmail.setText("dina@mail.example");
        step2.btnProceed.performClick();

        BuySimStep3Activity step3 = start(BuySimStep3Activity.class, next(step2));
        TestSupport.await(() -> step3.llDelivery.getChildCount() > 0);
        // The RM 35.0 total matches the 35.00 order amount checked below.
        assertEquals("GDEX and GOGET rows", 2, step3.llDelivery.getChildCount());
        assertEquals("RM 35.0", text(step3.getWindow().getDecorView(), R.id.tvTotal));
        // With payment position 0 and nothing actually paid, the result dialog carries the failure
        // title.
        Dialog result = pay(step3, 0);
        assertEquals(app.getString(R.string.buy_payment_fail), text(result.getWindow().getDecorView(), R.id.tvTitle));

        // The order stays pending and holds the picked number without its leading zero, the
        // expected courier id, and the player id as its device id.
        State.Order order = lastOrder();
        assertEquals("ORDER_PENDING", order.statusOrder);
        assertEquals("35.00", order.simOrderAmount);
        assertEquals(number, order.blockedNumber);
        assertEquals("GDEX", order.courierId);
        assertEquals("player-buyer", order.deviceId);
    }

    @Test
    public void registerESimByQrCode() throws Exception {
        device("android-esim", "player-esim");
        // Marks the registration manager as registering before the flow starts.
        UserRegistrationManager.getInstance().setRegister(true);
        ChooseSimActivity choose = start(ChooseSimActivity.class, new Intent());
        click(choose, R.id.llESim);
        click(choose, R.id.btnNext);
        ESimSupportedDevicesActivity devices = start(ESimSupportedDevicesActivity.class, next(choose));
        // Okay stays disabled until the agreement box is ticked.
        assertTrue(!devices.findViewById(R.id.btnOkay).isEnabled());
        click(devices, R.id.cbAgree);
        click(devices, R.id.btnOkay);

        ESimRegStepOneActivity scanIntro = start(ESimRegStepOneActivity.class, next(devices));
        click(scanIntro, R.id.btnNext);
        TestSupport.settle(200);
        // Tapping the sheet's first entry starts the activity whose intent is then used as the
        // camera.
        RecyclerView options = sheetList(scanIntro);
        options.getChildAt(0).performClick();
        Intent camera = next(scanIntro);
        QRCodeActivity qr = start(QRCodeActivity.class, camera);
        // The scanned text returns through receiveResult on the camera intent and ends up
        // unchanged as the registration's SIM number.
        qr.onQRCodeRead("LPA:1$smdp.telco.example$ESIM-1004", null);
        shadowOf(scanIntro).receiveResult(camera, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        TestSupport.await(() -> shadowOf(scanIntro).peekNextStartedActivity() != null);
        SimRegStepTwoActivity document = start(SimRegStepTwoActivity.class, next(scanIntro));
        assertEquals("LPA:1$smdp.telco.example$ESIM-1004", UserRegistrationManager.getInstance().getRegistrationReq().getSimNumber());

        // The MyKad in front of the camera, on the document scan the registration step opens.
        click(document, R.id.btnSelect);
        TestSupport.settle(200);
        sheetList(document).getChildAt(0).performClick();
        // The card result is added to ScanActivity.nextScan before the scanner activity is built.
        // Its bitmaps, 40 by 25 and 20 by 25 pixels, only need to exist.
        BlinkIdRecognizer.Result card = new BlinkIdRecognizer.Result(Type.MyKad);
        card.fullName = "SITI BINTI AHMAD";
        card.documentNumber = "920315-14-5566";
        card.address = "NO 12 JALAN MAWAR\n50450 KUALA LUMPUR";
        card.fullDocumentImage = new Image(Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888));
        card.faceImage = new Image(Bitmap.createBitmap(20, 25, Bitmap.Config.ARGB_8888));
        ScanActivity.nextScan.add(card);
        Intent scanIntent = next(document);
        UserEsimNsimActivity details = start(UserEsimNsimActivity.class, scanIntent);
        Intent scan = next(details);
        // The scanner's result is handed to the details screen, and the 1500 ms settle gives it
        // time to fill the fields.
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        shadowOf(details).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        TestSupport.settle(1500);
        // The dashes in the document number are dropped, so 920315-14-5566 becomes 920315145566.
        // The postcode 50450 comes from the second line of the address.
        assertEquals("920315145566", details.etNRIC.getText().toString());
        assertEquals("50450", details.etPostCode.getText().toString());
        details.etEmail.setText("siti@mail.example");
        details.btnNext.performClick();
        TestSupport.await(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals(SimRegStepThreeActivity.class.getName(), next(details).getComponent().getClassName());
        // After the e-mail is filled in, the flow moves on to step three, with ID type MYKAD and
        // the city taken from the scanned address.
        assertEquals("MYKAD", UserRegistrationManager.getInstance().getRegistrationReq().getIdType());
        assertEquals("KUALA LUMPUR", UserRegistrationManager.getInstance().getRegistrationReq().getCity());

        // After the registration result: the install steps, and the purchase-success page.
        ESimInstallStepActivity install = start(ESimInstallStepActivity.class, new Intent());
        click(install, R.id.btnDone);
        // The install screen's Done passes on IsRegistration as true.
        assertTrue(next(install).getBooleanExtra("IsRegistration", false));
        ESimPurchaseSuccess success = start(ESimPurchaseSuccess.class, new Intent().putExtra("email", "siti@mail.example"));
        // The success page quotes the e-mail it was given.
        assertTrue(text(success.getWindow().getDecorView(), R.id.tvDescription).contains("siti@mail.example"));
        click(success, R.id.btnNext);
        assertEquals(RegistrationListActivity.class.getName(), next(success).getComponent().getClassName());
    }

    /**
     * Takes the most recently added fragment as the sheet and forces a measure and a 1000 by 1000
     * layout pass. A RecyclerView creates its row views only during layout, so getChildAt would
     * otherwise find none.
     */
    static RecyclerView sheetList(FragmentActivity a) {
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().getFragments().get(a.getSupportFragmentManager().getFragments().size() - 1);
        RecyclerView list = sheet.getDialog().findViewById(R.id.RecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    @Test
    public void ordersOfThisDeviceFromTheFreeSimCard() throws Exception {
        device("android-guest", "device-guest-1");
        // Player id device-guest-1 is the device the server's order T900 belongs to, as the rows
        // below show.
        RegistrationListActivity list = start(RegistrationListActivity.class, new Intent().putExtra("IS_FIRST_TIME_COACH_SEEN", true));
        TestSupport.await(() -> list.rvList.getChildCount() > 0);
        assertEquals(View.VISIBLE, list.rvList.getVisibility());
        View row = list.rvList.getChildAt(0);
        // A received order shows the received-SIM label, and the free-SIM button is hidden.
        assertEquals(app.getString(R.string.purchased_received_sim), text(row, R.id.btnDetails));
        assertEquals(View.GONE, list.btnGetFreeSim.getVisibility());
        TestSupport.shown(row.findViewById(R.id.llHistory)).performClick();   // the row and its status button open the order
        // The row and its button both open the order with the T900 history bean. The first intent
        // is taken here, so the second click's intent is the next one queued.
        assertEquals("T900", ((HistoryBean) next(list).getSerializableExtra(SIMPurchaseManager.INTENT_HISTORY_BEAN)).getSimOrderTransId());
        TestSupport.shown(row.findViewById(R.id.btnDetails)).performClick();

        Intent summaryIntent = next(list);
        assertEquals("T900", ((HistoryBean) summaryIntent.getSerializableExtra(SIMPurchaseManager.INTENT_HISTORY_BEAN)).getSimOrderTransId());
        RegistrationSummaryActivity summary = start(RegistrationSummaryActivity.class, summaryIntent);
        TestSupport.settle(200);
        View received = summary.findViewById(R.id.btnReceived);
        // Received is visible for this order. Tapping it starts registration step one, with the
        // order's transaction id and blocked number copied into the request.
        assertEquals(View.VISIBLE, received.getVisibility());
        received.performClick();
        assertEquals(SimRegStepOneActivity.class.getName(), next(summary).getComponent().getClassName());
        assertEquals("T900", UserRegistrationManager.getInstance().getRegistrationReq().getTransId());
        assertEquals("0123009999", UserRegistrationManager.getInstance().getRegistrationReq().getBlockedNumber());

        // Resetting first proves that the activate list's tap sets T900 itself, rather than it
        // being left over from the summary.
        UserRegistrationManager.reset();
        ActivateSimActivity activate = start(ActivateSimActivity.class, new Intent());
        RecyclerView pending = activate.findViewById(R.id.RecyclerView);
        // There is one pending order, shown with its RM 30.00 top-up.
        assertEquals(1, pending.getChildCount());
        assertEquals("RM 30.00", text(pending.getChildAt(0), R.id.tvTopUp));
        pending.getChildAt(0).performClick();
        assertEquals(SimRegStepOneActivity.class.getName(), next(activate).getComponent().getClassName());
        assertEquals("T900", UserRegistrationManager.getInstance().getRegistrationReq().getTransId());
    }
    @Test
    public void eSimOrderChecksBothEmailsAndCarriesNoDelivery() throws Exception {
        // No number is picked in step one, so the order ends up with no blocked number.
        device("android-esim2", "player-esim2");
        ChooseSimActivity choose = start(ChooseSimActivity.class, new Intent());
        click(choose, R.id.llESim);
        click(choose, R.id.btnNext);
        ESimSupportedDevicesActivity devices = start(ESimSupportedDevicesActivity.class, next(choose));
        click(devices, R.id.cbAgree);
        click(devices, R.id.btnOkay);
        BuySimStep1Activity step1 = start(BuySimStep1Activity.class, next(devices));
        TestSupport.await(() -> step1.spnTopupAmount.getAdapter() != null && step1.spnVibe.getAdapter() != null);
        step1.btnProceed.performClick();

        BuyESimStep2Activity step2 = start(BuyESimStep2Activity.class, next(step1));
        type(step2, R.id.etName, "Dina Lee");
        type(step2, R.id.etContact, "0171234567");
        type(step2, R.id.etEmail, "dina@mail.example");
        // The confirmation differs by two swapped letters. The screen refuses with a toast and
        // starts nothing.
        type(step2, R.id.etConfirmEmail, "dina@mail.exampel");
        click(step2, R.id.btnNext);
        assertEquals("Please Check both Email", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step2).getNextStartedActivity());
        type(step2, R.id.etConfirmEmail, "dina@mail.example");
        click(step2, R.id.btnNext);

        BuySimStep3Activity step3 = start(BuySimStep3Activity.class, next(step2));
        // 1500 ms lets the summary load. An eSIM gets no delivery rows and a total of RM 30.0.
        TestSupport.settle(1500);
        assertEquals("no delivery rows for an eSIM", 0, step3.llDelivery.getChildCount());
        assertEquals("RM 30.0", text(step3.getWindow().getDecorView(), R.id.tvTotal));
        // Payment position 1 is used here, and the order is recorded with courier ESIM and no
        // blocked number.
        pay(step3, 1);
        State.Order order = lastOrder();
        assertEquals("ESIM", order.courierId);
        assertEquals("30.00", order.simOrderAmount);
        assertEquals("ORDER_PENDING", order.statusOrder);
        assertNull(order.blockedNumber);
    }

    @Test
    public void numberTakenDeliveryRangeAndPostcodeRules() throws Exception {
        device("android-rules", "player-rules");
        // Three digits are refused before any search, with the toast asking for the last four.
        SearchNumberActivity search = start(SearchNumberActivity.class, new Intent().putExtra(SearchNumberActivity.IS_SELF_REGISTRATION, false));
        search.etSearch.setText("123");
        search.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(app.getString(R.string.reg_alert_enter_last_4_digit), ShadowToast.getTextOfLatestToast());

        // A postcode with a leading zero read from the address line keeps its five digits.
        MapSearchActivity map = start(MapSearchActivity.class, new Intent());
        // No postal code is set on the address, so the screen must read 05000 from the address
        // line and keep its leading zero.
        Address far = new Address(Locale.ENGLISH);
        far.setAddressLine(0, "3 Jalan Sultan, 05000 Alor Setar, Kedah, Malaysia");
        far.setCountryCode("MY");
        far.setLatitude(6.12);
        far.setLongitude(100.37);
        shadowOf(map.mGeocoder).setFromLocation(Collections.singletonList(far));
        map.findAddress(new LatLng(6.12, 100.37));
        TestSupport.await(() -> map.btnSelect.isEnabled());
        map.btnSelect.performClick();
        assertEquals(BuySimStep2Activity.class.getName(), next(map).getComponent().getClassName());
        // The purchase manager now holds that postcode and the street part before the first comma.
        assertEquals("05000", SIMPurchaseManager.i().get().getPostcode());
        assertEquals("3 Jalan Sultan", SIMPurchaseManager.i().get().getAddress());

        // The order as step 2 leaves it, with a number that a confirmed order still holds.
        SIMPurchaseManager.i().get().setName("Dina Lee").setContact("0171234567").setEmail("dina@mail.example")
                .setCountry("MALAYSIA").setState("Kedah").setCity("ALOR SETAR").setTopupId(2L).setTopupAmount("30.00")
                .setBlockMsisdn("123009999").setDeviceId("player-rules");
        // Step three starts with an empty intent and reads the order from the purchase manager
        // filled just above.
        BuySimStep3Activity step3 = start(BuySimStep3Activity.class, new Intent());
        TestSupport.await(() -> step3.llDelivery.getChildCount() == 2);
        // The second delivery row is disabled and shows an out-of-area text for this address.
        View goget = step3.llDelivery.getChildAt(1);
        assertEquals("GOGET only delivers near the centre", "Your address is outside the delivery area.", text(goget, R.id.tvDescription));
        assertTrue(!goget.findViewById(R.id.rbDelivery).isEnabled());
        // The order count is taken before proceeding, so the assertion can show that the held
        // number created no order.
        int orders = orderCount();
        step3.btnProceed.performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog taken = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("no order for a number another order holds", orders, orderCount());
        // Confirming the dialog and idling the main looper lets the screen start the number
        // search, which pickNumber then consumes.
        taken.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String other = pickNumber(step3, "5678");
        // tvMSISDN shows the new pick with its leading zero, and the paid order holds that number.
        assertEquals("0" + other, text(step3.getWindow().getDecorView(), R.id.tvMSISDN));
        pay(step3, 0);
        assertEquals(other, lastOrder().blockedNumber);
    }

    @Test
    public void ordersListScansAnOrderQrAndRefusesUnknownOnes() throws Exception {
        device("android-scan", "player-scan");
        // No order belongs to this device yet, so the empty-history text shows once the list has
        // loaded.
        RegistrationListActivity list = start(RegistrationListActivity.class, new Intent());
        TestSupport.settle(1000);
        assertEquals(View.VISIBLE, list.tvNoHistory.getVisibility());
        // An id the server does not know brings api_order_not_found. The known T901 is then added
        // as the only row, marked failed, and the server records this device's player id on it.
        scanOrder(list, "T999");
        TestSupport.await(() -> shows(list, app.getString(R.string.api_order_not_found)));
        assertTrue(shows(list, app.getString(R.string.api_order_not_found)));
        scanOrder(list, "T901");
        TestSupport.await(() -> list.rvList.getChildCount() == 1);
        assertEquals(app.getString(R.string.purchased_failed), text(list.rvList.getChildAt(0), R.id.btnDetails));
        synchronized (server) {
            assertEquals("player-scan", server.state().order("T901").deviceId);
        }

        UserRegistrationManager.getInstance().setRegister(true);
        ESimRegStepOneActivity scanIntro = start(ESimRegStepOneActivity.class, new Intent());
        click(scanIntro, R.id.btnNext);
        TestSupport.settle(200);
        sheetList(scanIntro).getChildAt(0).performClick();
        Intent camera = next(scanIntro);
        QRCodeActivity qr = start(QRCodeActivity.class, camera);
        // An unknown eSIM code brings an Invalid ESIM dialog. Its positive button finishes the
        // screen, and the request keeps no SIM number.
        qr.onQRCodeRead("LPA:1$smdp.telco.example$UNKNOWN", null);
        shadowOf(scanIntro).receiveResult(camera, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        TestSupport.await(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Invalid ESIM"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanIntro.isFinishing());
        assertNull(UserRegistrationManager.getInstance().getRegistrationReq().getSimNumber());
    }

    /**
     * Opens the QR reader from the list, feeds it the order id as scanned text, and returns the
     * reader's result to the list on the same intent.
     */
    void scanOrder(RegistrationListActivity list, String transId) throws Exception {
        click(list, R.id.tvScanQR);
        Intent camera = next(list);
        QRCodeActivity qr = start(QRCodeActivity.class, camera);
        qr.onQRCodeRead(transId, null);
        shadowOf(list).receiveResult(camera, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /**
     * Searches the view tree depth-first for a TextView, buttons included, whose text equals the
     * string exactly. It stops at the first match and returns false when none is found.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
