/*
 * Builds list dialogs that let the user pick one of the account's MSISDNs from
 * MainActivity.msisdnEntity, and reports the choice through a callback. The select dialog also
 * adds contact-source entries and an other-number entry. Choosing other number opens a second
 * dialog with a text field, and its input is checked before the callback runs. The contact entries
 * instead start activities, whose results go to the calling activity rather than to the callback.
 * Every show method rebuilds the shared mNumberList before building its dialog, and the select
 * dialog's click handler reads that field at click time.
 */
package com.evvodex.ocs.singleton;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.BuddiesActivity;
import com.evvodex.ocs.MainActivity;
import com.evvodex.ocs.entity.MSISDNInfoItem;
import com.evvodex.ocs.utilities.Application;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.webservices.Webservices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MobileManager {

    /**
     * One instance serves the whole process; get() creates it on the first call.
     */
    private static MobileManager mInstance = null;

    List<String> mNumberList = new ArrayList<>();

    /**
     * Resolved when the instance is created, so Application.getInstance() must already return a
     * usable context at the first get() call.
     */
    private InputMethodManager inputMethodManager = (InputMethodManager) Application.getInstance()
            .getSystemService(Context.INPUT_METHOD_SERVICE);

    private MobileManager() {

    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MobileManager get() {
        if (mInstance == null) {
            mInstance = new MobileManager();
        }
        return mInstance;
    }

    /**
     * Click positions are matched from the end of the list. The last is the other-number entry.
     * The second-to-last opens BuddiesActivity when a header exists, or the contacts picker
     * otherwise. The third-to-last, only with a header, opens the contacts picker after a
     * READ_CONTACTS check. Any other position is used as an index into getMsisdn(). Only the
     * MSISDN and other-number paths call the callback; the others report through the activity
     * under request codes 1010, 1 and 104.
     */
    public void showSelectMobileDialog(final Activity activity, final OnMobileCallback callback) {
        if (MainActivity.msisdnEntity != null && MainActivity.msisdnEntity.getMsisdn() != null) {
            mNumberList = new ArrayList<>(Arrays.asList(MainActivity.msisdnEntity.getMsisdn()));
        } else {
            mNumberList = new ArrayList<>();
        }

        for (String string : activity.getResources().getStringArray(R.array.contact_from_array)) {
            mNumberList.add(string);
        }

        // Without a header the last contact-source entry is dropped, so the third-from-end branch
        // is skipped by its own header check and the second-from-end branch falls back to the
        // system contacts picker.
        if (Webservices.getHeader(activity) == null) {
            mNumberList.remove(mNumberList.size() - 1);
        }

        // Added last, so it always sits at the final position, which the click handler treats as
        // other number.
        mNumberList.add(activity.getString(R.string.top_up_other_number_text));

        // On a finishing activity no dialog is built and the callback is never called.
        if (!activity.isFinishing()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.subscription_select_mobile))
                    .setItems(mNumberList.toArray(new String[0]), (dialogInterface, which) -> {
                        if (which == mNumberList.size() - 1) {
                            final View view = activity.getLayoutInflater().
                                    inflate(R.layout.dialog_others, null, false);
                            final EditText text = view.findViewById(R.id.etOthers);

                            final AlertDialog dialog = new AlertDialog.Builder(activity)
                                    .setView(view)
                                    .setPositiveButton(activity.getString(R.string.dialog_ok), (dialog1, which1) -> {
                                        final String mobile = text.getText().toString();
                                        // Accepts 10 or 11 characters beginning with "01"; the
                                        // length test runs first, so charAt(1) always exists. E.g.
                                        // "0123456789" passes, while "60123456789" and "012345"
                                        // fail, and the callback then gets false with the typed
                                        // text.
                                        if ((mobile.length() == 10 || mobile.length() == 11) && (mobile.charAt(0) == '0' && mobile.charAt(1) == '1')) {
                                            callback.onResult(true, mobile);
                                            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                            dialog1.dismiss();
                                        } else {
                                            callback.onResult(false, mobile);
                                            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                        }

                                    })
                                    .setOnCancelListener(dialog1 -> inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0))
                                    .create();

                            // Runs the same check as the OK button when the keyboard's Done action
                            // fires. On failure the dialog is not dismissed and the keyboard is
                            // not toggled. Returning false lets the default editor action handling
                            // continue.
                            text.setOnEditorActionListener((v, i, event) -> {

                                if (i == EditorInfo.IME_ACTION_DONE) {
                                    final String mobile = text.getText().toString();
                                    if ((mobile.length() == 10 || mobile.length() == 11) && (mobile.charAt(0) == '0' && mobile.charAt(1) == '1')) {
                                        callback.onResult(true, mobile);
                                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                        dialog.dismiss();

                                    } else {
                                        callback.onResult(false, mobile);
                                    }

                                }
                                return false;
                            });

                            dialog.show();
                            // Raises the keyboard for the field. It is toggled off again when the
                            // dialog closes.
                            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                        } else if (which == mNumberList.size() - 2) {

                            if (Webservices.getHeader(activity) != null) {
                                final Intent buddiesIntent = new Intent(activity, BuddiesActivity.class);
                                buddiesIntent.putExtra("select", true);
                                activity.startActivityForResult(buddiesIntent, 1010);
                            } else {
                                final Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                activity.startActivityForResult(contactIntent, 1);
                            }

                        } else if (which == mNumberList.size() - 3 && Webservices.getHeader(activity) != null) {

                            if (Permissions.hasPermission(activity, Manifest.permission.READ_CONTACTS)) {
                                final Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                activity.startActivityForResult(contactIntent, 1);
                            } else {
                                activity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 104);
                            }

                        } else {
                            // For MSISDN rows the position equals the index in getMsisdn(),
                            // because those entries were added first and in the same order.
                            callback.onResult(true, MainActivity.msisdnEntity.getMsisdn()[which]);
                        }
                    }).create();
            alertDialog.show();
        }
    }

    /**
     * Lists only the MSISDNs; the clicked position indexes getMsisdn() directly and the callback
     * always gets true.
     */
    public void showCurrentMobileDialog(final Activity activity, final OnMobileCallback callback) {
        if (MainActivity.msisdnEntity != null && MainActivity.msisdnEntity.getMsisdn() != null) {
            mNumberList = new ArrayList<>(Arrays.asList(MainActivity.msisdnEntity.getMsisdn()));
        } else {
            mNumberList = new ArrayList<>();
        }

        if (!activity.isFinishing()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.subscription_select_mobile))
                    .setItems(mNumberList.toArray(new String[0]), (dialogInterface, which) -> callback.onResult(true, MainActivity.msisdnEntity.getMsisdn()[which])).create();
            alertDialog.show();
        }
    }

    /**
     * Builds the same list as showCurrentMobileDialog, but the clicked position indexes
     * getMSISDNInfos(), so that list must follow the same order and be at least as long as
     * getMsisdn().
     */
    public void showCurrentMobileInfoDialog(final Activity activity, final OnMobileInfoCallback callback) {
        if (MainActivity.msisdnEntity != null && MainActivity.msisdnEntity.getMsisdn() != null) {
            mNumberList = new ArrayList<>(Arrays.asList(MainActivity.msisdnEntity.getMsisdn()));
        } else {
            mNumberList = new ArrayList<>();
        }

        if (!activity.isFinishing()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.subscription_select_mobile))
                    .setItems(mNumberList.toArray(new String[0]), (dialogInterface, which) -> callback.onResult(true, MainActivity.msisdnEntity.getMSISDNInfos().get(which))).create();
            alertDialog.show();
        }
    }

    /**
     * Receives the MSISDNInfoItem at the clicked position; showCurrentMobileInfoDialog always
     * passes true.
     */
    public interface OnMobileInfoCallback {
        void onResult(boolean isStatus, MSISDNInfoItem msisdnInfoItem);
    }

    /**
     * isStatus is false only when a typed other number fails the format check; list choices and
     * valid typed numbers give true.
     */
    public interface OnMobileCallback {
        void onResult(boolean isStatus, String msisdn);
    }
}
