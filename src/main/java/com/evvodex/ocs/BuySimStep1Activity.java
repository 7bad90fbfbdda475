/*
 * Runs the first step of the SIM purchase wizard. It starts two requests, one for top-up values
 * and one for subscription plans, and fills one spinner with each. Every selection is written
 * straight into the shared SIMPurchaseManager record, which later steps read. A progress dialog
 * opened in onCreate is closed by whichever response arrives second, found by checking whether the
 * other spinner already has an adapter. Proceed needs a port-in, a top-up or a plan, then goes to
 * the eSIM step, to the map search, or back to the order summary that opened this screen.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.SubscriptionPlansV2Item;
import com.evvodex.ocs.entity.list.ValueTopupList;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.utilities.ViewHolder;
import com.evvodex.ocs.webservices.APIConstant;
import com.evvodex.ocs.webservices.Webservices;

import java.util.ArrayList;
import java.util.List;

/**
 * Every purchase choice lives in SIMPurchaseManager rather than in this activity, so selections
 * made here survive after the screen is left and are restored when it is reopened.
 */
public class BuySimStep1Activity extends BaseActivity {
    /**
     * Kept as a field because PlanAdapter and the plan spinner's listener both index into this
     * response after the callback that set it has returned.
     */
    VibePlanListResp mSubscriptionPlanResp;
    AppCompatSpinner spnTopupAmount;
    AppCompatSpinner spnVibe;
    Button btnSelectMobileNumber;
    Button btnProceed;
    LinearLayout llsubscription;
    /**
     * True when this screen was opened from the order summary; Proceed then returns to the caller
     * instead of moving forward in the wizard.
     */
    boolean isOrderSummaryExist;

    /**
     * Response body for the top-up request, filled by geeksone.getClazz. The getter swaps a
     * missing list for an empty one, so the filtering loop just runs zero times.
     */
    private class TopUpListResp extends BaseResponse {
        List<ValueTopupList> topupValuesMos;

        public List<ValueTopupList> getTopupValuesMos() {
            if (topupValuesMos == null)
                topupValuesMos = new ArrayList<>();

            return topupValuesMos;
        }
    }

    /**
     * Response body for the plan request. It returns an empty list instead of null, so
     * PlanAdapter.getCount gives 0 when the server sends no plans.
     */
    private class VibePlanListResp extends BaseResponse {
        private List<SubscriptionPlansV2Item> subscriptionPlansV2;

        public List<SubscriptionPlansV2Item> getSubscriptionPlansV2() {
            if (subscriptionPlansV2 == null) {
                subscriptionPlansV2 = new ArrayList<>();
            }
            return subscriptionPlansV2;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_buy_sim_1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.ui_toolbar);
        UserRegistrationManager.getInstance().getisESIM();
        SetCollapseToolbarTitle(toolbar, getString(R.string.subscription_add_ons));
        llsubscription = (LinearLayout) findViewById(R.id.llsubscription);
        spnTopupAmount = (AppCompatSpinner) findViewById(R.id.spnTopUpAmount);
        spnVibe = (AppCompatSpinner) findViewById(R.id.spnVibe);
        // The extra defaults to false, so a plain launch runs the forward wizard path.
        isOrderSummaryExist = getIntent().getBooleanExtra(BuySimStep3Activity.IS_ORDER_SUMMARY_EXIST, false);

        Bundle eventValuePortIn = new Bundle();
        eventValuePortIn.putString("step", "Step 2");

        Bundle eventValue = new Bundle();
        eventValue.putString("step", "Step 3");

        // A port-in purchase logs both events: the port-in flow counts this screen as its second
        // step, while the SIM purchase flow counts it as its third.
        if(SIMPurchaseManager.isIsPortIn())
            AnalyticHelper.setInsiderLogEventRecord("portin_process",eventValuePortIn);

        AnalyticHelper.setInsiderLogEventRecord("sim_purchase",eventValue);

        // hide mobile search block no flow when port in.
        if (SIMPurchaseManager.i().get().isPortIn())
            findViewById(R.id.llMobileNumber).setVisibility(View.GONE);

