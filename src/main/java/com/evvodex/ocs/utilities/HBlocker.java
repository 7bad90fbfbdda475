/*
 * Guards actions behind a fingerprint or PIN check and keeps the chosen method and PIN in shared
 * preferences under AUTH_METHOD and AUTH_CHALLANGE. auth is the entry point. Without a stored
 * session it runs the listener straight away, without a configured method it starts setup, and
 * otherwise it opens the fingerprint or PIN dialog and calls the listener only on success. The
 * setup flow (setup, validateSetupPIN, showPINDialog, setupPIN, setupFP) chains dialogs and ends
 * in showSuccessDialog, which reloads the cached PermissionSettingEntity and notifies the
 * registered SettingFragment. All state is static and shared by every caller.
 */
package com.evvodex.ocs.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.AuthenticationListener;
import com.github.ajalt.reprint.core.Reprint;
import com.google.gson.GsonBuilder;
import com.opencraft.gcherubini.typeyourpin.TypeYourPinInterface;
import com.opencraft.gcherubini.typeyourpin.TypeYourPinLayout;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.entity.PermissionSettingEntity;
import com.evvodex.ocs.fragment.SettingFragment;

public class HBlocker {

    /**
     * One-shot preselection read by showPINDialog: METHOD_FP or METHOD_PIN there skips the choice
     * dialog, and the field is then put back to 0. METHOD_FP and METHOD_PIN are also the values
     * stored under AUTH_METHOD, where 0 means no method, which isSetup reads as not set up.
     */
    public static int METHOD = 0;
    public static int METHOD_FP = 1111;
    public static int METHOD_PIN = 2222;
    public static int METHOD_ALL = 9999;

    public static int GET_DEVICE_ID_PERMISSION_CODE = 6666;

    public static  String AUTH_METHOD = "AUTHMETHOD";
    public static  String AUTH_TOKEN = "AUTHTOKEN";
    public static  String AUTH_CHALLANGE = "AUTHCHALLANGE";
    private static String PERMISSION_SETTTING = "PERMISSIONSETTING";
    private static String IS_PERMISSION_RESET = "IS_PERMISSION_RESET";

    public static  String IS_PROMPT = "ISPROMPT";

    /**
     * Cache loaded lazily by getSetting and rebuilt by reloadSetting; it stays null until the
     * first load.
     */
    private static PermissionSettingEntity mSetting;
    private static SettingFragment mFragment;

    private static View mRootView;

    /**
     * Only the first view sticks; later calls are ignored until resetRootView clears the field.
     */
    public static void setRootView(View v) {
        if(mRootView == null) {
            mRootView = v;
        }
    }

    public static void resetRootView() {
        mRootView = null;
    }

    /**
     * First fragment wins until resetFragment; showSuccessDialog calls invalidateAuthorization on
     * it after a setup completes.
     */
    public static void setFragment(SettingFragment f) {
        if(mFragment == null) {
            mFragment = f;
        }
    }

    public static void resetFragment() {
        mFragment = null;
    }

    /**
     * One-time wipe: the flag is written after the first reset, so later calls do nothing, and the
     * next reloadSetting rebuilds defaults because the stored setting is gone.
     */
    public static void checkFirstTimePermission(Context ctx) {
        if(!Utils.GetSharedPreference(ctx).getBoolean(IS_PERMISSION_RESET, false)) {
            //reset
            resetSetting(ctx);
            Utils.GetSharedPreference(ctx).edit().putBoolean(IS_PERMISSION_RESET, true).apply();
        }
    }

    public static void saveSetting(Context ctx) {
        Utils.GetSharedPreference(ctx).edit().putString(PERMISSION_SETTTING, new GsonBuilder().create().toJson(mSetting)).apply();
    }

    public static void resetSetting(Context ctx) {
        Utils.GetSharedPreference(ctx).edit().remove(PERMISSION_SETTTING).apply();
    }

    public static void reloadSetting(Context ctx) {
        // With no stored JSON the lookup yields null and Gson returns null, so after a fresh
        // install or resetSetting the default branch fills the entity and writes it back at once.
        mSetting =  new GsonBuilder().create().fromJson(Utils.GetSharedPreference(ctx).getString(PERMISSION_SETTTING, null), PermissionSettingEntity.class);

        if(mSetting == null) {
            mSetting = new PermissionSettingEntity();
            mSetting.fill();
            saveSetting(ctx);
        }
    }

