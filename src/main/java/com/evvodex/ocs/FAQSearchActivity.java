/*
 * Shows a keyword search over FAQ entries as an expandable list. After the circular reveal
 * animation ends, Setup wires the adapters and asks the base activity for a connection check, and
 * onTaskComplete calls getFAQSearch when that check passes. The first check runs with an empty
 * keyword, and later ones run with whatever was submitted in the search view. getFAQSearch stores
 * the parsed FAQDetailEntity, which ContentAdapter reads directly along with the isExpanded flags.
 * Expand and collapse callbacks rebuild those flags so that at most one row shows the expanded
 * arrow.
 */
package com.evvodex.ocs;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.cheese.geeksone.core.Container;
import com.nhaarman.listviewanimations.appearance.simple.SwingLeftInAnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.tjerkw.slideexpandable.library.SlideExpandableListAdapter;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.FAQDetailEntity;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.utilities.ViewHolder;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

public class FAQSearchActivity extends BaseActivity implements AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener {


    /**
     * Called by the slide-expandable adapter when a row opens; marks only that row's arrow as
     * expanded.
     */
    @Override
    public void onExpand(View view, int position) {
        SetArrowImage(position);
    }

    /**
     * Any collapse clears every arrow, since -1 leaves all entries false.
     */
    @Override
    public void onCollapse(View view, int position) {
        SetArrowImage(-1);
    }

    /**
     * Receives the outcome of the connection check started by ValidateConnection; on false the
     * list is hidden and a no-internet alert appears in the crouton container instead of a search.
     */
    @Override
    public void onTaskComplete(Boolean result) {
        if (result) {
            getFAQSearch();
        } else {
            contentListView.setVisibility(View.GONE);
            Utils.CreateCrouton(this, R.string.dialog_no_internet_message, Style.ALERT, R.id.crouton);
        }
    }

    /**
     * Last parsed search response; null until the first successful request, which is why getCount
     * returns 0 before then.
     */
    private FAQDetailEntity faqSearchEntity;
    /**
     * One flag per FAQ entry telling getView which arrow to draw; replaced with a new array on
     * every expand, collapse or non-empty result, sized to the data at that moment.
     */
    private Boolean[] isExpanded;
    /**
     * Search term from the last submitted query; starts empty, so the first search after Setup
     * sends an empty keyword.
     */
    private String keyword = "";


    private SearchView searchView;
    private ActionSlideExpandableListView contentListView;
    private ContentAdapter contentAdapter;
    private SlideExpandableListAdapter slideExpandableListAdapter;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_faq_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isfinish = true;
        SetTitle(R.string.faq_search_title);

        FindViewById();

