/*
 * Lists the saved payment tokens held by TTPayCtrl and lets the user add a card or PayPal account,
 * pick a default card, or remove one or all cards. Requests go out through TTPayCtrl with this
 * fragment as listener. OnResult branches on container.getActions(): 0 reloads the list, 10390
 * opens the iPay add-card screen, and any other action is treated as an add or remove outcome that
 * shows a dialog and reloads the list a second later. iPay tokenization returns through onResult
 * and PayPal authorization through onActivityResult; both then call TTPayCtrl.addNewToken.
 * isEditMode switches the add button and the row icons between remove and default-selection
 * behaviour.
 */
package com.evvodex.ocs.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.gson.GsonBuilder;
import com.ipay.obj.MCTokenizationRet;
import com.orhanobut.logger.Logger;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.MainActivity;
import com.evvodex.ocs.TTPayCouchActivity;
import com.evvodex.ocs.entity.TopupInstantEntity;
import com.evvodex.ocs.entity.list.TokenList;
import com.evvodex.ocs.listener.IPayResultListener;
import com.evvodex.ocs.listener.ResultListener;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.TTPayCtrl;
import com.evvodex.ocs.utilities.Utils;

/**
 * Serves as the listener for both callback shapes and handles clicks for the add button and for
 * each row's action icon.
 */
public class PayFragment extends BaseFragment implements OnResultListener, ResultListener, View.OnClickListener {

    LinearLayout llMain;
    LinearLayout llSub;
    RecyclerView rvList;
    Button btnAdd;
    MenuItem editItem;
    /**
     * Copies of the last result delivered by the payment-option dialog callback, stored before
     * that result is forwarded to OnResult.
     */
    boolean mResponseResult;
    Container mContainer;
    Geeksone mGeeksone;
    Exception mException;
    SwipeRefreshLayout vSwipeRefreshLayout;

    /**
     * Read by the adapter while binding rows, so each toggle must be followed by
     * notifyDataSetChanged to redraw the icons.
     */
    boolean isEditMode = false;

