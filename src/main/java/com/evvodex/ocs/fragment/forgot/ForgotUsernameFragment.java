/*
 * Builds the forgot-username screen, requesting a username reminder from an identity document
 * number and a phone number. It mirrors ForgotPasswordFragment's structure and shares widgets with
 * it through static fields. Setup wires listeners, fills the document-type spinner, reports the
 * screen name and prefills fields from deep-link data. A valid click stores FORGOTUSERNAME as
 * servicetype and calls ValidateConnection, and onTaskComplete then runs the ForgotUsername
 * AsyncTask, whose onPostExecute shows a success dialog or an alert. Spinner changes are pushed
 * into ForgotPasswordFragment while this fragment is visible, but text changes are not.
 */
package com.evvodex.ocs.fragment.forgot;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.balysv.materialripple.MaterialRippleLayout;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.ForgotUsernameEntity;
import com.evvodex.ocs.fragment.BaseFragment;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.APIConstant;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;

import uk.me.lewisdeane.ldialogs.CustomDialog;

public class ForgotUsernameFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextWatcher {

    //region Widget
    public static Spinner icTypeSpinner;
    /**
     * Static together with icTypeSpinner, so ForgotPasswordFragment can set their input type,
     * hint, text and selection while it is the visible one.
     */
    public static FloatLabel icFloatLabel;
    public static FloatLabel phoneFloatLabel;
    private Button usernameButton;
    /**
     * Set to "MYKAD" or "PASSPORT" by either fragment's onItemSelected and passed as-is to
     * Webservices.ForgotUsername.
     */
    public static String icType;
    /**
     * Last value given to setMenuVisibility; decides whether spinner changes here are copied to
     * ForgotPasswordFragment.
     */
    private boolean isVisible;
    //endregion

