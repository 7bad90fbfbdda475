/*
 * Registers a mobile number for Prihatin under a name the user confirms, then shows a success
 * dialog that closes the screen. The starting number comes from the static
 * BaseActivity.fromNumber. If that number is present, it is displayed and its profile is fetched
 * to prefill the name field. The user can pick another number from MobileManager's dialog, which
 * replaces msisdn. Activation sends the stored uniqueId, the current msisdn and the trimmed name
 * to AccountManager.prihatinRegistration, and only the success callback acts.
 */
package com.evvodex.ocs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.ProfileEntity;
import com.evvodex.ocs.entity.account.PrihatinEntity;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.MobileManager;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

public class PrihatinActivationActivity extends BaseActivity {

    LinearLayout llMobile;
    TextView tvMobileNo;
    EditText etName;
    Button btnActivate;
    /**
     * The number used for both the profile lookup and activation. It starts from
     * BaseActivity.fromNumber, is replaced by a pick in showSelectMobileDialog, and stays null if
     * neither sets it.
     */
    String msisdn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetCollapseToolbarTitle(getString(R.string.jarigan_prihatin));

        llMobile = (LinearLayout) findViewById(R.id.llMobile);
        tvMobileNo = (TextView) findViewById(R.id.tvMobileNo);
        etName = (EditText) findViewById(R.id.etName);
        btnActivate = (Button) findViewById(R.id.btnActivate);

        msisdn = BaseActivity.fromNumber;
        // With no preset number, the label and the name stay empty and no profile request is made.
        if(msisdn != null){
            tvMobileNo.setText(msisdn);
            getProfile(msisdn);
        }

        llMobile.setOnClickListener(v -> showSelectMobileDialog());

        btnActivate.setOnClickListener(v -> {
            // uniqueId is read through Utils.Get each time the button is clicked rather than being
            // kept in a field.
            final String uniqueId = Utils.Get(this, "uniqueId", true);
            final String name = etName.getText().toString().trim();
            // Only a name that is empty after trimming is rejected, so whitespace-only input is
            // refused too. msisdn is not checked here.
            if(name.isEmpty()){
                Utils.CreateCrouton(this, R.string.reg_alert_enter_valid_name, Style.ALERT, R.id.crouton);
            }else{
                AccountManager.getInstance().prihatinRegistration(this, uniqueId, msisdn, name, new OnCallBackListener<PrihatinEntity>() {
                    @Override
                    public void onSuccess(PrihatinEntity response) {
                        showSuccessActivationDialog();
                    }

                    // A failure is ignored here, so the screen stays open and the user can press
                    // activate again.
                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
    }

    /**
     * Fetches the profile for the given number and fills etName with the first and last name
     * joined by a space; for example, "A" and "B" become "A B". A failed request shows a
     * server-down crouton and leaves the field as it was.
     */
    private void getProfile(String msisdn) {
        Make.ProgressDialog.Show(this);
        new Geeksone("application/json")
                .GET(new Container(Webservices.getHost(getApplicationContext(), "profile/" + msisdn))
                        .setHeaders(Webservices.getHeader(this))
                        .setOnResult((isSuccess, container, resp, error) -> {
                            Make.ProgressDialog.Dismiss();

                            if (isSuccess) {
                                ProfileEntity profileEntity;
                                profileEntity = resp.getClazz(ProfileEntity.class);
                                String fullName = profileEntity.getFirstName() + " " + profileEntity.getLastName();
                                etName.setText(fullName);
                            } else {
                                Utils.CreateCrouton(this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                            }
                        }));
    }

    /**
     * A successful pick updates msisdn and its label but does not fetch the profile again, so the
     * name field keeps whatever it held before.
     */
    private void showSelectMobileDialog() {
        MobileManager.get().showCurrentMobileDialog(this, (isSuccess, msisdn) -> {
            if(isSuccess){
                this.msisdn = msisdn;
                tvMobileNo.setText(msisdn);
            }else{
                Toast.makeText(getApplicationContext(), getString(R.string.top_up_invalid_mobile_number), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reuses the confirmation dialog as a success notice: it cannot be cancelled, the title and a
     * thumbs-up image are shown, the confirm button is relabelled and cancel is hidden. The
     * confirm button is the only way out; it dismisses the dialog and finishes the activity.
     */
    final void showSuccessActivationDialog(){
        CustomInfoDialog dialog = new CustomInfoDialog(this);
        View view = dialog.showDialog(getString(R.string.successful), getString(R.string.jarigan_prihatin_activated), CustomInfoDialog.DialogType.CONFIRMATION);
        dialog.getDialog().setCancelable(false);
        view.findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
        ((ImageView)view.findViewById(R.id.ivImageView)).setImageDrawable(getResources().getDrawable(R.drawable.thumbs_up));
        ((Button)view.findViewById(R.id.btnConfirm)).setText(getString(R.string.btn_okay));
        view.findViewById(R.id.tvCancel).setVisibility(View.GONE);
        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_prihatin_activation;
    }
}
