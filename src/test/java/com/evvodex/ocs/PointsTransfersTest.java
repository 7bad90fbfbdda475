package com.evvodex.ocs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.list.BuddyList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import standin.server.StandInServer;
import standin.server.State;

import static com.evvodex.ocs.TopUpTest.crouton;
import static com.evvodex.ocs.TopUpTest.dialogWith;
import static com.evvodex.ocs.TopUpTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Redeeming points (with the PIN step), credit transfer, transaction history and buddies. */
@RunWith(RobolectricTestRunner.class)
public class PointsTransfersTest {
    /**
     * AISHA is the signed-in line and AISHA2 is its second number, listed at position 1 of the
     * transfer target spinner. BEN is the one buddy the account starts with.
     */
    static final String AISHA = "0123000001", AISHA2 = "0123000003", BEN = "0123000002";
    StandInServer server;

    /** Signed in as Aisha (by the SIM, as the launch stores it). */
    @Before
    public void signIn() throws Exception {
        // A new server for each test, so balances such as 1,500 points and 50.00 credit start
        // fresh.
        server = TestSupport.server();
        TestSupport.simSignIn("502190000000001");
        // The recipient is a static, so it is cleared here; the buddies test clears it again
        // before each new screen, so a number picked on one screen is not carried to the next.
        BaseActivity.toNumber = null;
    }

    int points(String msisdn) {
        // Reads under the server's monitor, the same lock the tests take when they change the
        // state.
        synchronized (server) {
            return server.state().line(msisdn).bigPoint;
        }
    }

    double credit(String msisdn) {
        synchronized (server) {
            return server.state().line(msisdn).credit;
        }
    }

    /** The screen an evvodex:// link opens: the main screen loads the account, then routes the link. */
    static <T extends Activity> T linked(String uri, Class<T> cls, long settle) throws Exception {
        // The settle period gives the main screen time to load the account and route the link
        // before the caller asserts on the target screen.
        T a = MoreTest.linked(uri, cls);
        TestSupport.settle(settle);
        return a;
    }

