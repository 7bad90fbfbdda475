/*
 * Shows the user's SIM purchase, registration and port-in history, taken from the history list
 * shared through SIMPurchaseManager. From here the user can open a record's summary, order or
 * register a SIM, or scan a QR code to link this device to a registration. getHistoryList fetches
 * the list. In its callback, reverse reorders the list and counts pending and received records
 * into mRegCount and mReceivedCount, and then CustomAdapter is attached or refreshed; the adapter
 * reads the same shared list on every bind. A scanned code is posted to the deviceIdUpdate
 * service, and success triggers a new fetch. The public IS_REFRESH_REQUIRED flag forces a reload
 * when the activity restarts.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cheese.geeksone.core.Container;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.HistoryBean;
import com.evvodex.ocs.entity.request.UpdateDeviceIdRequest;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.TimeAgo;
import com.evvodex.ocs.utilities.UFormat;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RegistrationListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Checked and cleared in onRestart, so setting it once causes exactly one reload.
     */
    public static boolean IS_REFRESH_REQUIRED = false;
    /**
     * Request code matched in onActivityResult to pick up the scanned code.
     */
    private static final int SCAN_QR_REQUEST_CODE = 1010;
    RecyclerView rvList;
    TextView tvScanQR;
    TextView tvNoHistory;
    TextView tvOrderSim;
    Button btnGetFreeSim;
    SwipeRefreshLayout srlSelfRegHistory;
    LayoutInflater mLayoutInflater;
    /**
     * mRegCount is filled by reverse and then counted down while rows are bound, to number the
     * pending rows. mReceivedCount decides which of the two order actions is visible. Both are
     * reset to 0 before each fetch.
     */
    private int mRegCount = 0, mReceivedCount = 0;

    /**
     * Static reference to the most recently created instance, assigned at the end of onCreate.
     */
    public static Activity fa;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_selfreg_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLayoutInflater = getLayoutInflater();

        SetCollapseToolbarTitle((Toolbar) findViewById(R.id.ui_toolbar), getString(R.string.title_pending_reg));
        rvList = findViewById(R.id.RecyclerView);
        srlSelfRegHistory = findViewById(R.id.srlSelfRegHistory);

        tvScanQR = findViewById(R.id.tvScanQR);
        tvScanQR.setText(Html.fromHtml(getString(R.string.sim_reg_history_scan_qr)));
        tvScanQR.setOnClickListener(v -> { scanQR(); });
        tvNoHistory = findViewById(R.id.tvNoHistory);
        tvOrderSim = findViewById(R.id.tvOrderSim);
        btnGetFreeSim = findViewById(R.id.btnGetFreeSim);
        btnGetFreeSim.setOnClickListener(v -> {
            AnalyticHelper.logEventButton(RegistrationListActivity.this, AnalyticHelper.btn_registerorder);
            AnalyticHelper.logEventButtonFB(RegistrationListActivity.this, AnalyticHelper.btn_registerorder_fb);
            startActivity(new Intent(this, RegisterSIMActivity.class));
        });

        tvOrderSim.setOnClickListener(v -> startActivity(new Intent(this, PortInActivity.class)));

        //check purchase history list
        try {
            // Before the fetch, visibility reflects whatever the shared list already holds. Any
            // exception is printed and ignored so that the fetch below still runs.
            if (SIMPurchaseManager.i().getHistoryList().size() > 0) {
                tvNoHistory.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);
                // Only the layout manager is set here; the adapter is attached after the first
                // successful fetch.
                rvList.setLayoutManager(new LinearLayoutManager(this));
            } else {
                tvNoHistory.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getHistoryList();

        srlSelfRegHistory.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once because getHistoryList shows its own
                // progress dialog while loading.
                srlSelfRegHistory.setRefreshing(false);
                getHistoryList();
            }
        });

        fa = this;
    }

    /**
     * On API 23 and above the camera permission must already be granted; otherwise it is requested
     * with code 99, and onRequestPermissionsResult calls this method again once it is granted.
     * Older versions open the scanner directly.
     */
    private void scanQR() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Permissions.hasPermission(this, Manifest.permission.CAMERA)) {
                Intent intent = new Intent(this, QRCodeActivity.class);
                startActivityForResult(intent, SCAN_QR_REQUEST_CODE);
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 99);
            }
        } else {
            Intent intent = new Intent(this, QRCodeActivity.class);
            startActivityForResult(intent, SCAN_QR_REQUEST_CODE);
        }
    }

    /**
     * Sends the scanned code as the transaction id, together with the push player id. The progress
     * dialog is dismissed on every outcome. A true code status reloads the history. A false status
     * shows a crouton with the string resource whose name is the server's message, and a transport
     * failure shows the server-down message.
     */
    private void sendQR(String result) {
        Make.ProgressDialog.Show(this);
        UpdateDeviceIdRequest request = new UpdateDeviceIdRequest()
                .setDeviceId(Webservices.getOneSignalPlayerId())
                .setTransId(result);

        mGeeksone.POST(new Container(Webservices.getDealerV2Host(getApplicationContext(), "selfReg/deviceIdUpdate"))
                .setHeaders(Webservices.getHeader(getApplication()))
                .setRequestBody(request)
                .setOnResult((success, container, geeksone, e) -> {
                    Make.ProgressDialog.Dismiss();
                    Logger.json(geeksone.getResponse());
                    if (success) {
                        BaseResponse response = geeksone.getClazz(BaseResponse.class);
                        if (response.getCodeStatus()) {
                            getHistoryList();
                        } else {
                            Utils.CreateCrouton(this, Utils.getStringResourceByName(getApplicationContext(), response.getMessage()), Style.ALERT, R.id.crouton);
                        }
                    } else {
                        Utils.CreateCrouton(this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                    }
                }));
    }

    /**
     * Binds each row straight from the shared history list by position, so the list must be fully
     * rebuilt before notifyDataSetChanged is called.
     */
    class CustomAdapter extends RecyclerView.Adapter<CustomViewHolder> {

        TimeAgo mTimeAgo = new TimeAgo(RegistrationListActivity.this);
        /**
         * The pattern pairs the 24-hour HH field with the a am/pm marker.
         */
        SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd MMM yyyy HH:mma", Locale.getDefault());

        /**
         * Returning the position gives every position its own view type, so RecyclerView only
         * reuses a holder for the same position. That keeps the tvMessage tag check below tied to
         * one row.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CustomViewHolder(mLayoutInflater.inflate(R.layout.item_sim_status, parent, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            int index = holder.getAdapterPosition();
            final HistoryBean bean = SIMPurchaseManager.i().getHistoryList().get(index);

            StringBuilder sbDetails = new StringBuilder();

            holder.btnDetails.setTag(bean);
            holder.llHistory.setTag(bean);
            // createdDate is taken as epoch milliseconds.
            holder.tvDate.setText(sdfDateTime.format(new Date(bean.getCreatedDate())));

            // The amount appears only when it is non-null and positive. The plan title is prefixed
            // with ", " only when an amount was written; an amount plus a title gives "<formatted
            // amount>, <title>", and a title alone gives just the title.
            if (bean.getTopupAmount() != null && bean.getTopupAmount() > 0) {
                sbDetails.append(UFormat.format(getString(R.string.rm_amount), bean.getTopupAmount()));
            }

            if (Utils.isValidString(bean.getDigitalPlanTitle())) {
                if (bean.getTopupAmount() != null && bean.getTopupAmount() > 0) {
                    sbDetails.append(", ");
                }
                sbDetails.append(bean.getDigitalPlanTitle());
            }

            holder.tvPackage.setText(sbDetails.toString());

            // Port-in records show the port-in title, then "**", then the last four characters of
            // the number.
            if (bean.getMsisdn() != null) {
                String sMessage = getResources().getString(R.string.title_port_in) + " **"
                        + bean.getMsisdn().substring(bean.getMsisdn().length()-4, bean.getMsisdn().length());
                holder.tvMessage.setText(sMessage);
            } else {
                //> check tag against current bean before changing status text
                if (holder.tvMessage.getTag() != bean) {
                    // A confirmed order with no register status counts as a received SIM; a
                    // courier id of "ESIM", compared ignoring case, selects the eSIM wording.
                    if (bean.getStatusOrder() != null && bean.getStatusRegister() == null && bean.getStatusOrder().equalsIgnoreCase(RegistrationSummaryActivity.StatusCodeOrder.ORDER_CONFIRMED.toString())) {
                        if (bean.getCourierId().equalsIgnoreCase("ESIM")) {
                            holder.tvMessage.setText(getString(R.string.summary_purchased_esim));
                            holder.tvMessage.setTag(bean);
                        } else {
                            holder.tvMessage.setText(getString(R.string.register_summary_sim_purchased_title));
                            holder.tvMessage.setTag(bean);
                        }
                    } else {
                        // Pending rows are numbered by counting down from the total that reverse
                        // found. With three pending records in the newest-first list, the first
                        // one bound shows 3, the next 2, and the last 1.
                        holder.tvMessage.setText(String.format(getString(R.string.reg_pending_item), mRegCount));
                        holder.tvMessage.setTag(bean);
                        mRegCount--;
                    }
                }
            }

            // A port-in status takes precedence over register and order statuses when choosing the
            // button label and colour.
            if (bean.getStatusPortIn() != null) {
                if (bean.getStatusPortIn().equalsIgnoreCase(RegistrationSummaryActivity.StatusCodePortIn.COMPLETED.toString())) {
                    holder.btnDetails.setText(getString(R.string.port_in_success));
                    holder.btnDetails.setTextColor(getResources().getColor(R.color.green));
                } else if (bean.getStatusPortIn().equalsIgnoreCase(RegistrationSummaryActivity.StatusCodePortIn.REJECTED.toString())
                        || bean.getStatusPortIn().equalsIgnoreCase(RegistrationSummaryActivity.StatusCodePortIn.FAILED.toString())){
                    String sPortInStatus = bean.getStatusPortIn().equalsIgnoreCase(RegistrationSummaryActivity.StatusCodePortIn.REJECTED.toString())? getString(R.string.port_in_rejected)
                            : getString(R.string.port_in_failed);
                    holder.btnDetails.setText(sPortInStatus);
                    holder.btnDetails.setTextColor(getResources().getColor(R.color.theme));
                } else {
                    holder.btnDetails.setText(getString(R.string.port_in_in_progress));
                    holder.btnDetails.setTextColor(getResources().getColor(R.color.pale_gold));
                }
            } else {
                if (bean.getStatusRegister() != null) {
                    if (bean.getStatusRegister().equalsIgnoreCase(RegistrationSummaryActivity.StatusCodeRegister.REGISTER_SUCCESS.toString())) {
                        holder.btnDetails.setText(getString(R.string.register_success));
                        holder.btnDetails.setTextColor(getResources().getColor(R.color.green));
                    } else if (bean.getStatusRegister().equalsIgnoreCase(RegistrationSummaryActivity.StatusCodeRegister.REGISTER_ACKNOWLEDGE.toString())) {
                        holder.btnDetails.setText(getString(R.string.register_acknowledge));
                        holder.btnDetails.setTextColor(getResources().getColor(R.color.pale_gold));
                    } else if (bean.getStatusRegister().equalsIgnoreCase(RegistrationSummaryActivity.StatusCodeRegister.REGISTER_FAILED.toString())) {
                        holder.btnDetails.setText(getString(R.string.purchased_failed));
                        holder.btnDetails.setTextColor(getResources().getColor(R.color.theme));
                    }
                } else if (bean.getStatusOrder() != null) {
                    // A received SIM that is not yet registered gets a red rounded background with
                    // white text so it stands out.
                    if (bean.getStatusOrder().equalsIgnoreCase(RegistrationSummaryActivity.StatusCodeOrder.ORDER_CONFIRMED.toString())) { //Received
                        if (bean.getStatusRegister() != null) {
                            holder.btnDetails.setText(getString(R.string.purchased_received_sim));
                            holder.btnDetails.setTextColor(getResources().getColor(R.color.green));
                        } else {
                            holder.btnDetails.setText(getString(R.string.purchased_received_sim));
                            holder.btnDetails.setBackgroundResource(R.drawable.btn_round_red);
                            holder.btnDetails.setTextColor(getResources().getColor(R.color.white));
                        }
                    } else if (bean.getStatusOrder().equalsIgnoreCase(RegistrationSummaryActivity.StatusCodeOrder.ORDER_PENDING.toString())) { //Pending
                        holder.btnDetails.setText(getString(R.string.purchased_pending));
                        holder.btnDetails.setTextColor(getResources().getColor(R.color.pale_gold));
                    } else if (bean.getStatusOrder().equalsIgnoreCase(RegistrationSummaryActivity.StatusCodeOrder.ORDER_FAILED.toString())) {
                        holder.btnDetails.setText(getString(R.string.purchased_failed));
                        holder.btnDetails.setTextColor(getResources().getColor(R.color.theme));
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return SIMPurchaseManager.i().getHistoryList().size();
        }
    }

    /**
     * Both the details button and the whole row send clicks to the activity's onClick, which reads
     * the HistoryBean tag set in onBindViewHolder.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvMessage, tvPackage;
        Button btnDetails;
        LinearLayout llHistory;

        public CustomViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDateTime);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            tvPackage = itemView.findViewById(R.id.tvPackage);
            btnDetails = itemView.findViewById(R.id.btnDetails);
            llHistory = itemView.findViewById(R.id.llHistory);
            btnDetails.setOnClickListener(RegistrationListActivity.this);
            llHistory.setOnClickListener(RegistrationListActivity.this);
        }
    }

    /**
     * Every view wired to this listener carries its HistoryBean as the tag, and that bean is
     * passed to the summary screen under INTENT_HISTORY_BEAN.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(RegistrationListActivity.this, RegistrationSummaryActivity.class);
        intent.putExtra(SIMPurchaseManager.INTENT_HISTORY_BEAN, (HistoryBean) v.getTag());
        startActivity(intent);
    }

    /**
     * Sorts the shared list ascending by creation time and copies it. Received records are moved
     * to the end of the copy, keeping their relative order. The copy replaces the list and is then
     * reversed, so received records come first and every group runs newest first. Example: A(time
     * 1, pending), B(2, received), C(3, pending) sorts to A,B,C, becomes A,C,B, and is reversed to
     * B,C,A, with mRegCount 2 and mReceivedCount 1.
     */
    private void reverse() {
        Collections.sort(SIMPurchaseManager.i().getHistoryList(), new Comparator<HistoryBean>() {

            @Override
            public int compare(HistoryBean t, HistoryBean t1) {
                // createdDate is compared with equals for ties, so it is an object value; the
                // result is ascending order.
                if (t.getCreatedDate() > t1.getCreatedDate()) {
                    return 1;
                }
                if (t.getCreatedDate().equals(t1.getCreatedDate())) {
                    return 0;
                }
                return -1;
            }
        });

        List<HistoryBean> mTempList = new ArrayList<>(SIMPurchaseManager.i().getHistoryList());
        for (HistoryBean bean : SIMPurchaseManager.i().getHistoryList()) {
            // Port-in records and received records are left out of the pending count, which
            // matches the branch in onBindViewHolder that numbers pending rows.
            if (bean.getMsisdn() == null && !(bean.getStatusOrder() != null && bean.getStatusRegister() == null
                    && bean.getStatusOrder().equalsIgnoreCase(RegistrationSummaryActivity.StatusCodeOrder.ORDER_CONFIRMED.toString()))) {  //Pending
                mRegCount++;
            }

            if (bean.getStatusOrder() != null && bean.getStatusRegister() == null
                    && bean.getStatusOrder().equalsIgnoreCase(RegistrationSummaryActivity.StatusCodeOrder.ORDER_CONFIRMED.toString())) {  //Received
                mReceivedCount++;
                //Move item into 1st
                mTempList.remove(bean);
                // Removing and re-adding moves the bean to the end of the copy, so it lands at the
                // top after the reverse.
                mTempList.add(bean);

                //Add to confirmation list
                SIMPurchaseManager.i().setConfirmationList(bean);
            }
        }

        //Update list data
        SIMPurchaseManager.i().getHistoryList().clear();
        SIMPurchaseManager.i().setHistoryList(mTempList);

        //Reverse order for latest date to top
        Collections.reverse(SIMPurchaseManager.i().getHistoryList());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticHelper.setCurrentScreen(RegistrationListActivity.this, null, AnalyticHelper.screen_history);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The flag is only checked on restart, not on the first start, because onCreate already
        // fetches.
        if (IS_REFRESH_REQUIRED) {
            IS_REFRESH_REQUIRED = false;
            getHistoryList();
        }
    }

    /**
     * The counters and the confirmation list are reset before the request because reverse adds to
     * them. If the fetch is not done, only the dialog is dismissed and the screen keeps its
     * previous state.
     */
    private void getHistoryList() {
        try {
            mRegCount = 0;
            mReceivedCount = 0;
            SIMPurchaseManager.i().resetConfirmationList(); //Reset
            Make.ProgressDialog.Show(this);
            SIMPurchaseManager.i().getHistory((done, container, geeksone, e) -> {
                Make.ProgressDialog.Dismiss();
                if (done) {
                    reverse();
                    // Any received SIM hides the free-SIM button and shows the port-in order link
                    // instead.
                    btnGetFreeSim.setVisibility(mReceivedCount > 0 ? View.GONE : View.VISIBLE);
                    tvOrderSim.setVisibility(mReceivedCount > 0 ? View.VISIBLE : View.GONE);
                    // The first successful fetch attaches the adapter; later fetches only notify
                    // it, since it reads the shared list directly.
                    if (rvList.getAdapter() != null) {
                        rvList.getAdapter().notifyDataSetChanged();
                    } else {
                        rvList.setLayoutManager(new LinearLayoutManager(this));
                        rvList.setAdapter(new CustomAdapter());
                    }
                    boolean hasHistory = SIMPurchaseManager.i().getHistoryList().size() > 0;
                    rvList.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
                    tvNoHistory.setVisibility(hasHistory ? View.GONE : View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == SCAN_QR_REQUEST_CODE) {
            // The scanner returns its text under the "Code" extra.
            sendQR(data.getStringExtra("Code"));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 99 is the code used in scanQR. The permission is checked again directly instead of
        // reading grantResults.
        if (requestCode == 99) {
            if (Permissions.hasPermission(this, Manifest.permission.CAMERA)) {
                scanQR();
            } else {
                // On denial, a dialog explains that the camera is needed, and the scan is not
                // retried.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_title)
                        .setMessage(R.string.permission_denied_camera)
                        .setPositiveButton("OK", null)
                        .show();
            }
        }
    }
}
