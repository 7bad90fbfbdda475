/*
 * Drives the top-up, pending cash top-up, checkout and wallet-introduction screens through
 * Robolectric against a StandInServer whose state is reset before each test, then checks both the
 * views and the server's stored state. Each test opens screens with the static helpers, which
 * build an activity and run the main looper for a while, and passes a started screen's intent on
 * to the next helper, or hands a finished screen's result back with receiveResult. Screens reach
 * the server from background threads, so checks wait on a condition or settle first, and every
 * read or write of server.state() here holds the server's monitor.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.PurchaseSummaryEntity;
import com.evvodex.ocs.enums.TransactionType;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.SummaryManager;
import com.evvodex.ocs.utilities.Utils;
import com.ipay.IPayIHActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.server.StandInServer;
import standin.server.State;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Top-up in each mode, pending cash top-ups, the checkout with its payment methods, and the wallet introduction. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    /**
     * The signed-in line; the checks below expect its balance to be 50 after a reset, since the
     * failed vouchers leave it at 50.
     */
    static final String AISHA = "0123000001";
    /**
     * A new server for each test, set in signIn.
     */
    StandInServer server;

    /**
     * Runs before each test: resets the server's data and the app's static state, stores Aisha's
     * session, and makes her line the one topped up, with no recipient carried over from an
     * earlier test.
     */
    @Before
    public void signIn() throws Exception {
        server = TestSupport.server();
        TestSupport.signedIn("sess-aisha-phone", AISHA);
        BaseActivity.fromNumber = AISHA;
        BaseActivity.toNumber = null;
    }

    /** The screen as DeepLinkingManager.topUp opens it for a top-up link of this mode. */
    static TopUpActivityV2 topUp(int mode) throws Exception {
        // The mode numbers match the links used below: 0 instant, 1 voucher PIN, 2 cash, 3 auto
        // top-up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopUpActivityV2.class).putExtra("DEEP_LINKING_TOP_UP_MODE", mode);
        TopUpActivityV2 a = Robolectric.buildActivity(TopUpActivityV2.class, intent).setup().get();
        // The screen's loads end in no single state to wait on, so the looper just runs for 1.5
        // seconds.
        TestSupport.settle(1500);
        return a;
    }

    /** The card of a top-up list showing this amount. */
    static View card(RecyclerView rv, String amount) {
        // Only the rows inside the 320x400 viewport get view holders, so each position is scrolled
        // to and laid out again before its holder is looked up.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            rv.measure(0, 0);
            rv.layout(0, 0, 320, 400);
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
            // A holder can still be null after layout; it is skipped and the next position is
            // tried.
            if (vh != null && amount.equals(((TextView) vh.itemView.findViewById(R.id.atvAmount)).getText().toString()))
                return vh.itemView.findViewById(R.id.cvInstant);
        }
        // Reached when no position's atvAmount text equals the amount exactly, e.g. "10" against
        // "10.00".
        throw new AssertionError("no card " + amount);
    }

    /**
     * The intent must target cls, so a launch of the wrong screen fails here and not later as a
     * missing view.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        TestSupport.settle(1000);
        return a;
    }

    /**
     * Throws a ClassCastException if the view is not a TextView, and a NullPointerException if the
     * dialog lacks the id.
     */
    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The text of the message bar the screen shows next (each shows for a few seconds). */
    static String crouton(Activity a) throws InterruptedException {
        // The bar only gains children once a message is queued onto it, so this waits for the
        // first child before searching.
        android.view.ViewGroup bar = a.findViewById(R.id.crouton);
        TestSupport.await(() -> bar.getChildCount() > 0);
        // Depth-first search with a stack: it returns the first TextView popped and gives null
        // when the bar holds none.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(Collections.singletonList(bar));
        while (!views.isEmpty()) {
            View v = views.pop();
            if (v instanceof TextView) return ((TextView) v).getText().toString();
            if (v instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.push(((android.view.ViewGroup) v).getChildAt(i));
        }
        return null;
    }

    /** The last dialog shown that holds a view with this id. */
    static Dialog dialogWith(int id) {
        // Walks from the newest dialog to the oldest and skips dismissed ones, so an answer dialog
        // opened over a confirm dialog is found first.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        throw new AssertionError("no dialog with " + id);
    }

    /**
     * Balance as the server stores it, read under the server's monitor.
     */
    double credit(String msisdn) {
        synchronized (server) {
            return server.state().line(msisdn).credit;
        }
    }

    @Test
    public void topUpInEachMode() throws Exception {
        // voucher PIN (pinTopUp link)
        TopUpActivityV2 pin = topUp(1);
        assertEquals(View.VISIBLE, pin.findViewById(R.id.llPIN).getVisibility());
        ((EditText) pin.findViewById(R.id.etPIN)).setText("1111222233334444");
        pin.findViewById(R.id.btnTopUp).performClick();
        // Before confirming, the confirm dialog must read image, title, message, confirm, cancel,
        // top to bottom.
        TestSupport.readsInOrder(dialogWith(R.id.btnConfirm), R.id.ivImageView, R.id.tvTitle, R.id.tvMessage, R.id.btnConfirm, R.id.tvCancel);
        dialogWith(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        // The top-up's answer arrives from a background thread, so the looper runs until the
        // balance shows the voucher: 50 before, 80 after.
        TestSupport.await(() -> credit(AISHA) == 80.0);
        assertEquals(80.0, credit(AISHA), 0.001);
        assertEquals(pin.getString(R.string.api_topup_pin_successful), text(dialogWith(R.id.tvMessage), R.id.tvMessage));
        assertEquals(View.GONE, dialogWith(R.id.tvMessage).findViewById(R.id.chkCheckbox).getVisibility());   // no card to save

        // auto top-up (autoTopUp link): the bank's or PayPal's page in a Custom Tab; the tabs switch the panels
        TopUpActivityV2 auto = topUp(3);
        assertEquals(View.VISIBLE, auto.findViewById(R.id.llAuto).getVisibility());
        // shown waits until the card is drawn and holds a word, so the click is one a person could
        // make.
        TestSupport.shown(auto.findViewById(R.id.cvCIMB)).performClick();
        assertEquals(Uri.parse("https://www.cimbclicks.com.my/ibk/"), shadowOf(auto).getNextStartedActivity().getData());
        TestSupport.shown(auto.findViewById(R.id.cvPayPal)).performClick();
        assertEquals(Uri.parse("https://autotopup.example/topup-ugui/"), shadowOf(auto).getNextStartedActivity().getData());
        TestSupport.shown(auto.findViewById(R.id.tvPinTab)).performClick();
        assertEquals(View.VISIBLE, auto.findViewById(R.id.llPIN).getVisibility());
        assertEquals(View.GONE, auto.findViewById(R.id.llAuto).getVisibility());
        TestSupport.shown(auto.findViewById(R.id.tvInstantTab)).performClick();
        TestSupport.await(() -> auto.findViewById(R.id.llInstant).getVisibility() == View.VISIBLE);   // once the amounts load
        assertEquals(View.VISIBLE, auto.findViewById(R.id.llInstant).getVisibility());

        // cash (cashTopUp link): RM10 card -> checkout -> the server issues a PIN to pay at an outlet
        TopUpActivityV2 cash = topUp(2);
        // Cash mode opens a dialog with a skip control first; it must be closed before the list
        // can be used.
        dialogWith(R.id.tvSkip).findViewById(R.id.tvSkip).performClick();
        // The reset state holds one pending cash order, the same one pendingCashTopUps lists.
        assertEquals("1", ((TextView) cash.findViewById(R.id.tvCount)).getText().toString());
        card(cash.findViewById(R.id.rvCash), "10.00").performClick();
        PurchaseSummaryActivity summary = open(PurchaseSummaryActivity.class, shadowOf(cash).getNextStartedActivity());
        assertEquals(TransactionType.CASH_TOP_UP, summary.mTransactionType);
        Dialog paid = dialogWith(R.id.btnOK);                       // the PIN top-up's, still open
        summary.findViewById(R.id.btnSubmitPurchase).performClick();
        TestSupport.await(() -> dialogWith(R.id.btnOK) != paid);       // the summary's answer has come
        State.CashTopup issued;
        synchronized (server) {
            // The reset state's order stays at index 0, so the one the checkout issued is at index
            // 1.
            issued = server.state().cashTopups.get(1);
        }
        assertEquals(AISHA, issued.msisdn);
        assertEquals(10.0, issued.amount, 0.001);
        dialogWith(R.id.btnOK).findViewById(R.id.btnOK).performClick();
        // Its OK button closes the checkout.
        assertTrue(summary.isFinishing());
        // No controller brings the top-up screen back to the front, so onResume is called by hand
        // to reload the pending count.
        cash.onResume();
        TestSupport.settle(1000);
        // One order from the reset state plus the one just issued gives 2.
        assertEquals("2", ((TextView) cash.findViewById(R.id.tvCount)).getText().toString());

        // instant (instantTopUp link): the amount topped up most in 90 days is preselected and goes to the checkout
        TopUpActivityV2 instant = topUp(0);
        RecyclerView amounts = instant.findViewById(R.id.rvInstant);
        View card = card(amounts, "30.00"), frame = (View) card.getParent();   // the preselected card, outlined in red
        assertTrue(frame.getBackground() != null && frame.getPaddingLeft() > 0);
        // The red outline is the frame's padding around the card: the card fills exactly the
        // frame's inner width.
        assertEquals(card.getWidth(), frame.getWidth() - frame.getPaddingLeft() - frame.getPaddingRight());
        // The second child starts less than half a frame from the list's right edge, so it sits
        // beside the preselected card and not below it.
        assertTrue(amounts.getChildAt(1).getLeft() + frame.getWidth() / 2 < amounts.getWidth());   // the next amount beside it
        instant.findViewById(R.id.btnTopUp).performClick();
        Intent checkout = shadowOf(instant).getNextStartedActivity();
        assertEquals(AISHA, checkout.getStringExtra("MobileNo"));
        PurchaseSummaryEntity order = SummaryManager.get().getSummary();
        assertEquals(TransactionType.INSTANT_TOP_UP, order.getTransactionType());
        // The preselected 30.00 amount is the entry the server lists with id "2".
        assertEquals("2", order.getCreditId());
        assertEquals(30.0, order.getPlanList().get(0).getAmount(), 0.001);
    }

    @Test
    public void pendingCashTopUps() throws Exception {
        TopUpActivityV2 cash = topUp(2);
        cash.findViewById(R.id.llPending).performClick();
        CashTopUpDetailsActivity details = open(CashTopUpDetailsActivity.class, shadowOf(cash).getNextStartedActivity());
        RecyclerView list = details.findViewById(R.id.RecyclerView);
        // The list is measured and laid out by hand so its first row exists as child 0.
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        View row = list.getChildAt(0);
        assertEquals(AISHA, ((TextView) row.findViewById(R.id.tvMobileNo)).getText().toString());
        assertEquals("30.00", ((TextView) row.findViewById(R.id.tvAmount)).getText().toString());
        row.findViewById(R.id.llPay).performClick();
        Dialog pay = dialogWith(R.id.tvOrderId);
        // Paying a pending order shows a dialog with the PIN and order id the server stored for
        // it.
        assertEquals("48213377", text(pay, R.id.etPin));
        assertEquals("C900", text(pay, R.id.tvOrderId));

        // the order expires: a swipe refresh answers an empty list and the row goes
        synchronized (server) {
            // Expired one millisecond ago, so the server no longer counts it as pending.
            server.state().cashTopups.get(0).dateExpired = System.currentTimeMillis() - 1;
        }
        // Called directly, as a swipe refresh would call it.
        details.getPendingTopUpList();
        // The progress dialog closes once the answer is handled; the list is laid out again before
        // its rows are counted.
        TestSupport.await(() -> Utils.GetProgressDialog() == null);
        list.layout(0, 0, 320, 400);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void checkoutWithEachPaymentMethod() throws Exception {
        // a plan as SubscriptionPlanActivity puts it in the summary: airtime chosen on the payment-method screen
        AccountManager.getInstance().getAccount(Robolectric.buildActivity(Activity.class).setup().get(), AISHA, null);
        TestSupport.await(() -> AccountManager.getInstance().getAccountBalanceEntity() != null);
        PurchaseSummaryActivity summary = planCheckout();
        summary.findViewById(R.id.llPaymentMethodChange).performClick();
        Intent change = shadowOf(summary).getNextStartedActivity();
        ChangePaymentMethodActivity methods = open(ChangePaymentMethodActivity.class, change);
        // Row 3 is airtime, shown on the checkout as the tune_talk_credit title.
        row(methods.findViewById(R.id.rvPaymentMethod), 3).performClick();
        // The summary was not started through a controller that routes results, so the chooser's
        // result is delivered by hand.
        shadowOf(summary).receiveResult(change, Activity.RESULT_OK, shadowOf(methods).getResultIntent());
        assertEquals(summary.getString(R.string.tune_talk_credit), summary.tvPaymentMethodTitle.getText().toString());
        summary.findViewById(R.id.btnSubmitPurchase).performClick();
        dialogWith(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
        // PLAN10 costs RM10 in airtime: 50 - 10 = 40.
        TestSupport.await(() -> credit(AISHA) == 40.0);
        assertEquals(40.0, credit(AISHA), 0.001);
        synchronized (server) {
            // The plan, id 202, is now among the line's plans.
            assertTrue(server.state().line(AISHA).plans.stream().anyMatch(s -> s.id == 202));
        }
        assertEquals(summary.getString(R.string.success_addOn), text(dialogWith(R.id.tvMessage), R.id.tvTitle));

        // a saved card from the payment-method sheet comes back with its payment id and token
        summary = planCheckout();
        summary.findViewById(R.id.llPaymentMethodChange).performClick();
        change = shadowOf(summary).getNextStartedActivity();
        // The controller is kept so the chooser can be recreated as on a screen turn.
        ActivityController<ChangePaymentMethodActivity> turned = Robolectric.buildActivity(ChangePaymentMethodActivity.class, change).setup();
        // Row 0 opens the saved-card sheet.
        row(turned.get().findViewById(R.id.rvPaymentMethod), 0).performClick();
        TestSupport.settle(500);
        // the screen turns while the sheet shows: the recreated sheet, without its choices and callback, goes
        methods = turned.recreate().get();
        TestSupport.settle(500);
        assertTrue(methods.getSupportFragmentManager().getFragments().isEmpty());
        row(methods.findViewById(R.id.rvPaymentMethod), 0).performClick();
        TestSupport.settle(500);
        // The recreated screen's first row opens a new sheet; its first saved card is chosen.
        row(sheet(methods).findViewById(R.id.rvCards), 0).performClick();
        shadowOf(summary).receiveResult(change, Activity.RESULT_OK, shadowOf(methods).getResultIntent());
        // The card choice comes back as payment id "2" with token 71.
        assertEquals("2", summary.mSelectedPaymentId);
        assertEquals(71, summary.mDefaultToken.getId());

        // online banking: the server's FPX page sends the app to the failed result
        summary = planCheckout();
        summary.findViewById(R.id.llPaymentMethodChange).performClick();
        change = shadowOf(summary).getNextStartedActivity();
        methods = open(ChangePaymentMethodActivity.class, change);
        // Row 2 is online banking; its sheet lists the banks in rvPayment.
        row(methods.findViewById(R.id.rvPaymentMethod), 2).performClick();
        TestSupport.settle(500);
        row(sheet(methods).findViewById(R.id.rvPayment), 0).performClick();
        shadowOf(summary).receiveResult(change, Activity.RESULT_OK, shadowOf(methods).getResultIntent());
        summary.findViewById(R.id.btnSubmitPurchase).performClick();
        TestSupport.settle(1500);
        Intent fpx = shadowOf(summary).getNextStartedActivity();
        FpxPaymentWebAc web = open(FpxPaymentWebAc.class, fpx);
        // Reads the whole page: the \A delimiter makes the Scanner return everything in one token.
        String page = new java.util.Scanner(new java.net.URL(fpx.getStringExtra("url")).openStream()).useDelimiter("\\A").next();
        // Takes the text after the first "url=" up to the first "\">", the address the page sends
        // the browser to next.
        String result = page.substring(page.indexOf("url=") + 4, page.indexOf("\">"));
        // The web view is told that page has loaded, as if the browser had followed it, so
        // FpxPaymentWebAc picks its result from that address.
        shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_payment)).getWebViewClient().onPageFinished(web.findViewById(R.id.wv_payment), result);
        assertEquals(FpxPaymentWebAc.RESULT_FAIL, shadowOf(web).getResultCode());
        shadowOf(summary).receiveResult(fpx, FpxPaymentWebAc.RESULT_FAIL, shadowOf(web).getResultIntent());
        assertEquals(summary.getString(R.string.purchased_failed), text(dialogWith(R.id.tvMessage), R.id.tvTitle));
        // A failed payment leaves the balance at 40.
        assertEquals(40.0, credit(AISHA), 0.001);

        // card (instant top-up): the iPay88 checkout answers unpaid
        TopUpActivityV2 instant = topUp(0);
        instant.findViewById(R.id.btnTopUp).performClick();
        summary = open(PurchaseSummaryActivity.class, shadowOf(instant).getNextStartedActivity());
        summary.findViewById(R.id.btnSubmitPurchase).performClick();
        TestSupport.settle(1500);
        Intent ipay = shadowOf(summary).getNextStartedActivity();
        // Built from the intent the checkout started; this gateway screen ends with
        // RESULT_CANCELED.
        IPayIHActivity gateway = Robolectric.buildActivity(IPayIHActivity.class, ipay).setup().get();
        // Its result code goes back to the checkout with no data.
        shadowOf(summary).receiveResult(ipay, shadowOf(gateway).getResultCode(), null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gateway).getResultCode());
        assertEquals(summary.getString(R.string.purchased_failed), text(dialogWith(R.id.tvMessage), R.id.tvTitle));
        assertTrue(text(dialogWith(R.id.tvMessage), R.id.tvMessage).endsWith("Payment was not completed"));
        synchronized (server) {
            // The checkout logged the 30.00 instant top-up before paying, and it stays pending
            // because nothing was paid.
            State.Txn last = server.state().transactions.get(server.state().transactions.size() - 1);
            assertEquals("Pending payment", last.status);
            assertEquals(30.0, last.amount, 0.001);
        }
        // Unpaid, so the balance stays 40.
        assertEquals(40.0, credit(AISHA), 0.001);
    }

    @Test
    public void topUpAndCheckoutMistakes() throws Exception {
        // a voucher PIN that is too short, unknown, or used already
        TopUpActivityV2 pin = topUp(1);
        EditText etPin = pin.findViewById(R.id.etPIN);
        // Four digits is too short, so the screen rejects it with a toast before any confirm
        // dialog.
        etPin.setText("1234");
        pin.findViewById(R.id.btnTopUp).performClick();
        assertEquals(pin.getString(R.string.top_up_invalid_pin), ShadowToast.getTextOfLatestToast());
        String[][] vouchers = {{"0000000000000000", pin.getString(R.string.api_topup_pin_invalid)}, {"9999000011112222", pin.getString(R.string.api_topup_pin_used)}};
        for (String[] voucher : vouchers) {
            // Waits for the previous message bar to clear, so crouton reads this voucher's answer
            // and not the last one.
            TestSupport.await(() -> ((android.view.ViewGroup) pin.findViewById(R.id.crouton)).getChildCount() == 0);
            etPin.setText(voucher[0]);
            pin.findViewById(R.id.btnTopUp).performClick();
            dialogWith(R.id.btnConfirm).findViewById(R.id.btnConfirm).performClick();
            assertEquals(voucher[1], crouton(pin));
        }
        // Neither voucher changed the balance.
        assertEquals(50.0, credit(AISHA), 0.001);
        // a typed recipient that is not a mobile number
        pin.findViewById(R.id.llMobile).performClick();
        androidx.appcompat.app.AlertDialog numbers = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        numbers.getListView().performItemClick(null, numbers.getListView().getCount() - 1, 0);
        androidx.appcompat.app.AlertDialog other = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) other.findViewById(R.id.etOthers)).setText("0312345678");
        other.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle(100);
        assertEquals(pin.getString(R.string.top_up_invalid_mobile_number), ShadowToast.getTextOfLatestToast());

        // a plan paid with airtime from a number whose credit (RM5) does not cover it
        AccountManager.getInstance().getAccount(pin, "0123000003", null);
        // Waits for the 5.0 balance in particular, so a balance already loaded for another line is
        // not taken for it.
        TestSupport.await(() -> AccountManager.getInstance().getAccountBalanceEntity() != null && AccountManager.getInstance().getAccountBalanceEntity().getCreditBalance() == 5.0);
        PurchaseSummaryActivity summary = planCheckout();
        summary.findViewById(R.id.llPaymentMethodChange).performClick();
        Intent change = shadowOf(summary).getNextStartedActivity();
        ChangePaymentMethodActivity methods = open(ChangePaymentMethodActivity.class, change);
        row(methods.findViewById(R.id.rvPaymentMethod), 3).performClick();
        shadowOf(summary).receiveResult(change, Activity.RESULT_OK, shadowOf(methods).getResultIntent());
        // RM5 does not cover RM10, so the submit button is left unclickable.
        assertFalse(summary.findViewById(R.id.btnSubmitPurchase).isClickable());

        // the session was ended elsewhere: the top-up's answer (code 99) signs the user out and restarts the app
        TopUpActivityV2 instant = topUp(0);
        instant.findViewById(R.id.btnTopUp).performClick();
        summary = open(PurchaseSummaryActivity.class, shadowOf(instant).getNextStartedActivity());
        synchronized (server) {
            // Removing the token makes the server treat the next request of this session as signed
            // out.
            server.state().sessions.removeIf(s -> s.token.equals("sess-aisha-phone"));
        }
        summary.findViewById(R.id.btnSubmitPurchase).performClick();
        TestSupport.settle(1500);
        // The checkout restarts the app at its launcher screen.
        assertEquals(summary.getPackageManager().getLaunchIntentForPackage(summary.getPackageName()).getComponent(), shadowOf(summary).getNextStartedActivity().getComponent());
        // The stored session is cleared to an empty value.
        assertEquals("", com.evvodex.ocs.utilities.Utils.Get(summary, "session"));
    }

    /** PLAN10 (airtime or EvvoDex Pay, RM10) in the summary as the plan list puts it, then the checkout. */
    static PurchaseSummaryActivity planCheckout() throws Exception {
        // The item as the plan list builds it: PLAN10, id 202, RM10 for 7 days, payable by airtime
        // or EvvoDex Pay.
        PurchaseSummaryEntity.SummaryItem item = new PurchaseSummaryEntity.SummaryItem();
        item.setPaymentOptions("AIRTIME,EVVODEX_PAY");
        item.setName("PLAN10");
        item.setId(202);
        item.setAmount(10.0);
        item.setValidityDay(7);
        SummaryManager.get().setSummary(new PurchaseSummaryEntity().setTransactionType(TransactionType.SUBSCRIPTION).setCreditId("202")
                .setPlanList(new java.util.ArrayList<>(Collections.singletonList(item))));
        // The checkout also reads the number and the plan category from the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseSummaryActivity.class).putExtra("MobileNo", AISHA).putExtra("plan_category", "Weekly");
        return open(PurchaseSummaryActivity.class, intent);
    }

    /**
     * A 2000-pixel-high layout leaves room for every row of these short lists, so a holder exists
     * for the asked position.
     */
    static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 2000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The only fragment is the bottom sheet; its root view is reached from rvPayment so rvCards
     * and rvPayment can both be found in it.
     */
    static View sheet(ChangePaymentMethodActivity methods) {
        return ((DialogFragment) methods.getSupportFragmentManager().getFragments().get(0)).getDialog().findViewById(R.id.rvPayment).getRootView();
    }

    /**
     * The wallet introduction's first slide shows its title and sub-description, and its Okay
     * button closes the screen.
     */
    @Test
    public void walletIntroduction() throws Exception {
        TTPayCouchActivity couch = Robolectric.buildActivity(TTPayCouchActivity.class).setup().get();
        // The slider's view pager shows the first slide as its child 0.
        View slide = ((android.view.ViewGroup) couch.findViewById(R.id.daimajia_slider_viewpager)).getChildAt(0);
        assertEquals(couch.getString(R.string.ttpay_couch_title_1), ((TextView) slide.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, slide.findViewById(R.id.tvSubDescription).getVisibility());
        slide.findViewById(R.id.btnOkay).performClick();
        assertTrue(couch.isFinishing());
    }
}