    //region Model
    private ForgotUsernameEntity forgotUsernameEntity;
    /**
     * Kept so that onDestroy can cancel the request while it is still running.
     */
    private ForgotUsername forgotUsername;
    /**
     * Deep-link values read in Setup; only "id_type", "id" and "msisdn" are used.
     */
    HashMap<String, String> mDeepLinkData;
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_forgot_username, container, false);

        FindViewById();

        Setup();

        return rootView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {

        super.setMenuVisibility(menuVisible);

        isVisible = menuVisible;

        if (isVisible) {
            // The screen name is sent only when an activity is attached; Setup also sends it on
            // every view creation.
            if(getActivity() != null)
                SendScreenName(getClass().getSimpleName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a RUNNING task is cancelled, and onPostExecute skips all view work once cancelled.
        if (forgotUsername != null && forgotUsername.getStatus() == AsyncTask.Status.RUNNING)
            forgotUsername.cancel(true);
    }

    @Override
    public void onClick(View v) {
        // Checks run ID, then phone presence, then phone format, and only the first failure is
        // reported as an alert crouton.
        if (icFloatLabel.getEditText().getText().toString().trim().length() > 0) {
            if (phoneFloatLabel.getEditText().getText().toString().trim().length() > 0) {
                if (Utils.IsValidPhone(phoneFloatLabel.getEditText().getText().toString().trim())) {

                    servicetype = APIConstant.MethodName.FORGOTUSERNAME.getMethodName();
                    ValidateConnection(getActivity(), true);

                    // The event is logged as soon as validation passes, before connectivity or the
                    // request result is known. The password screen logs only on success.
                    Utils.LOGGER.logEvent("Forget Username");

                } else {
                    Utils.CreateCrouton(getActivity(), getString(R.string.dialog_contact_error_message), Style.ALERT, R.id.crouton);
                }
            } else {
                Utils.CreateCrouton(getActivity(), getString(R.string.dialog_empty_contact_message), Style.ALERT, R.id.crouton);
            }
        } else {
            Utils.CreateCrouton(getActivity(), getString(R.string.dialog_empty_nric_message), Style.ALERT, R.id.crouton);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        int selectedTextType;

        // Position 0 maps to MYKAD with numeric input; every other position maps to PASSPORT with
        // upper-case text input.
        switch (position) {

            case 0:
                selectedTextType = InputType.TYPE_CLASS_NUMBER;
                icType = "MYKAD";
                if (isVisible) {
                    ForgotPasswordFragment.icType = icType;
                }
                break;
            default:
                selectedTextType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                icType = "PASSPORT";
                if (isVisible) {
                    ForgotPasswordFragment.icType = icType;
                }
                break;
        }

        icFloatLabel.getEditText().setInputType(selectedTextType);
        // The hint is the spinner label at the chosen index, e.g. position 1 uses
        // document_type_array[1].
        icFloatLabel.getEditText().setHint(getResources().getStringArray(R.array.document_type_array)[position]);

        // While visible, ForgotPasswordFragment receives the same input type and hint, has its ID
        // text cleared and has its spinner set to the same position.
        if (isVisible) {
            ForgotPasswordFragment.icFloatLabel.getEditText().setInputType(selectedTextType);
            ForgotPasswordFragment.icFloatLabel.getEditText().setHint(getResources().getStringArray(R.array.document_type_array)[position]);
            ForgotPasswordFragment.icFloatLabel.getEditText().setText("");

            ForgotPasswordFragment.icTypeSpinner.setSelection(position);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The visible branch is empty, so edits here are not copied to ForgotPasswordFragment;
        // only the password screen mirrors text.
        if (isVisible) {

        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTaskComplete(Boolean isConnected) {
        // The request starts only if connected and servicetype still names FORGOTUSERNAME;
        // otherwise the no-internet crouton is shown.
        if (isConnected) {

            if (servicetype.equals(APIConstant.MethodName.FORGOTUSERNAME.getMethodName())) {
                forgotUsername = new ForgotUsername();
                forgotUsername.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            Utils.CreateCrouton(getActivity(), R.string.dialog_no_internet_message, Style.ALERT, R.id.crouton);
        }
    }

    //region Private Function

    private void FindViewById() {

        // These lookups use the forgot_password view IDs inside fragment_forgot_username, so that
        // layout must declare views with these IDs.
        icTypeSpinner = (Spinner) rootView.findViewById(R.id.forgot_password_sn_ic_type);
        icFloatLabel = (FloatLabel) rootView.findViewById(R.id.forgot_password_fl_ic);
        phoneFloatLabel = (FloatLabel) rootView.findViewById(R.id.forgot_password_fl_phone);
        usernameButton = (Button) rootView.findViewById(R.id.forgot_password_btn_retrieve);
    }

    private void Setup() {

        icTypeSpinner.setOnItemSelectedListener(this);
        usernameButton.setOnClickListener(this);
        icFloatLabel.getEditText().addTextChangedListener(this);
        // No length filter is set on the phone field here, unlike the password screen.
        phoneFloatLabel.getEditText().addTextChangedListener(this);

        MaterialRippleLayout.on(usernameButton)
                .rippleColor(getResources().getColor(R.color.white))
                .rippleAlpha(0.4f)
                .rippleHover(true)
                .rippleOverlay(true)
                .create();

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(),
                R.layout.simple_spinner_dropdown_default_item_inverse,
                getResources().getStringArray(R.array.document_type_array));
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_inverse);
        icTypeSpinner.setAdapter(spinnerArrayAdapter);

        // Reported on each view creation, in addition to the report from setMenuVisibility.
        SendScreenName(getClass().getSimpleName());

        mDeepLinkData = DeepLinkingManager.get().getDeepLinkData();

        // Each deep-link value is applied only if present and non-empty.
        if (mDeepLinkData != null && mDeepLinkData.size() > 0) {
            String idType = mDeepLinkData.get("id_type");
            String id = mDeepLinkData.get("id");
            String msisdn = mDeepLinkData.get("msisdn");

            if (idType != null && !idType.isEmpty()) {
                String[] idTypeArray = getResources().getStringArray(R.array.document_type_array);
                for (int i = 0; i < idTypeArray.length; i++) {
                    // A case-insensitive label match selects that index, which also fires
                    // onItemSelected. With several matches the last one wins, and with none the
                    // default stays.
                    if (idTypeArray[i].equalsIgnoreCase(idType)) {
                        icTypeSpinner.setSelection(i);
                    }
                }
            }

            if (id != null && !id.isEmpty()) {
                icFloatLabel.getEditText().setText(id);
            }

            if (msisdn != null && !msisdn.isEmpty()) {
                phoneFloatLabel.getEditText().setText(msisdn);
            }
        }
    }

    //endregion

    private class ForgotUsername extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The document number is trimmed and upper-cased. An exception sets
                // forgotUsernameEntity to null, and a null entity is reported below as server
                // down.
                forgotUsernameEntity = Webservices.ForgotUsername(
                        getActivity(),
                        icType,
                        icFloatLabel.getEditText().getText().toString().trim().toUpperCase(),
                        phoneFloatLabel.getEditText().getText().toString().trim()
                );
            } catch (Exception e) {
                forgotUsernameEntity = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A cancelled task leaves the progress dialog and views untouched.
            if (!isCancelled()) {
                Utils.RemoveProgressDialog();

                if (forgotUsernameEntity != null) {
                    // Code "00" means success; any other code is reported through the entity's
                    // message.
                    if (forgotUsernameEntity.getCode().equals("00")) {

                        AnalyticHelper.sendTrackerEvent(getContext(), AnalyticHelper.TrackerName.GLOBAL_TRACKER,
                                "Forget Username / Password", "Forget Username", "Retrieve Successfully");

                        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity(), R.string.dialog_empty_title, R.string.dialog_ok);

                        builder.content(getString(R.string.dialog_forgot_username_successful_message));

                        CustomDialog dialog = builder.build();
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Back and outside touches cannot close the dialog; confirming finishes
                        // the hosting activity.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        dialog.setClickListener(new CustomDialog.ClickListener() {
                            @Override
                            public void onConfirmClick() {
                                getActivity().finish();
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                    } else {
                        // The entity's message is used as the name of a string resource for the
                        // alert text.
                        Utils.CreateCrouton(getActivity(), Utils.getStringResourceByName(getActivity().getApplicationContext(), forgotUsernameEntity.getMessage()),
                                Style.ALERT, R.id.crouton);
                    }
                } else {
                    // A null entity, from an exception during the call, shows the server-down
                    // message.
                    Utils.CreateCrouton(getActivity(),
                            R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                }
            }
        }
    }
}