    public static PermissionSettingEntity getSetting(Context ctx) {
        if(mSetting == null) {
            reloadSetting(ctx);
        }
        return mSetting;
    }

    public static void auth(final Activity act, boolean called_on_setup, final View.OnClickListener listener) {
        // No session means nothing to protect: the listener runs with a null view and no dialog is
        // shown.
        if(Utils.Get(act, "session").length() == 0) {
            listener.onClick(null);
            return;
        }

        // When no method is configured, setup runs instead. The listener is handed on only when
        // called_on_setup is true; otherwise setup finishes without running the guarded action.
        if(!isSetup(act)) {
            setup(act, called_on_setup ? listener : null);
            return;
        }

        // With the fingerprint method stored but no fingerprint enrolled any more, this branch
        // ends in setup, so the user picks a method again.
        if(Utils.GetSharedPreference(act).getInt(AUTH_METHOD, 0) == HBlocker.METHOD_FP) {
            if(hasFingerprintRegistered()) {
                verifyFP(act, listener);
            } else {
                if(Utils.GetSharedPreference(act).getInt(AUTH_METHOD, 0) == HBlocker.METHOD_PIN) {
                    verifyPIN(act, listener);
                } else {
                    setup(act, listener);
                }
            }
        } else if(Utils.GetSharedPreference(act).getInt(AUTH_METHOD, 0) == HBlocker.METHOD_PIN) {
            verifyPIN(act, listener);
        }
    }



    /**
     * Checks a typed PIN against the stored one. A match dismisses the dialog and passes the
     * dialog view to the listener. A mismatch shows an error in red and leaves the dialog open for
     * another try. Cancel only dismisses, so the listener is never called.
     */
    private static void verifyPIN(final Activity act, final View.OnClickListener listener) {
        final View view = act.getLayoutInflater().inflate(R.layout.dialog_pin_view, null, false);
        final TypeYourPinLayout pinLayout = view.findViewById(R.id.PINLayout);
        final TextView tvStatus = view.findViewById(R.id.status);
        final AlertDialog dialog = new AlertDialog.Builder(act)
                .setView(view)
                .setCancelable(false)
                .create();

        dialog.show();
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        pinLayout.setTypeYourPinInterface(new TypeYourPinInterface() {
            @Override
            public void onPinTyped(String pin) {
                // With no stored PIN, typed input is ignored and the dialog stays open until
                // Cancel.
                if(Utils.GetSharedPreference(act).getString(AUTH_CHALLANGE, null) == null) {
                    return;
                }
                if(pin.equals(Utils.GetSharedPreference(act).getString(AUTH_CHALLANGE, ""))) {
                    pinLayout.requestPinEditTextUnfocus();
                    dialog.dismiss();
                    if(listener != null) {
                        listener.onClick(view);
                    }
                } else {
                    tvStatus.setText(act.getString(R.string.ttpay_invalid_pin));
                    tvStatus.setTextColor(Color.parseColor("#c0392b"));
                }
            }
        });

        delayedClick(pinLayout);
    }

    /**
     * Listening starts before the dialog is shown. The dialog's only button cancels the Reprint
     * authentication. Failed scans never close the dialog.
     */
    private static void verifyFP(final Activity activity, final View.OnClickListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_finger_print, null, false);
        TextView mMessage = view.findViewById(R.id.fingerprint_status);

