/*
 * Drives the port-in choice in the SIM flow. A first screen asks whether to keep the current
 * number or get a new one. Keeping it swaps in a second layout where a mobile number and donor
 * telco are entered. Confirming runs two chained GET requests: validateMSISDN asks the dealer host
 * whether the number is already a subscriber, and only if it is not does checkPortInStatus ask the
 * SDK host for a port-in already under way. portInSwitchCase then either shows a pending dialog or
 * marks the purchase as a port-in, stores the number and telco in SIMPurchaseManager, and opens
 * ChooseSimActivity.
 */
package com.evvodex.ocs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.orhanobut.logger.Logger;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.PortInExistanceEntity;
import com.evvodex.ocs.holder.GenericInfoViewHolder;
import com.evvodex.ocs.singleton.UserRegistrationManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Common;
import com.evvodex.ocs.utilities.SIMPurchaseManager;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the click listener for the buttons of both layouts, and onClick tells them apart only by
 * view id.
 */
public class PortInActivity extends BaseActivity implements View.OnClickListener {
    public static String IS_PORT_IN = "PortInActivity.IS_PORT_IN";
    Button btnConfirm;
    GenericInfoViewHolder vhGenericInfo;
    /**
     * Created only when the keep-number button is tapped, so it is null until then; the btnConfirm
     * branch and the GONE branch of onBackPressed both depend on that tap having happened first.
     */
    ViewHolder vhThis;
    /**
     * Read from the IS_FIRST_TIME_COACH_SEEN extra, defaulting to false; when true, leaving from
     * the first screen opens MainActivity before finishing.
     */
    boolean isFromCouchingScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromCouchingScreen = getIntent().getBooleanExtra("IS_FIRST_TIME_COACH_SEEN", false);
        // Resets the shared purchase state before anything is stored in it, since
        // openChooseSimActivity later writes the donor telco and number into that same
        // SIMPurchaseManager instance.
        SIMPurchaseManager.i().reset();

