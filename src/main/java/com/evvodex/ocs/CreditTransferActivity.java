/*
 * Runs a screen that sends a chosen amount from a selected sender number to a recipient number
 * after a password check. Picking the sender starts a background balance request, and a balance
 * above 3 shows the recipient card. The recipient spinner lists a placeholder or the current
 * recipient, the listed numbers other than the sender, fixed pick options and an entry for typing
 * a number. The transfer button opens a password dialog and then a confirmation dialog, and
 * confirming sets servicetype so that onTaskComplete starts the transfer task. While the screen is
 * resumed, a receiver can fill the password from an incoming SMS and press the dialog button
 * through static fields shared with the activity.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.nineoldandroids.animation.Animator;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.entity.AccountBalanceEntity;
import com.evvodex.ocs.entity.CreditTransferEntity;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.APIConstant;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import uk.me.lewisdeane.ldialogs.CustomDialog;

/**
 * Handles item selection for all three spinners and clicks on the transfer button. It reads
 * toNumber, msisdnEntity, servicetype and inputMethodManager, which it does not declare, so they
 * come from the base class.
 */
public class CreditTransferActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, OnClickListener {
    private CardView toCardView;
    private Spinner fromSpinner, toSpinner, amountSpinner;
    private TextView balanceTextView;
    private Button transferButton;

    /**
     * Kept so onDestroy can cancel whichever task is still running.
     */
    private GetAccountBalance getAccountBalance;
    private CreditTransfer creditTransfer;
    private AccountBalanceEntity accountBalanceEntity;
    private CreditTransferEntity creditTransferEntity;

    /**
     * Created once by LoadSpinnerData over msisdnArrayList, so later reloads only refill the list
     * and notify the adapter.
     */
    private ArrayAdapter<String> dataAdapter;
    /**
     * Backing list of the recipient spinner. onItemSelected reads its last three positions as
     * actions rather than numbers, so its order must match LoadSpinnerData.
     */
    private ArrayList<String> msisdnArrayList = new ArrayList<>();
    private String fromNumber, amount, defaultText;

    /**
     * Deep link values keyed "from", "to" and "amount", refreshed on each onResume and used to
     * preselect spinner entries.
     */
    private HashMap<String, String> mDeepLinkData;

    // USING FOR CREDIT TRANSFER DIALOG PURPOSE
    private String password;
    /**
     * Static so the static IncomingSMSReceiver2 can reach the open dialog's button and password
     * field. onDestroy sets both back to null.
     */
    static Button btnLogin;
    static FloatLabel flPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inherited flag is set before the rest of setup and is not read anywhere in this
        // class.
        isfinish = true;

        SetTitle(R.string.credit_transfer_title);

        FindViewById();

