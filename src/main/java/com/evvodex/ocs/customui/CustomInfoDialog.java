/*
 * Builds and shows AlertDialogs from the app's dialog layouts in two ways. In the builder path, a
 * constructor or setView supplies the content view, setText fills it, init wraps it in a dialog,
 * and show displays it; show does nothing until init has run. In the one-shot path, showDialog and
 * showDialogInFullScreen create the dialog, inflate a layout chosen by DialogType, fill it, wire
 * dismiss handlers and show it in one call. Both paths write the same mDialog and mView fields, so
 * each init or show call replaces what the instance held before. dismiss, getDialog and
 * getDialogView then act on the latest dialog and view.
 */
package com.evvodex.ocs.customui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.utilities.Utils;

public class CustomInfoDialog {

    /**
     * Chooses the layout, icon and buttons. The one-shot methods handle every value, but the typed
     * constructor handles only CONFIRMATION, SUCCESSFUL, INFO and FAILED.
     */
    public enum DialogType {
        CONFIRMATION,
        SUCCESSFUL,
        FAILED,
        PENDING,
        INFO,
        TERMSNCONDITION,
        FPAUTHENTICATION
    }

    /**
     * Used to inflate layouts, to build the dialog, and to check isFinishing before showing.
     */
    Activity _mActivity;
    /**
     * Null until init or a show method builds it; each of those calls replaces it with a new
     * dialog.
     */
    AlertDialog mDialog;
    /**
     * Null until the typed constructor (for a handled type), setView or a show method assigns it;
     * init and the show methods put this view in the dialog.
     */
    View mView;


    /**
     * Leaves mView null, so until setView is called setText does nothing and init builds a dialog
     * with no custom content.
     */
    public CustomInfoDialog(Activity activity) {
        _mActivity = activity;
    }