        // Builds the first screen from resources and registers this activity for both buttons, so
        // the two choices arrive in onClick as btnColored (keep the number) and btnFlat (get a new
        // number).
        vhGenericInfo = new GenericInfoViewHolder(this)
                .setInfo(R.drawable.port_in_image, R.string.port_in_title, R.string.port_in_msg
                , R.string.port_in_new_num, R.string.port_in_keep_num)
                .setButtonClickListener(this, this);
        setContentView(vhGenericInfo.getView());
        SetCollapseToolbarTitle((Toolbar) vhGenericInfo.getView().findViewById(R.id.ui_toolbar), "",
                com.balysv.materialripple.R.color.transparent);
    }

    @Override
    protected int getLayoutResource() {
        // Returns -1 because the content view is set through setContentView from the view holders,
        // not from a layout resource id.
        return -1;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnColored) {
            //Keep Current Number
            containsMyTentera = true;
            AnalyticHelper.logEventButton(this, AnalyticHelper.btn_yes_keep);
            AnalyticHelper.logEventButtonFB(this, AnalyticHelper.btn_yes_keep_fb);
            // A new layout is inflated on each tap, so any number or telco entered on an earlier
            // visit is replaced by empty fields.
            vhThis = new ViewHolder(getLayoutInflater().inflate(R.layout.activity_port_in_existing_number, null));

//            Self Reg
            Bundle bundle = new Bundle();
            bundle.putString("step", "portin_screen");
            // The analytics event name follows the registration mode, self registration or SIM
            // purchase, and both events carry step portin_screen.
            if (UserRegistrationManager.getInstance().getRegister()) {
                AnalyticHelper.setInsiderLogEventRecord("self_registration_process", bundle);
            } else {
//            Buy SIM
                AnalyticHelper.setInsiderLogEventRecord("sim_purchase", bundle);
            }

            // Only the confirm button of the new layout is bound here, and the same onClick then
            // handles it in the btnConfirm branch below.
            vhThis.btnConfirm.setOnClickListener(this);
            vhGenericInfo.getView().setVisibility(View.GONE);
            vhThis.getView().setVisibility(View.VISIBLE);
            setContentView(vhThis.getView());
            SetCollapseToolbarTitle((Toolbar) vhThis.getView().findViewById(R.id.ui_toolbar)
                    , getResources().getString(R.string.title_port_in));
            // Focus and the keyboard are requested 250 ms after the new content view is set; any
            // exception thrown there is only printed, so the screen still shows without the
            // keyboard.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        vhThis.etMobileNumber.requestFocus();
                        _ForceToggleInputMethod(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 250);
        }

        if(v.getId() == R.id.btnFlat) {
            //Get a new number
            containsMyTentera = true;
            // The port-in flag is cleared before either outcome, so a purchase with a new number
            // is not carried forward as a port-in.
            SIMPurchaseManager.setIsPortIn(false);
            // When registration is limited to port-in only, getting a new number is refused with a
            // confirmation dialog whose cancel label is hidden and whose button reads OK, and
            // ChooseSimActivity is not opened.
            if(UserRegistrationManager.getInstance().getPortInOnly()) {
                View v1 = new CustomInfoDialog(this).showDialog(getString(R.string.promo_code_error),
                        getString(R.string.unable_to_proceed_to_self_reg_without_port_in), CustomInfoDialog.DialogType.CONFIRMATION);
                v1.findViewById(R.id.tvCancel).setVisibility(View.GONE);
                ((Button) v1.findViewById(R.id.btnConfirm)).setText(getString(R.string.btn_okay));
            } else {
                startActivity(new Intent(this, ChooseSimActivity.class));
            }

            if (SIMPurchaseManager.i().isOrderConfirmedList()) {
                return;
            }

        }

        // Checks run in order: the number format first, then the spinner, where position 0 counts
        // as no telco chosen; the network check starts only when both pass.
        if(v.getId() == R.id.btnConfirm) {
            if(!Common.IsMobileNumber(vhThis.etMobileNumber.getText().toString())) {
                Toast.makeText(this, R.string.reg_alert_enter_valid_msisdn, Toast.LENGTH_LONG).show();
            } else if(vhThis.spnTelcoList.getSelectedItemPosition() == 0) {
                Toast.makeText(this, R.string.reg_alert_select_current_telco, Toast.LENGTH_LONG).show();
            } else {
                 validateMSISDN(vhThis.etMobileNumber.getText().toString());
            }
        }
    }

    private void validateMSISDN(final String msisdn) {
        // The number becomes the last path segment on the dealer host, e.g. 0123456789 gives a URL
        // ending in selfReg/isEvvoDexSubscriber/0123456789.
        String sURL = String.format(Locale.getDefault(), Webservices.getDealerV2Host(getApplicationContext())
                + "selfReg/isEvvoDexSubscriber/%s", msisdn);

        // The progress dialog is dismissed first in the callback, on success and on failure alike.
        Make.ProgressDialog.Show(this);
        new Geeksone().GET(new Container(sURL)
                .setHeaders(Webservices.getHeader(PortInActivity.this))
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean state, Container container, Geeksone response, Exception error) {
                        Make.ProgressDialog.Dismiss();
                        Logger.json(response.getJSON());
                        // On a failed request nothing else happens once the dialog closes, and the
                        // user stays on the form and can confirm again.
                        if(state) {
                            PortInExistanceEntity entity = response.getClazz(PortInExistanceEntity.class);
                            // A number that is already a subscriber cannot be ported in: a
                            // one-button error dialog is shown and the chain stops here, before
                            // the status check.
                            if (entity.isEvvoDexSubscriber()) {

                                View view = getLayoutInflater().inflate(R.layout.dialog_common_two_button, null);
                                final Dialog alertDialog = new AlertDialog.Builder(PortInActivity.this)
                                        .setView(view).create();
                                view.findViewById(R.id.btnFlat).setVisibility(View.GONE);
                                view.findViewById(R.id.tvTitle).setVisibility(View.GONE);
                                ((ImageView) view.findViewById(R.id.ivImageView)).setImageResource(R.drawable.failed);
                                ((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.port_number_is_tt_subscriber);
                                ((Button) view.findViewById(R.id.btnColored)).setText(R.string.btn_okay);
                                ((Button) view.findViewById(R.id.btnColored)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();

                                return;
                            } else {
                                // Otherwise the selected telco is logged with the port-in event,
                                // and then the SDK status check continues the chain with the same
                                // number.
                                Bundle bundle = new Bundle();
                                if (vhThis.spnTelcoList.getSelectedItem().toString() != null) {
                                    bundle.putString(AnalyticHelper.telco, vhThis.spnTelcoList.getSelectedItem().toString());
                                    AnalyticHelper.setLogEventRecord(
                                            PortInActivity.this,
                                            AnalyticHelper.event_port_in,
                                            AnalyticHelper.event_port_in_fb, bundle);
                                }

                                checkPortInStatus(msisdn);
                            }
                        }
                    }
                })
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for WIZARD_FLOW_REQUEST_CODE, the code openChooseSimActivity uses, closes
        // this screen as well; any other result leaves it open.
        if(requestCode == SIMPurchaseManager.WIZARD_FLOW_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A GONE first screen means the number form is showing, so back returns to the first
        // screen instead of leaving the activity.
        if(vhGenericInfo.getView().getVisibility() == View.GONE) {
            vhGenericInfo.getView().setVisibility(View.VISIBLE);
            vhThis.getView().setVisibility(View.GONE);
            setContentView(vhGenericInfo.getView());
        } else {
            // When launched with the coach-screen extra, MainActivity is opened before this
            // activity finishes.
            if (isFromCouchingScreen) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }

            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticHelper.setCurrentScreen(this, null, AnalyticHelper.screen_join_evvodex );
    }

    /**
     * Holds the views of the number-entry layout and wires the keyboard Next action to check the
     * number and then open the telco spinner.
     */
    private class ViewHolder {
        private View mView;
        Toolbar mToolbar;
        CollapsingToolbarLayout clCollapsingLayout;
        EditText etMobileNumber;
        AppCompatSpinner spnTelcoList;

        Button btnConfirm;
        public View getView() {
            return mView;
        }

        public ViewHolder(View view) {
            mView = view;
            clCollapsingLayout = mView.findViewById(R.id.CollapsingToolbarLayout);
            etMobileNumber = (EditText) mView.findViewById(R.id.etMobileNumber);
            spnTelcoList = mView.findViewById(R.id.spnTelcoList);
            mToolbar = mView.findViewById(R.id.ui_toolbar);
            btnConfirm = mView.findViewById(R.id.btnConfirm);
            etMobileNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int code, KeyEvent event) {
                    // On Next, an invalid number shows a toast and returns false so the event is
                    // not consumed; a valid one clears focus, hides the keyboard and opens the
                    // spinner dropdown. Every other action returns true.
                    if(code == EditorInfo.IME_ACTION_NEXT) {
                        if(!Common.IsMobileNumber(etMobileNumber.getText().toString())) {
                            Toast.makeText(getApplicationContext(), R.string.reg_alert_enter_valid_msisdn, Toast.LENGTH_LONG).show();
                            return false;
                        } else {
                            etMobileNumber.clearFocus();
                            _ForceToggleInputMethod(false);
                            spnTelcoList.performClick();
                        }
                    }
                    return true;
                }
            });
        }
    }

    public void checkPortInStatus(String msisdn) {
        Make.ProgressDialog.Show(this);
        // The path pattern and the number are passed to Webservices.getSDKHost as separate
        // arguments, and the request uses the SDK headers, not the dealer headers.
        new Geeksone().GET(new Container(Webservices.getSDKHost(this, "app/portInStatus/%s", msisdn))
                .setHeaders(Webservices.getSDKHeader(this))
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean state, Container container, Geeksone response, Exception error) {
                        Make.ProgressDialog.Dismiss();
                        if (state) {
                            Logger.json(response.getJSON());
                            try {
                                // The body must hold code, statusResp and message; a missing key
                                // throws JSONException, which is caught and only printed, so no
                                // dialog appears and the user stays on the form.
                                JSONObject jObject = new JSONObject(response.getJSON());
                                String code = jObject.getString("code");
                                String msg = jObject.getString("statusResp");
                                String message = jObject.getString("message");

                                // code is compared as a string, so only "200" passes statusResp on
                                // to portInSwitchCase; any other code shows message, looked up as
                                // the name of a string resource.
                                if (code.equals("200")) {
                                    portInSwitchCase(msg);
                                } else {
                                    new android.app.AlertDialog.Builder(PortInActivity.this)
                                            .setMessage(Utils.getStringResourceByName(PortInActivity.this, message))
                                            .setPositiveButton(getString(R.string.dialog_ok), null)
                                            .show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }));
    }

    public void openChooseSimActivity() {
        // Stores the selected telco and the typed number in the shared purchase state before any
        // branch below starts ChooseSimActivity.
        SIMPurchaseManager.i().get().setDonorTelco((String) vhThis.spnTelcoList.getSelectedItem())
                .setMsisdn(vhThis.etMobileNumber.getText().toString());
        // With a confirmed order list, or with a transaction id already set, ChooseSimActivity is
        // started plainly. Only a null getTransId starts it for WIZARD_FLOW_REQUEST_CODE, whose
        // RESULT_OK finishes this activity in onActivityResult.
        if (SIMPurchaseManager.i().isOrderConfirmedList()) {
            startActivity(new Intent(getApplicationContext(), ChooseSimActivity.class));
            return;
        }

        if (UserRegistrationManager.getInstance().getRegistrationReq().getTransId() == null) {
            startActivityForResult(new Intent(getApplicationContext(), ChooseSimActivity.class), SIMPurchaseManager.WIZARD_FLOW_REQUEST_CODE);
        } else {
            startActivity(new Intent(getApplicationContext(), ChooseSimActivity.class));
        }
    }

    public void portInSwitchCase(String statusResp) {
        View view = getLayoutInflater().inflate(R.layout.dialog_common_two_button, null);
        final Dialog alertDialog = new AlertDialog.Builder(PortInActivity.this)
                .setView(view).create();
        view.findViewById(R.id.btnFlat).setVisibility(View.GONE);
        view.findViewById(R.id.tvTitle).setVisibility(View.GONE);
        // Pending and Initiated, matched without regard to case, show an OK-only dialog and store
        // nothing. Any other status sets the port-in flag and continues to openChooseSimActivity.
        if (statusResp.equalsIgnoreCase("pending") || statusResp.equalsIgnoreCase("Initiated")) {
            ((ImageView) view.findViewById(R.id.ivImageView)).setImageResource(R.drawable.failed);
            ((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.pending_port_in_message);
            ((Button) view.findViewById(R.id.btnColored)).setText(R.string.btn_okay);
            ((Button) view.findViewById(R.id.btnColored)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
            return;
        } else {
            SIMPurchaseManager.setIsPortIn(true);
            openChooseSimActivity();
        }
    }

}