        AlertDialog builder = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Reprint.cancelAuthentication();
                    }
                })
                .create();

        recursiveFPAuth(builder, listener, mMessage, view);
        builder.show();
    }

    /**
     * Runs a single Reprint authentication. Success dismisses the dialog and passes the dialog's
     * view to the listener. Every failure reason falls to the default branch, which shows the
     * library's message in red and leaves the dialog open.
     */
    private static void recursiveFPAuth(final AlertDialog dialog, final View.OnClickListener listener, final TextView tvFingerprintStatus, final View dummy) {
        Reprint.authenticateWithoutRestart(new AuthenticationListener() {
            @Override public void onSuccess(int moduleTag) {
                dialog.dismiss();
                if(listener != null) {
                    listener.onClick(dummy);
                }
            }

            @Override public void onFailure(AuthenticationFailureReason failureReason,
                                            boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode) {
                switch (failureReason) {
                    default:
                        tvFingerprintStatus.setText(errorMessage);
                        tvFingerprintStatus.setTextColor(Color.parseColor("#e31f0e"));
                        break;
                }
            }
        });
    }

    public static boolean hasFingerprintRegistered() {
        return Reprint.hasFingerprintRegistered();
    }

    public static boolean hasFingerprintHardware() {
        return Reprint.isHardwarePresent();
    }


    /**
     * Two-step PIN entry. The first PIN is kept in the layout's tag and the field is cleared for
     * the confirmation. A matching second entry stores the PIN, sets IS_PROMPT and METHOD_PIN,
     * then opens the success dialog with dlg so the choice dialog can close too. Example: typing
     * 123456 and then 123465 clears the tag, so the next PIN counts as a new first entry.
     */
    public static void setupPIN(final Activity act, final AlertDialog dlg, final View.OnClickListener listener) {
        final View view = act.getLayoutInflater().inflate(R.layout.dialog_pin_view, null, false);
        final TypeYourPinLayout pinLayout = view.findViewById(R.id.PINLayout);
        final TextView tvStatus = view.findViewById(R.id.status);
        final AlertDialog dialog = new AlertDialog.Builder(act)
                .setView(view)
                .setCancelable(false)
                .create();

        dialog.show();
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.ttpay_setup_pin);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.ttpay_enter_six_digits_pin);

        pinLayout.setTypeYourPinInterface(new TypeYourPinInterface() {
            @Override
            public void onPinTyped(String pin) {
                if(pinLayout.getTag() == null) {
                    pinLayout.setTag(pin);
                    pinLayout.getEditText().setText("");
                    pinLayout.clear();
                    ((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.ttpay_enter_pin_again);
                    pinLayout.requestPinEditTextUnfocus();
                } else {
                    if(pinLayout.getTag().equals(pin)) {
                        Utils.GetSharedPreference(act).edit().putString(AUTH_CHALLANGE, pin).putBoolean(IS_PROMPT, true).putInt(AUTH_METHOD, METHOD_PIN).apply();
                        dialog.dismiss();
                        showSuccessDialog(act, dlg, listener);
                    } else {
                        pinLayout.setTag(null);
                        pinLayout.getEditText().setText("");
                        pinLayout.clear();
                        tvStatus.setText(R.string.ttpay_invalid_pin);
                    }
                }
            }
        });

        delayedClick(pinLayout);
    }

    /**
     * The fingerprint method and IS_PROMPT are saved only after one scan succeeds. No earlier
     * dialog is passed to the success dialog.
     */
    public static void setupFP(final Activity activity, final View.OnClickListener listener) {
        verifyFP(activity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.GetSharedPreference(activity).edit().putBoolean(IS_PROMPT, true).putInt(AUTH_METHOD, HBlocker.METHOD_FP).apply();
                HBlocker.showSuccessDialog(activity, null, listener);
            }
        });
    }



    /**
     * The Handler binds to the calling thread's Looper, so this must be called from a thread with
     * one, such as the UI thread. It simulates a tap on the view 250 ms later.
     */
    private static void delayedClick(final View v) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.performClick();
            }
        }, 250);
    }


    /**
     * A single OK button. It dismisses dialogPrev (when given) and this dialog, reloads the
     * settings cache, calls the listener with a null view, then notifies the registered fragment.
     */
    public static void showSuccessDialog(Activity activity, AlertDialog dialogPrev, View.OnClickListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_common_two_button, null, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.auth_setup_success_title);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.auth_setup_success_message);
        ((ImageView) view.findViewById(R.id.ivImageView)).setImageResource(R.drawable.thumbs_up);
        Button flat = view.findViewById(R.id.btnFlat);
        Button filled = view.findViewById(R.id.btnColored);

        // Only the flat button is used here.
        filled.setVisibility(View.GONE);
        flat.setText(R.string.dialog_ok);

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .create();

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dialogPrev != null) {
                    dialogPrev.dismiss();
                }
                dialog.dismiss();
                reloadSetting(activity);
                if(listener != null) {
                    listener.onClick(null);
                }
                if(mFragment != null) {
                    mFragment.invalidateAuthorization();
                }
            }
        };

        flat.setOnClickListener(l);

        dialog.show();
    }

    /**
     * With AUTH_METHOD removed, isSetup returns false, so the next auth call starts setup again.
     */
    public static void clearAuth(Context context) {
        Utils.GetSharedPreference(context).edit().remove(AUTH_CHALLANGE).remove(AUTH_METHOD).remove(AUTH_TOKEN).apply();
    }

    /**
     * Any positive method code counts as set up; a missing key reads as 0.
     */
    public static boolean isSetup(Activity act) {
        Log.e("Debug", "AUTHMETHOD: " + Utils.GetSharedPreference(act).getInt(AUTH_METHOD, 0));
        return Utils.GetSharedPreference(act).getInt(AUTH_METHOD, 0) > 0;
    }

    public static void setup(final Activity act, final View.OnClickListener clickListener) {
        // The fingerprint path needs hardware, an enrolled fingerprint and a non-MIUI device.
        // Writing a null string removes the stored PIN key in SharedPreferences.
        if(hasFingerprintHardware() && hasFingerprintRegistered() && !Utils.isMIUI(act)) {
            Utils.GetSharedPreference(act).edit().putString(AUTH_CHALLANGE, null).putBoolean(IS_PROMPT, true).apply();

            // Below Marshmallow, an existing PIN method is kept and any other stored method is
            // removed before going to PIN setup.
            if (Utils.isBelowMarshMallowOS()) {
                if(Utils.GetSharedPreference(act).getInt(HBlocker.AUTH_METHOD, 0) != HBlocker.METHOD_PIN) {
                    Utils.GetSharedPreference(act).edit().remove(HBlocker.AUTH_METHOD).apply();
                }
                HBlocker.validateSetupPIN(act, clickListener);
            } else {
                // METHOD_FP is stored before any scan succeeds, so isSetup is already true even if
                // this dialog is cancelled.
                Utils.GetSharedPreference(act).edit().putInt(HBlocker.AUTH_METHOD, HBlocker.METHOD_FP).apply();
                HBlocker.verifyFP(act, clickListener);
            }
        } else {
            HBlocker.validateSetupPIN(act, clickListener);
        }
    }

    /**
     * When the IS_PROMPT flag reads true the user gets the method choice dialog; otherwise PIN
     * setup starts directly.
     */
    public static void validateSetupPIN(Activity act, View.OnClickListener listener) {
        if(Utils.GetBoolean(act, IS_PROMPT)) {
            showPINDialog(act, listener);
        } else {
            setupPIN(act, null, listener);
        }
    }

    public static void showPINDialog(final Activity activity, final View.OnClickListener listener) {
        final View view = activity.getLayoutInflater().inflate(R.layout.dialog_common_two_button, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(false)
                .create();

        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.auth_setup_title);
        ((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.auth_setup_message);
        ((ImageView) view.findViewById(R.id.ivImageView)).setImageResource(R.drawable.thumbs_up);
        Button flat = view.findViewById(R.id.btnFlat);
        Button filled = view.findViewById(R.id.btnColored);

        filled.setText(R.string.auth_method_thumbs_up);
        flat.setText(R.string.auth_method_pin);

        if(Utils.isBelowMarshMallowOS()) {
            filled.setVisibility(View.GONE);
        }

        // A preselected method bypasses the choice dialog, which is never shown. Resetting METHOD
        // makes the next call show the choice again.
        if(HBlocker.METHOD == HBlocker.METHOD_FP) {
            HBlocker.verifyFP(activity, listener);
            HBlocker.METHOD = 0;
            return;
        } else if(HBlocker.METHOD == HBlocker.METHOD_PIN) {
            HBlocker.setupPIN(activity, null, listener);
            HBlocker.METHOD = 0;
            return;
        }



        // The PIN button keeps the choice dialog open and hands it to setupPIN, so the success
        // dialog dismisses it later. The fingerprint button closes the choice dialog first.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getId() == R.id.btnFlat)
                    HBlocker.setupPIN(activity, dialog, listener);
                if(view.getId() == R.id.btnColored) {
                    dialog.dismiss();
                    HBlocker.setupFP(activity, listener);
                }
            }
        };

        flat.setOnClickListener(l);
        filled.setOnClickListener(l);


        // Without fingerprint hardware only the PIN option stays, with its PIN-only label; the
        // title and message are set again to the same strings.
        if(HBlocker.hasFingerprintHardware() == false) {

            flat.setText(R.string.auth_method_pin_only);
            filled.setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.auth_setup_title);
            ((TextView) view.findViewById(R.id.tvMessage)).setText(R.string.auth_setup_message);
        }

        dialog.show();
    }

}
