/*
 * Lets the user send a free SMS from their current number to a chosen recipient and shows how many
 * free messages remain. On creation it binds the views, shows the sender, builds the recipient
 * spinner and checks connectivity. onTaskComplete then starts either the balance request or the
 * send request, chosen by servicetype, so servicetype must be set before each ValidateConnection
 * call. The recipient lives in the static BaseActivity.toNumber, which other screens share. The
 * spinner, the contact picker result and the manual-number dialog all write it, and
 * LoadSpinnerData rebuilds the list around it. ValidateData shows the send button only when a real
 * recipient and a non-blank message both exist, and it runs again after every change to either.
 */
package com.evvodex.ocs.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.BaseActivity;
import com.evvodex.ocs.BuddiesActivity;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.entity.FreeSMSBalanceEntity;
import com.evvodex.ocs.entity.SendFreeSMSEntity;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.APIConstant;
import com.evvodex.ocs.webservices.Webservices;
import com.useinsider.insider.Insider;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import uk.me.lewisdeane.ldialogs.CustomDialog;

/**
 * The fragment is itself the text watcher, the spinner selection listener and the click listener,
 * so every user input arrives at the methods below.
 */
public class SMSFragment extends BaseFragment implements TextWatcher, AdapterView.OnItemSelectedListener, View.OnClickListener {
    private LinearLayout parentLinearLayout;
    private TextView balanceTextView;
    private TextView fromTextView;
    private Spinner toSpinner;
    private EditText messageEditText;
    private Button sendButton;
    private CardView contentCardView;

    /**
     * Backing list of the spinner adapter. LoadSpinnerData clears and refills this same instance
     * so the adapter, created once, keeps seeing it, and onItemSelected reads entries from it by
     * position.
     */
    private ArrayList<String> msisdnArrayList = new ArrayList<>();
    private ArrayAdapter<String> dataAdapter;
    /**
     * First spinner entry: the stored recipient, or the placeholder text when none is stored.
     */
    private String defaultText;

    private InputMethodManager inputMethodManager;

    /**
     * Written on the background thread and read in onPostExecute; null means the request threw.
     */
    private FreeSMSBalanceEntity freeSMSBalanceEntity;
    /**
     * Kept so onDestroy can cancel the request while it is running.
     */
    private GetFreeSMSBalance getFreeSMSBalance;

