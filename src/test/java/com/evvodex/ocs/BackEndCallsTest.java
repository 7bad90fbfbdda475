/*
 * Calls the app's login, account, subscription, top-up, transfer and order-history code directly,
 * with no screen, and checks the results against the StandInServer's state. Each asynchronous
 * manager call reports through into, which stores the result in an AtomicReference that
 * TestSupport.await polls.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.provider.Settings;

import com.evvodex.ocs.entity.SubscriptionEntity;
import com.evvodex.ocs.entity.SubscriptionRequest;
import com.evvodex.ocs.entity.SubscriptionV3Entity;
import com.evvodex.ocs.entity.account.AccountBalanceV2Entity;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.SubscriptionManager;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServer;

import static org.junit.Assert.*;

/** One request of each kind through the app's own back-end classes, read back from what the stand-in server computed. */
@RunWith(RobolectricTestRunner.class)
public class BackEndCallsTest {

    /**
     * Adapts a listener to an AtomicReference: onSuccess stores the result and onFailure does
     * nothing. A failed call therefore leaves the reference null, and the await that follows never
     * sees its condition met.
     */
    static <T> OnCallBackListener<T> into(AtomicReference<T> ref) {
        return new OnCallBackListener<T>() {
            @Override
            public void onSuccess(T result) {
                ref.set(result);
            }

            @Override
            public void onFailure() {
            }
        };
    }

    @Test
    public void signInBalancePlansSubscribeTopUpTransferAndOrders() throws Exception {
        StandInServer server = TestSupport.server();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Gives the device a fixed ANDROID_ID before the first request.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-guest-1");
        // A bare Activity is enough as the context the managers take.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Code 00 means success. The session token stored locally must be one the server holds for
        // account A1.
        assertEquals("00", Webservices.Login(app, "aisha", "Aisha123", "Pixel").getCode());
        String session = Utils.Get(app, "session");
        synchronized (server) {
            assertTrue(server.state().sessions.stream().anyMatch(s -> s.token.equals(session) && s.account.equals("A1")));
        }

        AtomicReference<AccountBalanceV2Entity> balance = new AtomicReference<>();
        AccountManager.getInstance().getAccount(activity, "0123000001", into(balance));
        TestSupport.await(() -> balance.get() != null);
        assertEquals(50.0, balance.get().getCreditBalance(), 0.001);

        AtomicReference<SubscriptionV3Entity> plans = new AtomicReference<>();
        SubscriptionManager.get().getSubscriptionPlan(activity, "0123000001", "MY", into(plans));
        TestSupport.await(() -> plans.get() != null);
        // Plan 203 is offered at 15, the price the credit sum below subtracts.
        assertTrue(plans.get().getSubscriptionPlansV3().stream().anyMatch(p -> p.getId() == 203 && p.getPrice() == 15.0));

        AtomicReference<SubscriptionEntity> bought = new AtomicReference<>();
        SubscriptionManager.get().subscribe(activity, new SubscriptionRequest().setMsisdn("0123000001").setCreditId("203").setPaymentOption("AIRTIME"), into(bought));
        TestSupport.await(() -> bought.get() != null);
        assertEquals("api.subscription.successful", bought.get().getMessage());

        assertEquals("00", Webservices.TopupWithPin(app, "0123000001", "1111222233334444").getCode());
        assertEquals("00", Webservices.CreditTransfer(app, "aisha", "Aisha123", "0123000001", "0123000002", "5").getCode());
        synchronized (server) {
            assertEquals(50 - 15 + 30 - 5, server.state().line("0123000001").credit, 0.001);
            assertEquals(17.0, server.state().line("0123000002").credit, 0.001);
            assertTrue(server.state().line("0123000001").plans.stream().anyMatch(s -> s.id == 203));
        }

        AtomicReference<Boolean> orders = new AtomicReference<>();
        // Only the first callback argument, the success flag, is kept.
        SIMPurchaseManager.i().getHistory((ok, c, g, e) -> orders.set(ok));
        TestSupport.await(() -> orders.get() != null);
        assertTrue(orders.get());
        // The history must include order T900.
        assertTrue(SIMPurchaseManager.i().getHistoryList().stream().anyMatch(h -> "T900".equals(h.getSimOrderTransId())));
    }
}