    /**
     * Only inflates and styles the view; no click listeners are attached, so callers wire buttons
     * through getDialogView. PENDING, TERMSNCONDITION and FPAUTHENTICATION match no branch and
     * leave mView null.
     */
    public CustomInfoDialog(Activity activity, DialogType type) {
        _mActivity = activity;
        if (type == DialogType.CONFIRMATION) {
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_confirmation, null, false);
        } else if (type == DialogType.SUCCESSFUL) {
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_successful_message, null, false);
        } else if (type == DialogType.INFO) {
            // INFO reuses the success layout with the failed icon. OK is made INVISIBLE, so it
            // still takes its space, and the cancel text is shown and relabelled as the dismiss
            // action.
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_successful_message, null, false);
            ((ImageView) mView.findViewById(R.id.ivImageView)).setImageResource(R.drawable.failed);
            ((Button) mView.findViewById(R.id.btnOK)).setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
            ((TextView) mView.findViewById(R.id.tvCancel)).setText(R.string.btn_dismiss);
        } else if (type == DialogType.FAILED) {
            // FAILED differs from SUCCESSFUL only by the icon swap.
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_successful_message, null, false);
            ((ImageView) mView.findViewById(R.id.ivImageView)).setImageResource(R.drawable.failed);
        }
    }

    /**
     * Must be called before init, because init reads mView when it builds the dialog. Returns this
     * for chaining.
     */
    public CustomInfoDialog setView(View view) {
        mView = view;
        return this;
    }

    /**
     * Skips any string that Utils.isValidString rejects, leaving the layout's own text. Unlike the
     * show methods, it never changes the title's visibility. The view must contain tvTitle and
     * tvMessage, because the lookups are cast and used directly.
     */
    public CustomInfoDialog setText(String title, String message) {

        if (mView != null) {
            if (Utils.isValidString(title)) {
                ((TextView) mView.findViewById(R.id.tvTitle)).setText(title);
            }

            if (Utils.isValidString(message)) {
                ((TextView) mView.findViewById(R.id.tvMessage)).setText(message);
            }
        }

        return this;
    }

    /**
     * Builds a fresh cancellable dialog around the current mView on every call. Any earlier dialog
     * in mDialog is only dropped from the field, not dismissed.
     */
    public CustomInfoDialog init () {
        mDialog = new AlertDialog.Builder(_mActivity)
                .setCancelable(true)
                .setView(mView)
                .create();

        return this;
    }

    /**
     * Does nothing until init has built a dialog.
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * Creates the dialog first so each branch can put its inflated view into it and hook dismiss
     * handlers to it. Returns the view so callers can replace listeners or add behaviour. In every
     * branch the title is hidden when invalid, and the message is set whatever its value.
     */
    public View showDialog(String title, String message, DialogType type) {
        mDialog = new AlertDialog.Builder(_mActivity)
                .setCancelable(true)
                .create();

        if (type == DialogType.CONFIRMATION) {
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_confirmation, null, false);
            mDialog.setView(mView);

            if (Utils.isValidString(title)) {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tvTitle)).setText(title);
            } else {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
            }

            ((TextView) mView.findViewById(R.id.tvMessage)).setText(message);
            // The local copy pins this particular dialog for the three listeners. The other
            // branches read the mDialog field at click time, so after a later call on the same
            // instance, their buttons would dismiss the newer dialog.
            final AlertDialog dialog = mDialog;
            // All three controls only dismiss; a caller needing an action sets its own listener on
            // the returned view.
            mView.findViewById(R.id.btnConfirm).setOnClickListener(view -> dialog.dismiss());
            mView.findViewById(R.id.btnOkay).setOnClickListener(view -> dialog.dismiss());
            mView.findViewById(R.id.tvCancel).setOnClickListener(view -> dialog.dismiss());

        } else if (type == DialogType.SUCCESSFUL) {
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_successful_message, null, false);
            mDialog.setView(mView);

            if (Utils.isValidString(title)) {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tvTitle)).setText(title);
            } else {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
            }

            ((TextView) mView.findViewById(R.id.tvMessage)).setText(message);
            // The lambda reads mDialog when clicked, not when created.
            mView.findViewById(R.id.btnOK).setOnClickListener(view -> mDialog.dismiss());
        } else if (type == DialogType.FAILED) {
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_successful_message, null, false);
            mDialog.setView(mView);

            if (Utils.isValidString(title)) {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tvTitle)).setText(title);
            } else {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
            }

            ((ImageView) mView.findViewById(R.id.ivImageView)).setImageResource(R.drawable.failed);
            ((TextView) mView.findViewById(R.id.tvMessage)).setText(message);
            // Same layout as SUCCESSFUL, with the failed icon swapped in.
            mView.findViewById(R.id.btnOK).setOnClickListener(view -> mDialog.dismiss());
        } else if (type == DialogType.PENDING) {
            // PENDING shows an hourglass icon with 8 px padding on each side. The title is set to
            // 25 sp, since setTextSize with a single float uses scaled pixels.
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_successful_message, null, false);
            mDialog.setView(mView);

            if (Utils.isValidString(title)) {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tvTitle)).setText(title);
            } else {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
            }

            ((ImageView) mView.findViewById(R.id.ivImageView)).setImageResource(R.drawable.ic_hourglass);
            ((ImageView) mView.findViewById(R.id.ivImageView)).setPadding(8,8,8,8);
            ((TextView) mView.findViewById(R.id.tvMessage)).setText(message);
            ((TextView) mView.findViewById(R.id.tvTitle)).setTextSize(25);
            mView.findViewById(R.id.btnOK).setOnClickListener(view -> mDialog.dismiss());
        } else if (type == DialogType.INFO) {
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_successful_message, null, false);
            mDialog.setView(mView);

            if (Utils.isValidString(title)) {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tvTitle)).setText(title);
            } else {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
            }

            ((ImageView) mView.findViewById(R.id.ivImageView)).setImageResource(R.drawable.failed);
            ((TextView) mView.findViewById(R.id.tvMessage)).setText(message);
            ((Button) mView.findViewById(R.id.btnOK)).setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
            ((TextView) mView.findViewById(R.id.tvCancel)).setText(R.string.btn_dismiss);
            mView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
        } else if (type == DialogType.TERMSNCONDITION) {
            // Only the cancel text gets a dismiss handler; any other controls in this layout are
            // left for the caller to wire.
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_terms_condition, null, false);
            mDialog.setView(mView);

            if (Utils.isValidString(title)) {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tvTitle)).setText(title);
            } else {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
            }

            ((TextView) mView.findViewById(R.id.tvMessage)).setText(message);
            mView.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
            // The back key and outside touches no longer close it, so the cancel text (or a
            // caller's handler) is the only way out. showDialogInFullScreen does not make this
            // change.
            mDialog.setCancelable(false);
        }  else if (type == DialogType.FPAUTHENTICATION) {
            // Fingerprint prompt layout. Only the cancel text dismisses, and the dialog stays
            // cancellable.
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_fingerprintauth_message, null, false);
            mDialog.setView(mView);

            if (Utils.isValidString(title)) {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tvTitle)).setText(title);
            } else {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
            }

            ((ImageView) mView.findViewById(R.id.ivImageView)).setImageResource(R.drawable.ic_fp_40px);
            ((TextView) mView.findViewById(R.id.tvMessage)).setText(message);
            mView.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
        }

        // Showing a dialog on an activity that is going away can fail, so the dialog is built but
        // not shown in that case.
        if (!_mActivity.isFinishing()) {
            mDialog.show();
        }

        // Returned even when the dialog was not shown. If type is null, no branch runs, and this
        // is whatever mView held before; the dialog is then shown with no content view set.
        return mView;
    }

    /**
     * Same flow as showDialog, but built with the DialogTheme style. Only SUCCESSFUL and FAILED
     * use the full-screen layout and the transaction arguments; the other types ignore amount,
     * transactionId, paymentMethod, orderNo and transactionTime.
     */
    public View showDialogInFullScreen(String title, String message, String amount, String transactionId, String paymentMethod, String orderNo, String transactionTime, DialogType type) {
        mDialog = new AlertDialog.Builder(_mActivity, R.style.DialogTheme)
                .setCancelable(true)
                .create();

        if (type == DialogType.CONFIRMATION) {
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_confirmation, null, false);
            mDialog.setView(mView);

            if (Utils.isValidString(title)) {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tvTitle)).setText(title);
            } else {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
            }

            ((TextView) mView.findViewById(R.id.tvMessage)).setText(message);
            // These lambdas read mDialog at click time, as in most branches here.
            mView.findViewById(R.id.btnConfirm).setOnClickListener(view -> mDialog.dismiss());
            mView.findViewById(R.id.btnOkay).setOnClickListener(view -> mDialog.dismiss());
            mView.findViewById(R.id.tvCancel).setOnClickListener(view -> mDialog.dismiss());

        } else if (type == DialogType.SUCCESSFUL) {
            // Fills the receipt fields; the message text is set last.
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_full_screen_successful_message, null, false);
            mDialog.setView(mView);

            if (Utils.isValidString(title)) {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tvTitle)).setText(title);
            } else {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
            }

            ((TextView) mView.findViewById(R.id.tvTransactionId)).setText(transactionId);
            ((TextView) mView.findViewById(R.id.tvOrderNo)).setText(orderNo);
            // A null transactionId hides its whole row, while any non-null value shows it. The
            // text is set before this check either way.
            if (transactionId != null) ((LinearLayout) mView.findViewById(R.id.llTransactionId)).setVisibility(View.VISIBLE);
            else  ((LinearLayout) mView.findViewById(R.id.llTransactionId)).setVisibility(View.GONE);

            // Same rule for the order number. Amount, payment method and time rows are always
            // shown, even when their values are null.
            if (orderNo != null) ((LinearLayout) mView.findViewById(R.id.llOrderNo)).setVisibility(View.VISIBLE);
            else ((LinearLayout) mView.findViewById(R.id.llOrderNo)).setVisibility(View.GONE);
            ((TextView) mView.findViewById(R.id.tvAmount)).setText(amount);
            ((TextView) mView.findViewById(R.id.tvPaymentMethod)).setText(paymentMethod);
            ((TextView) mView.findViewById(R.id.tvTransactionTime)).setText(transactionTime);
            ((TextView) mView.findViewById(R.id.tvMessage)).setText(message);
            mView.findViewById(R.id.btnOK).setOnClickListener(view -> mDialog.dismiss());
        } else if (type == DialogType.FAILED) {
            // Identical to SUCCESSFUL except for the failed icon.
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_full_screen_successful_message, null, false);
            mDialog.setView(mView);

            if (Utils.isValidString(title)) {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tvTitle)).setText(title);
            } else {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
            }

            ((TextView) mView.findViewById(R.id.tvTransactionId)).setText(transactionId);
            ((TextView) mView.findViewById(R.id.tvOrderNo)).setText(orderNo);
            if (transactionId != null) ((LinearLayout) mView.findViewById(R.id.llTransactionId)).setVisibility(View.VISIBLE);
            else  ((LinearLayout) mView.findViewById(R.id.llTransactionId)).setVisibility(View.GONE);

            if (orderNo != null) ((LinearLayout) mView.findViewById(R.id.llOrderNo)).setVisibility(View.VISIBLE);
            else ((LinearLayout) mView.findViewById(R.id.llOrderNo)).setVisibility(View.GONE);
            ((TextView) mView.findViewById(R.id.tvAmount)).setText(amount);
            ((TextView) mView.findViewById(R.id.tvPaymentMethod)).setText(paymentMethod);
            ((TextView) mView.findViewById(R.id.tvTransactionTime)).setText(transactionTime);
            ((ImageView) mView.findViewById(R.id.ivImageView)).setImageResource(R.drawable.failed);
            ((TextView) mView.findViewById(R.id.tvMessage)).setText(message);
            mView.findViewById(R.id.btnOK).setOnClickListener(view -> mDialog.dismiss());
        } else if (type == DialogType.PENDING) {
            // PENDING keeps the regular success layout but still gets the themed dialog.
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_successful_message, null, false);
            mDialog.setView(mView);

            if (Utils.isValidString(title)) {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tvTitle)).setText(title);
            } else {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
            }

            ((ImageView) mView.findViewById(R.id.ivImageView)).setImageResource(R.drawable.ic_hourglass);
            ((ImageView) mView.findViewById(R.id.ivImageView)).setPadding(8,8,8,8);
            ((TextView) mView.findViewById(R.id.tvMessage)).setText(message);
            ((TextView) mView.findViewById(R.id.tvTitle)).setTextSize(25);
            mView.findViewById(R.id.btnOK).setOnClickListener(view -> mDialog.dismiss());
        } else if (type == DialogType.INFO) {
            // Same INFO setup as in showDialog: the OK space is kept, and the relabelled cancel
            // text dismisses.
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_successful_message, null, false);
            mDialog.setView(mView);

            if (Utils.isValidString(title)) {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tvTitle)).setText(title);
            } else {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
            }

            ((ImageView) mView.findViewById(R.id.ivImageView)).setImageResource(R.drawable.failed);
            ((TextView) mView.findViewById(R.id.tvMessage)).setText(message);
            ((Button) mView.findViewById(R.id.btnOK)).setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
            ((TextView) mView.findViewById(R.id.tvCancel)).setText(R.string.btn_dismiss);
            mView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
        } else if (type == DialogType.TERMSNCONDITION) {
            // Unlike showDialog, this terms dialog stays cancellable.
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_terms_condition, null, false);
            mDialog.setView(mView);

            if (Utils.isValidString(title)) {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tvTitle)).setText(title);
            } else {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
            }

            ((TextView) mView.findViewById(R.id.tvMessage)).setText(message);
            mView.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
        } else if (type == DialogType.FPAUTHENTICATION) {
            // Same fingerprint setup as in showDialog.
            mView = _mActivity.getLayoutInflater().inflate(R.layout.dialog_fingerprintauth_message, null, false);
            mDialog.setView(mView);

            if (Utils.isValidString(title)) {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.tvTitle)).setText(title);
            } else {
                ((TextView) mView.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
            }

            ((ImageView) mView.findViewById(R.id.ivImageView)).setImageResource(R.drawable.ic_fp_40px);
            ((TextView) mView.findViewById(R.id.tvMessage)).setText(message);
            mView.findViewById(R.id.tvCancel).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
        }

        // Same finishing-activity guard as in showDialog.
        if (!_mActivity.isFinishing()) {
            mDialog.show();
        }

        return mView;
    }

    /**
     * Does nothing before any dialog is built or when it is already hidden.
     */
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Null until init or a show method has run.
     */
    public AlertDialog getDialog() {
        return mDialog;
    }

    /**
     * The view from the most recent constructor, setView or show call, or null if none of those
     * set one.
     */
    public View getDialogView() {
        return mView;
    }
}