    private SendFreeSMS sendFreeSMS;
    /**
     * Holds the last send response; showSmsSentDialog reads its message after a successful send.
     */
    private SendFreeSMSEntity sendFreeSMSEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sms, container, false);
        // FindViewById must run first because Setup and everything it calls use the view fields it
        // assigns.
        FindViewById();
        SendScreenName(getClass().getSimpleName());
        Setup();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticHelper.setCurrentScreen(getActivity(), null, AnalyticHelper.screen_free_sms);
        // Position 0 is selected only when a recipient is already stored, so a number stored
        // elsewhere becomes the current selection; otherwise the current selection is kept.
        LoadSpinnerData(BaseActivity.toNumber != null);
        ValidateData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recipient is static and outlives the fragment, so it is cleared here and the next
        // instance starts at the placeholder.
        BaseActivity.toNumber = null;

        // A cancelled AsyncTask does not deliver onPostExecute, so no view update reaches the
        // destroyed fragment.
        if (getFreeSMSBalance != null && getFreeSMSBalance.getStatus() == AsyncTask.Status.RUNNING) {
            getFreeSMSBalance.cancel(true);
        }

        if (sendFreeSMS != null && sendFreeSMS.getStatus() == AsyncTask.Status.RUNNING) {
            sendFreeSMS.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String contactNumber = null;

        // Request code 1 matches both contact picker launches.
        if (requestCode == 1) {
            // A cancelled picker, an unreadable contact or a contact without a phone number leaves
            // contactNumber null, which falls through to the error message below.
            if (resultCode == Activity.RESULT_OK) {

                Uri uri = data.getData();

                if (uri != null) {
                    Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);

                    if (cursor.moveToFirst()) {
                        String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                            // Only the first phone row is taken when the contact has several
                            // numbers.
                            phones.moveToFirst();
                            contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();
                        }
                    }
                    cursor.close();
                }
            }

            if (contactNumber == null) {
                Utils.CreateCrouton(getActivity(), R.string.dialog_contact_error_message, Style.ALERT, R.id.crouton);

                // Moving off the contacts entry matters because a spinner reports a selection only
                // when the position changes; without it, that entry could not trigger the picker
                // again.
                toSpinner.setSelection(0);
            } else {
                // Dashes, spaces and plus signs are stripped, then one leading 6 is dropped: "+60
                // 12-345 6789" becomes "60123456789" and then "0123456789".
                BaseActivity.toNumber = contactNumber.replaceAll("-", "").replaceAll(" ", "").replaceAll("\\+", "");
                if (BaseActivity.toNumber.startsWith("6")){
                    BaseActivity.toNumber = BaseActivity.toNumber.substring(1, BaseActivity.toNumber.length());
                }


                // Rebuilding with position 0 selected puts the picked number at the head of the
                // list and makes it the current recipient.
                LoadSpinnerData(true);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke so the send button appears or disappears as the message turns
        // blank or not.
        ValidateData();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The last three entries open the contact picker, the buddies list and the manual number dialog
        if (position == msisdnArrayList.size() - 1) {
            DisplayCustomDialog();
        } else if (position == msisdnArrayList.size() - 2) {
            Intent intent = new Intent(getActivity(), BuddiesActivity.class);
            intent.putExtra("select", true);
            startActivity(intent);
        } else if (position == msisdnArrayList.size() - 3) {
            // Without READ_CONTACTS the permission is requested with code 104, and
            // onRequestPermissionsResult opens the picker later. If the user refuses, nothing more
            // happens and the contacts entry stays selected.
            if (Permissions.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(contactPickerIntent, 1);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 104);
            }
        } else {
            // Any other position is a number. At position 0 with nothing stored, the entry is the
            // placeholder text, which ValidateData rejects by comparing against the same string.
            BaseActivity.toNumber = msisdnArrayList.get(position);
        }

        ValidateData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        // servicetype tells onTaskComplete which request to start once the connection check
        // reports back.
        servicetype = APIConstant.MethodName.SENDFREESMS.getMethodName();
        ValidateConnection(getActivity(), true);
    }

    @Override
    public void onTaskComplete(Boolean result) {
        // A false result means no connection, so neither request is started and only the message
        // is shown.
        if (result) {
            if (servicetype.equals(APIConstant.MethodName.FREESMSBALANCE.getMethodName())) {
                getFreeSMSBalance = new GetFreeSMSBalance();
                getFreeSMSBalance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (servicetype.equals(APIConstant.MethodName.SENDFREESMS.getMethodName())) {
                sendFreeSMS = new SendFreeSMS();
                sendFreeSMS.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            Utils.CreateCrouton(getActivity(), R.string.dialog_no_internet_message, Style.ALERT, R.id.crouton);
        }
    }

    private void FindViewById() {
        parentLinearLayout = (LinearLayout) rootView.findViewById(R.id.sms_ll_parent);
        balanceTextView = (TextView) rootView.findViewById(R.id.sms_tv_balance);
        fromTextView = (TextView) rootView.findViewById(R.id.sms_tv_from);
        toSpinner = (Spinner) rootView.findViewById(R.id.sms_sn_to);
        messageEditText = (EditText) rootView.findViewById(R.id.sms_et_message);
        sendButton = (Button) rootView.findViewById(R.id.sms_btn_send);
        contentCardView = (CardView) rootView.findViewById(R.id.sms_cv_content);
    }

    private void Setup() {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        sendButton.setOnClickListener(this);

        messageEditText.addTextChangedListener(this);

        toSpinner.setOnItemSelectedListener(this);

        MaterialRippleLayout.on(sendButton)
                .rippleColor(getResources().getColor(R.color.white))
                .rippleAlpha(0.4f)
                .rippleHover(true)
                .rippleOverlay(true)
                .rippleDelayClick(true)
                .create();

        // SetFromNumber shows the sender, drops a recipient equal to it, rebuilds the spinner and
        // asks for the balance.
        SetFromNumber();

        servicetype = APIConstant.MethodName.FREESMSBALANCE.getMethodName();
        ValidateConnection(getActivity(), false);
    }

    private void ValidateData() {
        // The button is visible only when a recipient is stored, that recipient is not the
        // placeholder, and the trimmed message is non-empty. A message of three spaces, for
        // example, keeps it hidden.
        if (BaseActivity.toNumber != null && !BaseActivity.toNumber.equals(getString(R.string.top_up_default_text))) {
            if (messageEditText.getText().toString().trim().length() > 0) {
                sendButton.setVisibility(View.VISIBLE);
                return;
            }
        }

        sendButton.setVisibility(View.GONE);
    }

    private void DisplayCustomDialog() {
        final LayoutInflater inflater = (LayoutInflater) getActivity().getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.layout_top_up_others, null);
        final EditText numberEditText = (EditText) dialogLayout.findViewById(R.id.top_up_others_et_number);
        // The 13-character cap includes any "+6" prefix typed before an 11-character local number.
        numberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), R.string.dialog_empty_title, R.string.dialog_yes);
        builder.negativeText(R.string.dialog_no);
        final CustomDialog dialog = builder.build();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCustomView(dialogLayout);
        dialog.show();
        dialog.setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                String number = numberEditText.getText().toString();
                Integer errorMessageId = R.string.dialog_contact_error_message;

                // Only the "+60", "+0" and "0" prefixes pass. "60123456789" and "+61..." are both
                // rejected here.
                if (!(number.startsWith("+60") || number.startsWith("+0")|| number.startsWith("0"))){
                    Utils.CreateCrouton(getActivity(), errorMessageId, Style.ALERT, R.id.crouton);
                } else if (number.startsWith("+6")) {
                    // "+60123456789" loses two characters and becomes "0123456789", so every
                    // accepted form reaches IsValidPhone starting with 0.
                    String subNumber = number.substring(2);
                    if (Utils.IsValidPhone(subNumber)){
                        BaseActivity.toNumber = subNumber;
                    } else{
                        Utils.CreateCrouton(getActivity(), errorMessageId, Style.ALERT, R.id.crouton);
                    }
                } else if (number.startsWith("+")){
                    // Only "+0" numbers get here; dropping the plus leaves the leading 0.
                    String subNumber = number.substring(1);
                    if (Utils.IsValidPhone(subNumber)){
                        BaseActivity.toNumber = subNumber;
                    } else{
                        Utils.CreateCrouton(getActivity(), errorMessageId, Style.ALERT, R.id.crouton);
                    }
                } else {
                    if (Utils.IsValidPhone(number)){
                        BaseActivity.toNumber = number;
                    } else{
                        Utils.CreateCrouton(getActivity(), errorMessageId, Style.ALERT, R.id.crouton);
                    }
                }

                // The keyboard was forced open when the dialog appeared, so it is hidden on both
                // confirm and cancel.
                inputMethodManager.hideSoftInputFromWindow(numberEditText.getWindowToken(), 0);
                getActivity().getWindow().getDecorView().clearFocus();

                // Runs even after an invalid number. toNumber then keeps its earlier value, which
                // becomes the first entry again.
                LoadSpinnerData(true);
                ValidateData();
            }

            @Override
            public void onCancelClick() {
                inputMethodManager.hideSoftInputFromWindow(numberEditText.getWindowToken(), 0);
                getActivity().getWindow().getDecorView().clearFocus();

                // Leaving the last entry lets it fire onItemSelected and open this dialog again
                // next time.
                toSpinner.setSelection(0);
            }
        });

        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    /**
     * Builds the list as: the recipient or placeholder, the account's other numbers, the
     * contact_from_array entries, then the manual-number text. This keeps the action entries at
     * the tail, where onItemSelected looks for them by distance from the end.
     */
    private void LoadSpinnerData(boolean selectFirst) {
        msisdnArrayList.clear();

        if (BaseActivity.toNumber == null) {
            defaultText = getString(R.string.top_up_default_text);
        } else {
            defaultText = BaseActivity.toNumber;
        }

        msisdnArrayList.add(defaultText);

        // With no recipient, only the sender's own number is skipped.
        if (BaseActivity.toNumber == null) {
            if (BaseActivity.msisdnEntity != null) {
                for (int i = 0; i < BaseActivity.msisdnEntity.getMsisdn().length; i++) {
                    if (!BaseActivity.msisdnEntity.getMsisdn()[i].equals(BaseActivity.fromNumber)) {
                        msisdnArrayList.add(BaseActivity.msisdnEntity.getMsisdn()[i]);
                    }
                }
            }
        } else if (BaseActivity.msisdnEntity != null) {
            // With a recipient, it is skipped too because it already heads the list, so no number
            // appears twice.
            for (int i = 0; i < BaseActivity.msisdnEntity.getMsisdn().length; i++) {
                if (!BaseActivity.msisdnEntity.getMsisdn()[i].equals(BaseActivity.fromNumber) && !BaseActivity.msisdnEntity.getMsisdn()[i].equals(BaseActivity.toNumber)) {
                    msisdnArrayList.add(BaseActivity.msisdnEntity.getMsisdn()[i]);
                }
            }
        }

        for (int i = 0; i < getResources().getStringArray(R.array.contact_from_array).length; i++) {
            msisdnArrayList.add(getResources().getStringArray(R.array.contact_from_array)[i]);
        }

        msisdnArrayList.add(getString(R.string.top_up_other_number_text));

        // The adapter holds msisdnArrayList itself, so later calls only need to announce the
        // change.
        if (dataAdapter == null) {
            dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_dropdown_default_item_inverse, msisdnArrayList);
            dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_inverse);
            toSpinner.setAdapter(dataAdapter);
        } else {
            dataAdapter.notifyDataSetChanged();
        }

        if (selectFirst) {
            // Through onItemSelected, selecting the head entry stores it as toNumber and reruns
            // ValidateData.
            toSpinner.setSelection(0, true);
        }
    }

    public void SetFromNumber() {
        fromTextView.setText(BaseActivity.fromNumber);

        // Sending to oneself is not offered, so a recipient equal to the sender is cleared. A null
        // or empty sender never triggers this.
        if (BaseActivity.fromNumber != null && !BaseActivity.fromNumber.equals("") && BaseActivity.fromNumber.equals(BaseActivity.toNumber)) {
            BaseActivity.toNumber = null;
        }

        LoadSpinnerData(true);

        servicetype = APIConstant.MethodName.FREESMSBALANCE.getMethodName();
        ValidateConnection(getActivity(), false);
    }

    private class GetFreeSMSBalance extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            // Code "00" is success. Other codes that pass the session check show the server's
            // message, looked up as a string resource by its name.
            if (!isCancelled()) {
                Utils.RemoveProgressDialog();

                if (freeSMSBalanceEntity != null) {
                    if (Utils.isValidSession(getActivity(), freeSMSBalanceEntity.getCode())) {
                        if (freeSMSBalanceEntity.getCode().equals("00")) {
                            parentLinearLayout.setVisibility(View.VISIBLE);

                            // The allowance arrives as a string and is parsed both here and below.
                            Insider.Instance.getCurrentUser().setCustomAttributeWithDouble("remaining_free_sms", Double.parseDouble(freeSMSBalanceEntity.getSendFreeSMSAllowance()));

                            balanceTextView.setText(freeSMSBalanceEntity.getSendFreeSMSAllowance());
                            // The message card shows only when at least one free SMS is left. An
                            // allowance of "0" hides it while the balance text still reads 0.
                            if (Integer.parseInt(freeSMSBalanceEntity.getSendFreeSMSAllowance()) > 0) {
                                contentCardView.setVisibility(View.VISIBLE);
                                ValidateData();
                            } else {
                                contentCardView.setVisibility(View.GONE);
                            }
                        } else {
                            Utils.CreateCrouton(getActivity(), Utils.getStringResourceByName(getActivity().getApplicationContext(), freeSMSBalanceEntity.getMessage()), Style.ALERT, R.id.crouton);
                        }
                    }
                } else {
                    Utils.CreateCrouton(getActivity(), R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // On failure the field is cleared; onPostExecute shows the server-down
                // message when it is null.
                freeSMSBalanceEntity = Webservices.GetFreeSMSBalance(getActivity());
            } catch (Exception e) {
                freeSMSBalanceEntity = null;
            }

            return null;
        }
    }

    private class SendFreeSMS extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void result) {
            if (!isCancelled()) {
                Utils.RemoveProgressDialog();

                if (sendFreeSMSEntity != null) {
                    if (Utils.isValidSession(getActivity(), sendFreeSMSEntity.getCode())) {
                        if (sendFreeSMSEntity.getCode().equals("00")) {
                            // After a successful send, servicetype is switched back and the
                            // balance is requested again, so the displayed allowance is refreshed.
                            servicetype = APIConstant.MethodName.FREESMSBALANCE.getMethodName();
                            ValidateConnection(getActivity(), false);

                            // Clearing the text also fires onTextChanged, so the send button hides
                            // until a new message is typed.
                            messageEditText.setText("");

                            ValidateData();

                            // The dialog reads sendFreeSMSEntity, so it must run while that field
                            // still holds this response.
                            showSmsSentDialog();

                        } else {
                            Utils.CreateCrouton(getActivity(), Utils.getStringResourceByName(getActivity().getApplicationContext(), sendFreeSMSEntity.getMessage()), Style.ALERT, R.id.crouton);
                        }
                    }
                } else {
                    Utils.CreateCrouton(getActivity(), R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                }

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // On failure the field is cleared; onPostExecute shows the server-down
                // message when it is null.
                sendFreeSMSEntity = Webservices.SendFreeSMS(getActivity(), BaseActivity.fromNumber, BaseActivity.toNumber, messageEditText.getText().toString());
            } catch (Exception e) {
                sendFreeSMSEntity = null;
            }

            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 104:
                // The grant is checked again rather than read from grantResults. When the
                // permission is present, the contact event is logged and the picker opens.
                if (Permissions.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    Bundle bundle = new Bundle();
                    bundle.putString(AnalyticHelper.status, AnalyticHelper.contact_page);
                    AnalyticHelper.setLogEventRecord(
                            getActivity(),
                            AnalyticHelper.btn_event_contact,
                            AnalyticHelper.btn_event_contact_fb,
                            bundle);
                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactPickerIntent, 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Success dialog showing the server's message; the send is recorded in analytics only when the
     * user taps OK.
     */
    void showSmsSentDialog() {
        CustomInfoDialog dialog = new CustomInfoDialog(getActivity());
        dialog.showDialog(getString(R.string.sms_title), Utils.getStringResourceByName(getActivity(), sendFreeSMSEntity.getMessage()), CustomInfoDialog.DialogType.SUCCESSFUL)
                .findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed first, then the same send is logged to each analytics
                // helper.
                dialog.getDialog().dismiss();

                Utils.LOGGER.logEvent("Send Free SMS");

                Bundle bundle = new Bundle();
                bundle.putString(AnalyticHelper.status, AnalyticHelper.success_send_message);
                AnalyticHelper.setLogEventRecord(
                        getActivity(),
                        AnalyticHelper.btn_event_send_sms,
                        AnalyticHelper.btn_event_send_sms_fb,
                        bundle);
                AnalyticHelper.sendTrackerEvent(getContext(), AnalyticHelper.TrackerName.GLOBAL_TRACKER, "Free SMS", "Send Free SMS", "Send Successfully");
            }
        });
    }
}
