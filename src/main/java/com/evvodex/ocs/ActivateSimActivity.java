/*
 * Lists confirmed SIM orders awaiting activation and lets the user resume registration for one of
 * them or start a new port-in order. Rows come from SIMPurchaseManager's confirmation list, which
 * is read on every bind and count rather than copied. Tapping a row copies that order's number,
 * donor telco, transaction id and blocked number into the shared registration request held by
 * UserRegistrationManager, then opens the first registration step.
 */
package com.evvodex.ocs;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.HistoryBean;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.SIMPurchaseManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivateSimActivity extends BaseActivity implements View.OnClickListener {
    TextView btnOrderSim;
    RecyclerView rvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetCollapseToolbarTitle(getString(R.string.activity_activate_sim_card));
        btnOrderSim = (TextView) findViewById(R.id.btnOrderSim);
        btnOrderSim.setOnClickListener(this);
        // OR-ing in the underline flag keeps the text view's existing paint flags while
        // underlining the label.
        btnOrderSim.setPaintFlags(btnOrderSim.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        rvList = findViewById(R.id.RecyclerView);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // When there are no confirmed orders no adapter is attached, so the list stays empty.
        if(SIMPurchaseManager.i().isOrderConfirmedList()){
            rvList.setAdapter(new PendingListAdapter());
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_activate_sim;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnOrderSim:
                Intent intent = new Intent(this, PortInActivity.class);
                startActivity(intent);
                break;
        }
    }

    public class PendingListAdapter extends RecyclerView.Adapter<CustomViewHolder>  {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // Inflating with a null parent means the layout_width and layout_height of the item
            // XML's root are not applied.
            View itemView = getLayoutInflater().inflate(R.layout.item_pending_sim_activation, null, false);
            CustomViewHolder customViewHolder = new CustomViewHolder(itemView);
            return customViewHolder;
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            // The position indexes straight into the singleton list, so that list must stay in
            // step with getItemCount, which reads the same list's size.
            final HistoryBean mHistoryBean  = SIMPurchaseManager.i().getConfirmationList().get(position);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault());
            // Each optional field hides its whole row when null, so a recycled holder does not
            // show a previous order's value for that field.
            if(mHistoryBean.getCreatedDate() != null){
                holder.tvDate.setVisibility(View.VISIBLE);
                // The created date is taken as milliseconds since the epoch and shown as day,
                // abbreviated month, year and 24-hour time.
                Date date = new Date(mHistoryBean.getCreatedDate());
                holder.tvDate.setText(simpleDateFormat.format(date));
            } else {
                holder.tvDate.setVisibility(View.GONE);
            }
            if(mHistoryBean.getMsisdn()!= null){
                holder.llPortIn.setVisibility(View.VISIBLE);
                holder.tvPortInNo.setText(mHistoryBean.getMsisdn());
            } else {
                holder.llPortIn.setVisibility(View.GONE);
            }

            if(mHistoryBean.getDigitalPlanTitle()!= null){
                holder.llPlan.setVisibility(View.VISIBLE);
                holder.tvPlan.setText(mHistoryBean.getDigitalPlanTitle());
            } else {
                holder.llPlan.setVisibility(View.GONE);
            }

            if(mHistoryBean.getDonorTelco()!= null){
                holder.llTelco.setVisibility(View.VISIBLE);
                holder.tvTelco.setText(mHistoryBean.getDonorTelco());
            } else {
                holder.llTelco.setVisibility(View.GONE);
            }

            if(mHistoryBean.getTopupAmount() != null){
                holder.llTopUp.setVisibility(View.VISIBLE);
                // Formats with two decimals in the device locale, so 5.5 becomes "RM 5.50", and a
                // comma-decimal locale gives "RM 5,50".
                holder.tvTopUp.setText(String.format(Locale.getDefault(), "RM %.2f", mHistoryBean.getTopupAmount()));
            } else {
                holder.llTopUp.setVisibility(View.GONE);
            }
            // The listener captures this row's bean, so a tap resumes registration for the order
            // bound at that moment.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSIMDetails(mHistoryBean);
                }
            });

        }

        @Override
        public int getItemCount() {
            return SIMPurchaseManager.i().getConfirmationList().size();
        }
    }

    /**
     * Caches the row views once per inflated item, so binding only sets text and visibility.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlPending;
        TextView tvDate, tvPortInNo, tvTelco, tvTopUp, tvPlan;
        LinearLayout llPortIn, llTelco, llTopUp, llPlan;

        public CustomViewHolder(View v) {
            super(v);
            rlPending = (RelativeLayout) v.findViewById(R.id.rlPending);
            tvDate = (TextView) v.findViewById(R.id.tvDate);
            tvPortInNo = (TextView) v.findViewById(R.id.tvPortInNo);
            tvTelco = (TextView) v.findViewById(R.id.tvTelco);
            tvTopUp = (TextView) v.findViewById(R.id.tvTopUp);
            tvPlan = (TextView) v.findViewById(R.id.tvPlan);
            llPortIn = (LinearLayout) v.findViewById(R.id.llPortIn);
            llTelco = (LinearLayout) v.findViewById(R.id.llTelco);
            llTopUp = (LinearLayout) v.findViewById(R.id.llTopUp);
            llPlan = (LinearLayout) v.findViewById(R.id.llPlan);
        }
    }

    private void setSIMDetails(HistoryBean historyBean){
        // The setters are chained on the shared request; these three values replace whatever it
        // held before.
        UserRegistrationManager.getInstance().getRegistrationReq()
                .setMsisdn(historyBean.getMsisdn())
                .setDonorTelco(historyBean.getDonorTelco())
                .setTransId(historyBean.getSimOrderTransId());

        // A stored blocked number gets a leading zero, so 12345 becomes "012345". When it is null,
        // the request keeps its earlier value.
        if(historyBean.getBlockedNumber() != null){
            UserRegistrationManager.getInstance().getRegistrationReq().setBlockedNumber("0" + historyBean.getBlockedNumber());
        }

        // Serialises the request only to log it as JSON; nothing else reads jsonOutput.
        Gson gson = new GsonBuilder().create();
        String jsonOutput =  gson.toJson(UserRegistrationManager.getInstance().getRegistrationReq());
        Logger.json(jsonOutput);
        startActivity(new Intent(getApplicationContext(), SimRegStepOneActivity.class));
    }


}
