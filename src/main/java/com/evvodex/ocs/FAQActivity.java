/*
 * Lists FAQ categories in an expandable list and opens the detail screen for a tapped title. After
 * the reveal animation, Setup wraps the adapter in a swing-in animation adapter and requests a
 * connection check. Success in onTaskComplete triggers getFaq, which fetches all categories,
 * stores them in faqEntity and refreshes the adapter. The adapter reads faqEntity directly, so it
 * shows no rows until a response with status "success" arrives.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cheese.geeksone.core.Container;
import com.nhaarman.listviewanimations.appearance.simple.SwingLeftInAnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.FAQEntity;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.utilities.ViewHolder;

import de.keyboardsurfer.android.widget.crouton.Style;

public class FAQActivity extends BaseActivity implements ActionSlideExpandableListView.OnActionClickListener {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_faq;
    }

    private ActionSlideExpandableListView contentListView;

    private ContentAdapter contentAdapter;

    /**
     * Null until a fetch is parsed; the adapter treats null as an empty list.
     */
    private FAQEntity faqEntity;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isfinish = true;
        SetTitle(getIntent().getStringExtra("title"));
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

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.faq, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than search, such as the home button, closes the screen.
        if (item.getItemId() != R.id.menu_faq_search) {
            finish();
        } else startActivity(new Intent(getApplicationContext(), FAQSearchActivity.class));

        return super.onOptionsItemSelected(item);
    }

    /**
     * getChildAt indexes only the views currently on screen, so the adapter position is shifted by
     * the first visible position: position 7 with row 5 at the top gives child 2. The toggle click
     * then expands or collapses that row.
     */
    @Override public void onClick(View listView, View buttonview, final int position) {
        contentListView.getChildAt(position - contentListView.getFirstVisiblePosition()).findViewById(R.id.expandable_toggle_button).performClick();
    }

    @Override public void onTaskComplete(Boolean success) {
        if (success) getFaq();
        else Utils.CreateCrouton(FAQActivity.this, R.string.dialog_no_internet_message, Style.ALERT, R.id.crouton);
    }

    private void FindViewById() {
        contentListView = (ActionSlideExpandableListView) findViewById(R.id.faq_lv_content);
    }

    private void Setup() {
        // Registers this activity for clicks on the view with id expandable in each row.
        contentListView.setItemActionListener(FAQActivity.this, R.id.expandable);
        contentAdapter = new ContentAdapter();

        SwingLeftInAnimationAdapter animationAdapter = new SwingLeftInAnimationAdapter(contentAdapter);
        // The animation adapter needs the list reference to run its swing-in effect.
        animationAdapter.setAbsListView(contentListView);
        contentListView.setAdapter(animationAdapter);

        // Runs last so the adapter exists before a result can refresh it.
        ValidateConnection(true);
    }

    private class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows before any data lets the list render empty while the fetch is pending.
            if (faqEntity == null) return 0;
            else return faqEntity.getData().size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a data item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder.FAQViewHolder holder;

            // Inflates the row and caches its views on first use; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_faq, parent, false);
                holder = new ViewHolder.FAQViewHolder();
                convertView.setTag(holder);
                holder.titleTextView = (TextView) convertView.findViewById(R.id.listview_faq_tv_title);
                holder.contentLinearLayout = (LinearLayout) convertView.findViewById(R.id.expandable);
            } else holder = (ViewHolder.FAQViewHolder) convertView.getTag();
            holder.titleTextView.setText(faqEntity.getData().get(position).getTitle());

            // A new listener is set on every bind, so a recycled row always opens the entry for
            // its current position.
            holder.titleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), FAQDetailActivity.class);
                    intent.putExtra("title", faqEntity.getData().get(position).getTitle());
                    intent.putExtra("id", faqEntity.getData().get(position).getId());
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    public void getFaq() {
        // Dismissed in the result callback whatever the outcome.
        Make.ProgressDialog.Show(this);

        mGeeksone.GET(new Container("https://www.mobile-operator.example/my/api/faq/category/all")
                .setOnResult((success, container, geeksone, exception) -> {
                    Make.ProgressDialog.Dismiss();
                    if (success) {
                        // getClazz converts the response into FAQEntity; a null result is handled
                        // like a server failure.
                        faqEntity = geeksone.getClazz(FAQEntity.class);
                        if (faqEntity != null) {
                            // A missing status, or any value other than "success" ignoring case,
                            // shows the server's message looked up as a string resource name, and
                            // the adapter is not refreshed.
                            if (faqEntity.getStatus() != null && faqEntity.getStatus().equalsIgnoreCase("success")) {
                                contentAdapter.notifyDataSetChanged();
                            } else {
                                Utils.CreateCrouton(FAQActivity.this, Utils.getStringResourceByName(getApplicationContext(), faqEntity.getMessage()), Style.ALERT, R.id.crouton);
                            }
                        } else Utils.CreateCrouton(FAQActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                    } else Utils.CreateCrouton(FAQActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                }));
    }
}