        // With no balance entity nothing is set up, so the spinners get no listeners or adapters.
        // A traveller account sees only the no-plan text.
        if (mAccountBalanceEntity != null) {
            if (mAccountBalanceEntity.isTraveller()) {
                findViewById(R.id.tvNoPlanText).setVisibility(View.VISIBLE);
                findViewById(R.id.reveal_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.reveal_layout).setVisibility(View.VISIBLE);
                // Setup runs only after the reveal animation ends, so spinner listeners and
                // adapters are not attached before then.
                Utils.CircularReveal((RevealLayout) findViewById(R.id.reveal_layout), new AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Setup();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticHelper.setCurrentScreen(this, null, AnalyticHelper.screen_credit_transfer);

        // Read before LoadSpinnerData, which uses the "to" entry to preselect the recipient.
        this.mDeepLinkData = DeepLinkingManager.get().getDeepLinkData();
        // A known recipient resets the spinner to position 0, which LoadSpinnerData fills with
        // that recipient.
        LoadSpinnerData(toNumber != null);
        ValidateData();

        // The receiver is registered here and removed in onPause, so SMS handling only runs while
        // the screen is resumed. The stored flag is checked a second time inside the receiver.
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        this.mReceiver = new IncomingSMSReceiver2();
        this.registerReceiver(this.mReceiver, filter);
        Utils.Insert(getApplicationContext(), "TRANSFER_FOREGROUND", true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Utils.Insert(getApplicationContext(), "TRANSFER_FOREGROUND", false);
        if (this.mReceiver != null)
            this.unregisterReceiver(this.mReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // toNumber lives in the base class, so it is cleared here to keep a stale recipient from
        // reaching the next screen that reads it.
        toNumber = null;
        // Clearing the static references stops the receiver from touching views of a destroyed
        // dialog.
        btnLogin = null;
        flPassword = null;
        CancelConnection();

        if (getAccountBalance != null && getAccountBalance.getStatus() == AsyncTask.Status.RUNNING)
            getAccountBalance.cancel(true);

        if (creditTransfer != null && creditTransfer.getStatus() == AsyncTask.Status.RUNNING)
            creditTransfer.cancel(true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_credit_transfer;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 103 is the code used when onItemSelected asks for contact permissions. Once both are
        // granted, the contact picker opens with request code 1, which onActivityResult handles.
        if (requestCode == 103 && Permissions.hasPermission(this, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)) {
            Intent browse = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(browse, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // number stays null when the pick is cancelled, the contact has no phone, or the cursor is
        // empty. Each of these falls through to the error crouton and resets the recipient
        // spinner.
        if (requestCode == 1) {
            String number = null;
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                if (contactData != null) {
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);

                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        // HAS_PHONE_NUMBER is read as text, and only "1" leads on to the phone
                        // lookup.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Only the first phone row of the contact is used.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

                            phones.moveToFirst();
                            number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();
                        }
                    }
                    c.close();
                }
            }

            if (number == null) {
                Utils.CreateCrouton(this, R.string.dialog_contact_error_message, Style.ALERT, R.id.crouton);
                toSpinner.setSelection(0);
            } else {
                // Strips dashes, spaces and plus signs, then drops one leading 6. For example,
                // "+60 12-345 6789" becomes "60123456789" and then "0123456789".
                number = number.replaceAll("-", "");
                number = number.replaceAll(" ", "");
                number = number.replaceAll("\\+", "");
                if (number.startsWith("6")) {
                    number = (number.substring(1, number.length()));
                }
                toNumber = number;
                // Rebuilds the recipient list with the new number at position 0 and selects it.
                LoadSpinnerData(true);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Each spinner reports through this one listener, so the view id picks the branch. The
        // default branch therefore serves the amount spinner.
        switch (adapterView.getId()) {
            case R.id.credit_transfer_sn_from:
                // The sender spinner's adapter is the raw msisdn array, so position i maps
                // straight onto it.
                fromNumber = msisdnEntity.getMsisdn()[i];
                // A recipient equal to the new sender is dropped so the same number cannot be on
                // both sides.
                if (fromNumber.equals(toNumber))
                    toNumber = null;
                LoadSpinnerData(true);

                // onTaskComplete dispatches on servicetype, so this value makes the next
                // successful connection check run GetAccountBalance.
                servicetype = APIConstant.MethodName.ACCOUNTBALANCE.getMethodName();
                ValidateConnection(true);

                break;
            case R.id.credit_transfer_sn_to:
                // The last three positions are the entries LoadSpinnerData appends. Last is typing
                // a number, then the buddy list, then the contact picker. For example, with sender
                // A, owned numbers A and B, no recipient and two fixed pick entries, the list is
                // [placeholder, B, pick1, pick2, other], so position 4 opens the dialog, 3 the
                // buddy screen, 2 the contacts and 1 selects B.
                if (i == msisdnArrayList.size() - 1) {
                    DisplayCustomDialog();
                } else if (i == msisdnArrayList.size() - 2) {
                    Intent intent = new Intent(getApplicationContext(), BuddiesActivity.class);
                    intent.putExtra("select", true);
                    startActivity(intent);
                } else if (i == msisdnArrayList.size() - 3) {
                    if (Permissions.hasPermission(this, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)) {
                        Intent browse = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(browse, 1);
                    } else
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, 103);
                } else {
                    // Position 0 also lands here and sets toNumber to the placeholder text.
                    // ValidateData then hides the button because that text matches
                    // top_up_default_text.
                    toNumber = msisdnArrayList.get(i);
                    ValidateData();
                }
                break;
            default:
                // The spinner adapter is built from this same array in Setup, so the positions
                // line up.
                String[] selectedValue = getResources().getStringArray(R.array.credit_transfer_amount_array);
                amount = selectedValue[i];

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onClick(View view) {
        DisplayAuthenticationDialog();
    }

    @Override
    public void onTaskComplete(Boolean status) {                             // GET ACTION FROM BASE ACTIVITY
        // A false status shows the server-down crouton and starts no task. A servicetype matching
        // neither name does nothing.
        if (status) {
            if (servicetype.equals(APIConstant.MethodName.ACCOUNTBALANCE.getMethodName())) {
                getAccountBalance = new GetAccountBalance();
                getAccountBalance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (servicetype.equals(APIConstant.MethodName.CREDITTRANSFER.getMethodName())) {
                creditTransfer = new CreditTransfer();
                creditTransfer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else
            Utils.CreateCrouton(this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
    }

    private void FindViewById() {
        toCardView = (CardView) findViewById(R.id.credit_transfer_cv_to);
        fromSpinner = (Spinner) findViewById(R.id.credit_transfer_sn_from);
        toSpinner = (Spinner) findViewById(R.id.credit_transfer_sn_to);
        amountSpinner = (Spinner) findViewById(R.id.credit_transfer_sn_amount);
        balanceTextView = (TextView) findViewById(R.id.credit_transfer_tv_balance);
        transferButton = (Button) findViewById(R.id.credit_transfer_btn_transfer);
    }

    /**
     * Initialize UI variable and event
     */
    private void Setup() {
        MaterialRippleLayout.on(transferButton)
                .rippleColor(getResources().getColor(R.color.white))
                .rippleAlpha(0.4f)
                .rippleHover(true)
                .rippleOverlay(true)
                .create();

        transferButton.setOnClickListener(this);

        fromSpinner.setOnItemSelectedListener(this);
        toSpinner.setOnItemSelectedListener(this);
        amountSpinner.setOnItemSelectedListener(this);

        if (msisdnEntity != null) {
            // Setting the adapter makes the spinner report a selection, which sets fromNumber and
            // requests the balance through onItemSelected.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.simple_spinner_dropdown_default_item_inverse, msisdnEntity.getMsisdn());
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_inverse);
            fromSpinner.setAdapter(adapter);

            // When deep link data is present every match is selected, with no break, so the last
            // matching number wins. Otherwise the first match with the base class sender is
            // selected and the loop stops.
            for (int i = 0; i < msisdnEntity.getMsisdn().length; i++)
                if (mDeepLinkData.size() > 0) {
                    String from = mDeepLinkData.get("from");
                    if (msisdnEntity.getMsisdn()[i].equals(from)) {
                        fromSpinner.setSelection(i);
                    }
                } else {
                    if (msisdnEntity.getMsisdn()[i].equals(BaseActivity.fromNumber)) {
                        fromSpinner.setSelection(i);
                        break;
                    }
                }
        }

        String[] amounts = getResources().getStringArray(R.array.credit_transfer_amount_array);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.simple_spinner_dropdown_default_item_inverse, amounts);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_inverse);
        amountSpinner.setAdapter(adapter);

        // An amount missing from the array leaves the spinner on its first entry.
        if (mDeepLinkData.size() > 0) {
            String amount = mDeepLinkData.get("amount");

            for (int i = 0; i < amounts.length; i++) {
                if (amounts[i].equals(amount)) {
                    amountSpinner.setSelection(i);
                }
            }
        }
    }

    private void DisplayCustomDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_top_up_others, null);
        final EditText numberEditText = (EditText) view.findViewById(R.id.top_up_others_et_number);
        // Caps typed input at 13 characters.
        numberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});

        CustomDialog.Builder builder = new CustomDialog.Builder(this, R.string.dialog_empty_title, R.string.dialog_yes);
        builder.negativeText(R.string.dialog_no);
        CustomDialog dialog = builder.build();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCustomView(view);
        dialog.show();
        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                String text = numberEditText.getText().toString();
                int errorMessage = R.string.dialog_contact_error_message;
                // Accepts only "+60", "+0" or "0" prefixes. "+60123456789" drops two characters to
                // "0123456789", "+0123456789" drops one, and "0123456789" is kept as typed, each
                // then checked by Utils.IsValidPhone.
                if (text.startsWith("+60") || text.startsWith("+0") || text.startsWith("0")) {
                    if (text.startsWith("+6")) {
                        text = text.substring(2);
                        if (Utils.IsValidPhone(text))
                            toNumber = text;
                        else
                            Utils.CreateCrouton(CreditTransferActivity.this, errorMessage, Style.ALERT, R.id.crouton);

                    } else if (text.startsWith("+")) {
                        text = text.substring(1);
                        if (Utils.IsValidPhone(text))
                            toNumber = text;
                        else
                            Utils.CreateCrouton(CreditTransferActivity.this, errorMessage, Style.ALERT, R.id.crouton);
                    } else {
                        if (Utils.IsValidPhone(text))
                            toNumber = text;
                        else
                            Utils.CreateCrouton(CreditTransferActivity.this, errorMessage, Style.ALERT, R.id.crouton);
                    }
                } else
                    Utils.CreateCrouton(CreditTransferActivity.this, errorMessage, Style.ALERT, R.id.crouton);

                // Runs whether or not the number was accepted. On rejection toNumber keeps its
                // earlier value, and the reload shows that value or the placeholder.
                inputMethodManager.hideSoftInputFromWindow(numberEditText.getWindowToken(), 0);
                getWindow().getDecorView().clearFocus();
                LoadSpinnerData(true);
                ValidateData();
            }

            @Override
            public void onCancelClick() {
                inputMethodManager.hideSoftInputFromWindow(numberEditText.getWindowToken(), 0);
                getWindow().getDecorView().clearFocus();
                // Cancelling moves the spinner back to position 0 so the "other number" entry is
                // not left selected.
                toSpinner.setSelection(0);
            }
        });

        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Display dialog
     */
    private void DisplayAuthenticationDialog() {                           // Display dialog
        try {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setView(R.layout.dialog_credit_transfer_authenticate)
                    .setCancelable(true)
                    .create();
            dialog.show();
            // Shown before findViewById is called on the dialog, because an AlertDialog built with
            // setView only has its content views after show().
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    d.dismiss();
                }
            });

