package com.evvodex.ocs.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.ipay.IPayIH;
import com.ipay.IPayIHPayment;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;
import com.paypal.android.sdk.payments.PayPalService;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.BaseActivity;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.entity.TokenEntity;
import com.evvodex.ocs.entity.list.TokenList;
import com.evvodex.ocs.listener.IPayResultListener;
import com.evvodex.ocs.listener.ResultListener;
import com.evvodex.ocs.webservices.Webservices;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The wallet: the user's saved payment tokens (cards, PayPal) kept by the self-care server
 * (v3/tokens), the iPay88 checkouts that save a card or pay, and the PayPal consent.
 * Server answers reach the caller's OnResultListener with the Container's action:
 * 0 list, 10390 new-card pre-authorisation, 10291 card saved, 11001 PayPal saved, 10292 removed.
 */
public class TTPayCtrl {

    /** Prefs key of the default card's number ("none" when unset). */
    public static final String DEFAULT_CC = "DEFAULT_CC";
    public static final int TYPE_IPAY = 1;
    public static final int TYPE_PAYPAL = 2;

    /** The PayPal future-payment consent; its answer comes to onActivityResult. */
    public static final int PAYPAL_REQUEST_CODE = 11000;

    private static final List<TokenList> tokens = new ArrayList<>();
    private static final List<ResultListener> resultListenerList = new CopyOnWriteArrayList<>();

    /** Hear the iPay88 checkout results (see IPayResultListener). */
    public static List<ResultListener> getResultListenerList() {
        return resultListenerList;
    }

    /** The tokens of the last getList. */
    public static List<TokenList> getTokens() {
        return tokens;
    }

    /** The saved default card, or null. */
    public static TokenList getDefaultCC(Context context) {
        String cardNo = Utils.Get(context, DEFAULT_CC);
        for (TokenList token : tokens) {
            if (cardNo.equals(token.getCardNoOriginal())) return token;
        }
        return null;
    }

    /** The token saved last (highest id), or null. */
    public static TokenList getNewestToken() {
        TokenList newest = null;
        for (TokenList token : tokens) {
            if (newest == null || token.getId() > newest.getId()) newest = token;
        }
        return newest;
    }

    /* SERVER */

    public static void getList(Context context, final OnResultListener listener) {
        new Geeksone().GET(new Container(Webservices.getHost(context, "v3/tokens"))
                .setHeaders(Webservices.getHeader(context)).setActions(0)
                .setOnResult((success, container, geeksone, e) -> {
                    TokenEntity entity = success ? geeksone.getClazz(TokenEntity.class) : null;
                    if (entity != null && "00".equals(entity.getCode())) {
                        tokens.clear();
                        tokens.addAll(entity.getTokens());
                    }
                    listener.OnResult(success, container, geeksone, e);
                }));
    }

    /** Saves a card token (cardNo, iPay88 token) or a PayPal consent (metadata id, auth code). */
    public static void addNewToken(Context context, String cardNo, String tokenId, int type, OnResultListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("cardNo", cardNo).put("tokenId", tokenId).put("tokenType", type == TYPE_PAYPAL ? "PAYPAL" : "IPAY88");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Geeksone().POST(new Container(Webservices.getHost(context, "v3/tokens"))
                .setHeaders(Webservices.getHeader(context)).setRequestBody(body)
                .setActions(type == TYPE_PAYPAL ? 11001 : 10291).setOnResult(listener));
    }

    /** Removes the token with this id, or every token for a null id. */
    public static void deleteCard(Context context, String id, OnResultListener listener) {
        String url = Webservices.getHost(context, "v3/tokens") + (id != null ? "?id=" + id : "");
        new Geeksone().DELETE(new Container(url).setHeaders(Webservices.getHeader(context)).setActions(10292).setOnResult(listener));
    }

    /* PAYMENT METHODS */

