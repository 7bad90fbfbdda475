/*
 * Drives purchases of plans, roaming packs, add-ons, yearly validity, a digital plan and a
 * promotion switch, asserting both the screens the app opens and the line state the server records
 * afterwards. @Before resets SubscriptionManager, signs in and opens the main screen on a link,
 * loading the account's numbers, plans and balance into the app's singletons. Screens are chained
 * by popping the intent one activity started and building the next from it (linked, next, start),
 * and row lays out a RecyclerView so child i exists. payWithAirtime drives a checkout to the
 * server's answer; line() reads server state under its lock.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.SubscriptionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import standin.server.State;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Browsing and buying plans, roaming packs and add-ons, and a plan's renew/stop/auto-renew, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {
    /**
     * Guarded by its own monitor whenever its state is read or changed.
     */
    StandInServer server;

    /** Signed in as Aisha: the main screen loads her numbers, plans and balance, as a launch with a deep link does. */
    @Before
    public void signIn() throws Exception {
        server = TestSupport.server();
        // Cleared before sign-in so plans cached by an earlier test cannot show.
        SubscriptionManager.reset();
        TestSupport.signedIn("sess-aisha-phone", "0123000001");
        TestSupport.main("evvodex://myAccount");
    }

    /** The main screen opened by an evvodex:// link, once it has opened the link's screen. */
    static MainActivity linked(String uri) throws InterruptedException {
        // Returns the main screen, not its intent, so next can pop and check what it started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(android.net.Uri.parse(uri))).setup().get();
        TestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    /**
     * setup runs create, start and resume, so the screen has loaded before it is used.
     */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity opened, started from the intent it sent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Pops the intent and fails on a class-name mismatch before building anything.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /**
     * Waits until the adapter holds more than i items, then measures and lays out at 1080 by 4000
     * pixels so child views exist at all. getChildAt(i) matches adapter position i only while
     * nothing is scrolled and the rows up to i fit in that height.
     */
    static View row(RecyclerView list, int i) throws InterruptedException {
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        // Returns null if row i was not laid out within the height.
        return list.getChildAt(i);
    }

    /** The checkout a screen opened: pays with airtime (the method sheet's credit row), submits, confirms and waits for the answer. */
    static PurchaseSummaryActivity payWithAirtime(Activity from) throws Exception {
        PurchaseSummaryActivity summary = chooseAirtimeAndConfirm(from);
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog is remembered so the wait ends on a newer, non-progress dialog: the
        // server's answer, receipt or refusal.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != confirm && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return summary;
    }

    static PurchaseSummaryActivity chooseAirtimeAndConfirm(Activity from) throws Exception {
        PurchaseSummaryActivity summary = next(from, PurchaseSummaryActivity.class);
        TestSupport.settle(300);
        summary.findViewById(R.id.llPaymentMethodChange).performClick();
        // The method screen is started for a result; it is built from that intent, row 3 tapped,
        // and its result handed back with receiveResult as the system would.
        Intent change = shadowOf(summary).getNextStartedActivityForResult().intent;
        ChangePaymentMethodActivity methods = start(ChangePaymentMethodActivity.class, change);
        row(methods.findViewById(R.id.rvPaymentMethod), 3).performClick();
        shadowOf(summary).receiveResult(change, shadowOf(methods).getResultCode(), shadowOf(methods).getResultIntent());
        summary.findViewById(R.id.btnSubmitPurchase).performClick();
        de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();   // messages of earlier screens still queued
        // This tap sends the purchase; the answer comes later, which payWithAirtime waits for and
        // this method leaves to its caller.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        return summary;
    }

    /**
     * Looks the line up under the server lock; callers re-read through it after each change.
     */
    State.Line line(String number) {
        synchronized (server) {
            return server.state().line(number);
        }
    }

    @Test
    public void browseAndBuyLocalAndRoamingPlansWithAirtime() throws Exception {
        // The subscription link opens the options screen; row 0 of its categories is Monthly.
        SubscriptionOptionsActivity options = next(linked("evvodex://subscription"), SubscriptionOptionsActivity.class);
        RecyclerView categories = options.findViewById(R.id.rvOptions);
        assertEquals("Monthly", ((TextView) row(categories, 0).findViewById(R.id.tvOptions)).getText());
        row(categories, 0).performClick();
        SubscriptionPlanActivity monthly = next(options, SubscriptionPlanActivity.class);
        RecyclerView plans = monthly.findViewById(R.id.rvPlans);
        // Row 1 of the monthly plans is CUNCALLS.
        assertEquals("CUNCALLS", ((TextView) row(plans, 1).findViewById(R.id.tvPlanHeader)).getText());
        row(plans, 1).performClick();
        payWithAirtime(monthly);
        // Credit goes from 50 to 35, so the plan cost 15.
        assertEquals(35.0, line("0123000001").credit, 0.001);
        android.app.Dialog receipt = ShadowDialog.getLatestDialog();   // reads top to bottom: image, title, message, receipt, OK
        TestSupport.readsInOrder(receipt, R.id.ivImageView, R.id.tvTitle, R.id.tvMessage, R.id.tvAmount, R.id.btnOK);
        assertEquals(View.GONE, receipt.findViewById(R.id.chkCheckbox).getVisibility());
        assertTrue(line("0123000001").plans.stream().anyMatch(s -> s.id == 203));

        // roaming from home: the country list, then the packs sold for Singapore
        row(categories, 2).performClick();
        // Roaming from home opens a plan screen that finishes at once and forwards to the country
        // list.
        SubscriptionPlanActivity home = next(options, SubscriptionPlanActivity.class);
        assertTrue(home.isFinishing());
        SubscriptionRoamOptionActivity countries = next(home, SubscriptionRoamOptionActivity.class);
        ((TextView) countries.findViewById(R.id.etSearch)).setText("sing");
        // The "sing" search leaves the Singapore entry as row 0.
        RecyclerView countryList = countries.findViewById(R.id.rvRoamCountry);
        row(countryList, 0).performClick();
        SubscriptionPlanActivity roaming = next(countries, SubscriptionPlanActivity.class);
        TestSupport.settle(300);
        RecyclerView packs = roaming.findViewById(R.id.rvPlans);
        // Row 0 of the packs sold for Singapore is ROAMASIA.
        assertEquals("ROAMASIA", ((TextView) row(packs, 0).findViewById(R.id.tvPlanHeader)).getText());
        row(packs, 0).performClick();
        PurchaseSummaryActivity checkout = payWithAirtime(roaming);
        // From 35 to 10: the pack cost 25, and it is recorded with country SG.
        assertEquals(10.0, line("0123000001").credit, 0.001);
        assertTrue(line("0123000001").plans.stream().anyMatch(s -> s.id == 205 && "SG".equals(s.countryCode)));
        assertEquals(1, line("0123000001").fortuneSpin);          // the pack earns a spin: receipt, then the wheel
        // Closing the receipt brings up the wheel; its Spin button starts the wheel activity from
        // the checkout after a delay that the 5.5 second settle covers.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSpin).performClick();
        TestSupport.settle(5500);
        assertEquals(FortuneWheelWebActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlanOpenedFromAnAnnouncementSellsItsAddOnsInOneCheckout() throws Exception {
        // planid=201 skips the category list and opens that plan alone; its row 0 holds the add-on
        // groups.
        SubscriptionPlanActivity plan = next(linked("evvodex://subscription?planid=201"), SubscriptionPlanActivity.class);
        View row = row(plan.findViewById(R.id.rvPlans), 0);
        TestSupport.settle(300);
        RecyclerView groups = row.findViewById(R.id.rvAddOns);
        // Each nested list is laid out through row before its children are read.
        RecyclerView addOns = row(groups, 0).findViewById(R.id.rvAddOnContent);
        View hotspot = row(addOns, 0);
        assertEquals("Hotspot 3GB", ((TextView) hotspot.findViewById(R.id.tvAddOnType)).getText());
        assertEquals(1, addOns.getAdapter().getItemCount());      // the number's active 5GB add-on is not offered again
        hotspot.findViewById(R.id.rlAddOn).performClick();
        // Choosing the 3GB add-on adds it to the purchase button's total of 36, and 50 minus 36
        // leaves the 14 checked after payment.
        assertTrue(((TextView) row.findViewById(R.id.btnPurchase)).getText().toString().contains("36"));
        TestSupport.settle(1000);                                 // the chosen add-on's button keeps its label
        assertEquals("Add on", ((TextView) hotspot.findViewById(R.id.btnAddOn)).getText().toString());
        row.findViewById(R.id.btnPurchase).performClick();
        // Expiry is read before paying so the renewal's extension can be compared.
        long before = line("0123000001").plans.get(0).expiry;
        payWithAirtime(plan);
        assertEquals(14.0, line("0123000001").credit, 0.001);
        assertTrue(line("0123000001").plans.get(0).expiry > before);
        assertTrue(line("0123000001").plans.get(0).addOns.stream().anyMatch(s -> s.id == 302));
    }

    /** A plan paid by card with auto-renew on: the terms dialog lets the payment go on only once both its boxes are ticked. */
    @Test
    public void aCardCheckoutWithAutoRenewAsksForBothTerms() throws Exception {
        SubscriptionPlanActivity plan = next(linked("evvodex://subscription?planid=201"), SubscriptionPlanActivity.class);
        row(plan.findViewById(R.id.rvPlans), 0).findViewById(R.id.btnPurchase).performClick();
        PurchaseSummaryActivity summary = next(plan, PurchaseSummaryActivity.class);
        TestSupport.settle(300);
        // The switch is turned on before submitting, which with this plan's card checkout makes
        // submit raise the two-term dialog.
        summary.findViewById(R.id.switchTnc).performClick();
        summary.findViewById(R.id.btnSubmitPurchase).performClick();
        android.app.Dialog terms = ShadowDialog.getLatestDialog();
        TestSupport.readsInOrder(terms, R.id.tvTitle, R.id.tvMessage, R.id.chkTncOne, R.id.chkTncTwo, R.id.btnOK, R.id.tvCancel);
        // findViewsWithText appends, so the authorise text lands at index 0 and the subscription
        // terms text at index 1.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        terms.getWindow().getDecorView().findViewsWithText(found, summary.getString(R.string.first_term_authorise_payment_debit_card), View.FIND_VIEWS_WITH_TEXT);
        terms.getWindow().getDecorView().findViewsWithText(found, "subscription terms", View.FIND_VIEWS_WITH_TEXT);
        TextView authorise = (TextView) found.get(0), subscription = (TextView) found.get(1);
        // The terms text's first URLSpan must point at url_subscription.
        android.text.style.URLSpan[] link = ((android.text.Spanned) subscription.getText()).getSpans(0, subscription.length(), android.text.style.URLSpan.class);
        assertEquals(summary.getString(R.string.url_subscription), link[0].getURL());
        authorise.performClick();
        // One tick leaves OK unclickable.
        assertFalse(terms.findViewById(R.id.btnOK).isClickable());
        subscription.performClick();
        terms.findViewById(R.id.tvCancel).performClick();         // closed with both ticked and opened again: one tick is not enough
        summary.findViewById(R.id.btnSubmitPurchase).performClick();
        android.app.Dialog again = ShadowDialog.getLatestDialog();
        // Each submit builds a new dialog, and the check below shows one tick does not enable OK.
        assertNotSame(terms, again);
        again.findViewById(R.id.chkTncOne).performClick();
        assertFalse(again.findViewById(R.id.btnOK).isClickable());
        again.findViewById(R.id.chkTncTwo).performClick();
        again.findViewById(R.id.btnOK).performClick();
        TestSupport.await(() -> shadowOf(summary).peekNextStartedActivity() != null);
        // With both ticks, OK starts the card payment activity from the summary.
        assertEquals(com.ipay.IPayIHActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks an item of the latest list dialog (the number picker). */
    /** A link's number, the account's second, is the one its plan screens act on. */
    @Test
    public void aLinkOpensThePlansOfItsNumber() throws Exception {
        // The link's msisdn picks the account's second number: the options screen shows it and the
        // balance is refreshed for it.
        SubscriptionOptionsActivity options = next(linked("evvodex://subscription?msisdn=0123000003"), SubscriptionOptionsActivity.class);
        assertEquals("0123000003", ((TextView) options.findViewById(R.id.tvMobileNo)).getText().toString());
        assertEquals(5.0, BaseActivity.mAccountBalanceEntity.getCreditBalance(), 0.001);   // its RM5, not the first number's RM50
    }

    /**
     * Clicks a row of the latest dialog's list directly; the cast requires that dialog to be an
     * appcompat AlertDialog.
     */
    static void pick(int item) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
    }

    @Test
    public void addOnsAreBoughtForTheNumberChosenOnTheScreen() throws Exception {
        BaseActivity.fromNumber = "0123000003";
        // The screen has no adapter until a number is picked on it.
        AddOnListActivity addOns = start(AddOnListActivity.class, new Intent().putExtra("planName", "PLAN30").putExtra("MobileNo", "0123000003"));
        TestSupport.settle(300);
        RecyclerView list = addOns.findViewById(R.id.rvOptions);
        assertNull(list.getAdapter());
        addOns.findViewById(R.id.llMobile).performClick();
        // Entry 0 is 0123000001, as the credits below show: its 50 falls to 44 while 0123000003
        // keeps 5.
        pick(0);
        assertEquals("5GB Add-on", ((TextView) row(list, 0).findViewById(R.id.tvPlanHeader)).getText());
        row(list, 0).performClick();   // 300MB of its 5GB used: the rule asks to wait for 75%
        // The refused add-on starts nothing.
        assertNull(shadowOf(addOns).getNextStartedActivity());
        row(list, 1).performClick();
        payWithAirtime(addOns);
        assertEquals(5.0, line("0123000003").credit, 0.001);
        assertEquals(44.0, line("0123000001").credit, 0.001);
        assertTrue(line("0123000001").plans.get(0).addOns.stream().anyMatch(s -> s.id == 302));
    }

    @Test
    public void aPlanIsStoppedRenewedAndItsAutoRenewSwitchedFromItsDetail() throws Exception {
        // The detail is fed the first local plan AccountManager loaded in @Before.
        Intent detail = new Intent().putExtra("SUBPLAN", AccountManager.getInstance().getLocalPlanList().get(0));
        RenewRefreshingActivity renew = start(RenewRefreshingActivity.class, detail);
        androidx.appcompat.widget.SwitchCompat autoRenew = renew.findViewById(R.id.swAutoRenew);
        assertTrue(autoRenew.isChecked());
        // Pressed before the check change, as a finger would leave it; the change then raises a
        // confirm dialog.
        autoRenew.setPressed(true);
        autoRenew.setChecked(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // Waits for the server line to show auto-renew off.
        TestSupport.await(() -> !line("0123000001").plans.get(0).autoRenew);
        assertFalse(line("0123000001").plans.get(0).autoRenew);

        long before = line("0123000001").plans.get(0).expiry;
        // Renew pays through the same airtime checkout; 50 to 20 is a 30 charge, and the expiry
        // moves later.
        renew.findViewById(R.id.btnRenewNow).performClick();
        payWithAirtime(renew);
        assertEquals(20.0, line("0123000001").credit, 0.001);
        assertTrue(line("0123000001").plans.get(0).expiry > before);

        // Stop asks for confirmation, and the server then removes the plan.
        renew.findViewById(R.id.btnStopPlan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        TestSupport.await(() -> line("0123000001").plans.isEmpty());
        assertTrue(line("0123000001").plans.isEmpty());
    }

    /** Taps the view of the latest dialog that shows this text (dialogs built without ids). */
    static void tap(String text) {
        // Matches visible text because these dialogs have no ids; findViewsWithText matches
        // case-insensitive substrings, and the first hit is clicked.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void yearlyValidityIsPaidFromCreditAndShortCreditLeadsToATopUp() throws Exception {
        BaseActivity.fromNumber = "0123000003";
        // Loads 0123000003's account into AccountManager through a bare activity; its 5 validity
        // days mark the load as done.
        AccountManager.getInstance().getAccount(Robolectric.buildActivity(Activity.class).setup().get(), "0123000003", null);
        TestSupport.await(() -> AccountManager.getInstance().getAccountBalanceEntity().getYearlyValidityDays() == 5);
        YearlyValidityActivity yearly = start(YearlyValidityActivity.class, new Intent());
        View renew = yearly.findViewById(R.id.btnRenew);
        assertEquals(View.VISIBLE, renew.getVisibility());
        // Renew then confirm; the answer arrives as a CustomDialog.
        renew.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof uk.me.lewisdeane.ldialogs.CustomDialog);
        assertFalse(spinning());                           // the answer takes the spinner away
        tap(yearly.getString(R.string.dialog_proceed));   // RM5 does not cover RM12
        assertEquals(TopUpActivityV2.class.getName(), shadowOf(yearly).getNextStartedActivity().getComponent().getClassName());
        // Proceeding opened top-up instead, so the days stay at 5.
        assertEquals(5, line("0123000003").yearlyValidityDays);

        synchronized (server) {
            // Credit raised to 20 directly on the server line.
            line("0123000003").credit = 20;
        }
        renew.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        TestSupport.await(() -> line("0123000003").yearlyValidityDays > 5);
        // 5 days plus 365 gives 370, and 20 minus 12 leaves 8.
        assertEquals(370, line("0123000003").yearlyValidityDays);
        assertEquals(8.0, line("0123000003").credit, 0.001);
        TestSupport.await(() -> !spinning());
        assertFalse(spinning());
    }

    /** The app's blocking progress dialog is on screen. */
    static boolean spinning() {
        // Looks over every dialog shown so far, counting only progress dialogs still showing.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing());
    }

    @Test
    public void aDigitalPlanWithATopUpGoesToThePaymentGatewayOnceAfterThePin() throws Exception {
        android.content.SharedPreferences.Editor prefs = com.evvodex.ocs.utilities.Utils.GetSharedPreference(RuntimeEnvironment.getApplication()).edit();
        // Stores a PIN challenge and the PIN method, so paying asks for the PIN typed below.
        prefs.putString(com.evvodex.ocs.utilities.HBlocker.AUTH_CHALLANGE, "123456").putInt(com.evvodex.ocs.utilities.HBlocker.AUTH_METHOD, com.evvodex.ocs.utilities.HBlocker.METHOD_PIN).commit();
        PlusVibeActivity vibe = start(PlusVibeActivity.class, new Intent());
        android.widget.Spinner plans = vibe.findViewById(R.id.spnVibe);
        TestSupport.await(() -> plans.getAdapter() != null);
        plans.setSelection(1);                                         // Vibe Max RM35
        ((android.widget.Spinner) vibe.findViewById(R.id.spnTopUp)).setSelection(1);   // RM10
        ((android.widget.Spinner) vibe.findViewById(R.id.subscription_sn_payment_type)).setSelection(1);   // Boost
        TestSupport.settle(100);
        // Pay opens the PIN dialog; entering the full PIN submits it with no further tap.
        vibe.findViewById(R.id.btnPay).performClick();
        ((com.opencraft.gcherubini.typeyourpin.TypeYourPinLayout) ShadowDialog.getLatestDialog().findViewById(R.id.PINLayout)).getEditText().setText("123456");
        // The payment gateway is started for a result.
        TestSupport.await(() -> shadowOf(vibe).getNextStartedActivityForResult() != null);
        synchronized (server) {
            // Exactly one pending transaction of 45: the RM35 plan plus the RM10 top-up.
            assertEquals(1, server.state().transactions.stream().filter(t -> "0123000001".equals(t.msisdn) && "Pending payment".equals(t.status) && t.amount == 45.0).count());
        }
    }

    @Test
    public void aNumberIsSwitchedToThePromotionPlanOnlyWithAllTermsTicked() throws Exception {
        CustomePromotionDetailActivity promo = start(CustomePromotionDetailActivity.class, new Intent());
        View button = promo.findViewById(R.id.btnSwitch);
        // The button becomes visible asynchronously, so it is awaited.
        TestSupport.await(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        // The dialog's views are reached from the root of its first checkbox.
        View terms = ShadowDialog.getLatestDialog().findViewById(R.id.cbFbiTncOne).getRootView();
        Spanned tnc = (Spanned) ((TextView) terms.findViewById(R.id.tnc3)).getText();
        URLSpan[] links = tnc.getSpans(0, tnc.length(), URLSpan.class);
        assertEquals(1, links.length);
        TextPaint paint = new TextPaint();
        links[0].updateDrawState(paint);                           // the terms link is drawn without an underline
        assertFalse(paint.isUnderlineText());
        terms.findViewById(R.id.btnConfirm).performClick();        // nothing ticked: nothing is sent
        ((android.widget.CheckBox) terms.findViewById(R.id.cbFbiTncOne)).setChecked(true);
        ((android.widget.CheckBox) terms.findViewById(R.id.cbFbiTncTwo)).setChecked(true);
        ((android.widget.CheckBox) terms.findViewById(R.id.cbFbiTncThree)).setChecked(true);
        // The message quotes RM3.00 once all three terms are ticked.
        assertTrue(((TextView) terms.findViewById(R.id.tvMessage)).getText().toString().contains("RM3.00"));
        assertEquals("TTVP", line("0123000001").tariff);
        terms.findViewById(R.id.btnConfirm).performClick();
        // Tariff moves from TTVP to TTCUNV, and credit from 50 to 47, the quoted fee.
        TestSupport.await(() -> "TTCUNV".equals(line("0123000001").tariff));
        assertEquals(47.0, line("0123000001").credit, 0.001);

        promo.findViewById(R.id.llMobile).performClick();           // the other number is on it already
        // Entry 1 is the second number: the error shows and the switch button goes.
        pick(1);
        assertEquals(View.VISIBLE, promo.findViewById(R.id.tvError).getVisibility());
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void dataUsageThresholdsAreReadAndSavedPerNumber() throws Exception {
        // The screen reads its number from the stored numberSelected value.
        com.evvodex.ocs.utilities.Utils.Insert(RuntimeEnvironment.getApplication(), "numberSelected", "0123000001");
        DataUsageSettingsActivity settings = start(DataUsageSettingsActivity.class, new Intent());
        android.widget.RadioButton ask90 = settings.findViewById(R.id.data_usage_rd90AskMe);
        // This number's saved 90% choice is do-nothing; once it shows, the settings have loaded.
        TestSupport.await(() -> ((android.widget.RadioButton) settings.findViewById(R.id.data_usage_rd90DoNothing)).isChecked());
        ask90.setChecked(true);
        ((android.widget.RadioButton) settings.findViewById(R.id.data_usage_rd100AutoRenew)).setChecked(true);
        // Each radio change is saved at once: AUTO for 100% and, awaited together, ASK for 90%.
        TestSupport.await(() -> "AUTO".equals(line("0123000001").decision100));
        assertEquals("ASK", line("0123000001").decision90);
        ((android.widget.Spinner) settings.findViewById(R.id.data_spnMSISDN)).setSelection(1);
        // Choosing the second number reloads its settings; its saved 90% decision is NONE, so
        // ask90 clears.
        TestSupport.await(() -> !ask90.isChecked());
        assertEquals("NONE", line("0123000003").decision90);
    }

    static boolean croutonShows(Activity activity, int text) throws InterruptedException {
        // Searches from the root of the crouton view, retrying until a view contains the string;
        // results append across passes, but only emptiness matters.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        TestSupport.await(() -> {
            activity.findViewById(R.id.crouton).getRootView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        return !found.isEmpty();
    }

    @Test
    public void purchasesTheRulesForbidAreRefusedAndSaySo() throws Exception {
        // The category link opens the monthly plans directly.
        SubscriptionPlanActivity monthly = next(linked("evvodex://subscription?category=monthly"), SubscriptionPlanActivity.class);
        RecyclerView plans = monthly.findViewById(R.id.rvPlans);
        row(plans, 2).performClick();                              // VIP35 is for OKU members only
        // Payment reaches the server, whose refusal comes back as the VIP dialog's title.
        payWithAirtime(monthly);
        assertEquals(monthly.getString(R.string.subscription_vip_title), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText());

        synchronized (server) {
            line("0123000001").credit = 10;                      // spent since the balance was read: the server refuses
        }
        // The app still holds the older balance of 50, so it sends the purchase and the server
        // refuses.
        row(plans, 1).performClick();
        PurchaseSummaryActivity checkout = chooseAirtimeAndConfirm(monthly);
        assertTrue(croutonShows(checkout, R.string.api_subscription_insufficient_credit));
        AccountManager.getInstance().getAccount(checkout, "0123000001", null);   // with the fresh balance the app refuses before sending
        // Reloaded, the balance reads 10, below the plan's 15.
        TestSupport.await(() -> AccountManager.getInstance().getAccountBalanceEntity().getCreditBalance() == 10);
        row(plans, 1).performClick();
        PurchaseSummaryActivity again = chooseAirtimeAndConfirm(monthly);
        // Now the app refuses before sending, with its own message.
        assertTrue(croutonShows(again, R.string.api_insufficientBalance_amount_fail));
        // Nothing was charged and neither plan was added.
        assertEquals(10.0, line("0123000001").credit, 0.001);
        assertFalse(line("0123000001").plans.stream().anyMatch(s -> s.id == 203 || s.id == 204));
        synchronized (server) {
            // No transaction for this number is timestamped within the last minute.
            assertTrue(server.state().transactions.stream().noneMatch(t -> "0123000001".equals(t.msisdn) && t.time > System.currentTimeMillis() - 60_000));
        }
    }
}
