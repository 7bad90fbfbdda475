package com.evvodex.ocs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.utilities.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Help and information: FAQ, the e-mail enquiry, About with its server switch, in-app web pages. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** A wait dialog is still over the screen. */
    static boolean waiting() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return true;
        return false;
    }

    @Test
    public void faqListsCategoriesOpensAnswersAndSearches() throws Exception {
        TestSupport.server();
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, new Intent().putExtra("title", "FAQ")).setup().get();
        ListView categories = faq.findViewById(R.id.faq_lv_content);
        TestSupport.await(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 2);
        assertEquals("FAQ", faq.getTitle().toString());
        assertEquals("Top-up", text(categories, 1, R.id.listview_faq_tv_title));
        assertFalse(waiting());
        categories.getAdapter().getView(1, null, categories).findViewById(R.id.listview_faq_tv_title).performClick();
        Intent next = shadowOf(faq).getNextStartedActivity();
        assertEquals(FAQDetailActivity.class.getName(), next.getComponent().getClassName());

        FAQDetailActivity detail = Robolectric.buildActivity(FAQDetailActivity.class, next).setup().get();
        ListView answers = detail.findViewById(R.id.faq_detail_lv_content);
        TestSupport.await(() -> answers.getAdapter() != null && answers.getAdapter().getCount() == 2);
        assertEquals("Top-up", detail.getTitle().toString());
        assertEquals("How do I top up with a voucher?", text(answers, 0, R.id.listview_faq_detail_tv_title));
        assertEquals("Enter the 16-digit voucher PIN on the Top-up screen.", text(answers, 0, R.id.listview_faq_detail_tv_content));
        assertFalse(waiting());

        faq.onOptionsItemSelected(new RoboMenuItem(R.id.menu_faq_search));
        Intent searchIntent = shadowOf(faq).getNextStartedActivity();
        FAQSearchActivity search = Robolectric.buildActivity(FAQSearchActivity.class, searchIntent).setup().get();
        TestSupport.settle(1500);
        ListView found = search.findViewById(R.id.faq_search_lv_content);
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
        FAQDetailActivity detail = Robolectric.buildActivity(FAQDetailActivity.class, new Intent().putExtra("title", "Roaming")).setup().get();
        TestSupport.settle(1500);
        assertEquals(View.GONE, detail.findViewById(R.id.faq_detail_lv_content).getVisibility());

        FAQSearchActivity search = Robolectric.buildActivity(FAQSearchActivity.class).setup().get();
        TestSupport.settle(1500);
        ((SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.menu_faq_search).getActionView()).setQuery("roaming", true);
        TestSupport.settle(1500);
        assertEquals(View.GONE, search.findViewById(R.id.faq_search_lv_content).getVisibility());
        assertFalse(waiting());
    }
}