        btnSelectMobileNumber = (Button) findViewById(R.id.btnSelectMobileNumber);
        btnSelectMobileNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BuySimStep1Activity.this, SearchNumberActivity.class);
                intent.putExtra(SearchNumberActivity.IS_SELF_REGISTRATION, false);
                // The chosen number comes back through onActivityResult under this request code.
                startActivityForResult(intent, SearchNumberActivity.REQUEST_CODE);
            }
        });

        btnProceed = (Button) findViewById(R.id.btnNext);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle eventValue = new Bundle();
                // getSelectedItem is null while the top-up spinner has no adapter or an empty
                // list, so the logged amount is null in that case.
                Object selectedTopup = spnTopupAmount.getSelectedItem();
                eventValue.putString(AnalyticHelper.amount , selectedTopup != null ? selectedTopup.toString() : null);

                AnalyticHelper.setLogEventRecord(BuySimStep1Activity.this, AnalyticHelper.btn_event_sim_card_purchase
                        , AnalyticHelper.btn_event_sim_card_purchase_fb, eventValue);

                // The user may continue if at least one of these holds: it is a port-in, a top-up
                // id is stored, or a plan is stored. When none holds, only a toast is shown and
                // nothing else changes.
                if (!(SIMPurchaseManager.i().get().isPortIn() || SIMPurchaseManager.i().get().getTopupId() != null || SIMPurchaseManager.i().get().getDigitalPlan() != null)) {
                    Toast.makeText(BuySimStep1Activity.this, R.string.reg_vibe_or_topup, Toast.LENGTH_LONG).show();
                } else {
                    Logger.json(new GsonBuilder().create().toJson(SIMPurchaseManager.i().get()));

                    // The eSIM step is taken only on the forward path. A return to the order
                    // summary goes to the last branch even for an eSIM.
                    if (!isOrderSummaryExist && UserRegistrationManager.getInstance().getisESIM()) {
                        Intent intent = new Intent(BuySimStep1Activity.this, BuyESimStep2Activity.class);
                        startActivityForResult(intent, SIMPurchaseManager.WIZARD_FLOW_REQUEST_CODE);

                    } else if (!isOrderSummaryExist) {
                        // Without location permission the map is not opened here.
                        // onRequestPermissionsResult opens it under request code 102 once the user
                        // answers.
                        if (Permissions.hasPermission(BuySimStep1Activity.this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            Intent intent = new Intent(BuySimStep1Activity.this, MapSearchActivity.class);
                            startActivityForResult(intent, SIMPurchaseManager.WIZARD_FLOW_REQUEST_CODE);
                        } else {
                            requestPermissions(
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 102);
                        }

                    } else {
                        // Opened from the order summary: that screen gets RESULT_OK and reads the
                        // updated choices from SIMPurchaseManager.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });

        // The dialog stays up until both lists have loaded. Each callback dismisses it only if the
        // other spinner already has its adapter.
        Make.ProgressDialog.Show(this);
        getTopupList();
        getVibeList();
    }

    void getTopupList() {
        new Geeksone("application/json")
                .GET(new Container(Webservices.getHost(getApplicationContext(), APIConstant.MethodName.VALUETOPUP.getMethodName()))
                        .setOnResult(new OnResultListener() {

                            @Override
                            public void OnResult(Boolean status, Container container, final Geeksone geeksone, Exception exception) {
                                if (status) {
                                    TopUpListResp resp = geeksone.getClazz(TopUpListResp.class);
                                    if(resp.getCodeStatus()) {
                                        List<ValueTopupList> subList = new ArrayList<>();
                                        for (ValueTopupList topUpItem : resp.getTopupValuesMos()) {
                                            // Only amounts of 30 or more are offered, compared as
                                            // doubles. For example "20" is dropped and "30" or
                                            // "50.00" are kept.
                                            if (Double.valueOf(topUpItem.getAmount()) >= 30) {
                                                subList.add(topUpItem);
                                            }
                                        }
                                        spnTopupAmount.setAdapter(new ArrayAdapter<>(
                                                getApplicationContext(),
                                                R.layout.simple_spinner_dropdown_item_text_black,
                                                subList
                                        ));

                                        // Restores an earlier choice by comparing each item's
                                        // string id with the stored numeric id as text, so a
                                        // stored 12 matches "12". If none matches, the spinner
                                        // keeps its default first row.
                                        if (SIMPurchaseManager.i().get().getTopupId() != null) {
                                            for (int i = 0; i < subList.size(); i++) {
                                                if (subList.get(i).getId().equals(String.valueOf(SIMPurchaseManager.i().get().getTopupId())))
                                                    spnTopupAmount.setSelection(i);
                                            }
                                        } else
                                            spnTopupAmount.setSelection(isOrderSummaryExist ? 0 : 0);

                                        spnTopupAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                Log.e("Debug", String.valueOf(i));
                                                // Each valid position stores both the amount and the
                                                // id, with the id parsed to a long, so the Proceed
                                                // check sees a top-up.
                                                if (i > -1)
                                                    SIMPurchaseManager.i().get()
                                                            .setTopupAmount(((ValueTopupList) spnTopupAmount.getSelectedItem()).getAmount())
                                                            .setTopupId(Long.parseLong(((ValueTopupList) spnTopupAmount.getSelectedItem()).getId()));
                                                else
                                                    SIMPurchaseManager.i().get().setTopupAmount(null).setTopupId(null);
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> adapterView) { /*Left Blank*/ }
                                        });

                                        // The plan request may still be running; in that case its
                                        // callback closes the dialog instead.
                                        if (spnVibe.getAdapter() != null) {
                                            Make.ProgressDialog.Dismiss();
                                        }
                                    } else
                                        error(0, Utils.getStringResourceByName(BuySimStep1Activity.this, resp.getMessage()));
                                } else {
                                    error(0, null);
                                }
                            }
                        }));
    }

    void getVibeList() {
        new Geeksone("application/json")
                .GET(new Container(Webservices.getDealerV2Host(getApplicationContext(), "selfReg/subscriptionPlan"))
                        .setOnResult(new OnResultListener() {

                            @Override
                            public void OnResult(Boolean status, Container container, final Geeksone geeksone, Exception exception) {
                                if (status) {
                                    mSubscriptionPlanResp = geeksone.getClazz(VibePlanListResp.class);
                                    if(mSubscriptionPlanResp.getCodeStatus()) {
                                        // The adapter reads the list from mSubscriptionPlanResp,
                                        // so that field must be set before this line.
                                        spnVibe.setAdapter(new PlanAdapter());
                                        // Reselects a stored plan by comparing the item's int id
                                        // with the stored long narrowed to int. If no plan was
                                        // stored, the whole subscription section is hidden.
                                        if (SIMPurchaseManager.i().get().getDigitalPlanId() != null) {
                                            for (int i = 0; i < mSubscriptionPlanResp.getSubscriptionPlansV2().size(); i++) {
                                                if (mSubscriptionPlanResp.getSubscriptionPlansV2().get(i).getId() == SIMPurchaseManager.i().get().getDigitalPlanId().intValue()) {
                                                    spnVibe.setSelection(i);
                                                }
                                            }
                                        }else{
                                            llsubscription.setVisibility(View.GONE);
                                        }
                                        spnVibe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                // Row 0 is drawn by PlanAdapter as a title-only
                                                // placeholder, so picking it clears the plan. Any
                                                // later row stores both the plan id and the full
                                                // plan item.
                                                if (i > 0) {
                                                    SIMPurchaseManager.i().get()
                                                            .setDigitalPlanId((long) mSubscriptionPlanResp.getSubscriptionPlansV2().get(i).getId())
                                                            .setDigitalPlan(mSubscriptionPlanResp.getSubscriptionPlansV2().get(i));
                                                } else {
                                                    SIMPurchaseManager.i().get().setDigitalPlanId(null).setDigitalPlan(null);
                                                }
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> adapterView) { /*Do Nothing.*/ }
                                        });

                                        // Same two-way check as in the top-up callback. Whichever
                                        // list loads last closes the progress dialog.
                                        if (spnTopupAmount.getAdapter() != null) {
                                            Make.ProgressDialog.Dismiss();
                                        }
                                    }else{
                                        // Passing 1 makes Retry in error re-run the plan request.
                                        error(1,Utils.getStringResourceByName(BuySimStep1Activity.this,mSubscriptionPlanResp.getMessage()));
                                    }

                                } else {
                                    error(1, null);
                                }
                            }
                        }));
    }

    /**
     * Shows a dialog that cannot be dismissed. Cancel closes the activity; Retry runs the top-up
     * request again when whichAct is 0, and the plan request for any other value. A null message
     * falls back to the generic error string. No dialog is shown once the activity is finishing,
     * since it would have no window to attach to.
     */
    void error(final int whichAct, String msg) {
        if (msg == null)
            msg = getResources().getString(R.string.error);

        if(!isFinishing()){
            new AlertDialog.Builder(this)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.btn_retry, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (whichAct == 0)
                                getTopupList();
                            else
                                getVibeList();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The search screen returns the number without its leading zero. The button shows it with
        // "0" added, while SIMPurchaseManager keeps the raw value.
        if (requestCode == SearchNumberActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String mobile = data.getStringExtra(SearchNumberActivity.RESULT);
            btnSelectMobileNumber.setText("0" + mobile);

            SIMPurchaseManager.i().get().setBlockMsisdn(mobile);
        }

        // A later wizard step that ends with RESULT_OK closes this step as well, so the user does
        // not come back to it.
        if (requestCode == SIMPurchaseManager.WIZARD_FLOW_REQUEST_CODE && resultCode == Activity.RESULT_OK)
            finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The map opens whether or not permission was granted. Latitude and longitude are
            // cleared first so the map starts with no earlier position.
            case 102: {
                    SIMPurchaseManager.i().get()
                            .setLat(null)
                            .setLng(null);

                    Intent intent = new Intent(BuySimStep1Activity.this, MapSearchActivity.class);
                    startActivityForResult(intent, SIMPurchaseManager.WIZARD_FLOW_REQUEST_CODE);
            }
            break;
        }
    }

    /**
     * Spinner adapter over the loaded plans. getItem returns the position, not the plan, so
     * callers use the index to read mSubscriptionPlanResp.
     */
    private class PlanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSubscriptionPlanResp.getSubscriptionPlansV2().size();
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
            SubscriptionPlansV2Item item = mSubscriptionPlanResp.getSubscriptionPlansV2().get(position);

            // Position 0 is the placeholder row. It uses the plain dropdown layout with a
            // transparent background and a normal typeface, and shows only the title.
            if (position == 0) {
                View view = getLayoutInflater().inflate(R.layout.simple_spinner_dropdown_item_text_black, parent, false);
                view.setBackgroundResource(com.balysv.materialripple.R.color.transparent);
                ViewHolder.SubscriptionViewHolder holder = new ViewHolder.SubscriptionViewHolder();
                holder.noAmountTextView = (TextView) view.findViewById(android.R.id.text1);
                holder.noAmountTextView.setTypeface(null, 0);
                holder.noAmountTextView.setText(item.getTitle());
                return view;
            }
            // Every call inflates a fresh view and ignores convertView. The holder is only a local
            // grouping of the three text views.
            View view = getLayoutInflater().inflate(R.layout.listview_subscription, parent, false);
            ViewHolder.SubscriptionViewHolder holder = new ViewHolder.SubscriptionViewHolder();
            holder.nameTextView = (TextView) view.findViewById(R.id.listview_subscription_tv_name);
            holder.priceTextView = (TextView) view.findViewById(R.id.listview_subscription_tv_price);
            holder.descriptionTextView = (TextView) view.findViewById(R.id.listview_subscription_tv_description);

            holder.nameTextView.setText(item.getTitle());
            // The price is placed into the rm_amount format string, so that resource must contain
            // a matching placeholder.
            holder.priceTextView.setText(String.format(getString(R.string.rm_amount), item.getPrice()));
            holder.descriptionTextView.setText(item.getDescription());

            return view;
        }
    }

    /**
     * Walks the view tree depth-first and sets the asset font on every TextView. Each nested
     * ViewGroup makes a recursive call, and each call loads the typeface from assets again.
     */
    protected void apply(ViewGroup viewTree, String fontName) {
        // Get the AssetManager from the context.
        AssetManager assetManager = getAssets();
        // Get the face from the assets folder.
        Typeface fontFace = Typeface.createFromAsset(assetManager, fontName);

        for (int childIndex = 0; childIndex < viewTree.getChildCount(); childIndex++) {
            // Get the child.
            View child = viewTree.getChildAt(childIndex);

            // What kind of View is it?
            if (child instanceof TextView) {
                // If it's a TextView, set its typeface.
                ((TextView) child).setTypeface(fontFace);
            } else if (child instanceof ViewGroup) {
                // If it's a ViewGroup, loop through the view's children and call this function on those views.
                this.apply((ViewGroup) child, fontName);
            }
        }
    }
}
