package com.evvodex.ocs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.account.AccountBalanceV2Entity;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.SubscriptionManager;
import com.evvodex.ocs.webservices.Webservices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;
import standin.server.State;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Browsing and buying plans, roaming packs and add-ons, and a plan's renew/stop/auto-renew, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {
    StandInServer server;

    /** Signed in as Aisha, her numbers and balance loaded, as the launch and a deep link leave them. */
    @Before
    public void signIn() throws Exception {
        server = TestSupport.server();
        TestSupport.signedIn("sess-aisha-phone", "0123000001");
        BaseActivity.fromNumber = "0123000001";
        MainActivity.msisdnEntity = BaseActivity.msisdnEntity = Webservices.GetMSISDN(RuntimeEnvironment.getApplication());
        AccountManager.getInstance().getAccount(Robolectric.buildActivity(Activity.class).setup().get(), "0123000001", null);
        TestSupport.await(() -> AccountManager.getInstance().getAccountBalanceEntity() != null);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity opened, started from the intent it sent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    static View row(RecyclerView list, int i) throws InterruptedException {
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(i);
    }

    /** The checkout a screen opened: pays with airtime (the method sheet's credit row), submits and confirms. */
    static PurchaseSummaryActivity payWithAirtime(Activity from) throws Exception {
        PurchaseSummaryActivity summary = next(from, PurchaseSummaryActivity.class);
        TestSupport.settle(300);
        summary.findViewById(R.id.llPaymentMethodChange).performClick();
        Intent change = shadowOf(summary).getNextStartedActivityForResult().intent;
        ChangePaymentMethodActivity methods = start(ChangePaymentMethodActivity.class, change);
        row(methods.findViewById(R.id.rvPaymentMethod), 3).performClick();
        shadowOf(summary).receiveResult(change, shadowOf(methods).getResultCode(), shadowOf(methods).getResultIntent());
        summary.findViewById(R.id.btnSubmitPurchase).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvOrderNo) != null);
        return summary;
    }

    State.Line line(String number) {
        synchronized (server) {
            return server.state().line(number);
        }
    }

    @Test
    public void browseAndBuyLocalAndRoamingPlansWithAirtime() throws Exception {
        SubscriptionOptionsActivity options = start(SubscriptionOptionsActivity.class, new Intent());
        RecyclerView categories = options.findViewById(R.id.rvOptions);
        assertEquals("Monthly", ((TextView) row(categories, 0).findViewById(R.id.tvOptions)).getText());
        row(categories, 0).performClick();
        SubscriptionPlanActivity monthly = next(options, SubscriptionPlanActivity.class);
        RecyclerView plans = monthly.findViewById(R.id.rvPlans);
        assertEquals("CUNCALLS", ((TextView) row(plans, 1).findViewById(R.id.tvPlanHeader)).getText());
        row(plans, 1).performClick();
        payWithAirtime(monthly);
        assertEquals(35.0, line("0123000001").credit, 0.001);
        assertTrue(line("0123000001").plans.stream().anyMatch(s -> s.id == 203));

        // roaming from home: the country list, then the packs sold for Singapore
        row(categories, 2).performClick();
        SubscriptionPlanActivity home = next(options, SubscriptionPlanActivity.class);
        assertTrue(home.isFinishing());
        SubscriptionRoamOptionActivity countries = next(home, SubscriptionRoamOptionActivity.class);
        ((TextView) countries.findViewById(R.id.etSearch)).setText("sing");
        RecyclerView countryList = countries.findViewById(R.id.rvRoamCountry);
        row(countryList, 0).performClick();
        SubscriptionPlanActivity roaming = next(countries, SubscriptionPlanActivity.class);
        TestSupport.settle(300);
        RecyclerView packs = roaming.findViewById(R.id.rvPlans);
        assertEquals("ROAMASIA", ((TextView) row(packs, 0).findViewById(R.id.tvPlanHeader)).getText());
        row(packs, 0).performClick();
        payWithAirtime(roaming);
        assertEquals(10.0, line("0123000001").credit, 0.001);
        assertTrue(line("0123000001").plans.stream().anyMatch(s -> s.id == 205 && "SG".equals(s.countryCode)));
    }

    @Test
    public void aPlanOpenedFromAnAnnouncementSellsItsAddOnsInOneCheckout() throws Exception {
        // as DeepLinkingManager opens evvodex://subscription?planid=201: the plan's category, the announced id
        SubscriptionManager.get().getSubscriptionPlan(Robolectric.buildActivity(Activity.class).setup().get(), "0123000001", "MY", null);
        TestSupport.await(() -> SubscriptionManager.get().getSubscriptionEntity() != null);
        Intent intent = new Intent().putExtra("MOBILE_NO", "0123000001").putExtra("IS_ANNOUNCEMENT_ITEM", true).putExtra("ANNOUNCEMENT_ID", 201)
                .putExtra("SUBSCRIPTION_TOOLBAR_CATEGORY", SubscriptionManager.get().getSubscriptionEntity().getCategories().get(0));
        SubscriptionPlanActivity plan = start(SubscriptionPlanActivity.class, intent);
        View row = row(plan.findViewById(R.id.rvPlans), 0);
        TestSupport.settle(300);
        RecyclerView groups = row.findViewById(R.id.rvAddOns);
        View hotspot = row(row(groups, 0).findViewById(R.id.rvAddOnContent), 1);
        assertEquals("Hotspot 3GB", ((TextView) hotspot.findViewById(R.id.tvAddOnType)).getText());
        hotspot.findViewById(R.id.rlAddOn).performClick();
        assertTrue(((TextView) row.findViewById(R.id.btnPurchase)).getText().toString().contains("36"));
        row.findViewById(R.id.btnPurchase).performClick();
        long before = line("0123000001").plans.get(0).expiry;
        payWithAirtime(plan);
        assertEquals(14.0, line("0123000001").credit, 0.001);
        assertTrue(line("0123000001").plans.get(0).expiry > before);
        assertTrue(line("0123000001").plans.get(0).addOns.stream().anyMatch(s -> s.id == 302));
    }

    /** Picks an item of the latest list dialog (the number picker). */
    static void pick(int item) {
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
    }

    @Test
    public void addOnsAreBoughtForTheNumberChosenOnTheScreen() throws Exception {
        BaseActivity.fromNumber = "0123000003";
        AddOnListActivity addOns = start(AddOnListActivity.class, new Intent().putExtra("planName", "PLAN30").putExtra("MobileNo", "0123000003"));
        TestSupport.settle(300);
        RecyclerView list = addOns.findViewById(R.id.rvOptions);
        assertNull(list.getAdapter());
        addOns.findViewById(R.id.llMobile).performClick();
        pick(0);
        assertEquals("5GB Add-on", ((TextView) row(list, 0).findViewById(R.id.tvPlanHeader)).getText());
        row(list, 0).performClick();   // 300MB of its 5GB used: the rule asks to wait for 75%
        assertNull(shadowOf(addOns).getNextStartedActivity());
        row(list, 1).performClick();
        payWithAirtime(addOns);
        assertEquals(5.0, line("0123000003").credit, 0.001);
        assertEquals(44.0, line("0123000001").credit, 0.001);
        assertTrue(line("0123000001").plans.get(0).addOns.stream().anyMatch(s -> s.id == 302));
    }

    @Test
    public void aPlanIsStoppedRenewedAndItsAutoRenewSwitchedFromItsDetail() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager.getInstance().getLocalPlans(host, "0123000001", null);
        TestSupport.await(() -> AccountManager.getInstance().getLocalPlanList() != null);
        Intent detail = new Intent().putExtra("SUBPLAN", AccountManager.getInstance().getLocalPlanList().get(0));
        RenewRefreshingActivity renew = start(RenewRefreshingActivity.class, detail);
        androidx.appcompat.widget.SwitchCompat autoRenew = renew.findViewById(R.id.swAutoRenew);
        assertTrue(autoRenew.isChecked());
        autoRenew.setPressed(true);
        autoRenew.setChecked(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        TestSupport.await(() -> !line("0123000001").plans.get(0).autoRenew);
        assertFalse(line("0123000001").plans.get(0).autoRenew);

        long before = line("0123000001").plans.get(0).expiry;
        renew.findViewById(R.id.btnRenewNow).performClick();
        payWithAirtime(renew);
        assertEquals(20.0, line("0123000001").credit, 0.001);
        assertTrue(line("0123000001").plans.get(0).expiry > before);

        renew.findViewById(R.id.btnStopPlan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        TestSupport.await(() -> line("0123000001").plans.isEmpty());
        assertTrue(line("0123000001").plans.isEmpty());
    }
}
