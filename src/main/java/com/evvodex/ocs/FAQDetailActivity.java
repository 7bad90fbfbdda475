/*
 * Shows the questions and answers of one FAQ category, whose title and id arrive in the launching
 * intent. After the reveal animation, Setup installs the adapter, retrieves the
 * SlideExpandableListAdapter the list wraps it in, and registers this activity for expand and
 * collapse events. A successful connection check then calls getFAQDetail. Expansion state lives in
 * isExpanded: SetArrowImage rebuilds it on each expand, collapse and data load, and getView reads
 * it to pick each row's arrow image. The list is hidden when the fetch fails, returns nothing or
 * has no connection.
 */
package com.evvodex.ocs;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.util.Arrays;

public class FAQDetailActivity extends BaseActivity implements AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_faq_detail;
    }

    private ActionSlideExpandableListView contentListView;

    private ContentAdapter contentAdapter;
    private SlideExpandableListAdapter slideExpandableListAdapter;

    /**
     * One flag per row, sized to the current data; null until the first load calls SetArrowImage.
     */
    private Boolean[] isExpanded;

    /**
     * Taken from the intent's "id" extra, 0 when absent, and appended to the request path.
     */
    private int categoryId;

    private FAQDetailEntity faqDetailEntity;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isfinish = true;

        SetTitle(getIntent().getStringExtra("title"));

        categoryId = getIntent().getIntExtra("id", 0);

        FindViewById();

        Utils.CircularReveal((RevealLayout) findViewById(R.id.reveal_layout), new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Setup();
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        CancelConnection();
    }

    @Override public void onExpand(View view, int position) {
        // Only the expanded row shows the open arrow.
        SetArrowImage(position);
    }

    @Override public void onCollapse(View view, int position) {
        // Any collapse resets every arrow to closed.
        SetArrowImage(-1);
    }

    @Override public void onTaskComplete(Boolean success) {
        if (success) getFAQDetail();
        else {
            // Hides the list so no earlier rows stay visible when there is no connection.
            contentListView.setVisibility(View.GONE);
            Utils.CreateCrouton(FAQDetailActivity.this, R.string.dialog_no_internet_message, Style.ALERT, R.id.crouton);
        }
    }

    private void FindViewById() {
        contentListView = (ActionSlideExpandableListView) findViewById(R.id.faq_detail_lv_content);
    }

    private void Setup() {
        contentAdapter = new ContentAdapter();

        SwingLeftInAnimationAdapter animationAdapter = new SwingLeftInAnimationAdapter(contentAdapter);
        animationAdapter.setAbsListView(contentListView);
        contentListView.setAdapter(animationAdapter);

        // The list replaces the given adapter with a SlideExpandableListAdapter wrapper, which is
        // what reports expand and collapse; the cast relies on that.
        slideExpandableListAdapter = (SlideExpandableListAdapter) contentListView.getAdapter();
        slideExpandableListAdapter.setItemExpandCollapseListener(this);

        ValidateConnection(true);
    }

    // Marks only the given row as expanded; -1 collapses all rows.
    private void SetArrowImage(int position) {
        // Allocated fresh each time, so its size follows the current data; with 4 rows and
        // position 2 it becomes false, false, true, false.
        isExpanded = new Boolean[faqDetailEntity.getData().size()];
        Arrays.fill(isExpanded, false);
        if (position >= 0) isExpanded[position] = true;
        // Redraws the rows so each picks up its new arrow image.
        if (contentAdapter != null) contentAdapter.notifyDataSetChanged();
    }

    private class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // While no data is loaded the list asks getView for no rows, so a null isExpanded is
            // not read.
            if (faqDetailEntity == null)
            return 0;
            else return faqDetailEntity.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder.FAQDetailViewHolder holder;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_faq_detail, parent, false);
                holder = new ViewHolder.FAQDetailViewHolder();
                convertView.setTag(holder);
                holder.parentLinearLayout = (LinearLayout) convertView.findViewById(R.id.listview_faq_detail_ll_parent);
                holder.titleTextView = (TextView) convertView.findViewById(R.id.listview_faq_detail_tv_title);
                holder.contentTextView = (TextView) convertView.findViewById(R.id.listview_faq_detail_tv_content);
                holder.toggleImageView = (ImageView) convertView.findViewById(R.id.expandable_toggle_button);
            } else holder = (ViewHolder.FAQDetailViewHolder) convertView.getTag();
            // Makes links in the HTML answer respond to taps.
            holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            holder.titleTextView.setText(faqDetailEntity.getData().get(position).getQuestion());
            // Html.fromHtml renders the answer's markup instead of showing the tags as text.
            holder.contentTextView.setText(Html.fromHtml(faqDetailEntity.getData().get(position).getAnswer()));
            holder.contentTextView.setTextColor(getResources().getColor(moe.feng.common.stepperview.R.color.material_red_500));

            // Indexes isExpanded by adapter position, which matches because SetArrowImage sized it
            // from the same data list.
            if (isExpanded[position]) holder.toggleImageView.setImageResource(R.drawable.ic_arrow_expanded);
            else holder.toggleImageView.setImageResource(R.drawable.ic_arrow_collapsed);

            // Tapping anywhere on the row forwards to the toggle button, which drives the expand
            // or collapse.
            holder.parentLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    holder.toggleImageView.performClick();
                }
            });

            return convertView;
        }
    }

    public void getFAQDetail() {
        Make.ProgressDialog.Show(this);

        // The category id forms the last path segment of the request.
        mGeeksone.GET(new Container("https://www.mobile-operator.example/my/api/faq/" + String.valueOf(categoryId))
                .setOnResult((success, container, geeksone, exception) -> {
                    Make.ProgressDialog.Dismiss();
                    if (success) {
                        faqDetailEntity = geeksone.getClazz(FAQDetailEntity.class);
                        if (faqDetailEntity != null) {
                            // An empty category hides the list without any message.
                            if (faqDetailEntity.getData().size() > 0) {
                                contentListView.setVisibility(View.VISIBLE);
                                // Builds isExpanded with every row collapsed before the adapter is
                                // refreshed, so getView has a flag for each row.
                                SetArrowImage(-1);
                                contentAdapter.notifyDataSetChanged();
                            } else contentListView.setVisibility(View.GONE);
                        } else {
                            contentListView.setVisibility(View.GONE);
                            Utils.CreateCrouton(FAQDetailActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                        }
                    } else {
                        contentListView.setVisibility(View.GONE);
                        Utils.CreateCrouton(FAQDetailActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                    }
                }));
    }
}
