/*
 * Runs a screen where the user picks a mobile number, a subscription plan, an optional instant
 * top-up and a payment method, then pays for the plan. On start it fetches top-up values, and only
 * after that succeeds does it fetch the plans, so the plan request always follows a good top-up
 * response. Paying posts the choice to the server and then either launches the card checkout
 * activity or, for a saved PayPal token, goes straight to the success handler. The payment result
 * comes back through onResult, which shows a success dialog, may offer to save the new card, and
 * logs analytics for the plan and any top-up. The selected token, the PayPal flag and the static
 * server responses are shared between the request callbacks, the dialogs and the adapters.
 */
package com.evvodex.ocs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.gson.GsonBuilder;
import com.ipay.IPayIH;
import com.ipay.IPayIHPayment;
import com.ipay.obj.MCTokenizationRet;
import com.orhanobut.logger.Logger;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.AddCardEntity;
import com.evvodex.ocs.entity.SubscriptionEntity;
import com.evvodex.ocs.entity.SubscriptionPlanEntity;
import com.evvodex.ocs.entity.ValueTopupEntity;
import com.evvodex.ocs.entity.list.TokenList;
import com.evvodex.ocs.entity.list.ValueTopupList;
import com.evvodex.ocs.fragment.bottomsheet.PaymentBottomSheet;
import com.evvodex.ocs.listener.IPayResultListener;
import com.evvodex.ocs.listener.ResultListener;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.HBlocker;
import com.evvodex.ocs.utilities.TTPayCtrl;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.utilities.ViewHolder;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlusVibeActivity extends BaseActivity implements ResultListener, OnResultListener {

    /**
     * Set by the top-up spinner listener: true when any entry other than the "No Thanks" row at
     * position 0 is chosen, and read in onResult to decide whether a top-up purchase is also
     * logged. Being static, it is shared by every instance of this activity.
     */
    private static boolean isTopUpValueExist = false;

    /**
     * Reference to this activity, used inside anonymous listeners and callbacks where a plain this
     * would point at the listener.
     */
    private Activity mActivity;

    Spinner spnMobile;
    private Spinner spnVibe;
    private Spinner spnTopUp;
    Spinner spnPaymentType;
    Button btnPay;

    /**
     * Static, so the last plan response is shared across instances; PlanAdapter, the plan spinner
     * listener, subscribeVibePlan and the analytics methods all index into its plan array by
     * spinner position.
     */
    private static SubscriptionPlanEntity mSubscriptionResp;
    /**
     * Last top-up values response; only read while building mTopUpArr.
     */
    private static ValueTopupEntity mTopUpResp;
    /**
     * Deep-link parameters read once in onCreate; the "topup" and "plan" keys drive automatic
     * spinner selection and an automatic pay click after the plans load.
     */
    private HashMap<String, String> mDeepLinkData;
    /**
     * Set after a PayPal authorization succeeds and cleared by the next subscribeVibePlan call,
     * which then switches to the newest saved token.
     */
    boolean mIsAddPaypal;

    /**
     * Top-up rows backing the top-up spinner: index 0 is a local placeholder and index n is server
     * value n-1, so spinner positions line up with this array.
     */
    ValueTopupList[] mTopUpArr;
    /**
     * Saved payment token to charge; null means pay with a new method, which also makes
     * subscribeVibePlan ask the server to tokenize the card.
     */
    TokenList mDefaultToken = null;

    /**
     * Plan name sent as the product description at checkout; updated whenever the plan spinner
     * selection changes.
     */
    String mSelectedDesc;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_plus_vibe;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetTitle(R.string.activity_plus_vibe);

        mActivity = this;
        mDeepLinkData = DeepLinkingManager.get().getDeepLinkData();

        spnPaymentType = (Spinner) findViewById(R.id.subscription_sn_payment_type);
        spnMobile = (Spinner) findViewById(R.id.spnMobile);
        spnVibe = (Spinner) findViewById(R.id.spnVibe);
        spnTopUp = (Spinner) findViewById(R.id.spnTopUp);
        btnPay = (Button) findViewById(R.id.btnPay);

        // Position 0 of the payment type spinner is treated everywhere in this class as the credit
        // card option.
        spnPaymentType.setAdapter(new PaymentTypeAdapter());
        spnPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The token is cleared first so that any non-card choice pays with no saved token.
                mDefaultToken = null;
                if (i == 0) {
                    // Reloads the default saved card and redraws the card row whenever the card
                    // option is reselected.
                    mDefaultToken = TTPayCtrl.getDefaultCC(getApplicationContext());
                    initDefaultCreditCard();
                } else {
                    try {
                        // The card row is hidden for non-card payment types; a missing view is
                        // caught and only logged.
                        findViewById(R.id.llCreditCard).setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // msisdnEntity, fromNumber, toNumber and toTariffPlan come from the base activity; with no
        // number list the number spinner stays empty.
        if (msisdnEntity != null) {
            NumberAdapter numberAdapter = new NumberAdapter();
            spnMobile.setAdapter(numberAdapter);
            // Selects the entry matching fromNumber and copies its number and tariff plan into the
            // fields used by the plan request; if several entries match, the last one wins, and if
            // none match the fields keep their prior values.
            for (int i = 0; i < msisdnEntity.getMSISDNInfos().size(); i++) {
                if (msisdnEntity.getMSISDNInfos().get(i).getMsisdn().equals(fromNumber)) {
                    spnMobile.setSelection(i);
                    toNumber = msisdnEntity.getMSISDNInfos().get(i).getMsisdn();
                    toTariffPlan = msisdnEntity.getMSISDNInfos().get(i).getTariffPlanName();
                }
            }
        }
        // Starts the load chain: top-up values first, then plans from inside its success callback.
        getTopUpList();

        spnVibe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the plan array by spinner position, so it depends on the plan adapter
                // being built from the same mSubscriptionResp.
                mSelectedDesc = mSubscriptionResp.getSubscriptionPlans()[position].getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mSelectedDesc = mSubscriptionResp.getSubscriptionPlans()[0].getName();
            }
        });

        spnTopUp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: position 0 ("No Thanks") gives false, position 2 gives true.
                isTopUpValueExist = position != 0;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the card option selected and no saved card, the user is asked to choose a
                // method instead of paying at once.
                if (spnPaymentType.getSelectedItemPosition() == 0 && mDefaultToken == null) {
                    showMethodDialog();

                } else {
                    // subscribeVibePlan runs only from the listener handed to HBlocker.auth, never
                    // directly from this click.
                    HBlocker.auth(mActivity, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            subscribeVibePlan();
                        }
                    });
                }
            }
        });

        // Loads the default card once at start; the payment type listener repeats this when it
        // fires for position 0.
        mDefaultToken = TTPayCtrl.getDefaultCC(this);
        initDefaultCreditCard();
    }

    void showMethodDialog() {
        // Choosing PayPal starts the PayPal authorization flow, whose result returns through
        // onActivityResult with request code 11000; choosing a card pays immediately with no token
        // so the server tokenizes the new card.
        TTPayCtrl.PaymentOptionDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.llPaypal) {
                    TTPayCtrl.ppRequestAuthCode(PlusVibeActivity.this);
                }
                if(v.getId() == R.id.llCreditCard) {
                    mDefaultToken = null;
                    subscribeVibePlan();
                }
            }
        });
    }

    /**
     * Draws the card row from mDefaultToken: the scheme icon and number for a saved card, or the
     * "new method" text with no icon when the token is null.
     */
    void initDefaultCreditCard() {
        findViewById(R.id.llCreditCard).setVisibility(View.VISIBLE);
        if (mDefaultToken != null) {
            ((ImageView) findViewById(R.id.ivCard)).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.ivCard)).setImageResource(mDefaultToken.getCardSchemeDrawable());
            ((TextView) findViewById(R.id.tvCard)).setText(mDefaultToken.getCardNo());
        } else {
            ((ImageView) findViewById(R.id.ivCard)).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.ivCard)).setImageResource(0);
            ((TextView) findViewById(R.id.tvCard)).setText(R.string.ttpay_new_method);
        }

        // With no saved tokens the default is cleared after the row is drawn, and no click handler
        // is attached below, so the card picker sheet is offered only when at least one token
        // exists.
        if(TTPayCtrl.getTokens().size() == 0) {
            mDefaultToken = null;
        }
            if(TTPayCtrl.getTokens().size() > 0) {
                findViewById(R.id.llCreditCard).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet reports either the new-card button, which clears the token, or
                        // a saved card whose TokenList is carried in the clicked view's tag; both
                        // paths redraw the row.
                        final PaymentBottomSheet sheet = new PaymentBottomSheet();
                        sheet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sheet.dismiss();
                                if(v.getId() == R.id.btnNewCard) {
                                    mDefaultToken = null;
                                    initDefaultCreditCard();
                                } else {
                                    mDefaultToken = (TokenList) v.getTag();
                                    initDefaultCreditCard();
                                }
                            }
                        });
                        sheet.show(getSupportFragmentManager(), "");
                    }
                });
            }
    }

    void getTopUpList() {
        Make.ProgressDialog.Show(this);
        // The progress dialog is shown before the request and dismissed first in the callback
        // whatever the outcome.
        new Geeksone().GET(
                new Container(Webservices.getHost(getApplicationContext()) + "topupValues").setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container container, final Geeksone geeksone, Exception exception) {
                        Make.ProgressDialog.Dismiss();
                        if (success) {
                            mTopUpResp = geeksone.getClazz(ValueTopupEntity.class);
                            if (mTopUpResp != null) {
                                // Only code "00" counts as success; any other code shows the
                                // server message, looked up as a string resource name, in an
                                // alert.
                                if (mTopUpResp.getCode().equals("00")) {

                                    // Position 0 is the "No Thanks" entry; the server values follow it
                                    mTopUpArr = new ValueTopupList[mTopUpResp.getTopupValuesMos().length + 1];
                                    // The placeholder row has only an amount set; ValueAdapter
                                    // special-cases index 0 so its id, free values and validity
                                    // are never read.
                                    mTopUpArr[0] = new ValueTopupList().setAmount("No Thanks");
                                    for (int i = 0; i < mTopUpResp.getTopupValuesMos().length; i++) {
                                        mTopUpArr[i + 1] = mTopUpResp.getTopupValuesMos()[i];
                                    }

                                    spnTopUp.setAdapter(new ValueAdapter());

                                    // The plan request is made only after the top-up list is
                                    // ready, so deep-link top-up selections below always have an
                                    // adapter to select in.
                                    getSubscription();
                                } else {
                                    new AlertDialog.Builder(mActivity)
                                            .setTitle(getString(R.string.oops))
                                            .setMessage(Utils.getStringResourceByName(
                                                    mActivity, mTopUpResp.getMessage()))
                                            .setPositiveButton(getString(R.string.pin_try_again), null)
                                            .show();

                                }
                            }
                        } else {
                            // A transport failure shows the server-down crouton; a success with an
                            // unparsable body does nothing.
                            Utils.CreateCrouton(mActivity, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                        }
                    }
                })
        );
    }

    /**
     * Shared callback for token requests started with this activity as listener: PayPal token
     * creation from onActivityResult and token list reloads through TTPayCtrl.getList.
     */
    @Override
    public void OnResult(Boolean success, Container container, final Geeksone geeksone, Exception exception) {
        // Logging of the request and response is wrapped so that a null body or response cannot
        // stop the handling below.
        try {
            Utils.RemoveProgressDialog();
            Logger.d("Request JSON");
            Logger.json(new GsonBuilder().create().toJson(container.getRequestBody()));
            Logger.d("Response");
            Logger.d(geeksone.getResponse());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (success) {
            // A container whose actions value is 0 is handled as a token list reload, so the
            // default card is re-read and redrawn; any other value is parsed as an add-card
            // response.
            if (container.getActions() == 0) {
                mDefaultToken = TTPayCtrl.getDefaultCC(this);
                initDefaultCreditCard();

            } else {
                AddCardEntity resp = geeksone.getClazz(AddCardEntity.class);
                // A new token is accepted only with code "00" and a positive token id; it becomes
                // the charge token straight away, before the saved list is refreshed.
                if (resp.getCode().equals("00") && resp.getTokenId() > 0) {

                    mDefaultToken = new TokenList();
                    mDefaultToken.setId(resp.getTokenId());
                    mDefaultToken.setAddNew(true);

                    // Pays at once with the new token; because mIsAddPaypal is still set,
                    // subscribeVibePlan replaces this token with the newest one in the saved list.
                    subscribeVibePlan();

                    // Refreshes the saved token list; that reply returns to this same method.
                    TTPayCtrl.getList(this, this);
                } else {
                    TTPayCtrl.ErrorDialog(this, resp.getMessage());
                }
            }
        } else {
            TTPayCtrl.ErrorDialog(this, "API Hit Error:\n" + geeksone.getResponse());
        }
    }

    /**
     * Fetches the plans for the number and tariff plan chosen in onCreate, passed as query
     * parameters.
     */
    void getSubscription() {
        Make.ProgressDialog.Show(this);

        new Geeksone().GET(
                new Container(Webservices.getHost(getApplicationContext(), "subscriptionDigitalPlan") + "?msisdn=" + toNumber + "&tarrifPlan=" + toTariffPlan).setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container container, final Geeksone geeksone, Exception exception) {
                        Make.ProgressDialog.Dismiss();
                        if (success) {
                            mSubscriptionResp = geeksone.getClazz(SubscriptionPlanEntity.class);
                            if (mSubscriptionResp != null) {
                                if (mSubscriptionResp.getCode().equals("00")) {

                                    // With the "DpPlan" extra the plan spinner is never filled and
                                    // payment starts at once, since subscribeVibePlan then sends
                                    // the fixed credit id "ADD" instead of a plan id.
                                    if (getIntent().getStringExtra("DpPlan") != null) {
                                        btnPay.performClick();
                                    } else {
                                        PlanAdapter planAdapter = new PlanAdapter();
                                        spnVibe.setAdapter(planAdapter);
                                    }

                                    int tppackChoice = 0;
                                    int vChoice = 0;
                                    // Deep-link selection runs only when the map has entries; it
                                    // ends with an automatic pay click.
                                    if (mDeepLinkData != null && mDeepLinkData.size() > 0) {
                                        if (mDeepLinkData.get("topup") != null) {
                                            // A deep-link value that is not a decimal integer
                                            // string is ignored and leaves the default selection.
                                            try {
                                                // Example: topup "3" gives 3 and selects top-up row
                                                // 3; "x" fails to parse and leaves 0, which keeps
                                                // "No Thanks".
                                                tppackChoice = Integer.parseInt(mDeepLinkData.get("topup"));
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        if (mDeepLinkData.get("plan") != null) {
                                            try {
                                                vChoice = Integer.parseInt(mDeepLinkData.get("plan"));
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Values 1 to 6 select the same spinner position; 0 or
                                        // anything else leaves the current selection. Selecting a
                                        // row fires the top-up listener, which updates
                                        // isTopUpValueExist.
                                        if (tppackChoice == 1) {
                                            spnTopUp.setSelection(1);
                                        } else if (tppackChoice == 2) {
                                            spnTopUp.setSelection(2);
                                        } else if (tppackChoice == 3) {
                                            spnTopUp.setSelection(3);
                                        } else if (tppackChoice == 4) {
                                            spnTopUp.setSelection(4);
                                        } else if (tppackChoice == 5) {
                                            spnTopUp.setSelection(5);
                                        } else if (tppackChoice == 6) {
                                            spnTopUp.setSelection(6);
                                        }

                                        // Plan codes 200 to 203 map to spinner positions 0 to 3;
                                        // for example 202 selects the third plan. Other codes keep
                                        // the default selection.
                                        if (vChoice == 200) {
                                            spnVibe.setSelection(0);
                                        } else if (vChoice == 201) {
                                            spnVibe.setSelection(1);
                                        } else if (vChoice == 202) {
                                            spnVibe.setSelection(2);
                                        } else if (vChoice == 203) {
                                            spnVibe.setSelection(3);
                                        }

                                        // The deep link is reset before paying so it is not
                                        // applied again on a later load.
                                        DeepLinkingManager.reset();
                                        btnPay.performClick();
                                    }
                                } else {
                                    new AlertDialog.Builder(mActivity)
                                            .setTitle(getString(R.string.oops))
                                            .setMessage(Utils.getStringResourceByName(
                                                    mActivity, mSubscriptionResp.getMessage()))
                                            .setPositiveButton(getString(R.string.pin_try_again), null)
                                            .show();
                                }
                            }
                        } else {
                            Utils.CreateCrouton(mActivity, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                        }
                    }
                })
        );
    }

    /**
     * Builds and posts the subscription request, then hands a successful response on to checkout
     * or, for a PayPal token, straight to the success handler.
     */
    void subscribeVibePlan() {
        // Default read timeout; raised to the PayPal value below when the token is a PayPal one.
        int paypalTimeout = Webservices.LONG_READ_TIMEOUT;
        Make.ProgressDialog.Show(this);

        JSONObject requestBody = new JSONObject();
        try {
            // After a PayPal authorization the charge token switches to the newest saved token,
            // and the flag is cleared so this happens once per authorization.
            if (mIsAddPaypal) {
                mIsAddPaypal = false;
                mDefaultToken = TTPayCtrl.getNewestToken();
            }

            String creditId;
            if (getIntent().getStringExtra("DpPlan") != null) {
                creditId = "ADD";
            } else {
                // The plan id is taken from the array by the plan spinner's current position.
                creditId = mSubscriptionResp.getSubscriptionPlans()[spnVibe.getSelectedItemPosition()].getId();
            }

            // NumberAdapter.getItem returns the number string, so toString yields the number
            // itself.
            requestBody.put("msisdn", spnMobile.getSelectedItem().toString());
            requestBody.put("creditId", creditId);
            // ValueAdapter.getItem returns 0 for the "No Thanks" row, so its string "0" is sent as
            // null and every other row sends its top-up id.
            requestBody.put("topupId", spnTopUp.getSelectedItem().toString().equals("0") ? null : spnTopUp.getSelectedItem().toString());

            if (mDefaultToken != null) {
                requestBody.put("tokenId", mDefaultToken.getId());
            }

            // A token with no card scheme is treated as PayPal: the PayPal client metadata id is
            // sent as correlationId and the longer read timeout is used.
            if (mDefaultToken != null && mDefaultToken.getCardScheme() == null) {
                requestBody.put("correlationId", PayPalConfiguration.getClientMetadataId(this));
                paypalTimeout = Webservices.PAYPAL_READ_TIMEOUT;
            }

            // Tokenize is true only when the card option is chosen and no saved token exists, that
            // is, when a new card is being entered.
            if (mDefaultToken == null && spnPaymentType.getSelectedItemPosition() == 0) {
                requestBody.put("tokenize", true);
            } else {
                requestBody.put("tokenize", false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The second timeout argument is the read timeout chosen above; the first is fixed at
        // 5000.
        new Geeksone("application/json")
                .setTimeout(5000, paypalTimeout)
                .POST(
                        new Container(Webservices.getHost(getApplicationContext(), "subscriptionDigitalPlan"))
                                .setHeaders(Webservices.getHeader(mActivity))
                                .setRequestBody(requestBody)
                                .setOnResult(new OnResultListener() {
                                    @Override
                                    public void OnResult(Boolean success, Container container, final Geeksone geeksone, Exception exception) {
                                        Make.ProgressDialog.Dismiss();

                                        if (success) {
                                            SubscriptionEntity resp = geeksone.getClazz(SubscriptionEntity.class);
                                            if (resp != null) {
                                                if (resp.getCode().equals("00")) {

                                                    // A PayPal charge needs no checkout screen, so the
                                                    // success handler is called directly with request
                                                    // code 11111 and no data, and nothing below runs.
                                                    if (mDefaultToken != null && mDefaultToken.getCardScheme() == null) {
                                                        onResult(true, 0, 11111, null, null);
                                                        return;
                                                    }

                                                    // The product description is "Add Data" for the
                                                    // "DpPlan" flow, otherwise the selected plan name;
                                                    // the reply's amount, reference number and token go
                                                    // to checkout.
                                                    payment(resp.getAmount(), resp.getReferenceNumber(),
                                                            getIntent().getStringExtra("DpPlan") != null ? "Add Data" : mSelectedDesc, resp.getIpay88Token());

                                                    // In the "DpPlan" flow the extra is removed and the
                                                    // activity finishes right after launching checkout.
                                                    if (getIntent().getStringExtra("DpPlan") != null) {
                                                        getIntent().removeExtra("DpPlan");
                                                        finish();
                                                    }

                                                } else if (resp.getCode().equals("01")) {
                                                    // Code "01" shows the server message from a string
                                                    // resource; codes other than "00" and "01" show
                                                    // nothing.
                                                    Utils.CreateCrouton(mActivity,
                                                            Utils.getStringResourceByName(getApplicationContext(),
                                                                    resp.getMessage()), Style.ALERT, R.id.crouton);
                                                }
                                            }
                                        } else {
                                            Utils.CreateCrouton(mActivity, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                                        }
                                    }
                                })
                );
    }

    /**
     * Fills an IPayIHPayment from the server reply and stored user details, registers this
     * activity for the result, and starts the checkout activity with request code 10.
     */
    void payment(String amount, String refNo, String prodDesc, String tokenId) {
        try {
            IPayIHPayment payment = new IPayIHPayment();
            if (MainActivity.isLogin) {
                // For a logged-in user the stored name is used when present and non-empty;
                // otherwise, and for guests, a fixed default name is used.
                if (Utils.Get(this, "name") != null && !Utils.Get(this, "name").isEmpty()) {
                    payment.setUserName(Utils.Get(this, "name"));
                } else {
                    payment.setUserName("Carrier Subscriber");
                }

                String email = Utils.Get(this, "email");
                // A missing, empty or badly formed stored email, as judged by
                // Patterns.EMAIL_ADDRESS, is replaced by a fixed fallback address.
                if (email == null
                        || email.isEmpty()
                        || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    email = "apps@carrier.example";
                }
                payment.setUserEmail(email);
            } else {
                payment.setUserName("Carrier Subscriber");
                payment.setUserEmail("apps@carrier.example");
            }
            // The server setting defaults to 1: 1 sets the production backend post URL, 0 sets the
            // development URL and prefixes the description with "(DEV) ", and any other value sets
            // no backend URL.
            int serverType = mSharedPreferences.getInt("SERVER_HOST", 1);

            if (serverType != 0) {
                if (serverType == 1) {
                    payment.setBackendPostURL("https://selfcare-app.carrier.example/backendPost");
                }
            } else {
                payment.setBackendPostURL("https://selfcare-dev.carrier.example/backendPost");
                prodDesc = "(DEV) " + prodDesc;
            }
            payment.setMerchantKey("YOUR_MERCHANT_KEY");
            payment.setMerchantCode("YOUR_MERCHANT_CODE");
            payment.setAmount(amount);


            // The payment id is read from a second resource array by the payment type position, so
            // payment_id_array must list its entries in the same order as payment_type_array.
            String pyId = getResources().getStringArray(R.array.payment_id_array)[spnPaymentType.getSelectedItemPosition()];
            payment.setPaymentId(pyId);
            payment.setRefNo(refNo);
            payment.setProdDesc(prodDesc);

            payment.setRemark("Android v3.19.0");

            payment.setCurrency("MYR");
            payment.setCountry("MY");

            // For payment id "2" the action type depends on whether the server returned a token:
            // "SC" with that token, otherwise "BT" with an empty token; other payment ids send
            // empty values for both.
            if (pyId.equals("2")) {
                if (tokenId != null) {
                    payment.setActionType("SC");
                    payment.setTokenId(tokenId);
                } else {
                    payment.setActionType("BT");
                    payment.setTokenId("");
                }
            } else {
                payment.setActionType("");
                payment.setTokenId("");
            }

            // The result listener list is cleared before this activity is added, so only this
            // screen receives the result delivered through IPayResultListener.
            TTPayCtrl.getResultListenerList().clear();
            TTPayCtrl.getResultListenerList().add(this);

            // Request code 10 is the one onActivityResult checks for a cancelled checkout; any
            // exception here is only logged, so no checkout screen appears.
            startActivityForResult(IPayIH.getInstance().checkout(payment, mActivity, new IPayResultListener(), 0), 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success path for both checkout results and the direct PayPal call from subscribeVibePlan:
     * shows the success dialog, decides whether a new card may be saved, and logs purchases. On
     * failure, data is shown as a String after the failure message.
     */
    @Override
    public void onResult(boolean success, int actionCode, int requestCode, Object data, Object cardNo) {
        if (success) {
            final CustomInfoDialog dialog = new CustomInfoDialog(mActivity);
            final View view = dialog.showDialog(mActivity.getString(R.string.successful_top_up_title), getString(R.string.dialog_top_up_successful_message), CustomInfoDialog.DialogType.SUCCESSFUL);
            // Captured before the dialog closes so that the "DpPlan" flow can finish the activity
            // once the user is done.
            final boolean finishAfter = mActivity.getIntent().getStringExtra("DpPlan") != null;

            if (mDefaultToken == null) {
                // The save-card checkbox is shown only when paying without a saved token; the
                // checks below can hide it again.
                view.findViewById(R.id.chkCheckbox).setVisibility(View.VISIBLE);
            }

            boolean _canAddToken = true;
            if (data != null && data instanceof MCTokenizationRet) {
                MCTokenizationRet newtoken = (MCTokenizationRet) data;
                // An empty token id hides the save checkbox, so no card is offered for saving.
                if (newtoken.getTokenId() == null || newtoken.getTokenId().isEmpty()) {
                    view.findViewById(R.id.chkCheckbox).setVisibility(View.GONE);
                    _canAddToken = false;

                } else {
                    // A card number already among the saved tokens hides the checkbox and blocks
                    // saving, so no duplicate is offered.
                    for (TokenList card : TTPayCtrl.getTokens()) {
                        if (card.getCardNoOriginal().equals(newtoken.getCcNo())) {
                            _canAddToken = false;
                            view.findViewById(R.id.chkCheckbox).setVisibility(View.GONE);
                        }
                    }
                }
            }

            // With no saved tokens the checkbox is hidden whatever the checks above decided.
            if (TTPayCtrl.getTokens().size() == 0) {
                view.findViewById(R.id.chkCheckbox).setVisibility(View.GONE);
            }

            // Saving is allowed when the checks above passed or when no tokens are saved; for
            // example an empty token id with zero saved tokens still gives true.
            final boolean canAddToken = _canAddToken || TTPayCtrl.getTokens().size() == 0 ? true : false;

            view.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.getDialog().dismiss();
                    // The card is saved only when paying without a saved token, saving is allowed
                    // and the box is ticked; data is then cast to the tokenization result it came
                    // with.
                    if (mDefaultToken == null && canAddToken && ((CheckBox) view.findViewById(R.id.chkCheckbox)).isChecked()) {
                        final MCTokenizationRet newtoken = (MCTokenizationRet) data;
                        TTPayCtrl.addNewToken(getApplicationContext(), newtoken.getCcNo(), newtoken.getTokenId(), TTPayCtrl.TYPE_IPAY, new OnResultListener() {
                            @Override
                            public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception exception) {
                                if (success) {
                                    BaseResponse resp = geeksone.getClazz(BaseResponse.class);
                                    if (resp.getCode().equals("00")) {
                                        TTPayCtrl.SuccessDialog(PlusVibeActivity.this, "Credit Card Successfully Secured in Carrier Pay", true, newtoken.getCcNo(), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // After a saved card is confirmed, the "DpPlan" flow
                                                // finishes; otherwise the token list is reloaded
                                                // through OnResult so the new card can become the
                                                // default.
                                                if(finishAfter) {
                                                    finish();
                                                } else {
                                                    TTPayCtrl.getList(getApplicationContext(), PlusVibeActivity.this);
                                                }
                                            }
                                        });
                                    } else {
                                        TTPayCtrl.ErrorDialog(PlusVibeActivity.this, resp.getMessage());
                                    }
                                } else {
                                    TTPayCtrl.ErrorDialog(PlusVibeActivity.this, "API Hit Error:\n" + geeksone.getResponse());
                                }
                            }
                        });
                    } else {
                        if (finishAfter) {
                            finish();
                        }
                    }
                }
            });

            view.findViewById(R.id.tvTitle).setVisibility(View.GONE);

            // The plan purchase is always logged on success; the top-up is logged only when a
            // top-up row other than "No Thanks" is selected.
            sendVibePlanSubscription();
            if (isTopUpValueExist) {
                sendInstantTopUp();
            }
        } else {
            TTPayCtrl.ErrorDialog(this, getString(R.string.dialog_top_up_failed_message) + ((String) data));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the checkout started in payment; any result other than OK shows the
        // back-key failure dialog.
        if (requestCode == 10) {
            if (resultCode != RESULT_OK) {
                Utils.CreateDialog(this, getString(R.string.dialog_top_up_failed_back_key_message));
            }
        } else if (requestCode == 11000) {
            // Request code 11000 is the PayPal authorization; only an OK result is handled, and a
            // cancel does nothing.
            if (resultCode == Activity.RESULT_OK) {
                // The flag makes the next subscribeVibePlan switch to the newest token once the
                // token created here has been saved.
                mIsAddPaypal = true;
                Utils.CreateProgressDialog(this);
                PayPalAuthorization auth = data.getParcelableExtra("com.paypal.android.sdk.authorization");
                // The authorization code is stored as a PayPal token with this activity as
                // listener, so the reply arrives in OnResult, which then pays.
                TTPayCtrl.addNewToken(this, PayPalConfiguration.getClientMetadataId(this), auth.getAuthorizationCode(), TTPayCtrl.TYPE_PAYPAL, this);
            }
        }
    }

    /**
     * Logs the plan purchase in MYR to the purchase logger and the analytics tracker, using the
     * plan at the plan spinner's current position; the price string must parse as a number or
     * Double.parseDouble throws.
     */
    public void sendVibePlanSubscription() {
        Bundle params = new Bundle();
        params.putString("fb_currency", "MYR");
        params.putString("Receiver phone no", toNumber);
        Double value = Double.parseDouble(mSubscriptionResp.getSubscriptionPlans()[spnVibe.getSelectedItemPosition()].getSubscriptionPrice());
        Currency currency = Currency.getInstance("MYR");
        Utils.LOGGER.logPurchase(BigDecimal.valueOf(value), currency, params);
        AnalyticHelper.sendTrackerProductDetails(this, AnalyticHelper.TrackerName.GLOBAL_TRACKER, mSubscriptionResp.getSubscriptionPlans()[spnVibe.getSelectedItemPosition()].getId(),
                mSubscriptionResp.getSubscriptionPlans()[spnVibe.getSelectedItemPosition()].getName(), "Plus Vibe Subscription", "Carrier", String.valueOf(value));
    }

    /**
     * Logs the top-up purchase using the mTopUpArr row at the top-up spinner's position; callers
     * must ensure that position is not the "No Thanks" row, whose amount is not numeric.
     */
    public void sendInstantTopUp() {
        Bundle params = new Bundle();
        params.putString("fb_currency", "MYR");
        Double value = Double.parseDouble(mTopUpArr[spnTopUp.getSelectedItemPosition()].getAmount());
        Currency currency = Currency.getInstance("MYR");
        Utils.LOGGER.logPurchase(BigDecimal.valueOf(value), currency, params);
        AnalyticHelper.sendTrackerProductDetails(this, AnalyticHelper.TrackerName.GLOBAL_TRACKER, mTopUpArr[spnTopUp.getSelectedItemPosition()].getId(),
                "Instant Top Up", "Top Up", "Carrier", String.valueOf(value));
    }

    /**
     * Lists the payment type labels from a string array; the item is just its index, so selection
     * is always read by position.
     */
    private class PaymentTypeAdapter extends BaseAdapter {
        public PaymentTypeAdapter() {

        }

        @Override
        public int getCount() {
            return getResources().getStringArray(R.array.payment_type_array).length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder.PaymentTypeViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_payment_type, viewGroup, false);
                holder = new ViewHolder.PaymentTypeViewHolder();
                convertView.setTag(holder);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.listview_payment_type_tv_name);
            } else {
                holder = (ViewHolder.PaymentTypeViewHolder) convertView.getTag();
            }
            holder.nameTextView.setText(getResources().getStringArray(R.array.payment_type_array)[i]);
            return convertView;
        }
    }

    /**
     * Lists the user's numbers; getItem returns the number string that subscribeVibePlan sends as
     * msisdn.
     */
    private class NumberAdapter extends BaseAdapter {
        public NumberAdapter() {

        }

        @Override
        public int getCount() {
            return msisdnEntity.getMSISDNInfos().size();
        }

        @Override
        public Object getItem(int i) {
            return msisdnEntity.getMSISDNInfos().get(i).getMsisdn();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder.NumberViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_number, viewGroup, false);
                holder = new ViewHolder.NumberViewHolder();
                convertView.setTag(holder);
                holder.numberTextView = (TextView) convertView.findViewById(R.id.listview_number_tv_number);
            } else {
                holder = (ViewHolder.NumberViewHolder) convertView.getTag();
            }
            holder.numberTextView.setText(msisdnEntity.getMSISDNInfos().get(i).getMsisdn());
            return convertView;
        }
    }

    /**
     * Shows each plan's name, price formatted with the currency string and description; the
     * spinner position equals the plan array index.
     */
    private class PlanAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mSubscriptionResp.getSubscriptionPlans().length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder.SubscriptionViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_subscription, viewGroup, false);
                holder = new ViewHolder.SubscriptionViewHolder();
                convertView.setTag(holder);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.listview_subscription_tv_name);
                holder.priceTextView = (TextView) convertView.findViewById(R.id.listview_subscription_tv_price);
                holder.descriptionTextView = (TextView) convertView.findViewById(R.id.listview_subscription_tv_description);
            } else {
                holder = (ViewHolder.SubscriptionViewHolder) convertView.getTag();
            }
            holder.nameTextView.setText(mSubscriptionResp.getSubscriptionPlans()[i].getName());
            holder.priceTextView.setText(String.format(getString(R.string.currency), mSubscriptionResp.getSubscriptionPlans()[i].getSubscriptionPrice()));
            holder.descriptionTextView.setText(mSubscriptionResp.getSubscriptionPlans()[i].getDescription());
            return convertView;
        }
    }

    /**
     * Shows the top-up rows from mTopUpArr; getItem returns 0 for the placeholder row and the
     * top-up id otherwise, which subscribeVibePlan sends as topupId.
     */
    private class ValueAdapter extends BaseAdapter {
        public ValueAdapter() {

        }

        @Override
        public int getCount() {
            return mTopUpArr.length;
        }

        @Override
        public Object getItem(int i) {
            if (i == 0) {
                return 0;
            }
            return mTopUpArr[i].getId();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder.TopupInstantViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listview_top_up_instant, viewGroup, false);
                holder = new ViewHolder.TopupInstantViewHolder();
                convertView.setTag(holder);
                holder.valueTextView = (TextView) convertView.findViewById(R.id.listview_top_up_instant_tv_value);
                holder.freeTextView = (TextView) convertView.findViewById(R.id.listview_top_up_instant_tv_free);
                holder.descriptionTextView = (TextView) convertView.findViewById(R.id.listview_top_up_instant_tv_description);
            } else {
                holder = (ViewHolder.TopupInstantViewHolder) convertView.getTag();
            }

            // The placeholder row shows only its text, with the free and description lines hidden.
            if (i == 0) {
                holder.valueTextView.setText(mTopUpArr[0].getAmount());
                holder.freeTextView.setVisibility(View.GONE);
                holder.descriptionTextView.setVisibility(View.GONE);
            } else {
                String value = mTopUpArr[i].getAmount();
                holder.valueTextView.setText(String.format(getString(R.string.currency), value));
                holder.freeTextView.setVisibility(View.VISIBLE);
                holder.descriptionTextView.setVisibility(View.VISIBLE);

                StringBuilder freeText = new StringBuilder();

                // The free value must be a numeric string. When it is above zero, the formatted
                // free text is followed by any data, voice and SMS extras, each joined with " & ".
                if (Float.parseFloat(mTopUpArr[i].getFree()) > 0) {
                    holder.freeTextView.setVisibility(View.VISIBLE);
                    freeText.append(String.format(getString(R.string.top_up_instant_free_text), mTopUpArr[i].getFree()));
                    if (mTopUpArr[i].getFreeData() != null) {
                        freeText.append(" & " + mTopUpArr[i].getFreeData());
                    }
                    if (mTopUpArr[i].getFreeVoice() != null) {
                        freeText.append(" & " + mTopUpArr[i].getFreeVoice());
                    }
                    if (mTopUpArr[i].getFreeSms() != null) {
                        freeText.append(" & " + mTopUpArr[i].getFreeSms());
                    }
                    holder.freeTextView.setText(freeText.toString());
                } else {
                    // With no free credit the extras are joined with " & " and no leading
                    // separator; for example data "1GB", no voice and SMS "10 SMS" gives "1GB & 10
                    // SMS", shown after the free-text label, and no extras hide the line.
                    if (mTopUpArr[i].getFreeData() != null) {
                        freeText.append(mTopUpArr[i].getFreeData());
                    }
                    if (mTopUpArr[i].getFreeVoice() != null) {
                        if (freeText.toString().isEmpty()) {
                            freeText.append(mTopUpArr[i].getFreeVoice());
                        } else {
                            freeText.append(" & " + mTopUpArr[i].getFreeVoice());
                        }
                    }
                    if (mTopUpArr[i].getFreeSms() != null) {
                        if (freeText.toString().isEmpty()) {
                            freeText.append(mTopUpArr[i].getFreeSms());
                        } else {
                            freeText.append(" & " + mTopUpArr[i].getFreeSms());
                        }
                    }

                    if (freeText.toString().isEmpty()) {
                        holder.freeTextView.setVisibility(View.GONE);
                    } else {
                        holder.freeTextView.setText(getString(R.string.top_up_free_text) + " " + freeText.toString());
                    }
                }
                // The description combines the row's validity and points through a format string
                // resource.
                holder.descriptionTextView.setText(String.format(getString(R.string.top_up_instant_description_text), mTopUpArr[i].getValidity(), mTopUpArr[i].getPoint()));
            }

            return convertView;
        }
    }
}