    /**
     * Card number from the last successful iPay tokenization. It is passed to the success dialog
     * and is static, so it outlives this fragment instance.
     */
    public static String mLastAdded;
    /**
     * Set on every row tap, including default-card toggles. Cleared after a successful add or
     * remove response (see 325) and before a remove-all request. For action 10292, null selects
     * the "all removed" message.
     */
    public static String mLastRemoved;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_pay, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.add_tt_pay_card, null);

        llMain = view.findViewById(R.id.llMain);
        llSub = view.findViewById(R.id.llSub);
        rvList = view.findViewById(R.id.RecyclerView);
        btnAdd = view.findViewById(R.id.btnAdd);

        vSwipeRefreshLayout = view.findViewById(R.id.vSwipeRefreshLayout);


        // Hides the activity's floating action menu while this screen is shown.
        MainActivity.hideFAM();

        // Pull-to-refresh reloads the token list. OnResult stops the spinner on every response.
        vSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        TTPayCtrl.getList(getContext(), PayFragment.this);
                    }
                }
        );

        // This progress dialog stays up until the first OnResult call removes it.
        Utils.CreateProgressDialog(getActivity());
        TTPayCtrl.getList(getContext(), PayFragment.this);
        btnAdd.setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pay, menu);
        // Kept so OnResult can hide the edit action when there are no tokens to edit.
        editItem = menu.findItem(R.id.acAction);
        editItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (isEditMode) {
                    item.setTitle(getString(R.string.btn_edit));
                    btnAdd.setText(R.string.btn_add_payment_method);
                    isEditMode = false;
                } else {
                    item.setTitle(getString(R.string.dialog_cancel));
                    btnAdd.setText(R.string.btn_remove_all_cards);
                    isEditMode = true;
                }
                // Icons depend on isEditMode, so bound rows are redrawn after each toggle. The
                // adapter is null while the list is empty.
                if (rvList != null && rvList.getAdapter() != null){
                    rvList.getAdapter().notifyDataSetChanged();
                }
                // Returning false leaves the click unconsumed, so normal menu handling still runs.
                return false;
            }
        });
    }

    /**
     * Receives the iPay tokenization outcome. On success, the progress dialog stays up until the
     * addNewToken response reaches OnResult. On failure it is removed here. A failed cast or any
     * other exception is shown as an error dialog.
     */
    @Override
    public void onResult(boolean result, int requestCode, int resultCode, Object data, Object obj) {
        try {
            // Cleared at once so this fragment, which was added to the list before the iPay screen
            // opened, is not called again for the same attempt.
            TTPayCtrl.getResultListenerList().clear();

            if (result) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Closes the iPay screen started under this request code.
                        getActivity().finishActivity(IPayResultListener.REQUEST_CODE);
                    }
                });

                MCTokenizationRet mcTokenizationRet = (MCTokenizationRet) data;

                // mLastAdded takes the value as returned by getCardNo after setCardNo, so any
                // formatting in TokenList applies to what the success dialog shows.
                TokenList tokenList  = new TokenList();
                tokenList.setCardNo(mcTokenizationRet.getCcNo());
                mLastAdded = tokenList.getCardNo();

                TTPayCtrl.addNewToken(getContext(), mcTokenizationRet.getCcNo(), mcTokenizationRet.getTokenId(), TTPayCtrl.TYPE_IPAY, this);

            } else {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Utils.RemoveProgressDialog();
                    }
                });

                TTPayCtrl.EvvoDexPayErrorDialog(getActivity(), getString(R.string.purchased_failed), getString(R.string.credit_card_failed_add_card));
            }
        } catch (Exception e) {
            e.printStackTrace();
            TTPayCtrl.ErrorDialog(getActivity(), getString(com.evvodex.jmango.tunetalkimsi.R.string.dialog_exception) + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnAdd) {

            // On the first tap ever, only the coach screen opens and the flag is stored. The user
            // must tap again to add or remove, in either mode.
            if (!Utils.GetSharedPreference(getContext()).getBoolean("TTPAY_IS_NOT_FIRST_TIME_COACH", false)){
                startActivity(new Intent(getContext(), TTPayCouchActivity.class));
                Utils.GetSharedPreference(getContext()).edit().putBoolean("TTPAY_IS_NOT_FIRST_TIME_COACH", true).apply();
                return;
            }

            if (isEditMode){
                TTPayCtrl.BuildErrorDialog(getActivity(), getString(R.string.confirmation), getString(R.string.ttpay_delete_all_card), dialogView -> {
                    Utils.CreateProgressDialog(getActivity());
                    // A null id asks TTPayCtrl to delete every card. Clearing mLastRemoved makes
                    // the later 10292 success message the all-removed text.
                    mLastRemoved = null;
                    TTPayCtrl.deleteCard(getContext(), null, PayFragment.this);

                    // Analytics records the removal as successful when the request is sent, before
                    // any response arrives.
                    Bundle params = new Bundle();
                    params.putString(AnalyticHelper.status, AnalyticHelper.remove_card_successful);
                    AnalyticHelper.setLogEventRecord(getActivity(), AnalyticHelper.btn_event_remove_all_card, AnalyticHelper.btn_event_remove_all_card_fb, params);
                });
            }else {
                AnalyticHelper.logEventButton(getContext(), AnalyticHelper.btn_add_payment);
                AnalyticHelper.logEventButtonFB(getContext(), AnalyticHelper.btn_add_payment_fb);
                new AlertDialog.Builder(getContext())
                        .setMessage(getString(R.string.ttpay_add_card_desc))
                        .setPositiveButton(getString(R.string.btn_okay), (dialog, which) -> {
                            // The dialog's callback is fed into OnResult, so whatever action it
                            // carries is dispatched by the same branches as TTPayCtrl responses.
                            // For example, an action of 10390 with code "00" opens the iPay
                            // screen.
                            TTPayCtrl.PaymentOptionDialog(getContext(), getActivity(), (result, mContainer1, mGeeksone1, mException1) -> {
                                mResponseResult =result;
                                mContainer = mContainer1;
                                mGeeksone = mGeeksone1;
                                mException = mException1;

                                OnResult(result, mContainer1, mGeeksone1, mException1);
                            });
                            dialog.dismiss();
                        })
                        .setNegativeButton(getString(R.string.dialog_cancel), (dialog, which) -> dialog.dismiss())
                        .create().show();
            }

        }

        // Checked separately from the add button. The tag is the TokenList set on the row during
        // binding.
        if (v.getId() == R.id.ivAction) {
            TokenList tokenList = (TokenList) v.getTag();
            mLastRemoved = tokenList.getCardNo();

            if (isEditMode){
                String message = String.format(getString(R.string.ttpay_delete_card), mLastRemoved);
                TTPayCtrl.BuildErrorDialog(getActivity(), getString(R.string.confirmation), message, dialogView -> {
                    Utils.CreateProgressDialog(getActivity());
                    // The stored default is reset to "none" after any single removal, whether or
                    // not the removed card was the default.
                    TTPayCtrl.deleteCard(getContext(), String.valueOf(tokenList.getId()), PayFragment.this);
                    Utils.Insert(getContext(), TTPayCtrl.DEFAULT_CC, "none");
                    Bundle params = new Bundle();
                    params.putString(AnalyticHelper.status, AnalyticHelper.remove_card_successful);
                    AnalyticHelper.setLogEventRecord(getActivity(), AnalyticHelper.btn_event_remove_card, AnalyticHelper.btn_event_remove_card_fb, params);
                });
            } else {
                // Compares against the original card number, not the displayed one. Example: the
                // stored value is "none", so tapping card X stores X; tapping X again stores
                // "none" and shows the unset toast.
                if (Utils.Get(getContext(), TTPayCtrl.DEFAULT_CC).equals(tokenList.getCardNoOriginal())){
                    Utils.Insert(getContext(), TTPayCtrl.DEFAULT_CC, "none");
                    Toast.makeText(getContext(), getString(R.string.ttpay_default_card_unset), Toast.LENGTH_SHORT).show();
                }else {
                    Utils.Insert(getContext(), TTPayCtrl.DEFAULT_CC, tokenList.getCardNoOriginal());
                    Toast.makeText(getContext(), getString(R.string.ttpay_default_card_set), Toast.LENGTH_SHORT).show();
                }
                if (rvList.getAdapter() != null){
                    rvList.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Handles every TTPayCtrl response and the payment-option callback. The progress dialog and
     * refresh spinner are cleared first so that no branch leaves them showing.
     */
    @Override
    public void OnResult(Boolean result, Container container, Geeksone geeksone, Exception exception) {
        Utils.RemoveProgressDialog();//for loading
        vSwipeRefreshLayout.setRefreshing(false);

        // Logging is best effort. Failures here are swallowed so they cannot block the handling
        // below.
        try {
            Logger.d("Request JSON");
            Logger.json(new GsonBuilder().create().toJson(container.getRequestBody()));
            Logger.d("Response");
            Logger.d(geeksone.getResponse());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (container.getActions() == 0) {
            // The list comes from TTPayCtrl's token store, not from this response, so that store
            // must already be updated when this callback runs.
            if (TTPayCtrl.getTokens().size() == 0){
                // An empty list ends edit mode. The menu is rebuilt so the edit action shows its
                // default title again.
                if (isEditMode){
                    isEditMode = false;
                    getActivity().invalidateOptionsMenu();
                    btnAdd.setText(getString(R.string.btn_add_payment_method));
                }

                // Swaps to the empty-state layout and drops the adapter.
                llSub.setVisibility(View.VISIBLE);
                llMain.setVisibility(View.GONE);

                if (editItem != null){
                    editItem.setVisible(false);
                }
                rvList.setAdapter(null);
            }else {


                llSub.setVisibility(View.GONE);
                llMain.setVisibility(View.VISIBLE);

                rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
                // A fresh adapter on each load rebinds every row against the current tokens.
                rvList.setAdapter(new Adapter());

                if (editItem != null){
                    editItem.setVisible(true);
                }
            }

        } else if (container.getActions() == 10390){

            if (result) {
                TopupInstantEntity topupInstantEntity = geeksone.getClazz(TopupInstantEntity.class);

                // Code "00" makes this fragment the only iPay result listener, then opens the
                // add-card screen with the returned reference. The outcome arrives in onResult.
                if (topupInstantEntity.getCode().equals("00")) {
                    TTPayCtrl.getResultListenerList().clear();
                    TTPayCtrl.getResultListenerList().add(this);
                    TTPayCtrl.iPayAddNewCard(getActivity(), topupInstantEntity.getReferenceNumber());

                } else {
                    Toast.makeText(getContext(), topupInstantEntity.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(), geeksone.getResponse(), Toast.LENGTH_LONG).show();
            }

        } else {

            // Reached for every action other than 0 and 10390, including card additions, PayPal
            // additions and removals.
            if (result) {
                BaseResponse baseResponse = geeksone.getClazz(BaseResponse.class);
                if (baseResponse.getCode().equals("00")){
                    // Asks AccountManager to refresh on its next use, since payment methods have
                    // changed.
                    AccountManager.getInstance().setShouldRefresh(true);
                    Bundle params = new Bundle();
                    params.putString(AnalyticHelper.status, AnalyticHelper.card_added_success);
                    // The card-added event is logged for every successful action in this branch,
                    // removals included.
                    AnalyticHelper.setLogEventRecord(getActivity(), AnalyticHelper.btn_event_card_added_success, AnalyticHelper.btn_event_card_added_success_fb, params);

                    AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.add_tt_pay_card, params);

                    String message;
                    int action = container.getActions();
                    if (action == 10291) {
                        message = getString(R.string.ttpay_credit_card_secured);
                    }else if (action == 11001) {
                        message = getString(R.string.ttpay_paypal_secured);
                    }else if (action == 10292) {
                        // For one removed card, the message is the credit-card label, the card
                        // number and the removed label joined by spaces. With mLastRemoved null it
                        // is the all-removed text.
                        if (mLastRemoved != null) {
                            message = getString(R.string.ttpay_credit_card) + " " + mLastRemoved + " " + getString(R.string.ttpay_credit_card_removed);
                        }else {
                            message = getString(R.string.ttpay_credit_all_removed);
                        }
                    }else {
                        message = getString(R.string.ttpay_all_method_removed);
                    }

                    mLastRemoved = null;
                    // The boolean tells the dialog whether this was a credit-card addition (action
                    // 10291). Its click reloads the list.
                    TTPayCtrl.BuildSuccessDialog(getActivity(), message,
                            container.getActions() == 10291,
                            mLastAdded,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TTPayCtrl.getList(getContext(), PayFragment.this);
                        }
                    });
                }else {
                    String message;
                    // Every action except 10291 gets the PayPal failure text, removals included.
                    if (container.getActions() == 10291) {
                        message = getString(R.string.credit_card_failed_add_card);
                    } else {
                        message = getString(R.string.paypal_failed_to_add_card);
                    }
                    TTPayCtrl.ErrorDialog(getActivity(), message);
                }
            } else {
                // A failed request logs a "failed" status and shows the PayPal failure text for
                // every action.
                Bundle params = new Bundle();
                params.putString(AnalyticHelper.status, "failed");
                AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.add_tt_pay_card, params);

                String message = getString(R.string.paypal_failed_to_add_card);
                TTPayCtrl.ErrorDialog(getActivity(), message);
            }
            // Reloads the list one second after any add or remove response, whatever the outcome.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TTPayCtrl.getList(getContext(), PayFragment.this);
                }
            }, 1000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 11000 with RESULT_OK carries a PayPal authorization. Its code is registered as a
        // PayPal token together with the client metadata id. The response arrives in OnResult.
        if (requestCode == 11000 && resultCode == Activity.RESULT_OK) {
            PayPalAuthorization auth = data.getParcelableExtra("com.paypal.android.sdk.authorization");
            Utils.CreateProgressDialog(getActivity());
            String metaId = PayPalConfiguration.getClientMetadataId(getContext());
            TTPayCtrl.addNewToken(getContext(), metaId, auth.getAuthorizationCode(), TTPayCtrl.TYPE_PAYPAL, this);
        }
        // Result code 2 is only logged, and for any request code.
        if (resultCode == 2) {
            Log.i("Debug", getString(R.string.ttpay_invalid_paypal_configuration));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to analytics on every resume.
        AnalyticHelper.setCurrentScreen(getActivity(), null, AnalyticHelper.screen_evvodex_pay);
    }

    /**
     * Reads TTPayCtrl's token store on every count and bind, so changes to that store show only
     * after a notify call or a new adapter.
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout parameters declared on the item's root
            // view.
            return new ViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_credit_card, null, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Uses the holder's current adapter position to pick the token.
            TokenList obj = TTPayCtrl.getTokens().get(holder.getAdapterPosition());
            holder.ivCard.setImageResource(obj.getCardSchemeDrawable());
            holder.tvCard.setText(obj.getCardNo());

            // The fragment handles the icon click and recovers the token from this tag.
            holder.ivAction.setTag(obj);
            holder.ivAction.setOnClickListener(PayFragment.this);

            // In edit mode every row shows the remove icon. Otherwise a row shows the selected
            // icon only when its original card number equals the stored default.
            if (isEditMode){
                holder.ivAction.setImageResource(R.drawable.remove);
            }else {
                if (Utils.Get(getContext(), TTPayCtrl.DEFAULT_CC).equals(obj.getCardNoOriginal())){
                    holder.ivAction.setImageResource(R.drawable.select);
                }else {
                    holder.ivAction.setImageResource(R.drawable.unselected);
                }
            }
        }

        @Override
        public int getItemCount() {
            return TTPayCtrl.getTokens().size();
        }
    }

    /**
     * Holds the card image, action icon and card-number text of one row, looked up once when the
     * row is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivCard;
        ImageView ivAction;
        TextView tvCard;

        public ViewHolder(View itemView) {
            super(itemView);

            tvCard = itemView.findViewById(R.id.tvCard);
            ivCard = itemView.findViewById(R.id.ivCard);
            ivAction = itemView.findViewById(R.id.ivAction);

        }
    }

}
