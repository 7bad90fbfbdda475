package com.evvodex.ocs.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.nineoldandroids.animation.ObjectAnimator;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import uk.me.lewisdeane.ldialogs.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers of the screens: the user's stored data, messages and dialogs, input checks and
 * device facts.
 */
public class Utils {

    /** The user's stored data (session, name, flags, ...); one file, so every reader meets every writer. */
    private static final String USER_DATA = "Userdata";

    /** Facebook app events; set by Application.onCreate. */
    public static AppEventsLogger LOGGER;

    private static ProgressDialog sProgressDialog;
    private static ProgressDialog sNetworkProgressDialog;

    /* STORED DATA */

    public static SharedPreferences GetSharedPreference(Context context) {
        return context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE);
    }

    /** The stored text, or "" when there is none. */
    public static String Get(Context context, String key) {
        return Get(context, key, false);
    }

    /** The stored text; with orNull, null instead of "" when there is none. */
    public static String Get(Context context, String key, boolean orNull) {
        return GetSharedPreference(context).getString(key, orNull ? null : "");
    }

    /** A text kept in a section of its own, e.g. ("setting", "language"); "" when there is none. */
    public static String Get(Context context, String section, String key) {
        return context.getSharedPreferences(section, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean GetBoolean(Context context, String key) {
        return GetSharedPreference(context).getBoolean(key, false);
    }

    /** The stored number, or -1 when there is none. */
    public static long GetLong(Context context, String key) {
        return GetSharedPreference(context).getLong(key, -1);
    }

    public static void Insert(Context context, String key, String value) {
        GetSharedPreference(context).edit().putString(key, value).apply();
    }

    public static void Insert(Context context, String key, boolean value) {
        GetSharedPreference(context).edit().putBoolean(key, value).apply();
    }

    public static void Insert(Context context, String key, long value) {
        GetSharedPreference(context).edit().putLong(key, value).apply();
    }

    public static void Insert(Context context, String section, String key, String value) {
        context.getSharedPreferences(section, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean Contain(Context context, String key) {
        return GetSharedPreference(context).contains(key);
    }

    public static void Delete(Context context, String key) {
        GetSharedPreference(context).edit().remove(key).apply();
    }

    /** Wipes all the user's stored data. */
    public static void Delete(Context context) {
        GetSharedPreference(context).edit().clear().apply();
    }

    /** Applies the stored language ("setting", "language") to the app's resources. */
    public static void setLanguage(Context context) {
        String language = Get(context, "setting", "language");
        if (language.isEmpty()) return;
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /* SESSION */

    /**
     * False for code "99" (no or unknown session): the user is then signed out and sent back to
     * the launch screen. Any other code is a valid session.
     */
    public static boolean isValidSession(Context context, String code) {
        if (!"99".equals(code)) return true;
        Toast.makeText(context, getStringResourceByName(context, "api.session.invalid"), Toast.LENGTH_LONG).show();
        forceLogOut(context);
        return false;
    }

    /** Drops the stored session and restarts the app (signed out). */
    public static void forceLogOut(Context context) {
        Delete(context, "session");
        restartApp(context);
    }

    /** Starts the app again from its launch screen, closing its other screens. */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * The text of a server message key: "api.pin.invalid" reads string api_pin_invalid. A text
     * with no such string comes back as it is; no text gives the generic error.
     */
    public static String getStringResourceByName(Context context, String name) {
        if (name == null || name.isEmpty()) return context.getString(R.string.error_unknown);
        int id = context.getResources().getIdentifier(name.replace('.', '_'), "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    /* MESSAGES AND DIALOGS */

    /** Starts the circular reveal of the layout; the listener hears its end. */
    public static void CircularReveal(RevealLayout revealLayout, AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(revealLayout, "revealFraction", 0f, 1f);
        animator.setDuration(500);
        animator.addListener(listener);
        animator.start();
    }

    /** A message bar in the activity's view containerId. */
    public static void CreateCrouton(Activity activity, String message, Style style, int containerId) {
        Crouton.makeText(activity, message, style, containerId).show();
    }

    public static void CreateCrouton(Activity activity, int message, Style style, int containerId) {
        CreateCrouton(activity, activity.getString(message), style, containerId);
    }

    public static void CreateProgressDialog(Activity activity) {
        RemoveProgressDialog();
        sProgressDialog = new ProgressDialog(activity);
        sProgressDialog.setCancelable(false);
        sProgressDialog.show();
    }

    public static ProgressDialog GetProgressDialog() {
        return sProgressDialog;
    }

    public static void RemoveProgressDialog() {
        if (sProgressDialog != null && sProgressDialog.isShowing()) sProgressDialog.dismiss();
        sProgressDialog = null;
    }

    /** "No internet" wait, shown until the network is back. */
    public static void CreateNetworkProgressDialog(Activity activity) {
        RemoveNetworkProgressDialog();
        sNetworkProgressDialog = new ProgressDialog(activity);
        sNetworkProgressDialog.setCancelable(false);
        sNetworkProgressDialog.setMessage(activity.getString(R.string.dialog_no_internet_message));
        sNetworkProgressDialog.show();
    }

    public static void RemoveNetworkProgressDialog() {
        if (sNetworkProgressDialog != null && sNetworkProgressDialog.isShowing()) sNetworkProgressDialog.dismiss();
        sNetworkProgressDialog = null;
    }

    /** Shows a message with an OK button. */
    public static void CreateDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.dialog_ok, null).show();
    }

    /** Shows a yes/no question; the caller sets its ClickListener. */
    public static CustomDialog CreateQuestionDialog(Activity activity, String message) {
        CustomDialog dialog = YesNoDialog(activity, message).build();
        dialog.show();
        return dialog;
    }

    public static CustomDialog.Builder YesNoDialog(Activity activity, String message) {
        return new CustomDialog.Builder(activity, R.string.app_name, R.string.dialog_yes).content(message).negativeText(R.string.dialog_no);
    }

    /** Asks to turn location on, and opens the location settings on yes. */
    public static void DisplayGPSDialog(final Activity activity) {
        CreateQuestionDialog(activity, activity.getString(R.string.dialog_gps_message)).setClickListener(new CustomDialog.ClickListener() {
            @Override
            public void onConfirmClick() {
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    public static class textView {
        /** Makes each occurrence of part in the text view's text bold. */
        public static void boldSubString(TextView textView, String part) {
            SpannableString text = new SpannableString(textView.getText());
            for (int i = text.toString().indexOf(part); i >= 0 && !part.isEmpty(); i = text.toString().indexOf(part, i + part.length())) {
                text.setSpan(new StyleSpan(Typeface.BOLD), i, i + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(text);
        }
    }

    public static String CapitalizeAllWords(String text) {
        StringBuilder sb = new StringBuilder();
        for (String word : text.toLowerCase().split(" ")) {
            if (sb.length() > 0) sb.append(' ');
            if (!word.isEmpty()) sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    public static String getDate(long time) {
        return Constant.DATE_FORMAT.format(new Date(time));
    }

    public static long daysBetween(Date from, Date to) {
        return TimeUnit.MILLISECONDS.toDays(to.getTime() - from.getTime());
    }

    /** The drawable at index of a typed-array resource. */
    public static int GetDrawableFromXML(Activity activity, int arrayId, int index) {
        TypedArray icons = activity.getResources().obtainTypedArray(arrayId);
        int id = icons.getResourceId(index, 0);
        icons.recycle();
        return id;
    }

    public static InputFilter[] CreateMaxLengthFilter(int length) {
        return new InputFilter[]{new InputFilter.LengthFilter(length)};
    }

    public static int ObtainActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) return 0;
        return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
    }

    /** The text of an asset file; null when it cannot be read. */
    public static String ReadFromFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** The fortune-wheel game page of the self-care site for this session and number. */
    public static String getFortuneWheelWebViewUrl(Context context, String session, String msisdn, String language) {
        return Uri.parse(Webservices.getHost(context) + "fortuneWheel").buildUpon()
                .appendQueryParameter("session", session)
                .appendQueryParameter("msisdn", msisdn)
                .appendQueryParameter("lang", language)
                .build().toString();
    }

    /* INPUT CHECKS */

    public static boolean isValidString(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static boolean isValidList(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isValidArray(Object[] array) {
        return array != null && array.length > 0;
    }

    /** A local mobile number, e.g. 0123000001. */
    public static boolean IsValidPhone(String phone) {
        return Common.IsMobileNumber(phone);
    }

    public static boolean IsValidEmail(String email) {
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidAlphaNumeric(String text) {
        return text != null && text.matches("[A-Za-z0-9]+");
    }

    /** Twelve digits, as a MyKad number without dashes. */
    public static boolean isValidNRIC(String nric) {
        return nric != null && nric.matches("\\d{12}");
    }

    /** An armed forces id: a letter and seven digits, e.g. T1234567. */
    public static boolean isValidMyTentera(String id) {
        return id != null && id.matches("[A-Za-z]\\d{7}");
    }

    /**
     * A MyKad number whose first six digits are a real birth date (YYMMDD); a two-digit year past
     * currentYear belongs to the previous century.
     */
    public static boolean IsNIRC(String nric, int currentYear) {
        if (!isValidNRIC(nric)) return false;
        int yy = Integer.parseInt(nric.substring(0, 2));
        int year = 2000 + yy > currentYear ? 1900 + yy : 2000 + yy;
        Calendar calendar = Calendar.getInstance();
        calendar.setLenient(false);
        calendar.clear();
        calendar.set(year, Integer.parseInt(nric.substring(2, 4)) - 1, Integer.parseInt(nric.substring(4, 6)));
        try {
            calendar.getTime();
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** "Male" for an odd last MyKad digit, else "Female". */
    public static String getGenderFromNRIC(String nric) {
        return (nric.charAt(nric.length() - 1) - '0') % 2 == 1 ? "Male" : "Female";
    }

    /** "Male" for a scanned sex M, else "Female". */
    public static String getGenderFromScanResult(String sex) {
        return sex != null && sex.trim().toUpperCase().startsWith("M") ? "Male" : "Female";
    }

    /** The last eight digits of a scanned SIM number (ICCID). */
    public static String extract8DigitSIM(String scan) {
        String digits = scan.replaceAll("\\D", "");
        return digits.length() > 8 ? digits.substring(digits.length() - 8) : digits;
    }

    /* DEVICE */

    public static String getDeviceModel(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean IsLocationEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isTabletSize(Activity activity) {
        return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Xiaomi's MIUI, whose fingerprint service the app does not use. */
    public static boolean isMIUI(Activity activity) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isBelowMarshMallowOS() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
