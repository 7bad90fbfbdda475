/*
 * Lets the user change their password. onCreate plays a circular reveal, and only when that
 * animation ends does it attach the button listener and the 8-character input filters. A tap
 * checks the three fields, stores the CHANGEPASSWORD service type and calls ValidateConnection.
 * onTaskComplete, when given true with that service type, starts the ChangePassword AsyncTask. The
 * task sends the request in the background and keeps the reply in a shared field. It then shows a
 * success dialog that closes the activity on OK, or a crouton on failure. onDestroy cancels the
 * task if it is still running.
 */
package com.evvodex.ocs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.balysv.materialripple.MaterialRippleLayout;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.nineoldandroids.animation.Animator;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.entity.ChangePasswordEntity;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.APIConstant;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private FloatLabel oldPasswordFloatLabel;
    private FloatLabel newPasswordFloatLabel;
    private FloatLabel confirmPasswordFloatLabel;
    private Button changeButton;

    private ChangePassword changePassword;
    private ChangePasswordEntity changePasswordEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isfinish = true;
        SetTitle(R.string.change_password_title);
        FindViewById();
        // Setup runs only in onAnimationEnd, so until the reveal finishes the button has no click
        // listener and taps on it do nothing.
        Utils.CircularReveal((RevealLayout) findViewById(R.id.reveal_layout), new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Setup();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (changePassword != null) {
            // Only a task still in the RUNNING state is cancelled; cancel(true) may interrupt the
            // background thread, and onPostExecute also checks isCancelled before touching any
            // view.
            if (changePassword.getStatus() == AsyncTask.Status.RUNNING) {
                changePassword.cancel(true);
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_change_password;
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: old, new, confirm not blank, then new equals confirm. The first one
        // that fails shows its own crouton. The equality test compares the text exactly as typed.
        if (oldPasswordFloatLabel.getEditText().getText().toString().trim().length() > 0) {
            if (newPasswordFloatLabel.getEditText().getText().toString().trim().length() > 0) {
                if (confirmPasswordFloatLabel.getEditText().getText().toString().trim().length() > 0) {
                    if (newPasswordFloatLabel.getEditText().getText().toString().equals(confirmPasswordFloatLabel.getEditText().getText().toString())) {
                        // servicetype is a shared field that onTaskComplete reads back to decide
                        // which request to start.
                        servicetype = APIConstant.MethodName.CHANGEPASSWORD.getMethodName();
                        ValidateConnection(true);
                    } else {
                        Utils.CreateCrouton(this, getString(R.string.dialog_mismatch_password_message), Style.ALERT, R.id.crouton);
                    }
                } else {
                    Utils.CreateCrouton(this, getString(R.string.dialog_empty_confirm_password_message), Style.ALERT, R.id.crouton);
                }
            } else {
                Utils.CreateCrouton(this, getString(R.string.dialog_empty_new_password_message), Style.ALERT, R.id.crouton);
            }
        } else {
            Utils.CreateCrouton(this, getString(R.string.dialog_empty_old_password_message), Style.ALERT, R.id.crouton);
        }
    }

    @Override
    public void onTaskComplete(Boolean state) {
        // A false state is reported as no internet, and no request is started.
        if (state) {
            // Any other service type is ignored here even when the state is true.
            if (servicetype.equals(APIConstant.MethodName.CHANGEPASSWORD.getMethodName())) {
                changePassword = new ChangePassword();
                // THREAD_POOL_EXECUTOR runs this task alongside other AsyncTasks instead of
                // queuing it behind them on the default serial executor.
                changePassword.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            Utils.CreateCrouton(this, R.string.dialog_no_internet_message, Style.ALERT, R.id.crouton);
        }
    }

    //SetUp UI
    private void FindViewById() {
        oldPasswordFloatLabel = (FloatLabel) findViewById(R.id.change_password_fl_old);
        newPasswordFloatLabel = (FloatLabel) findViewById(R.id.change_password_fl_new);
        confirmPasswordFloatLabel = (FloatLabel) findViewById(R.id.change_password_fl_confirm);
        changeButton = (Button) findViewById(R.id.change_password_btn_change);
    }

    private void Setup() {
        changeButton.setOnClickListener(this);
        MaterialRippleLayout.on(changeButton)
                .rippleColor(getResources().getColor(R.color.white))
                .rippleAlpha(0.4f)
                .rippleHover(true)
                .rippleOverlay(true)
                .create();
        // The same Utils.CreateMaxLengthFilter(8) result is applied to all three fields, so old,
        // new and confirm text are limited alike.
        oldPasswordFloatLabel.getEditText().setFilters(Utils.CreateMaxLengthFilter(8));
        newPasswordFloatLabel.getEditText().setFilters(Utils.CreateMaxLengthFilter(8));
        confirmPasswordFloatLabel.getEditText().setFilters(Utils.CreateMaxLengthFilter(8));
    }

    //Async Task
    private class ChangePassword extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // On an exception the entity field is set to null,
            // and onPostExecute then shows the server-down message.
            try {
                // The text is read from the views on the background thread and sent as typed,
                // untrimmed, together with BaseActivity.fromNumber; onClick trims only for its
                // blank checks.
                changePasswordEntity = Webservices.ChangePassword(getApplicationContext(), oldPasswordFloatLabel.getEditText().getText().toString(),
                        newPasswordFloatLabel.getEditText().getText().toString(), BaseActivity.fromNumber);
            } catch (Exception ex) {
                changePasswordEntity = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!isCancelled()) {
                // The progress dialog is removed before any branch, so it is cleared for success,
                // server error and a null reply alike.
                Utils.RemoveProgressDialog();
                if (changePasswordEntity != null) {
                    // The reply code goes to Utils.isValidSession; when that returns false none of
                    // the branches below run and this method shows nothing itself.
                    if (Utils.isValidSession(ChangePasswordActivity.this, changePasswordEntity.getCode())) {
                        // "00" is the success code; the server message is used as a string
                        // resource name and the matching text fills the dialog.
                        if (changePasswordEntity.getCode().equals("00")) {
                            showPasswordChangedDialog(Utils.getStringResourceByName(getApplicationContext(), changePasswordEntity.getMessage()));
                        } else if (changePasswordEntity.getMessage().contains("invalid.oldPassword")) {
                            Utils.CreateCrouton(ChangePasswordActivity.this, getResources().getString(R.string.change_password_oldpassword_invalid), Style.ALERT, R.id.crouton);
                        } else {
                            Utils.CreateCrouton(ChangePasswordActivity.this, Utils.getStringResourceByName(getApplicationContext(), changePasswordEntity.getMessage()), Style.ALERT, R.id.crouton);
                        }
                    }
                } else {
                    Utils.CreateCrouton(ChangePasswordActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                }

            }
        }
    }

    void showPasswordChangedDialog(String message) {
        CustomInfoDialog customDialog1 = new CustomInfoDialog(ChangePasswordActivity.this);
        // The activity finishes only from the dialog's OK button, after logging the success event
        // with its status bundle.
        customDialog1.showDialog(getString(R.string.change_password_title), message, CustomInfoDialog.DialogType.SUCCESSFUL).findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString(AnalyticHelper.status, AnalyticHelper.change_password_success);
                AnalyticHelper.setLogEventRecord(ChangePasswordActivity.this, AnalyticHelper.btn_event_change_password_success, AnalyticHelper.btn_event_change_password_success_fb, bundle);
                finish();
            }
        });
    }
}
