/*
 * Robolectric tests for the help screens against the test server: FAQ categories, answers and
 * search, the e-mail enquiry form, About with its hidden server picker, and the in-app web pages.
 * Small helpers build list rows through the adapter, detect a ProgressDialog still on screen,
 * reach the EditText inside a FloatLabel and drive the server picker. Tests wait with
 * TestSupport.await for a condition, or with settle for a fixed time, before asserting. Most then
 * check waiting() is false, meaning the wait dialog was dismissed.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.evvodex.jmango.tunetalkimsi.BuildConfig;
import com.evvodex.jmango.tunetalkimsi.R;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import standin.server.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Help and information: FAQ, the e-mail enquiry, About with its server switch, in-app web pages. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Builds a fresh row with getView(position, null, list), so a row can be read whether or not
     * the ListView has laid it out.
     */
    static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** A wait dialog is still over the screen. */
    static boolean waiting() {
        // True if any dialog that was shown is a ProgressDialog still showing; a dismissed one
        // does not count.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    @Test
    public void faqListsCategoriesOpensAnswersAndSearches() throws Exception {
        TestSupport.server();
        // The title extra becomes the screen title; the await that follows holds until the adapter
        // exists and has the server's two categories.
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, new Intent().putExtra("title", "FAQ")).setup().get();
        ListView categories = faq.findViewById(R.id.faq_lv_content);
        TestSupport.await(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
        assertEquals("FAQ", faq.getTitle().toString());
        assertEquals("Top-up", text(categories, 1, R.id.listview_faq_tv_title));
        assertFalse(waiting());
        // The row built by getView carries the click handler, so clicking its title starts
        // FAQDetailActivity with the chosen category.
        categories.getAdapter().getView(1, null, categories).findViewById(R.id.listview_faq_tv_title).performClick();
        Intent next = shadowOf(faq).getNextStartedActivity();
        assertEquals(FAQDetailActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent just started, so the category "Top-up" reaches the detail screen
        // as its title.
        FAQDetailActivity detail = Robolectric.buildActivity(FAQDetailActivity.class, next).setup().get();
        ListView answers = detail.findViewById(R.id.faq_detail_lv_content);
        TestSupport.await(() -> answers.getAdapter() != null && answers.getAdapter().getCount() == 2);
        assertEquals("Top-up", detail.getTitle().toString());
        assertEquals("How do I top up with a voucher?", text(answers, 0, R.id.listview_faq_detail_tv_title));
        assertEquals("Enter the 16-digit voucher PIN on the Top-up screen.", text(answers, 0, R.id.listview_faq_detail_tv_content));
        assertFalse(waiting());

        // Selecting the search menu item starts FAQSearchActivity; that intent is then used to
        // build the screen.
        faq.onOptionsItemSelected(new RoboMenuItem(R.id.menu_faq_search));
        Intent searchIntent = shadowOf(faq).getNextStartedActivity();
        FAQSearchActivity search = Robolectric.buildActivity(FAQSearchActivity.class, searchIntent).setup().get();
        TestSupport.settle(1500);
        ListView found = search.findViewById(R.id.faq_search_lv_content);
        // The SearchView is the menu item's action view. Passing true submits the query, as
        // pressing search would.
        SearchView box = (SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.menu_faq_search).getActionView();
        box.setQuery("password", true);
        TestSupport.await(() -> found.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals("How do I change my password?", text(found, 0, R.id.listview_faq_detail_tv_title));
        assertFalse(waiting());
    }

    @Test
    public void faqShowsNothingForAnUnknownCategoryOrASearchWithoutMatches() throws Exception {
        TestSupport.server();
        // "Roaming" is not one of the server's categories. After loading, the answer list is
        // hidden (GONE) rather than shown empty.
        FAQDetailActivity detail = Robolectric.buildActivity(FAQDetailActivity.class, new Intent().putExtra("title", "Roaming")).setup().get();
        TestSupport.settle(1500);
        assertEquals(View.GONE, detail.findViewById(R.id.faq_detail_lv_content).getVisibility());

        FAQSearchActivity search = Robolectric.buildActivity(FAQSearchActivity.class).setup().get();
        TestSupport.settle(1500);
        ((SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.menu_faq_search).getActionView()).setQuery("roaming", true);
        // A query with no matches hides the result list in the same way.
        TestSupport.settle(1500);
        assertEquals(View.GONE, search.findViewById(R.id.faq_search_lv_content).getVisibility());
        assertFalse(waiting());
    }

    static EditText field(Activity activity, int id) {
        // FloatLabel wraps the EditText the form reads and writes.
        return ((FloatLabel) activity.findViewById(id)).getEditText();
    }

    @Test
    public void emailEnquiryIsSentWithTheStoredContactAndTheFormClears() throws Exception {
        StandInServer server = TestSupport.server();
        TestSupport.signedIn("sess-aisha-phone", "0123000001");
        // The e-mail is stored before the screen opens, so the form fills it in together with the
        // signed-in number.
        Utils.Insert(RuntimeEnvironment.getApplication(), "email", "aisha@mail.example");
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class, new Intent().putExtra("title", "Email Us")).setup().get();
        TestSupport.settle(800);
        assertEquals("Email Us", email.getTitle().toString());
        assertEquals("0123000001", field(email, R.id.email_fl_mobile).getText().toString());
        assertEquals("aisha@mail.example", field(email, R.id.email_fl_email).getText().toString());
        View send = email.findViewById(R.id.email_btn_send);
        // Send stays hidden until both subject and enquiry have text.
        assertEquals(View.GONE, send.getVisibility());
        field(email, R.id.email_fl_subject).setText("Roaming");
        field(email, R.id.email_fl_enquiry).setText("Does my plan work in Thailand?");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        // The enquiry is done once a dialog with an OK button is showing; the server's newest
        // outbox entry must contain the contact, the subject and the enquiry.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnOK) != null);
        synchronized (server) {
            String mail = server.state().outbox.get(server.state().outbox.size() - 1);
            assertTrue(mail, mail.contains("aisha@mail.example / 0123000001] Roaming: Does my plan work in Thailand?"));
        }
        // OK clears the form, which hides Send again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        assertEquals("", field(email, R.id.email_fl_subject).getText().toString());
        assertEquals(View.GONE, send.getVisibility());

        field(email, R.id.email_fl_subject).setText("Again");
        field(email, R.id.email_fl_enquiry).setText("Hello");
        // Changing the mobile number to one that starts with 1 shows "Invalid Mobile Number" and
        // keeps Send hidden.
        field(email, R.id.email_fl_mobile).setText("1123000001");
        TestSupport.settle(300);
        assertTrue(MoreTest.shows(email.getWindow().getDecorView(), "Invalid Mobile Number"));
        assertEquals(View.GONE, send.getVisibility());
    }

    /** Taps the version text ten times and picks a server in the dialog that opens; the app restarts. */
    static void pickServer(AboutActivity about, int which) throws InterruptedException {
        // Ten taps on the version text open the server list; clickOnItem picks the row by index.
        for (int i = 0; i < 10; i++) about.findViewById(R.id.about_tv_version).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        TestSupport.settle(1500);
        // The restart is confirmed when the next started activity has the launch intent's
        // component.
        assertEquals(about.getPackageManager().getLaunchIntentForPackage(about.getPackageName()).getComponent(),
                shadowOf(about).getNextStartedActivity().getComponent());
    }

    @Test
    public void aboutShowsTheVersionAndItsHiddenSwitchPointsTheAppAtTheStagingAndDiagnoseHosts() throws Exception {
        TestSupport.server();
        TestSupport.signedIn("sess-aisha-phone", "0123000001");
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity about = MoreTest.linked("evvodex://about", AboutActivity.class);
        TextView version = about.findViewById(R.id.about_tv_version);
        // The version line names both VERSION_NAME and the Production server.
        assertTrue(version.getText().toString(), version.getText().toString().contains(BuildConfig.VERSION_NAME) && version.getText().toString().contains("Production"));
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is captured so the request log can be checked afterwards; the finally block
        // restores it even when an assertion fails.
        System.setOut(new PrintStream(log, true));
        try {
            // Item 0 selects staging; the AboutActivity built next shows the staging label, and
            // the next request is logged against the dev host.
            pickServer(about, 0);
            about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            assertTrue(((TextView) about.findViewById(R.id.about_tv_version)).getText().toString().contains(about.getString(R.string.about_staging)));
            assertEquals("00", Webservices.GetFreeSMSBalance(app).getCode());
            // Item 2 selects the host that the e-mail request is logged against below.
            pickServer(about, 2);
            assertEquals("00", Webservices.SendEmail(app, "aisha@mail.example", "0123000001", "Diagnose", "Test").getCode());
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString(), log.toString().contains("GET selfcare-dev.telco.example/api/freeSMSBalance -> 200"));
        assertTrue(log.toString(), log.toString().contains("POST office.vendor.example/selfcare/api/email -> 200"));
    }

    @Test
    public void webPagesLoadTheirLinkAndHandTheSubscriptionPageToItsScreen() throws Exception {
        TestSupport.server();
        TestSupport.signedIn("sess-aisha-phone", "0123000001");
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("title", "Unlimited 30").putExtra("link", "/my/en/promo/unlimited30")).setup().get();
        TestSupport.settle(800);
        WebView web = page.findViewById(R.id.webview_wv_content);
        assertEquals("Unlimited 30", page.getTitle().toString());
        assertEquals("http://www.example-operator.example/my/en/promo/unlimited30", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The shadow never finishes a page, so onPageFinished is called directly; the wait dialog
        // must be gone afterwards.
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(waiting());
        // A subscription URL is not loaded in the page: it opens SubscriptionOptionsActivity and
        // the page finishes.
        client.shouldOverrideUrlLoading(web, "https://www.telco.example/my/a/subscription");
        assertEquals(SubscriptionOptionsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        page = Robolectric.buildActivity(WebviewActivity.class, new Intent().putExtra("url", "https://www.telco.example/help/livechat.html")
                .putExtra("link", "/my/en/ignored")).setup().get();
        TestSupport.settle(800);
        assertEquals("https://www.telco.example/help/livechat.html", shadowOf((WebView) page.findViewById(R.id.webview_wv_content)).getLastLoadedUrl());

        WhatsHotDetailActivity promo = Robolectric.buildActivity(WhatsHotDetailActivity.class, new Intent().putExtra("title", "Roam Asia from RM25")
                .putExtra("url", "https://selfcare-app.telco.example/api/img/promo3.png?w=640").putExtra("link", "/my/en/promo/roaming")).setup().get();
        TestSupport.settle(800);
        assertEquals("Roam Asia from RM25", ((TextView) promo.findViewById(R.id.whats_hot_detail_tv_title)).getText().toString());
        promo.findViewById(R.id.whats_hot_detail_btn_see_more).performClick();
        Intent browse = shadowOf(promo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.example-operator.example/my/en/promo/roaming", browse.getDataString());
    }
}