    /** Offers PayPal (R.id.llPaypal) or a new card (R.id.llCreditCard); the tapped row goes to the listener. */
    public static void PaymentOptionDialog(Activity activity, View.OnClickListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_payment_option, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.payment_method).setView(view).show();
        View.OnClickListener onRow = row -> {
            dialog.dismiss();
            listener.onClick(row);
        };
        view.findViewById(R.id.llPaypal).setOnClickListener(onRow);
        view.findViewById(R.id.llCreditCard).setOnClickListener(onRow);
    }

    /**
     * Adds a payment method: PayPal asks for the consent; a new card asks the server for a
     * pre-authorisation (action 10390), whose reference number iPayAddNewCard then pays.
     */
    public static void PaymentOptionDialog(Context context, Activity activity, OnResultListener listener) {
        PaymentOptionDialog(activity, row -> {
            if (row.getId() == R.id.llPaypal) {
                ppRequestAuthCode(activity);
                return;
            }
            JSONObject body = new JSONObject();
            try {
                body.put("msisdn", BaseActivity.fromNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new Geeksone().POST(new Container(Webservices.getHost(context, "v3/tokens"))
                    .setHeaders(Webservices.getHeader(context)).setRequestBody(body).setActions(10390).setOnResult(listener));
        });
    }

    /** Asks for the user's PayPal future-payment consent (request PAYPAL_REQUEST_CODE). */
    public static void ppRequestAuthCode(Activity activity) {
        PayPalConfiguration config = new PayPalConfiguration()
                .environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
                .clientId("YOUR_PAYPAL_CLIENT_ID")
                .merchantName(activity.getString(R.string.app_name));
        Intent intent = new Intent(activity, PayPalFuturePaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        activity.startActivityForResult(intent, PAYPAL_REQUEST_CODE);
    }

    /* IPAY88 */

    /** The iPay88 checkout that saves a new card (action type BT) against a pre-authorisation. */
    public static void iPayAddNewCard(Activity activity, String referenceNumber) {
        IPayIHPayment payment = payment(activity, referenceNumber, "1.00", activity.getString(R.string.btn_add_payment_method), "2");
        payment.setActionType("BT");
        payment.setTokenId("");
        checkout(activity, payment);
    }

    /** The iPay88 checkout of an order; results go to getResultListenerList(). */
    public static void iPay(Activity activity, String refNo, String amount, String prodDesc, String contact, String paymentId) {
        IPayIHPayment payment = payment(activity, refNo, amount, prodDesc, paymentId);
        payment.setUserContact(contact);
        payment.setActionType("");
        payment.setTokenId("");
        checkout(activity, payment);
    }

    private static IPayIHPayment payment(Activity activity, String refNo, String amount, String prodDesc, String paymentId) {
        IPayIHPayment payment = new IPayIHPayment();
        String name = Utils.Get(activity, "name"), email = Utils.Get(activity, "email");
        payment.setUserName(name.isEmpty() ? "Guest User" : name);
        payment.setUserEmail(Utils.IsValidEmail(email) ? email : "apps@mail.example");
        payment.setBackendPostURL(PreferenceManager.getDefaultSharedPreferences(activity).getInt("SERVER_HOST", 1) == 0 ? "https://api-dev.example/backendPost" : "https://api.example/backendPost");
        payment.setMerchantKey("YOUR_MERCHANT_KEY");
        payment.setMerchantCode("YOUR_MERCHANT_CODE");
        payment.setAmount(amount);
        payment.setPaymentId(paymentId);
        payment.setRefNo(refNo);
        payment.setProdDesc(prodDesc);
        payment.setRemark("Android " + activity.getString(R.string.app_name));
        payment.setCurrency("MYR");
        payment.setCountry("MY");
        payment.setFixpaymentid("");
        payment.setPromocode("");
        return payment;
    }

    private static void checkout(Activity activity, IPayIHPayment payment) {
        Intent checkout = IPayIH.getInstance().checkout(payment, activity, new IPayResultListener(), 0);
        activity.startActivityForResult(checkout, IPayResultListener.REQUEST_CODE);
    }

    /* DIALOGS */

    public static void ErrorDialog(Activity activity, String message) {
        new CustomInfoDialog(activity).showDialog("", message, CustomInfoDialog.DialogType.FAILED);
    }

    public static void EvvoDexPayErrorDialog(Activity activity, String title, String message) {
        new CustomInfoDialog(activity).showDialog(title, message, CustomInfoDialog.DialogType.FAILED);
    }

    /** A failed payment with its transaction details. */
    public static void TransactionErrorDialog(Activity activity, String message, String transactionId, String amount, String paymentMethod, String orderNo, String transactionTime) {
        new CustomInfoDialog(activity).showDialogInFullScreen(activity.getString(R.string.purchased_failed), message, amount, transactionId, paymentMethod, orderNo, transactionTime, CustomInfoDialog.DialogType.FAILED);
    }

    /** Asks to confirm; the listener hears the confirm button. */
    public static void BuildErrorDialog(Activity activity, String title, String message, View.OnClickListener listener) {
        CustomInfoDialog dialog = new CustomInfoDialog(activity);
        dialog.showDialog(title, message, CustomInfoDialog.DialogType.CONFIRMATION).findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
    }

    /** A saved payment method; a card shows its number. The listener hears OK. */
    public static void BuildSuccessDialog(Activity activity, String message, boolean isCard, String cardNo, View.OnClickListener listener) {
        CustomInfoDialog dialog = new CustomInfoDialog(activity);
        dialog.showDialog("", isCard && cardNo != null ? message + "\n" + cardNo : message, CustomInfoDialog.DialogType.SUCCESSFUL).findViewById(R.id.btnOK).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
    }

    public static void SuccessDialog(Activity activity, String message, boolean isCard, String cardNo, View.OnClickListener listener) {
        BuildSuccessDialog(activity, message, isCard, cardNo, listener);
    }
}
