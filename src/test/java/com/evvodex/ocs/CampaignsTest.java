/*
 * Robolectric tests that drive the campaign screens against the shared test server returned by
 * TestSupport.server(). Each test signs in first, then edits the server's state inside
 * synchronized(server) blocks. It opens a screen through the PlansTest and TestSupport helpers and
 * checks the intents that screen starts, the dialogs it shows and the state the server ends with.
 * The Raya and promotion tests depend on data loaded earlier: the main screen must fill
 * AccountManager's current week, and the promotion list must load before its linked deal opens.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.PurchaseSummaryEntity;
import com.evvodex.ocs.entity.account.BalanceAnnouncementEntity;
import com.evvodex.ocs.fragment.whatshot.PromotionFragment;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.SubscriptionManager;
import com.evvodex.ocs.singleton.SummaryManager;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;
import standin.server.State;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Campaign screens: the Raya weekly tasks, the fortune wheel page, a message-board announcement and the promotions list. */
@RunWith(RobolectricTestRunner.class)
public class CampaignsTest {
    /**
     * Server handle shared by every test; each read or write of its state locks this object, so
     * the app's requests never see a half-made change.
     */
    StandInServer server;

    @Before
    public void signIn() throws Exception {
        server = TestSupport.server();
        SubscriptionManager.reset();
        TestSupport.signedIn("sess-aisha-phone", "0123000001");
    }