            final TextView tvForgotPassword = (TextView) dialog.findViewById(R.id.tvForgetPassword);

            // Stored in the static fields so the SMS receiver can fill and submit this dialog.
            flPassword = (FloatLabel) dialog.findViewById(R.id.etPassword);
            flPassword.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Pressing Done on the keyboard goes through the same checks as tapping
                        // the button.
                        btnLogin.performClick();
                        return true;
                    }
                    return false;
                }
            });
            btnLogin = (Button) dialog.findViewById(R.id.login_btn_login);
            boolean isSelfCareLogIn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ISSELFCARELOGIN", false);

            // A stored ISSELFCARELOGIN flag swaps in a different prompt text.
            if (isSelfCareLogIn) {
                TextView textView = (TextView) dialog.findViewById(R.id.tvMessage);
                textView.setText(R.string.credit_transfer_authenticate_2);
            }
            flPassword.getEditText().setTransformationMethod(new PasswordTransformationMethod());
            final Activity activity = this;
            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view == tvForgotPassword) {
                        new AlertDialog.Builder(activity)
                                .setTitle(getString(R.string.warning_request_new_password))
                                .setMessage(getString(R.string.warning_reset_password))
                                .setPositiveButton("RESET", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        getPassword();
                                    }
                                })
                                .setNegativeButton(getString(R.string.dialog_cancel), null)
                                .show();
                    }

                    if (view == btnLogin) {
                        String password = flPassword.getEditText().getText().toString();
                        int passwordLength = password.length();

                        // Passwords shorter than 3 characters are refused with a toast, and no
                        // confirmation dialog opens.
                        if (passwordLength < 3) {
                            Toast.makeText(activity, R.string.dialog_empty_password_message, Toast.LENGTH_SHORT).show();
                        } else {
                            String formatStr = getString(R.string.dialog_transfer_from_to);
                            // The format string gets the sender, recipient and amount in that
                            // order.
                            String message = String.format(formatStr, fromNumber, toNumber, amount);

                            CustomInfoDialog customDialog = new CustomInfoDialog(CreditTransferActivity.this);
                            View view1 = customDialog.showDialog(getString(R.string.dialog_confirm_to_transfer), message, CustomInfoDialog.DialogType.CONFIRMATION);
                            view1.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
                            view1.findViewById(R.id.btnConfirm).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The password is read again from the field at confirm time
                                    // and stored in the instance field, where the CreditTransfer
                                    // task reads it on its worker thread.
                                    CreditTransferActivity.this.password = CreditTransferActivity.flPassword.getEditText().getText().toString();
                                    // Makes onTaskComplete start CreditTransfer once the
                                    // connection check succeeds.
                                    servicetype = APIConstant.MethodName.CREDITTRANSFER.getMethodName();
                                    ValidateConnection(true);

                                    // Both the confirmation dialog and the password dialog close
                                    // once the request is queued.
                                    customDialog.getDialog().dismiss();
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }
            };

            tvForgotPassword.setOnClickListener(clickListener);
            btnLogin.setOnClickListener(clickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to reset the password of the number selected in the sender spinner. The
     * progress dialog opened here is removed in the result callback on both success and failure.
     */
    void getPassword() {
        try {
            Utils.CreateProgressDialog(this);
            JSONObject input = new JSONObject();
            input.put("msisdn", fromSpinner.getSelectedItem());
            final Activity activity = this;
            new Geeksone("application/json").POST(new Container(Webservices.getHost(getApplicationContext()) + "resetPasswordByMsisdn")
                    .setRequestBody(input)
                    .setOnResult(new OnResultListener() {
                        @Override
                        public void OnResult(Boolean isSuccess, Container container, Geeksone geeksone, Exception ex) {
                            Utils.RemoveProgressDialog();
                            if (isSuccess) {
                                BaseResponse response = geeksone.getClazz(BaseResponse.class);
                                // Only code "00" counts as success. Any other code shows the
                                // server's own message.
                                if (response.getCode().equals("00")) {
                                    new AlertDialog.Builder(activity)
                                            .setTitle(R.string.credit_new_password_sent_title)
                                            .setMessage(String.format(getString(R.string.credit_new_password_sent_message), fromSpinner.getSelectedItem()))
                                            .setPositiveButton(getString(R.string.dialog_ok), null)
                                            .show();

                                } else {
                                    new AlertDialog.Builder(activity)
                                            .setTitle(getString(R.string.oops))
                                            .setMessage(response.getMessage())
                                            .setPositiveButton(getString(R.string.dialog_ok), null)
                                            .show();
                                }
                            } else {
                                // Reached when the request itself fails, before any response is
                                // parsed.
                                new AlertDialog.Builder(activity)
                                        .setTitle(getString(R.string.oops))
                                        .setMessage(R.string.account_error_text)
                                        .setPositiveButton(getString(R.string.dialog_ok), null)
                                        .show();
                            }
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loading data into Spinner
     *
     * @param setFirst will specify whether first item should be set or not
     */
    private void LoadSpinnerData(boolean setFirst) {
        msisdnArrayList.clear();

        // When a recipient is set, it is shown at position 0 instead of the placeholder and left
        // out of the listed numbers below.
        if (toNumber == null)
            defaultText = getString(R.string.top_up_default_text);
        else
            defaultText = toNumber;

        msisdnArrayList.add(defaultText);

        if (msisdnEntity != null && msisdnEntity.getMsisdn() != null) {
            if (toNumber == null) {
                for (int i = 0; i < msisdnEntity.getMsisdn().length; i++)
                    if (!msisdnEntity.getMsisdn()[i].equals(fromNumber))                   //removed the fromNumber from To Spinner
                        msisdnArrayList.add(msisdnEntity.getMsisdn()[i]);
            } else {
                for (int i = 0; i < msisdnEntity.getMsisdn().length; i++)
                    if (!msisdnEntity.getMsisdn()[i].equals(fromNumber) && !msisdnEntity.getMsisdn()[i].equals(toNumber))                   //removed the fromNumber and toNumber from To Spinner
                        msisdnArrayList.add(msisdnEntity.getMsisdn()[i]);
            }
        }

        String[] stringArray = getResources().getStringArray(R.array.contact_from_array);
        for (int i = 0; i < stringArray.length; i++) {
            msisdnArrayList.add(getResources().getStringArray(R.array.contact_from_array)[i]);
        }

        msisdnArrayList.add(getString(R.string.top_up_other_number_text));

        if (dataAdapter == null) {
            dataAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.simple_spinner_dropdown_default_item_inverse, msisdnArrayList);
            dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_inverse);
            toSpinner.setAdapter(dataAdapter);
        } else
            dataAdapter.notifyDataSetChanged();

        // With setFirst false the spinner keeps its current position, which may now point at a
        // different entry after the refill.
        if (setFirst)
            toSpinner.setSelection(0, true);

        // A deep link "to" value that matches an entry selects it, and the last match wins.
        for (int i = 0; i < msisdnArrayList.size(); i++) {
            if (mDeepLinkData != null && mDeepLinkData.size() > 0) {
                String to = mDeepLinkData.get("to");
                if (msisdnArrayList.get(i).equals(to)) {
                    toSpinner.setSelection(i);
                }
            }
        }

        ValidateData();
    }

    private void ValidateData() {
        // The button shows only when a recipient is set and it is not the placeholder text.
        if (toNumber == null || toNumber.equals(getString(R.string.top_up_default_text)))
            transferButton.setVisibility(View.GONE);
        else
            transferButton.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the sender's balance off the main thread into the shared accountBalanceEntity field.
     * Any exception is turned into null, which onPostExecute reports as the server being down.
     */
    private class GetAccountBalance extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                accountBalanceEntity = Webservices.GetAccountBalance(getApplicationContext(), fromNumber);
            } catch (Exception ex) {
                accountBalanceEntity = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A cancelled task skips all UI work, including removing the progress dialog.
            if (!isCancelled()) {
                Utils.RemoveProgressDialog();

                if (accountBalanceEntity != null) {
                    // Nothing is shown here when Utils.isValidSession returns false.
                    if (Utils.isValidSession(CreditTransferActivity.this, accountBalanceEntity.getCode())) {
                        if (accountBalanceEntity.getCode().equals("00")) {
                            // Shows the balance with two decimals, so "12.5" appears as "12.50".
                            balanceTextView.setText(String.format("%.2f", Float.parseFloat(accountBalanceEntity.getBalance())));

                            // Only a balance above 3 opens the recipient card, so exactly 3.00
                            // hides it along with the transfer button. setFirst is false so a
                            // chosen recipient stays selected.
                            if (Float.parseFloat(accountBalanceEntity.getBalance()) > 3) {
                                toCardView.setVisibility(View.VISIBLE);
                                LoadSpinnerData(false);
                            } else {
                                toCardView.setVisibility(View.GONE);
                                transferButton.setVisibility(View.GONE);

                                Utils.CreateCrouton(CreditTransferActivity.this, R.string.dialog_insufficient_credit_transfer_message, Style.INFO, R.id.crouton);
                            }
                        } else
                            Utils.CreateCrouton(CreditTransferActivity.this, Utils.getStringResourceByName(getApplicationContext(), accountBalanceEntity.getMessage()), Style.ALERT, R.id.crouton);
                    }
                } else
                    Utils.CreateCrouton(CreditTransferActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
            }
        }
    }

    /**
     * Sends the transfer using the password stored by the confirm click and the current sender,
     * recipient and amount. Errors become a null result, which is handled like GetAccountBalance.
     */
    private class CreditTransfer extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                String username = Utils.Get(getApplicationContext(), "username");
                // A missing stored username is sent as an empty string instead of null.
                if (username == null)
                    username = "";

                creditTransferEntity = Webservices.CreditTransfer(getApplicationContext(), username, password, fromNumber, toNumber, amount);
            } catch (Exception ex) {
                creditTransferEntity = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!isCancelled()) {
                Utils.RemoveProgressDialog();

                if (creditTransferEntity != null) {
                    if (Utils.isValidSession(CreditTransferActivity.this, creditTransferEntity.getCode())) {
                        if (creditTransferEntity.getCode().equals("00")) {
                            // After a successful transfer, servicetype switches back to the
                            // balance so the next connection check refreshes the sender's balance.
                            servicetype = APIConstant.MethodName.ACCOUNTBALANCE.getMethodName();
                            ValidateConnection(false);

                            showCreditTransferredDialog(String.format(getString(R.string.dialog_credit_transfer_successful_message), toNumber));
                            sendCreditTransfer();
                        } else
                            Utils.CreateCrouton(CreditTransferActivity.this, Utils.getStringResourceByName(getApplicationContext(), creditTransferEntity.getMessage()), Style.ALERT, R.id.crouton);
                    }
                } else
                    Utils.CreateCrouton(CreditTransferActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
            }
        }
    }

    private void showCreditTransferredDialog(String message) {
        new CustomInfoDialog(this).showDialog(getString(R.string.credit_transfer_title), message, CustomInfoDialog.DialogType.SUCCESSFUL);
    }

    /**
     * Records a successful transfer with the analytics helpers. The event with status and amount
     * is sent only when amount is set, while the other two events are always sent.
     */
    public void sendCreditTransfer() {
        Bundle params = new Bundle();

        if (amount != null) {
            params.putString(AnalyticHelper.status, AnalyticHelper.success_transfer);
            params.putString(AnalyticHelper.amount, amount);
            AnalyticHelper.setLogEventRecord(this, AnalyticHelper.btn_event_transfer_amount, AnalyticHelper.btn_event_transfer_amount_fb, params);
        }

        Bundle fbParams = new Bundle();
        fbParams.putString("fb_currency", "MYR");
        fbParams.putString("Credit Transferred To ", toNumber);
        fbParams.putString("Credit Amount", amount);
        Utils.LOGGER.logEvent("Credit Transfer", fbParams);

        AnalyticHelper.sendTrackerEvent(this, AnalyticHelper.TrackerName.GLOBAL_TRACKER, "Credit Transfer", "Credit Transferred To " + toNumber, amount);
    }
    /**
     * Set in onResume and unregistered in onPause. It stays null until the first resume.
     */
    IncomingSMSReceiver2 mReceiver;

    /**
     * Fills the password field from an incoming operator SMS and submits the dialog.
     */
    public static class IncomingSMSReceiver2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle intentExtras = intent.getExtras();

            try {
                // The stored flag is true only between onResume and onPause, so messages arriving
                // at other times are ignored.
                boolean data = Utils.GetBoolean(context, "TRANSFER_FOREGROUND");
                if (data && intentExtras != null) {
                    /* Get Messages */
                    Object[] sms = (Object[]) intentExtras.get("pdus");

                    for (int i = 0; i < sms.length; ++i) {
                        /* Parse Each Message */
                        SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) sms[i]);

                        String sender = smsMessage.getDisplayOriginatingAddress();

                        String messageBody = smsMessage.getDisplayMessageBody();

                        // A message is used when either the sender or the body matches its fixed
                        // string.
                        if (sender.equals("EVVODEX") || messageBody.contains("Evvodex")) {
                            // Splits the body on whitespace and tries each token as an integer.
                            // Tokens that do not parse, including numbers beyond int range, throw
                            // and are skipped by the empty catch.
                            String[] messageArr = messageBody.split("\\s+");
                            for (String aMessageArr : messageArr) {
                                try {
                                    int otp = Integer.parseInt(aMessageArr);
                                    // Only values above 10000 are used, which needs at least five
                                    // digits. The field is filled each time, so with several such
                                    // tokens the last one stays.
                                    if (flPassword != null && otp > 10000) {
                                        flPassword.getEditText().setText(String.valueOf(otp));
                                    }
                                    if (btnLogin != null && flPassword != null && otp > 10000) {
                                        // The click is posted 200 ms later on the current thread's
                                        // looper, after the text is in place. It runs the same
                                        // length check as a manual tap, which opens the
                                        // confirmation dialog rather than sending the transfer.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                btnLogin.performClick();
                                            }
                                        },200);

                                    }

                                } catch (Exception e) {

                                }

                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