    static View rewardRow(RedeemActivity a, int position) {
        RecyclerView rv = a.findViewById(R.id.RecyclerView);
        // A RecyclerView only creates view holders for laid-out children. Without this measure and
        // layout pass, findViewHolderForAdapterPosition returns null and the lookup below fails.
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llRedeem);
    }

    @Test
    public void redeemPoints() throws Exception {
        // 1,500 is the starting points balance, shown with a grouping separator.
        RedeemActivity redeem = linked("evvodex://redeem", RedeemActivity.class, 1500);
        assertEquals("1,500", ((TextView) redeem.findViewById(R.id.tvBigPts)).getText().toString());
        // 1GB data for 500 points
        rewardRow(redeem, 0).performClick();
        dialogWith(R.id.btnOK).findViewById(R.id.btnOK).performClick();
        // Waits until the server has applied the redemption: 1500 − 500 = 1000. The assert after
        // it makes a failure report the actual value.
        TestSupport.await(() -> points(AISHA) == 1000);
        assertEquals(1000, points(AISHA));
        String done = redeem.getString(R.string.api_redemption_successful);   // the completion dialog says so
        TestSupport.await(() -> SelfRegistrationTest.showing(done));
        assertEquals(done, text(dialogWith(R.id.btnOK), R.id.tvMessage));
        dialogWith(R.id.btnOK).findViewById(R.id.btnOK).performClick();

        // BIG points to the BIG ID found for the profile's e-mail, confirmed with the PIN sent by SMS
        Intent pinIntent = transferBigPoints(redeem);
        // After the PIN is confirmed, the BIG points transfer takes 100 more points: 1000 − 100 =
        // 900.
        VerificationPinActivity pinScreen = enterPin(pinIntent, sentPin());
        TestSupport.await(() -> points(AISHA) == 900);
        TestSupport.settle(500);
        // The PIN screen was built on its own rather than started by the redeem screen, so its
        // result is forwarded by hand. The redeem screen then shows the completion dialog, found
        // by its image view.
        assertEquals(Activity.RESULT_OK, shadowOf(pinScreen).getResultCode());
        shadowOf(redeem).receiveResult(pinIntent, Activity.RESULT_OK, shadowOf(pinScreen).getResultIntent());
        assertEquals(done, text(dialogWith(R.id.ivImageView), R.id.tvMessage));
    }

    /** Taps the BIG points reward and confirms the BIG ID found for the profile's e-mail: the PIN step opens. */
    Intent transferBigPoints(RedeemActivity redeem) throws Exception {
        // Row 2 is the BIG points reward, which looks up a BIG ID for the profile's e-mail and
        // shows it in a dialog.
        rewardRow(redeem, 2).performClick();
        TestSupport.settle(1000);
        Dialog big = dialogWith(R.id.tvBigShotId);
        assertEquals("BIG10001", text(big, R.id.tvBigShotId));
        big.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Transfer 100 points as 100 BIG points?", text(dialogWith(R.id.btnOK), R.id.tvMessage));
        dialogWith(R.id.btnOK).findViewById(R.id.btnOK).performClick();
        TestSupport.settle(1000);
        // The started intent is the PIN screen's. Its "activity" extra tells that screen which
        // caller it is confirming for.
        Intent pinIntent = shadowOf(redeem).getNextStartedActivity();
        assertEquals("redeemActivity", pinIntent.getStringExtra("activity"));
        return pinIntent;
    }

    String sentPin() {
        synchronized (server) {
            // The server files each issued PIN under "bigshot:" plus the line's number.
            return server.state().pins.get("bigshot:" + AISHA).pin;
        }
    }

    static VerificationPinActivity enterPin(Intent pinIntent, String pin) {
        VerificationPinActivity pinScreen = Robolectric.buildActivity(VerificationPinActivity.class, pinIntent).setup().get();
        int[] fields = {R.id.etPIN1, R.id.etPIN2, R.id.etPIN3, R.id.etPIN4};
        // One character per field, so pin must be at least four characters long or substring
        // throws.
        for (int i = 0; i < 4; i++) ((EditText) pinScreen.findViewById(fields[i])).setText(pin.substring(i, i + 1));
        return pinScreen;
    }

    /** Opens the transfer screen, picks Aisha's second number and taps transfer: the password dialog. */
    static Dialog transferTo(CreditTransferActivity transfer) throws Exception {
        Spinner to = transfer.findViewById(R.id.credit_transfer_sn_to);
        // Position 0 holds something other than AISHA2; position 1 is the account's second number.
        assertEquals(AISHA2, to.getItemAtPosition(1));
        to.setSelection(1);
        ((Spinner) transfer.findViewById(R.id.credit_transfer_sn_amount)).setSelection(2);
        TestSupport.settle(200);
        transfer.findViewById(R.id.credit_transfer_btn_transfer).performClick();
        Dialog auth = dialogWith(R.id.login_btn_login);
        // Checks that the password dialog presents its message, field, login button and
        // forgot-password link in this order.
        TestSupport.readsInOrder(auth, R.id.tvMessage, R.id.etPassword, R.id.login_btn_login, R.id.tvForgetPassword);
        return auth;
    }

    static void password(Dialog auth, String password) {
        ((com.iangclifton.android.floatlabel.FloatLabel) auth.findViewById(R.id.etPassword)).getEditText().setText(password);
        auth.findViewById(R.id.login_btn_login).performClick();
    }

    @Test
    public void creditTransfer() throws Exception {
        CreditTransferActivity transfer = linked("evvodex://creditTransfer", CreditTransferActivity.class, 2000);
        assertEquals("50.00", ((TextView) transfer.findViewById(R.id.credit_transfer_tv_balance)).getText().toString());
        password(transferTo(transfer), "Aisha123");
        // A correct password leads to a confirm dialog, and only confirming it sends the transfer.
        dialogWith(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        // Waits on the recipient's balance, because the server applies the transfer
        // asynchronously.
        TestSupport.await(() -> credit(AISHA2) == 10.0);
        assertEquals(45.0, credit(AISHA), 0.001);
        assertEquals(10.0, credit(AISHA2), 0.001);
    }

    @Test
    public void transactionHistory() throws Exception {
        TransactionHistoryActivity history = linked("evvodex://history", TransactionHistoryActivity.class, 2500);
        StickyListHeadersListView list = history.findViewById(R.id.transaction_history_lv_content);
        // The adapter is attached only after the history request completes, so it is null until
        // then.
        TestSupport.await(() -> list.getAdapter() != null);
        java.util.Set<String> refs = new java.util.HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            refs.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.listview_transaction_history_tv_reference)).getText().toString());
        assertEquals(new java.util.HashSet<>(Arrays.asList("#R900", "#R901", "#R902")), refs);
        // the second number has no transactions
        ((Spinner) history.findViewById(R.id.spinner)).setSelection(1);
        TestSupport.settle(200);
        // With no transactions for the second number, the list is hidden rather than shown empty.
        assertEquals(View.GONE, list.getVisibility());
    }

    /** Clicks the dialog button showing this text. */
    static void click(Dialog d, String text) {
        // Depth-first walk over the dialog's view tree, using the deque as a stack. The first
        // Button whose text matches exactly is clicked; if none matches, an AssertionError is
        // thrown.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(Arrays.asList(d.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            View v = views.pop();
            if (v instanceof android.widget.Button && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                return;
            }
            if (v instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.push(((android.view.ViewGroup) v).getChildAt(i));
        }
        throw new AssertionError("no button " + text);
    }

    /** The contact the system picker returns: one row in the contact, one in its phones. */
    static Uri contact(String name, String phone) {
        // The returned URI ends in the same _ID the contact row carries, so the screen's query on
        // it finds this row.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY));
        // HAS_PHONE_NUMBER is "0" when phone is null and "1" otherwise. The "0" case is how the
        // mistakes test exercises a contact without a number.
        row.setResults(new Object[][]{{"7", phone == null ? "0" : "1", name}});
        RoboCursor phones = new RoboCursor();
        phones.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER));
        phones.setResults(new Object[][]{{phone}});
        // Registers the cursors the content resolver returns for queries on the contact URI and on
        // the phones URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, row);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
        return uri;
    }

    List<String> buddyNumbers() {
        synchronized (server) {
            List<String> list = new java.util.ArrayList<>();
            // Lists the buddies in the server's stored order. Both the add tests and the remove
            // tests compare against this order.
            for (standin.server.State.Buddy b : server.state().account("A1").buddies) list.add(b.msisdn);
            return list;
        }
    }

    @Test
    public void buddies() throws Exception {
        // The add-from-contacts flow needs READ_CONTACTS before it opens the system picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        BuddiesActivity buddies = linked("evvodex://favourites", BuddiesActivity.class, 2000);
        ListView list = buddies.findViewById(R.id.buddies_lv_content);
        assertEquals(1, list.getAdapter().getCount());
        // add a contact from the phone book
        shadowOf(buddies).clickMenuItem(R.id.menu_buddy);
        Intent pick = shadowOf(buddies).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked number "+60 12-300 0004" is saved as "0123000004": the country prefix and
        // separators are dropped and a leading 0 is added.
        shadowOf(buddies).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact("Chandra", "+60 12-300 0004")));
        TestSupport.await(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList(BEN, "0123000004"), buddyNumbers());
        // remove it with a long press
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        click(ShadowDialog.getLatestDialog(), buddies.getString(R.string.dialog_yes));
        TestSupport.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList(BEN), buddyNumbers());

        // pick a buddy as the top-up recipient, then top up the buddy with a voucher
        TopUpActivityV2 topUp = TopUpTest.topUp(1);
        topUp.findViewById(R.id.llMobile).performClick();
        androidx.appcompat.app.AlertDialog numbers = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The second-to-last entry of the number chooser is the one that starts the buddy picker.
        numbers.getListView().performItemClick(null, numbers.getListView().getCount() - 2, 0);
        Intent select = shadowOf(topUp).getNextStartedActivity();
        BuddiesActivity picker = Robolectric.buildActivity(BuddiesActivity.class, select).setup().get();
        TestSupport.settle(2000);
        ListView pickList = picker.findViewById(R.id.buddies_lv_content);
        // Picking row 0 (BEN) finishes the picker with RESULT_OK.
        pickList.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // No data intent is passed, yet the next assertion shows BEN as the recipient, so the
        // top-up screen does not read the number from the result.
        shadowOf(topUp).receiveResult(select, Activity.RESULT_OK, null);
        TestSupport.settle(1000);
        assertEquals(BEN, ((TextView) topUp.findViewById(R.id.tvMobileNo)).getText().toString());
        ((EditText) topUp.findViewById(R.id.etPIN)).setText("5555666677778888");
        topUp.findViewById(R.id.btnTopUp).performClick();
        dialogWith(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        // After the voucher top-up, BEN's balance becomes 22.0.
        TestSupport.await(() -> credit(BEN) == 22.0);
        assertEquals(22.0, credit(BEN), 0.001);

        // and as the credit transfer's recipient
        BaseActivity.toNumber = null;
        org.robolectric.android.controller.ActivityController<CreditTransferActivity> transfer = Robolectric.buildActivity(CreditTransferActivity.class).setup();
        TestSupport.settle(2000);
        Spinner to = transfer.get().findViewById(R.id.credit_transfer_sn_to);
        // As on the top-up screen, the second-to-last spinner entry opens the buddy picker rather
        // than choosing a number.
        to.setSelection(to.getCount() - 2);
        TestSupport.settle(200);
        picker = Robolectric.buildActivity(BuddiesActivity.class, shadowOf(transfer.get()).getNextStartedActivity()).setup().get();
        TestSupport.settle(2000);
        ((ListView) picker.findViewById(R.id.buddies_lv_content)).performItemClick(null, 0, 0);
        // Pausing and resuming makes the transfer screen pick up the chosen buddy. BEN then takes
        // position 0 and the transfer button becomes visible.
        transfer.pause().resume();
        assertEquals(BEN, to.getItemAtPosition(0));
        assertEquals(View.VISIBLE, transfer.get().findViewById(R.id.credit_transfer_btn_transfer).getVisibility());

        // and as the free SMS's recipient (sendFreeSMS link: MoreActivity, mode 0)
        BaseActivity.toNumber = null;
        org.robolectric.android.controller.ActivityController<MoreActivity> sms = Robolectric.buildActivity(MoreActivity.class).setup();
        TestSupport.settle(1500);
        Spinner smsTo = sms.get().findViewById(R.id.sms_sn_to);
        // Same pattern on the free SMS screen: the second-to-last entry opens the picker, and the
        // choice lands at position 0.
        smsTo.setSelection(smsTo.getCount() - 2);
        TestSupport.settle(200);
        picker = Robolectric.buildActivity(BuddiesActivity.class, shadowOf(sms.get()).getNextStartedActivity()).setup().get();
        TestSupport.settle(2000);
        ((ListView) picker.findViewById(R.id.buddies_lv_content)).performItemClick(null, 0, 0);
        sms.pause().resume();
        assertEquals(BEN, smsTo.getItemAtPosition(0));
    }

    static List<String> shown(ListView list) {
        List<String> numbers = new java.util.ArrayList<>();
        // The null check runs on every iteration, so a list whose adapter has not loaded yet
        // yields an empty result instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            numbers.add(((BuddyList) list.getAdapter().getItem(i)).getMsisdn());
        return numbers;
    }

    /** The favourites links add and remove the buddy they name, once each, and the list is then not asked for again. */
    @Test
    public void buddyLinks() throws Exception {
        ListView added = MoreTest.linked("evvodex://favourites/add?name=Chandra&msisdn=0123000004", BuddiesActivity.class).findViewById(R.id.buddies_lv_content);
        // BEN plus the linked contact make two rows.
        TestSupport.await(() -> shown(added).size() == 2);
        assertEquals(Arrays.asList(BEN, "0123000004"), buddyNumbers());
        ListView removed = MoreTest.linked("evvodex://favourites/remove?name=Chandra&msisdn=0123000004", BuddiesActivity.class).findViewById(R.id.buddies_lv_content);
        // Waits for both the server and the second screen: the removal must have reached the
        // server and the list must have refreshed.
        TestSupport.await(() -> buddyNumbers().size() == 1 && shown(removed).size() == 1);
        assertEquals(Arrays.asList(BEN), buddyNumbers());
        // a buddy the server gains now shows on neither screen: no list request is still going
        synchronized (server) {
            State.Buddy dan = new State.Buddy();
            dan.id = 99;
            dan.name = "Dan";
            dan.msisdn = "0123000005";
            // Edited under the lock, so the server does not read the buddy list halfway through
            // the change.
            server.state().account("A1").buddies.add(dan);
        }
        TestSupport.settle(1500);
        // The first screen still shows its post-add list, including the number since removed,
        // because it loaded once and was not refreshed.
        assertEquals(Arrays.asList(BEN, "0123000004"), shown(added));
        assertEquals(Arrays.asList(BEN), shown(removed));
    }

    @Test
    public void pointsTransfersAndBuddiesMistakes() throws Exception {
        // a wrong PIN for the BIG points transfer
        RedeemActivity redeem = linked("evvodex://redeem", RedeemActivity.class, 1500);
        Intent pinIntent = transferBigPoints(redeem);
        // Adds one to the sent PIN modulo 10000 and pads it to four digits, so "9999" becomes
        // "0000" and "0412" becomes "0413". For a four-digit PIN, the result always differs from
        // the one sent.
        String wrong = String.format("%04d", (Integer.parseInt(sentPin()) + 1) % 10000);
        VerificationPinActivity pinScreen = enterPin(pinIntent, wrong);
        TestSupport.settle(1500);
        assertEquals(redeem.getString(R.string.api_pin_invalid), text(dialogWith(android.R.id.message), android.R.id.message));
        // A rejected PIN leaves the balance untouched at 1,500.
        assertEquals(1500, points(AISHA));
        // 1GB data redeemed more than twice in a month
        for (int i = 0; i < 3; i++) {
            rewardRow(redeem, 0).performClick();
            dialogWith(R.id.btnOK).findViewById(R.id.btnOK).performClick();
            TestSupport.settle(1000);
            // The first two redemptions succeed and their completion dialogs are closed. The third
            // is refused, leaving its error dialog up for the check below.
            if (i < 2) dialogWith(R.id.btnOK).findViewById(R.id.btnOK).performClick();
        }
        assertEquals(String.format(redeem.getString(R.string.api_redemption_max), "2"), text(dialogWith(android.R.id.message), android.R.id.message));
        // Only the two accepted redemptions count: 1500 − 2 × 500 = 500.
        assertEquals(500, points(AISHA));

        // a password too short, then a wrong one
        CreditTransferActivity transfer = linked("evvodex://creditTransfer", CreditTransferActivity.class, 2000);
        Dialog auth = transferTo(transfer);
        // "ab" is rejected on the device with a toast, so the dialog stays open for the next
        // attempt.
        password(auth, "ab");
        assertEquals(transfer.getString(R.string.dialog_empty_password_message), ShadowToast.getTextOfLatestToast());
        password(auth, "Wrong123");
        dialogWith(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        // A wrong password reaches the server and comes back as a crouton, and the balance stays
        // at 50.00.
        assertEquals(transfer.getString(R.string.api_creditTransfer_invalid_password), crouton(transfer));
        assertEquals(50.0, credit(AISHA), 0.001);

        // a contact without a phone number, then one who is a buddy already
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        BuddiesActivity buddies = linked("evvodex://favourites", BuddiesActivity.class, 2000);
        shadowOf(buddies).clickMenuItem(R.id.menu_buddy);
        Intent pick = shadowOf(buddies).getNextStartedActivity();
        shadowOf(buddies).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact("Nobody", null)));
        assertEquals(buddies.getString(R.string.dialog_contact_error_message), crouton(buddies));
        // Waits for the first crouton to disappear, so the next crouton read is the new message
        // and not the stale one.
        TestSupport.await(() -> ((android.view.ViewGroup) buddies.findViewById(R.id.crouton)).getChildCount() == 0);
        // "012-300 0002" normalizes to BEN's number, so the server reports that the buddy already
        // exists and the list is unchanged.
        shadowOf(buddies).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact("Ben Tan", "012-300 0002")));
        assertEquals(buddies.getString(R.string.api_buddy_exists), crouton(buddies));
        assertEquals(Arrays.asList(BEN), buddyNumbers());
    }
}