    @Test
    public void rayaWeeklyTasksOpenTheMonthlyPlansTheTopUpAndTheWeeksBooster() throws Exception {
        synchronized (server) {                                   // the campaign's third week is this week
            // Index 2 is the third week, because the list is zero-based.
            State.RayaWeek week3 = server.state().raya.weeks.get(2);
            // Moves week three's window to run from one day before now to one day after
            // (86,400,000 ms is one day), so this week is the current one whatever the clock says.
            week3.startDate = System.currentTimeMillis() - 86_400_000L;
            week3.endDate = System.currentTimeMillis() + 86_400_000L;
        }
        // AccountManager.currentWeek is filled only after the main screen has loaded; the credit
        // id 301 belongs to the week whose window holds now.
        TestSupport.main("evvodex://myAccount");                 // the main screen loads the balance and the local plans
        assertEquals("301", AccountManager.getInstance().currentWeek.getCreditIds());

        RayaActivity raya = PlansTest.start(RayaActivity.class, new Intent());
        // Gives the Raya screen 500 ms to load before its views are clicked.
        TestSupport.settle(500);
        // The first week's image opens the plans list, with a SubscriptionCategoryEntity of
        // category MONTHLY in its extras.
        raya.findViewById(R.id.ivWeek1).performClick();
        Intent monthly = shadowOf(raya).getNextStartedActivity();
        assertEquals("MONTHLY", ((com.evvodex.ocs.entity.SubscriptionCategoryEntity) monthly.getSerializableExtra("SUBSCRIPTION_TOOLBAR_CATEGORY")).getCategory());
        // TestSupport.shown is applied to the top-up tile before the click; the tile opens
        // TopUpActivityV2.
        TestSupport.shown(raya.findViewById(R.id.lltop_up_rm10)).performClick();
        assertEquals(TopUpActivityV2.class.getName(), shadowOf(raya).getNextStartedActivity().getComponent().getClassName());
        TestSupport.shown(raya.findViewById(R.id.llrules)).performClick();    // the contest's rules page
        assertTrue(shadowOf(raya).getNextStartedActivity().getStringExtra("url").endsWith("resipi-raya-contest"));

        // The booster tile places the week's add-on in SummaryManager. Its id, 301, matches the
        // credit id of the current week.
        raya.findViewById(R.id.llsubscibe_10_booster).performClick();
        PurchaseSummaryEntity.SummaryItem booster = SummaryManager.get().getSummary().getAddOnList().get(0);
        assertEquals(301, (int) booster.getId());
        // Pays for the summary with airtime; the server's credit for the line is then read under
        // the lock, with a 0.001 tolerance for the double.
        PurchaseSummaryActivity checkout = PlansTest.payWithAirtime(raya);
        synchronized (server) {
            assertEquals(45.0, server.state().line("0123000001").credit, 0.001);
        }
        // Two dialogs follow in order: the success dialog, dismissed with btnOK, then a second
        // dialog, dismissed with tvCancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();   // the Raya success, then back to the tasks
        android.app.Dialog stayTuned = ShadowDialog.getLatestDialog();
        stayTuned.findViewById(R.id.tvCancel).performClick();
        assertFalse(stayTuned.isShowing());
        // After the dialogs the checkout screen goes back to RayaActivity.
        assertEquals(RayaActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFortuneWheelShowsTheServersPageForTheNumberAndClosesToTheAccount() throws Exception {
        synchronized (server) {
            // The spin count is set before the page is requested, so the server writes "2 spin(s)
            // left" into it.
            server.state().line("0123000001").fortuneSpin = 2;
        }
        TestSupport.main("evvodex://myAccount");
        FortuneWheelWebActivity wheel = PlansTest.start(FortuneWheelWebActivity.class, new Intent().putExtra("Title", "Wheel of Fortune"));
        WebView web = wheel.findViewById(R.id.wv_fortune_wheel);
        // Robolectric's WebView shadow records the loaded URL without fetching it. The URL carries
        // the session id and number from signIn.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://selfcare-app.telco.example/api/fortuneWheel?session=sess-aisha-phone&msisdn=0123000001"));
        // Fetches the same URL over HTTP to read what the server would show.
        String page = HttpRequest.get(url).body();
        assertTrue(page, page.contains("2 spin(s) left") && page.contains("ttwheelclose:"));

        // Hands the page's close link to the WebViewClient directly. The client opens MainActivity
        // with index 1 and sets the account refresh flag.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ttwheelclose:");
        Intent main = shadowOf(wheel).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check.
        assertEquals(1, main.getIntExtra("index", 0));
        assertTrue(AccountManager.getInstance().isShouldRefresh());
    }

    @Test
    public void anAnnouncementShowsItsTextAndExploresItsLink() throws Exception {
        // Gson builds the announcement from JSON, so its fields are set the same way a server
        // response would set them.
        BalanceAnnouncementEntity item = new Gson().fromJson("{\"title\":\"Raya deals\",\"body\":\"Double data all week\","
                + "\"imageUrl\":\"https://selfcare-app.telco.example/api/img/raya.png\",\"link\":\"https://telco.example/my/en/raya\"}", BalanceAnnouncementEntity.class);
        MessageBoardDetailsActivity board = PlansTest.start(MessageBoardDetailsActivity.class, new Intent().putExtra("ANNOUNCEMENT_ITEM", item));
        assertEquals("Double data all week", ((TextView) board.findViewById(R.id.tvDescription)).getText());
        // Explore opens WebviewActivity, with the announcement's link passed as the url extra.
        board.findViewById(R.id.btnExplore).performClick();
        Intent web = shadowOf(board).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://telco.example/my/en/raya", web.getStringExtra("url"));
    }

    @Test
    public void aLinkedPromotionOpensOnceAndARefreshShowsTheServersNewDeals() throws Exception {
        // The promotion deep link makes MainActivity start a screen with index 0; the default of
        // -1 makes a missing extra fail.
        MainActivity main = TestSupport.main("evvodex://promotion?id=https://www.telco.example/my/en/roaming");
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("index", -1));   // the link asks for the promotions page
        // A bare FragmentActivity hosts PromotionFragment alone, so only the fragment's own
        // loading and link handling are in play.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = screen.get();
        // commitNow attaches the fragment at once, so its RecyclerView can be found on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PromotionFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.whats_hots_rv_promotion);
        // Waits for the server's three deals, then checks that the linked deal's URL was opened
        // once the list loaded.
        TestSupport.await(() -> list.getChildCount() == 3);
        assertEquals("https://www.telco.example/my/en/roaming", shadowOf(host).getNextStartedActivity().getStringExtra("url"));
        // A full stop and restart stands for returning from the deal's page; the last check shows
        // that this does not open the link again.
        screen.pause().stop().restart().start().resume();          // back from the deal's page
        synchronized (server) {                                   // the server drops its first deal
            server.state().promotions.remove(0);
        }
        // the list is pulled down to refresh
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(host.findViewById(R.id.whats_hots_srl_parent), "mListener").onRefresh();
        // The refresh listener comes from SwipeRefreshLayout's private mListener field, so
        // onRefresh fires without a touch gesture. The list then reloads to the two deals left on
        // the server.
        TestSupport.await(() -> list.getChildCount() == 2);
        assertEquals("Basic internet for RM3", ((TextView) list.getChildAt(0).findViewById(R.id.listview_whats_hot_tv_title)).getText().toString());
        // Null means nothing started after the linked deal's intent was taken above.
        assertNull(shadowOf(host).getNextStartedActivity());      // the linked deal is not opened again
    }
}
