/*
 * Collects an email address, mobile number, subject and enquiry, shows the send button only while
 * all four pass validation, and posts them in the background. Setup runs only after the circular
 * reveal ends. It makes this activity the text watcher for every field and prefills contact and
 * email from stored values. A click records the email service type and asks for a connection
 * check; a successful onTaskComplete starts SendEmail, whose onPostExecute shows a success dialog
 * or an error crouton. The four field strings are shared state: Validate writes them and the
 * background task reads them.
 */
package com.evvodex.ocs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.balysv.materialripple.MaterialRippleLayout;
import com.iangclifton.android.floatlabel.FloatLabel;
import com.nineoldandroids.animation.Animator;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.entity.EmailEntity;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.APIConstant;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

public class EmailActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_email;
    }

    /**
     * Kept so onDestroy can cancel a send that is still running.
     */
    private SendEmail sendEmail;

    private FloatLabel emailLabel;
    private FloatLabel mobileLabel;
    private FloatLabel subjectLabel;
    private FloatLabel enquiryLabel;

    private Button sendButton;

    /**
     * Snapshots written by each Validate call and read by SendEmail on a worker thread; they hold
     * whatever the fields contained at the last text change.
     */
    private String email;
    private String mobile;
    private String subject;
    private String enquiry;

    private EmailEntity emailEntity;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isfinish = true;

        SetTitle(getIntent().getStringExtra("title"));

        FindViewById();

        // Setup waits for the reveal animation to end, so listeners and prefilled values are not
        // in place until then.
        Utils.CircularReveal((RevealLayout) findViewById(R.id.reveal_layout), new AnimatorListener() {
            @Override public void onAnimationEnd(Animator animator) {
                Setup();
            }
        });
    }

    @Override protected void onDestroy() {
        super.onDestroy();

        CancelConnection();

        // Only a running task is cancelled; a finished or pending one is left alone.
        if (sendEmail != null && sendEmail.getStatus() == AsyncTask.Status.RUNNING) sendEmail.cancel(true);
    }

    @Override public void afterTextChanged(Editable s) {

    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every change in any of the four fields rechecks all of them, so the button tracks the
     * current input.
     */
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        Validate();
    }

    @Override public void onClick(View v) {
        // onTaskComplete compares against this value, so it must be set before the connection
        // check is requested.
        servicetype = APIConstant.MethodName.EMAIL.getMethodName();

        ValidateConnection(true);
    }

    /**
     * A false result is reported as having no internet; on success only the email service type
     * starts a send.
     */
    @Override public void onTaskComplete(Boolean success) {
        if (success) {
            if (servicetype.equals(APIConstant.MethodName.EMAIL.getMethodName())) {
                sendEmail = new SendEmail();
                sendEmail.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else Utils.CreateCrouton(EmailActivity.this, R.string.dialog_no_internet_message, Style.ALERT, R.id.crouton);
    }

    private void FindViewById() {
        emailLabel = (FloatLabel) findViewById(R.id.email_fl_email);
        mobileLabel = (FloatLabel) findViewById(R.id.email_fl_mobile);
        subjectLabel = (FloatLabel) findViewById(R.id.email_fl_subject);
        enquiryLabel = (FloatLabel) findViewById(R.id.email_fl_enquiry);

        sendButton = (Button) findViewById(R.id.email_btn_send);
    }

    private void Setup() {
        // Listeners are attached before the prefill below, so those setText calls already run
        // Validate and set the button from the stored values.
        emailLabel.getEditText().addTextChangedListener(this);
        mobileLabel.getEditText().addTextChangedListener(this);
        subjectLabel.getEditText().addTextChangedListener(this);
        enquiryLabel.getEditText().addTextChangedListener(this);

        sendButton.setOnClickListener(this);
        MaterialRippleLayout.on(sendButton).rippleColor(getResources().getColor(R.color.white)).rippleAlpha(.4f).rippleHover(true).rippleOverlay(true).rippleDelayClick(true).create();

        mobileLabel.getEditText().setText(Utils.Get(getApplicationContext(), "contact"));
        // Caps typed input at 11 characters, the upper bound Validate accepts.
        mobileLabel.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });

        emailLabel.getEditText().setText(Utils.Get(getApplicationContext(), "email"));

        // Added after the prefill, so a stored contact raises no warning on open; it warns once
        // the number reaches 10 or 11 characters without the "01" prefix, e.g. "0212345678" warns
        // while "0123456789" does not.
        mobileLabel.getEditText().addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((s.length() == 10) || (s.length() == 11)) {
                    if (!s.toString().startsWith("01")) {
                        Utils.CreateCrouton(EmailActivity.this, "Invalid Mobile Number", Style.ALERT, R.id.crouton);
                    }
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
    }

    private void Validate() {
        email = emailLabel.getEditText().getText().toString();
        mobile = mobileLabel.getEditText().getText().toString();
        subject = subjectLabel.getEditText().getText().toString();
        enquiry = enquiryLabel.getEditText().getText().toString();

        if ((email.length() > 0) && (mobile.length() >= 10) && (mobile.length() <= 11) && (subject.length() > 0) && (enquiry.length() > 0) && Utils.IsValidEmail(email) && mobile.startsWith("01")) sendButton.setVisibility(View.VISIBLE);
        else sendButton.setVisibility(View.GONE);
    }

    /**
     * Runs the network call off the main thread; the result reaches onPostExecute through the
     * emailEntity field rather than the return value.
     */
    private class SendEmail extends AsyncTask<Void, Void, Void> {
        @Override protected Void doInBackground(Void... params) {
            try {
                // Sends the values cached by the last Validate. Any exception is swallowed,
                // leaving emailEntity null.
                emailEntity = Webservices.SendEmail(getApplicationContext(), email, mobile, subject, enquiry);
            } catch (Exception e) {
                emailEntity = null;
            }

            return null;
        }

        @Override protected void onPostExecute(Void aVoid) {
            // Skips all UI work if onDestroy cancelled the task.
            if (isCancelled()) return;

            Utils.RemoveProgressDialog();

            if (emailEntity != null) {
                // When isValidSession returns false, nothing further is shown here.
                if (Utils.isValidSession(EmailActivity.this, emailEntity.getCode())) {
                    // "00" is the only code treated as success; for any other code the message is
                    // looked up as a string resource name.
                    if (emailEntity.getCode().equals("00")) {
                        final CustomInfoDialog dialog = new CustomInfoDialog(EmailActivity.this);
                        dialog.showDialog(getString(R.string.thank_you), getString(R.string.dialog_send_email_successful_message), CustomInfoDialog.DialogType.SUCCESSFUL).findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Restores the stored contact and email and clears the rest, so
                                // the next Validate finds the subject empty and hides the button
                                // until new text is entered.
                                mobileLabel.getEditText().setText(Utils.Get(getApplicationContext(), "contact"));
                                emailLabel.getEditText().setText(Utils.Get(getApplicationContext(), "email"));

                                subjectLabel.getEditText().setText("");
                                enquiryLabel.getEditText().setText("");

                                Validate();

                                dialog.getDialog().dismiss();
                            }
                        });
                    } else Utils.CreateCrouton(EmailActivity.this, Utils.getStringResourceByName(getApplicationContext(), emailEntity.getMessage()), Style.ALERT, R.id.crouton);
                }
            } else Utils.CreateCrouton(EmailActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
        }
    }
}
