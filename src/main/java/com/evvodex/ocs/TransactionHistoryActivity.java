/*
 * Shows the account's transaction history, filtered to one phone number picked from a spinner and
 * grouped under sticky date headers. After the reveal animation ends and the connection check
 * reports back through onTaskComplete, a background task fetches the history into
 * transactionHistoryEntity. onPostExecute then picks the spinner entry that matches a deep-linked
 * number or fromNumber and calls SortingData. SortingData copies the matching rows into
 * transactionHistoryArrayList, which ContentAdapter reads directly; the adapter also rebuilds its
 * date sections from that list whenever it is notified.
 */
package com.evvodex.ocs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.SwingLeftInAnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.entity.TransactionHistoryEntity;
import com.evvodex.ocs.entity.list.TransactionHistoryList;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.utilities.ViewHolder.TransactionHistoryViewHolder;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TransactionHistoryActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Rows for the currently selected number only. It is replaced with a new list on each filter,
     * and ContentAdapter always reads this field rather than holding its own copy.
     */
    private ArrayList<TransactionHistoryList> transactionHistoryArrayList;
    /**
     * Filled in the same order as msisdnEntity.getMsisdn(), so a spinner position is also an index
     * into that array, which SortingData relies on.
     */
    private ArrayList<String> msisdnArrayList = new ArrayList<String>();
    private GetTransactionHistory getTransactionHistory;
    private TransactionHistoryEntity transactionHistoryEntity;
    private ContentAdapter contentAdapter;
    private StickyListHeadersListView contentListView;
    private Spinner msisdnSpinner;
    /**
     * Stays -1 until the spinner reports its first selection.
     */
    private int selected = -1;
    private HashMap<String, String> mDeepLinkData;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_transaction_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isfinish = true;

        SetTitle(R.string.transaction_history_title);

        FindViewById();

        Setup();

        // The connection check only starts once the reveal animation has finished, so the fetch
        // never begins while the layout is still animating.
        Utils.CircularReveal((RevealLayout) findViewById(R.id.reveal_layout), new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ValidateConnection(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CancelConnection();

        // Cancelling here means AsyncTask skips onPostExecute, so no crouton or list update
        // touches a destroyed activity.
        if (getTransactionHistory != null && getTransactionHistory.getStatus() == AsyncTask.Status.RUNNING) {
            getTransactionHistory.cancel(true);
        }
    }

    @Override
    public void onTaskComplete(Boolean result) {
        if (result) {
            getTransactionHistory = new GetTransactionHistory();
            getTransactionHistory.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            contentListView.setVisibility(View.GONE);
            Utils.CreateDialog(this, getString(R.string.dialog_no_internet_message));
        }
    }

    private void FindViewById() {
        msisdnSpinner = (Spinner) findViewById(R.id.spinner);

        contentListView = (StickyListHeadersListView) findViewById(R.id.transaction_history_lv_content);
    }

    private void Setup() {
        mDeepLinkData = DeepLinkingManager.get().getDeepLinkData();

        msisdnSpinner.setOnItemSelectedListener(this);

        contentListView.setDrawingListUnderStickyHeader(true);
        contentListView.setAreHeadersSticky(true);

        LoadSpinnerData();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selected = position;

        SortingData(selected);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void LoadSpinnerData() {
        //prepare MSISDN for spinner
        if (msisdnEntity != null && msisdnEntity.getMsisdn() != null) {
            // If msisdnEntity or its array is null, the spinner is never given an adapter or made
            // visible, and no filtering can be chosen.
            for (int j = 0; j < msisdnEntity.getMsisdn().length; j++) {
                msisdnArrayList.add(msisdnEntity.getMsisdn()[j]);
            }

            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_spinner_dropdown_default_item, msisdnArrayList);
            spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            // Setting an adapter makes the Spinner report an initial selection of position 0 after
            // layout. That can arrive before any history has been fetched, which SortingData
            // tolerates through its null check.
            msisdnSpinner.setAdapter(spinnerAdapter);
            msisdnSpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the visible list from the fetched history for the number at spinner position
     * selected.
     */
    private void SortingData(int selected) {
        //filter list by selected MSISDN
        if (transactionHistoryEntity != null && transactionHistoryEntity.getTransactionHistoryMos() != null) {
            transactionHistoryArrayList = new ArrayList<TransactionHistoryList>();

            for (int j = 0; j < transactionHistoryEntity.getTransactionHistoryMos().length; j++) {
                // Matching keeps the server's order. Date grouping in ContentAdapter only joins
                // rows whose dates sit next to each other in that order.
                if (msisdnEntity.getMsisdn()[selected].equals(transactionHistoryEntity.getTransactionHistoryMos()[j].getMsisdn())) {
                    transactionHistoryArrayList.add(transactionHistoryEntity.getTransactionHistoryMos()[j]);
                }
            }

            // An empty result hides the list but keeps any existing adapter. The adapter is
            // therefore only ever built or refreshed while the list has at least one row, which
            // its section code needs.
            if (transactionHistoryArrayList.size() > 0) {
                contentListView.setVisibility(View.VISIBLE);

                //prepare content list
                if (contentAdapter == null) {
                    // Built once. ContentAdapter is wrapped for the swing-in animation, which
                    // needs the inner list view, and then wrapped again so the sticky-header view
                    // can use it.
                    contentAdapter = new ContentAdapter();

                    SwingLeftInAnimationAdapter swingLeftInAnimationAdapter = new SwingLeftInAnimationAdapter(contentAdapter);
                    swingLeftInAnimationAdapter.setAbsListView(contentListView.getWrappedList());

                    StickyListHeadersAdapterDecorator stickyListHeadersAdapterDecorator = new StickyListHeadersAdapterDecorator(swingLeftInAnimationAdapter);
                    stickyListHeadersAdapterDecorator.setStickyListHeadersListView(contentListView);

                    contentListView.setAdapter(stickyListHeadersAdapterDecorator);
                } else {
                    // Later filters reuse the adapter chain. The overridden notifyDataSetChanged
                    // recomputes the date sections for the new list before redrawing.
                    contentAdapter.notifyDataSetChanged();
                }
            } else {
                contentListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the history off the main thread and, back on it, either selects and filters a number
     * or reports an error.
     */
    private class GetTransactionHistory extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg) {
            try {
                // Any exception is swallowed, leaving transactionHistoryEntity unchanged. On a
                // first load it stays null, and onPostExecute then shows the server-down crouton.
                transactionHistoryEntity = Webservices.GetTransactionHistory(getApplicationContext());
            } catch (Exception ex) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The cancelled branch still removes nothing and shows the server-down message.
            if (!isCancelled()) {
                Utils.RemoveProgressDialog();

                if (transactionHistoryEntity != null) {
                    if (Utils.isValidSession(TransactionHistoryActivity.this, transactionHistoryEntity.getCode())) {
                        // Only code "00" with at least one row leads to filtering. Any other code
                        // that passes the session check just makes the list visible.
                        if (transactionHistoryEntity.getCode().equals("00")) {
                            if (transactionHistoryEntity.getTransactionHistoryMos().length > 0) {
                                // With a deep-linked number set, every matching entry is selected
                                // and filtered, with no early exit. Otherwise the first entry
                                // equal to fromNumber wins. If nothing matches, no filtering
                                // happens here.
                                for (int m = 0; m < msisdnArrayList.size(); m++) {
                                    if (DeepLinkingManager.get().MSIDN != null) {
                                        //deeplinking auto sorting
                                        String msidnDeepLink = DeepLinkingManager.get().MSIDN;
                                        if (msisdnArrayList.get(m).equals(msidnDeepLink)) {
                                            msisdnSpinner.setSelection(m);
                                            SortingData(m);
                                        }
                                    } else if (msisdnArrayList.get(m).equals(fromNumber)) {
                                        msisdnSpinner.setSelection(m);
                                        SortingData(m);
                                        break;//dun sort further
                                    }
                                }

                            }
                        } else {
                            contentListView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Reached only when no entity was parsed, so the server-down crouton is the
                    // one shown.
                    contentListView.setVisibility(View.VISIBLE);
                    if (transactionHistoryEntity != null) {
                        Utils.CreateCrouton(TransactionHistoryActivity.this, Utils.getStringResourceByName(getApplicationContext(), transactionHistoryEntity.getMessage()), Style.ALERT, R.id.crouton);
                    } else {
                        Utils.CreateCrouton(TransactionHistoryActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                    }
                }
            } else {
                // A cancelled task that still reaches this point shows the list and the
                // server-down message.
                contentListView.setVisibility(View.VISIBLE);
                Utils.CreateCrouton(TransactionHistoryActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
            }
        }
    }

    /**
     * Adapts transactionHistoryArrayList to a sticky-header list. sectionIndices holds the start
     * position of each run of equal dates, and sectionContent holds the date string for each run,
     * index for index.
     */
    private class ContentAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
        private int[] sectionIndices;
        private String[] sectionContent;

        public ContentAdapter() {
            super();
            // Both builders read element 0, so the list must not be empty when the adapter is
            // constructed or notified.
            this.sectionIndices = getSectionIndices();
            this.sectionContent = getSectionContent();
        }

        @Override
        public void notifyDataSetChanged() {
            // rebuild date sections for the newly filtered list
            this.sectionIndices = getSectionIndices();
            this.sectionContent = getSectionContent();
            super.notifyDataSetChanged();
        }

        /**
         * For example, dates A, A, B, B, B, C give the starts 0, 2 and 5. A date that comes back
         * after a different one starts a new section.
         */
        private int[] getSectionIndices() {
            ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
            String lastHeader = transactionHistoryArrayList.get(0).getDate();
            sectionIndices.add(0);
            for (int i = 1; i < transactionHistoryArrayList.size(); i++) {
                if (!transactionHistoryArrayList.get(i).getDate().equals(lastHeader)) {
                    lastHeader = transactionHistoryArrayList.get(i).getDate();
                    sectionIndices.add(i);
                }
            }

            int[] sections = new int[sectionIndices.size()];
            for (int i = 0; i < sectionIndices.size(); i++) {
                sections[i] = sectionIndices.get(i);
            }

            return sections;
        }

        /**
         * Reads the date at each section start. The starts 0, 2 and 5 from the example above give
         * A, B and C.
         */
        private String[] getSectionContent() {
            String[] sections = new String[sectionIndices.length];
            for (int i = 0; i < sectionIndices.length; i++) {
                sections[i] = transactionHistoryArrayList.get(sectionIndices[i]).getDate();
            }

            return sections;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TransactionHistoryViewHolder transactionHistoryViewHolder;
            // A new row is inflated only when no recycled view is offered. Otherwise the holder
            // stored in the tag is reused, so every field set below overwrites the recycled row's
            // contents.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_transaction_history, parent, false);
                transactionHistoryViewHolder = new TransactionHistoryViewHolder();
                convertView.setTag(transactionHistoryViewHolder);

                transactionHistoryViewHolder.statusImageView = (ImageView) convertView.findViewById(R.id.listview_transaction_history_iv_status);
                transactionHistoryViewHolder.timeTextView = (TextView) convertView.findViewById(R.id.listview_transaction_history_tv_time);
                transactionHistoryViewHolder.typeTextView = (TextView) convertView.findViewById(R.id.listview_transaction_history_tv_type);
                transactionHistoryViewHolder.descriptionTextView = (TextView) convertView.findViewById(R.id.listview_transaction_history_tv_description);
                transactionHistoryViewHolder.referenceTextView = (TextView) convertView.findViewById(R.id.listview_transaction_history_tv_reference);
            } else {
                transactionHistoryViewHolder = (TransactionHistoryViewHolder) convertView.getTag();
            }

            // Status is matched without regard to case. Any value other than successful or failed,
            // such as pending, gets the pending icon.
            if (transactionHistoryArrayList.get(position).getStatus().equalsIgnoreCase("successful")) {
                transactionHistoryViewHolder.statusImageView.setImageResource(R.drawable.ic_transaction_history_success);
            } else if (transactionHistoryArrayList.get(position).getStatus().equalsIgnoreCase("failed")) {
                transactionHistoryViewHolder.statusImageView.setImageResource(R.drawable.ic_transaction_history_failed);
            } else {
                transactionHistoryViewHolder.statusImageView.setImageResource(R.drawable.ic_transaction_history_pending);
            }

            transactionHistoryViewHolder.typeTextView.setText(transactionHistoryArrayList.get(position).getType());

            //check amount not null
            if (transactionHistoryArrayList.get(position) != null && transactionHistoryArrayList.get(position).getAmount() != null && !transactionHistoryArrayList.get(position).getAmount().equals("")) {
                //split string into number and string
                String amount[] = transactionHistoryArrayList.get(position).getAmount().split(" ");
                // The amount is split on spaces. The first token is always kept, and only the
                // second token is checked for a known key. For example, "30 mins.local.call"
                // becomes "30 " followed by that resource's text, and any third token is dropped.
                String changedMessage = "";
                changedMessage = amount[0];
                //check if data alright
                if (amount.length > 1) {
                    if (amount[1].contains("mins.local.call")) {
                        changedMessage = changedMessage + " " + Utils.getStringResourceByName(getApplicationContext(), "mins.local.call");
                    } else if (amount[1].contains("month.topup.validity")) {
                        changedMessage = changedMessage + " " + Utils.getStringResourceByName(getApplicationContext(), "month.topup.validity");
                    } else if (amount[1].contains("days.validity")) {
                        // For this key and the two after it, the name looked up is the text of an
                        // app string resource, not the literal key.
                        changedMessage = changedMessage + " " + Utils.getStringResourceByName(getApplicationContext(), getString(R.string.day_topup_validity));
                    } else if (amount[1].contains("year.validity")) {
                        changedMessage = changedMessage + " " + Utils.getStringResourceByName(getApplicationContext(), getString(R.string.year_validity));
                    } else if (amount[1].contains("mins.onnet.call")) {
                        changedMessage = changedMessage + " " + Utils.getStringResourceByName(getApplicationContext(), getString(R.string.mins_onnet_call));
                    } else {
                        // An unknown second token falls back to showing the whole raw amount
                        // string.
                        changedMessage = transactionHistoryArrayList.get(position).getAmount();
                    }
                } else {
                    // A single-token amount is replaced entirely when it contains one of the
                    // switch keys; otherwise the token alone is shown.
                    if (amount[0].contains("{switch.ttvp}")) {
                        changedMessage = Utils.getStringResourceByName(getApplicationContext(), getString(R.string.switch_ttvp));
                    } else if (amount[0].contains("{switch.TTCUNV}")) {
                        changedMessage = Utils.getStringResourceByName(getApplicationContext(), getString(R.string.switch_cun));
                    }
                }

                transactionHistoryViewHolder.descriptionTextView.setText(changedMessage);

                transactionHistoryViewHolder.referenceTextView.setText("#" + transactionHistoryArrayList.get(position).getReferenceNumber());
            }

            try {
                // Converts a 12-hour time with seconds into a short form with an AM/PM marker,
                // e.g. "02:30:00" becomes "02:30AM". On a ParseException the time view keeps
                // whatever text it already had.
                SimpleDateFormat inputFormat = new SimpleDateFormat("hh:mm:ss", Locale.ENGLISH);
                Date date = inputFormat.parse(transactionHistoryArrayList.get(position).getTime());
                SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mmaa", Locale.ENGLISH);
                String strNewDate = outputFormat.format(date);

                transactionHistoryViewHolder.timeTextView.setText(strNewDate);
            } catch (ParseException ex) {
            }

            return convertView;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TransactionHistoryViewHolder transactionHistoryViewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.section_transaction_history, parent, false);
                transactionHistoryViewHolder = new TransactionHistoryViewHolder();
                convertView.setTag(transactionHistoryViewHolder);

                transactionHistoryViewHolder.dateTextView = (TextView) convertView.findViewById(R.id.section_transaction_history_tv_indexer);
            } else {
                transactionHistoryViewHolder = (TransactionHistoryViewHolder) convertView.getTag();
            }

            // Header text comes from the row's year-month-day date, rewritten as weekday, month
            // name, day and year in English. A date that fails to parse leaves the header's
            // previous text.
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date date = inputFormat.parse(transactionHistoryArrayList.get(position).getDate());
                SimpleDateFormat outputFormat = new SimpleDateFormat("EEE, MMM d yyyy", Locale.ENGLISH);
                String strCurrentDate = outputFormat.format(date);

                transactionHistoryViewHolder.dateTextView.setText(strCurrentDate);
            } catch (ParseException ex) {
            }

            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // header id is the first position of the section holding this item's date
            for (int i = 0; i < sectionContent.length; i++) {
                // Returns the start position of the first section with this row's date. With
                // starts 0, 2 and 5, position 3 gets id 2, so rows sharing a run share one header.
                // Returning 0 is only a fallback when no section date matches.
                if (transactionHistoryArrayList.get(position).getDate().equals(sectionContent[i])) {
                    return sectionIndices[i];
                }
            }

            return 0;
        }

        @Override
        public int getPositionForSection(int section) {
            // Out-of-range sections are clamped. With three sections, section 5 maps to index 2
            // and section -1 maps to index 0.
            if (section >= sectionIndices.length) {
                section = sectionIndices.length - 1;
            } else if (section < 0) {
                section = 0;
            }

            return sectionIndices[section];
        }

        @Override
        public int getSectionForPosition(int position) {
            // Finds the first start greater than the position and returns the section before it.
            // With starts 0, 2 and 5, position 3 stops at 5 and returns 1. Position 6 passes every
            // start and gets the last section, 2.
            for (int i = 0; i < sectionIndices.length; i++) {
                if (position < sectionIndices[i]) {
                    return i - 1;
                }
            }

            return sectionIndices.length - 1;
        }

        @Override
        public Object[] getSections() {
            return sectionContent;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return transactionHistoryArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row.
            return position;
        }
    }
}
