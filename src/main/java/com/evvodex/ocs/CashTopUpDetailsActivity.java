/*
 * Lists pending cash top-up orders fetched from the pendingCashTopup web service and lets the user
 * open each order's status or payment details. getPendingTopUpList writes the shared mPendingList,
 * and CashTopUpAdapter reads that same list for its row count and bindings. The adapter is
 * therefore created on the first non-empty result and only notified after that. onResume and the
 * swipe-to-refresh gesture start the fetch. Tapping a row shows either a status message or a
 * dialog with the order PIN and transaction number, chosen by the row's status string.
 */
package com.evvodex.ocs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.PendingCashTopUpEntity;
import com.evvodex.ocs.entity.list.PendingCashList;
import com.evvodex.ocs.utilities.TimeExpired;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CashTopUpDetailsActivity extends BaseActivity {

    SwipeRefreshLayout srlTopUp;
    RecyclerView mRecyclerView;
    /**
     * Always prints two decimals and groups thousands. No integer digit is required, so 0.5 comes
     * out as .50, and every result has at least three characters, which the separator check in
     * onBindViewHolder relies on.
     */
    DecimalFormat mDF = new DecimalFormat("###,###,###,###.00");
    /**
     * While true, onResume fetches once; when false, onResume starts a repeating fetch instead.
     */
    boolean isFirstTime = true;
    /**
     * Shared with CashTopUpAdapter, which binds rows from it by position. It is replaced whenever
     * the service answers with code 00, even by null or an empty list.
     */
    List<PendingCashList> mPendingList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTitle(getString(R.string.title_cash_top_up));

        srlTopUp = findViewById(R.id.srlTopUp);
        mRecyclerView = findViewById(R.id.RecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        srlTopUp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because getPendingTopUpList shows its own
                // progress dialog while the request runs.
                srlTopUp.setRefreshing(false);
                getPendingTopUpList();
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_cash_top_up_details;
    }

    /**
     * Puts the order PIN in an editable field and the order ID in a label. The dialog is built
     * from a custom view, so OK is wired on that view rather than through the builder, and OK is
     * the only button that closes it.
     */
    private void showCashPaymentDialog(String PIN, String OrderID) {

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_cash_top_up, null, false);

        EditText etPIN = dialogView.findViewById(R.id.etPin);
        TextView tvOrderId = dialogView.findViewById(R.id.tvOrderId);

        etPIN.setText(PIN);
        tvOrderId.setText(OrderID);

        final androidx.appcompat.app.AlertDialog dialog =
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setView(dialogView)
                        .create();

        Button btnOk = dialogView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * Shows a single message with an OK button; used for statuses that need no payment step.
     */
    void showTopUpStatusDialog(String msg) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Shows a progress dialog, sends a GET with the web service headers, and removes the dialog
     * first thing in the callback so it closes on every outcome. Code 00 updates the list, code 01
     * shows the server's message, and a failed request shows a server-down crouton. Any other code
     * or a null parsed body changes nothing.
     */
    void getPendingTopUpList() {
        Utils.CreateProgressDialog(this);
        new Geeksone()
                .GET(new Container(Webservices.getHost(getApplicationContext(), "pendingCashTopup"))
                        .setHeaders(Webservices.getHeader(this))
                        .setOnResult(new OnResultListener() {
                            @Override
                            public void OnResult(Boolean mStatus, Container mContainer, Geeksone mGeeksone, Exception mException) {
                                Utils.RemoveProgressDialog();
                                if (mStatus) {
                                    PendingCashTopUpEntity mResp = mGeeksone
                                            .getClazz(PendingCashTopUpEntity.class);
                                    if (mResp != null) {
                                        if (mResp.getCode().equals("00")) {

                                            mPendingList = mResp.getCashTopups();
                                            if (mPendingList != null && mPendingList.size() > 0) {

                                                // The adapter is created only once; later results
                                                // reuse it and just signal that mPendingList
                                                // changed.
                                                if (mRecyclerView.getAdapter() == null) {
                                                    mRecyclerView.setAdapter(new CashTopUpAdapter());
                                                } else {
                                                    mRecyclerView.getAdapter().notifyDataSetChanged();
                                                }
                                            } else if (mRecyclerView.getAdapter() != null) {
                                                // An empty or missing list clears the rows shown.
                                                mRecyclerView.getAdapter().notifyDataSetChanged();
                                            }
                                        } else if (mResp.getCode().equals("01")) {
                                            // The message is posted 500 ms later and skipped if
                                            // the activity is finishing by then, so no dialog is
                                            // opened on a closing screen.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!isFinishing()) {
                                                        new AlertDialog.Builder(CashTopUpDetailsActivity.this)
                                                                .setTitle(getString(R.string.oops))
                                                                .setMessage(mResp.getMessage())
                                                                .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                })
                                                                .show();
                                                    }

                                                }
                                            }, 500);
                                        }
                                    }
                                } else Utils.CreateCrouton(CashTopUpDetailsActivity.this,
                                        R.string.dialog_server_down_message,
                                        Style.ALERT, R.id.crouton);
                            }
                        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first branch fetches once. The other starts a Timer that fetches immediately and
        // then every 60000 ms, running on the Timer's own thread.
        if (isFirstTime) {
            getPendingTopUpList();
        } else {
            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    getPendingTopUpList();
                }
            }, 0, 60000);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Fetches again when a scroll state change leaves the last item visible. With 5 rows and last
     * visible position 4, 4 + 1 equals the count of 5, so the request fires.
     */
    void setScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mRecyclerView.getLayoutManager().getItemCount()
                        == ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1) {
                    getPendingTopUpList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Binds rows straight from mPendingList. A missing list counts as no rows.
     */
    class CashTopUpAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View mView = getLayoutInflater().inflate(R.layout.item_top_up_details, parent, false);
            return new CustomViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {

            final PendingCashList itm = mPendingList.get(position);
            // Everything after the list lookup is inside this try. A null field such as status or
            // source throws, is logged, and leaves the rest of the row unset.
            try {
                String amount = mDF.format(itm.getAmount());
                // Show the decimal separator as '.' when the locale formats it as ','
                if (amount.substring(amount.length() - 3).contains(",")) {
                    // Replaces every comma in the string, so 12,50 becomes 12.50.
                    amount = amount.replace(",", ".");
                }

                holder.tvAmount.setText(amount);

                holder.tvMobileNo.setText(itm.getMsisdn());

                // Only these three exact status strings set a label; any other status leaves
                // tvStatus with the text it already had.
                if (itm.getStatus().equals("Pending payment")) {
                    holder.tvStatus.setText(getString(R.string.cash_pending_payment));
                } else if (itm.getStatus().equals("Pending")) {
                    holder.tvStatus.setText(getString(R.string.cash_pending));
                } else if (itm.getStatus().equals("Processing top up")) {
                    holder.tvStatus.setText(getString(R.string.cash_processing));
                }

                // Source strings are matched exactly; an unknown source leaves the icon unchanged.
                if (itm.getSource().equals("SelfCare App")) {
                    holder.ivIcon.setImageResource(R.drawable.cash_app);
                } else if (itm.getSource().equals("SMS")) {
                    holder.ivIcon.setImageResource(R.drawable.cash_sms);
                } else if (itm.getSource().equals("Web")) {
                    holder.ivIcon.setImageResource(R.drawable.cash_web);
                } else if (itm.getSource().equals("USSD")) {
                    holder.ivIcon.setImageResource(R.drawable.cash_ussd);
                } else if (itm.getSource().equals("Dealer App")) {
                    holder.ivIcon.setImageResource(R.drawable.cash_dealer);
                }

                // getDateCreated is read as epoch milliseconds and shown as day, short month and
                // year in the device locale.
                Date date = new Date(itm.getDateCreated());
                SimpleDateFormat df2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                String createdDate = df2.format(date);
                holder.tvCreatedDate.setText(String.format(Locale.getDefault(),
                        getString(R.string.cash_created), createdDate));

                // A zero expiry hides both the pay area and the expiry text. Any other value is
                // read as epoch milliseconds and phrased by TimeExpired.
                if (itm.getDateExpired() == 0) {
                    holder.llPay.setVisibility(View.GONE);
                    holder.tvDate.setVisibility(View.GONE);
                } else {
                    holder.tvDate.setVisibility(View.VISIBLE);
                    holder.llPay.setVisibility(View.VISIBLE);
                    Date expiredDate = new Date(itm.getDateExpired());
                    TimeExpired timeExpired = new TimeExpired(CashTopUpDetailsActivity.this);
                    String expiry = timeExpired.getTimeExpired(expiredDate);
                    holder.tvDate.setText(String.format(Locale.getDefault(),
                            getString(R.string.cash_expiry_date), expiry));
                }

                // The listener is set even when llPay is hidden.
                holder.llPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCashPaymentDialog(itm.getOrderPincode(), itm.getOrderTxnNo());
                    }
                });

                // Pending and Processing top up only explain the status, while Pending payment
                // opens the same PIN dialog as llPay.
                holder.llCash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itm.getStatus().equals("Pending")) {
                            showTopUpStatusDialog(getString(R.string.cash_pending_message));
                        } else if (itm.getStatus().equals("Processing top up")) {
                            showTopUpStatusDialog(getString(R.string.cash_processing_message));
                        } else if (itm.getStatus().equals("Pending payment")) {
                            showCashPaymentDialog(itm.getOrderPincode(), itm.getOrderTxnNo());
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mPendingList == null ? 0 : mPendingList.size();
        }

    }

    /**
     * Looks up each row view once when the holder is made, so onBindViewHolder only sets values;
     * the status label is the view with id tvPortInStatus.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvCreatedDate, tvAmount, tvMobileNo, tvDate, tvStatus;
        LinearLayout llCash, llPay;

        ImageView ivIcon;

        public CustomViewHolder(View itemView) {
            super(itemView);

            tvCreatedDate = itemView.findViewById(R.id.tvCreatedDate);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvMobileNo = itemView.findViewById(R.id.tvMobileNo);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvStatus = itemView.findViewById(R.id.tvPortInStatus);
            llCash = itemView.findViewById(R.id.llCash);
            llPay = itemView.findViewById(R.id.llPay);
            ivIcon = itemView.findViewById(R.id.ivIcon);

        }
    }
}