        // List setup waits for the reveal animation to end, so the adapter and first connection
        // check run only after the screen has appeared.
        final RevealLayout revealLayout = (RevealLayout) findViewById(R.id.reveal_layout);
        Utils.CircularReveal(revealLayout, new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Setup();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CancelConnection();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.faq_search, menu);
        // The action view may be absent, hence the null check before configuring it.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_faq_search));
        if (searchView != null) {
            searchView.setIconifiedByDefault(true);
            searchView.setQueryHint(getString(R.string.faq_search_title));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String querytext) {
                    keyword = querytext;
                    // Empty submissions skip the connection check and search, but the keyboard is
                    // still hidden.
                    if (keyword.length() > 0) {
                        ValidateConnection(true);
                    }
                    // Hides the keyboard and drops focus so the results list is visible after
                    // submitting.
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    getWindow().getDecorView().clearFocus();
                    // Returning false leaves the SearchView to run its default submit handling as
                    // well.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String querytext) {
                    // Typing alone never triggers a search; only a submit does.
                    return true;
                }
            });
        }
        // Expands the search field one second after the menu is built, so it opens for typing
        // without a tap.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchView.setIconified(false);
            }
        }, 1000);
        return super.onCreateOptionsMenu(menu);
    }


    private void FindViewById() {
        contentListView = (ActionSlideExpandableListView) findViewById(R.id.faq_search_lv_content);
    }

    private void Setup() {

        // The content adapter is wrapped by the swing-in animation adapter here, and setAdapter
        // wraps it again, which is what the SlideExpandableListAdapter cast below relies on.
        contentAdapter = new ContentAdapter();
        SwingLeftInAnimationAdapter swingLeftInAnimationAdapter = new SwingLeftInAnimationAdapter(contentAdapter);
        swingLeftInAnimationAdapter.setAbsListView(contentListView);
        contentListView.setAdapter(swingLeftInAnimationAdapter);

        slideExpandableListAdapter = (SlideExpandableListAdapter) contentListView.getAdapter();
        slideExpandableListAdapter.setItemExpandCollapseListener(this);

        // Starts the first connection check; its result arrives in onTaskComplete.
        ValidateConnection(true);
    }

    private View Footer() {
        return getLayoutInflater().inflate(R.layout.footer_loading, null);
    }


    private void SetArrowImage(int position) {
        // Rebuilds the flags from scratch so only one entry can be expanded. Example: position 2
        // with 5 entries gives false, false, true, false, false; position -1 gives all false.
        isExpanded = new Boolean[faqSearchEntity.getData().size()];
        Arrays.fill(isExpanded, false);
        if (position >= 0) {
            isExpanded[position] = true;
        }
        if (contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();
        }
    }

    private class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // No response yet means an empty list.
            if (faqSearchEntity == null) {
                return 0;
            } else {
                return faqSearchEntity.getData().size();
            }
        }

        @Override
        public Object getItem(int position) {
            // Items are identified by position only; getView reads the entity directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder.FAQDetailViewHolder viewHolder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.listview_faq_detail, parent, false);
                viewHolder = new ViewHolder.FAQDetailViewHolder();
                view.setTag(viewHolder);
                viewHolder.parentLinearLayout = (LinearLayout) view.findViewById(R.id.listview_faq_detail_ll_parent);
                viewHolder.titleTextView = (TextView) view.findViewById(R.id.listview_faq_detail_tv_title);
                viewHolder.contentTextView = (TextView) view.findViewById(R.id.listview_faq_detail_tv_content);
                viewHolder.toggleImageView = (ImageView) view.findViewById(R.id.expandable_toggle_button);
            } else {
                viewHolder = (ViewHolder.FAQDetailViewHolder) view.getTag();
            }
            // Link movement lets links inside the HTML answer respond to taps.
            viewHolder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.titleTextView.setText(faqSearchEntity.getData().get(position).getQuestion());
            // Answers are HTML and are rendered as styled text rather than shown raw.
            viewHolder.contentTextView.setText(Html.fromHtml(faqSearchEntity.getData().get(position).getAnswer()));
            viewHolder.contentTextView.setTextColor(FAQSearchActivity.this.getResources().getColor(moe.feng.common.stepperview.R.color.material_red_500));
            // The arrow follows isExpanded rather than the view itself, so a recycled row does not
            // keep another row's arrow.
            if (isExpanded[position]) {
                viewHolder.toggleImageView.setImageResource(R.drawable.ic_arrow_expanded);
            } else {
                viewHolder.toggleImageView.setImageResource(R.drawable.ic_arrow_collapsed);
            }
            // Tapping anywhere on the row forwards the click to the toggle button, so the whole
            // row acts as the toggle.
            viewHolder.parentLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.toggleImageView.performClick();
                }
            });
            return view;
        }
    }

    public void getFAQSearch() {
        Make.ProgressDialog.Show(this);
        String encodedKeyword;
        try {
            // Encodes spaces and reserved characters for the query string, e.g. "sim card" becomes
            // "sim+card"; if UTF-8 were unsupported, the raw keyword would be sent.
            encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            encodedKeyword = keyword;
        }
        String urlWithKeyword = "https://www.mobile.example/my/api/mobile/faq/search/keyword?keyword=" + encodedKeyword;

        // The result callback hides the progress dialog first on every path.
        mGeeksone.GET(new Container(urlWithKeyword).setOnResult((success, container, gr, e) -> {
            // Both failure paths show this same server-down message.
            Integer messageId = R.string.dialog_server_down_message;
            Make.ProgressDialog.Dismiss();
            if (success) {
                faqSearchEntity = gr.getClazz(FAQDetailEntity.class);
                if (faqSearchEntity != null) {
                    // An empty result list hides the list without an alert.
                    if (faqSearchEntity.getData().size() > 0) {
                        contentListView.setVisibility(View.VISIBLE);
                        // Resets all arrows to collapsed and sizes isExpanded to the new data
                        // before the adapter redraws.
                        SetArrowImage(-1);
                        contentAdapter.notifyDataSetChanged();
                    } else {
                        contentListView.setVisibility(View.GONE);
                    }
                } else {
                    contentListView.setVisibility(View.GONE);
                    Utils.CreateCrouton(this, messageId, Style.ALERT, R.id.crouton);
                }
            } else {
                contentListView.setVisibility(View.GONE);
                Utils.CreateCrouton(this, messageId, Style.ALERT, R.id.crouton);
            }
        }));
    }
}
