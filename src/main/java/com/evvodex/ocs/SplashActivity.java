/*
 * Launch screen that waits for a connected network and then decides where the user goes. onResume
 * registers a connectivity receiver. Once a connected network is seen, it asks for the
 * push-notification player id and stores it. It then reveals into the main screen if a session is
 * stored, into the intro screen if the coach marks were never seen, or otherwise tries an
 * IMSI-based login first. That login needs READ_PHONE_STATE, so tryLogin,
 * onRequestPermissionsResult and checkIMSI all end in next() whether permission or the request
 * succeeds or fails.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.nineoldandroids.animation.Animator;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.entity.LoginEntity;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.HBlocker;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.PushNotificationHelper;
import com.evvodex.ocs.utilities.EvvodexServices;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import java.util.ArrayList;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    Activity mActivity;
    /**
     * Taken from the "exit" extra; when true the activity finishes at once, and onResume/onPause
     * both skip the receiver so register and unregister stay paired.
     */
    private boolean isExit;
    /**
     * Static guard that lets the player-id callback route only once; onCreate resets it, and being
     * static it is shared by every instance of this activity.
     */
    private static boolean sIsOneSignalIdAvailable = false;

    /**
     * Handles CONNECTIVITY_ACTION broadcasts registered in onResume; each broadcast re-checks the
     * active network, so going offline and back online retries the routing.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // Only a non-null active network in CONNECTED state continues; anything else shows the
            // no-network progress dialog and waits for the next broadcast.
            if (activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                PushNotificationHelper.idsAvailable(new PushNotificationHelper.PushNotificationIdsAvailableHandler() {
                    @Override
                    public void idsAvailable(final String playerId) {
                        // Repeated connectivity broadcasts can each request the ids, so the first
                        // callback claims the flag and later ones do nothing.
                        if (! sIsOneSignalIdAvailable) {
                            sIsOneSignalIdAvailable = true;

                            if (playerId != null) {
                                Log.e("Debug", playerId);
                            }
                            // Stored even when null; only the debug log above skips a null id.
                            Utils.Insert(getApplicationContext(), "ONE_SIGNAL_PLAYER_ID", playerId);

                            // Logged in means the stored "session" string is non-empty.
                            boolean isLoggedIn = Utils.Get(getApplicationContext(), "session").length() > 0 ? true : false;
                            final Intent intn = new Intent(getApplicationContext(), MainActivity.class);
                            // Forwards the widget origin, or -1 when the launch did not come from
                            // a widget, and the evvodex:// link the main screen routes.
                            intn.putExtra("clickFromWidget", getIntent().getIntExtra("clickFromWidget", -1));
                            intn.setData(getIntent().getData());

                            if (isLoggedIn) {

                                Utils.RemoveNetworkProgressDialog();
                                RevealLayout revealLayout = (RevealLayout)findViewById(R.id.reveal_layout);
                                Utils.CircularReveal(revealLayout, new AnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                        // When the coach-mark flag is still false, the user goes
                                        // to the intro screen instead of MainActivity, even with a
                                        // session.
                                        if (Utils.GetBoolean(getApplicationContext(), IS_FIRST_TIME_COACH_SEEN)) {
                                            startActivity(intn);
                                            finish();
                                        } else {
                                            proceedToCouchingScreen();
                                        }

                                    }
                                });

                                // Sends the new player id to the updateDeviceId endpoint; the
                                // result callback is empty, so navigation, already started by the
                                // reveal, never waits on or depends on it.
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("deviceId", playerId);

                                    new Geeksone("application/json").POST(
                                            new Container(Webservices.getHost(getApplicationContext(), "updateDeviceId"))
                                                    .setHeaders(Webservices.getHeader(getApplicationContext()))
                                                    .setRequestBody(jsonObject)
                                                    .setOnResult(new OnResultListener() {
                                                        @Override
                                                        public void OnResult(Boolean success, Container container, Geeksone response, Exception exception) {

                                                        }
                                                    })
                                    );
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // Shown only when building or sending the request throws here,
                                    // such as a failing JSONObject.put.
                                    new AlertDialog.Builder(SplashActivity.this)
                                            .setMessage(ex.getMessage())
                                            .setPositiveButton("OK", null)
                                            .show();
                                }
                            }
                            else {

                                // Without a session, IMSI login is attempted only after the intro
                                // has been seen; otherwise the intro comes first.
                                if (Utils.GetBoolean(getApplicationContext(), IS_FIRST_TIME_COACH_SEEN)) {
                                    tryLogin();
                                } else {
                                    proceedToCouchingScreen();
                                }

                            }
                        }
                    }
                });
            }
            else {
                Utils.CreateNetworkProgressDialog(SplashActivity.this);
                return;
            }
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_splash;
    }

    /**
     * Preference key for the boolean that marks the intro/coach screens as seen.
     */
    public static final String IS_FIRST_TIME_COACH_SEEN = "IS_FIRST_TIME_COACH_SEEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it already holds false while the base class's
        // onCreate runs.
        needRegisterBoardcast = false;
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Cleared on each creation so a new splash instance can route again, even though the
        // static flag outlives earlier instances.
        sIsOneSignalIdAvailable = false;
        // Signed in while a session is stored (a forced logout drops it and restarts here).
        MainActivity.isLogin = Utils.Get(this, "session").length() > 0;

        isExit = getIntent().getBooleanExtra("exit", false);
        AnalyticHelper.setInsiderLogEventRecord("launch_screen", null);
        HBlocker.checkFirstTimePermission(getApplicationContext());

        // Reads a dynamic link; for one containing "/referralCode?", the text after the first '='
        // is parsed as an int and saved as REFERREL_ID. Example: ".../referralCode?id=42" gives
        // "42", so 42 is stored. "id=42&x=1" gives "42&x", which fails to parse. That exception,
        // or one from missing link data, is caught by the inner catch and only printed.
        try {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(pendingDynamicLinkData -> {
                        try {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            String str = deepLink.toString();
                            Log.e("Obtained URL", str);
                            if (str.contains("/referralCode?")) {
                                int id = Integer.parseInt(str.split("=")[1]);
                                Log.e("ID",String.valueOf(id));
                                mSharedPreferences.edit().putInt("REFERREL_ID",id).apply();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
        }catch(Exception e){
            e.printStackTrace();
        }

        String name = Utils.Get(this, "name");
        // Supplies a default display name when none is stored, so later screens always find one.
        if (name == null || name.isEmpty()) {
            Utils.Insert(getApplicationContext(), "name", "Tune Talker");
        }

        if (isExit) {
            // Exit launches close here without registering the receiver or routing anywhere.
            ActivityCompat.finishAfterTransition(this);
        }
        else {
            // On M and later the phone-state permission is runtime. Before it has ever been asked,
            // nothing happens here, and tryLogin requests it later. After that, a granted
            // permission starts EvvodexServices, an askable one is requested again, and a
            // permanently denied one shows a dialog that starts the service on OK.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean askedPermission = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ASKEDPERMISSION", false);
                ArrayList<String> permissionsRqList = new ArrayList<String>();

                if (!askedPermission) {
                } else {
                    if (Permissions.hasPermission(mActivity, Manifest.permission.READ_PHONE_STATE)) {
                        getApplicationContext().startService(new Intent(getApplicationContext(), EvvodexServices.class));
                    } else {
                        if (Permissions.canAskPermission(mActivity, Manifest.permission.READ_PHONE_STATE)) {
                            // Uses the same request code as tryLogin, so
                            // onRequestPermissionsResult continues with checkIMSI or next() for
                            // this request too.
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 666);
                        } else {
                            new AlertDialog.Builder(mActivity).setTitle("Permission Denied")
                                    .setMessage("Required permission denied permanently, please enable it under Settings").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getApplicationContext().startService(new Intent(getApplicationContext(), EvvodexServices.class));
                                }
                            }).show();
                        }
                    }
                }
            } else {
                // Below M the permission is granted at install time, so the service starts without
                // a check.
                getApplicationContext().startService(new Intent(getApplicationContext(), EvvodexServices.class));
            }
        }
    }

    /**
     * Reveals, then opens IntroActivity and finishes so back does not return here.
     */
    void proceedToCouchingScreen() {

        RevealLayout revealLayout = (RevealLayout)findViewById(R.id.reveal_layout);
        Utils.CircularReveal(revealLayout, new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startActivity(new Intent(getApplicationContext(), IntroActivity.class));
                finish();
            }
        });

    }

    /**
     * With permission it goes straight to checkIMSI. Without it, it requests the permission and
     * onRequestPermissionsResult continues. Any exception falls back to next(), so the user always
     * leaves the splash.
     */
    void tryLogin() {

        try {
            if (Permissions.hasPermission(mActivity, Manifest.permission.READ_PHONE_STATE)) {
                checkIMSI(0);
            }
            else {
                Log.e("Debug", "Permission Denied, no login");
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 666);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Debug", "Exception: " + ex.getLocalizedMessage());
            this.next();
        }
    }

    /**
     * Reads the SIM subscriber id. If it is null or empty, it skips login and opens the main
     * screen. Exceptions from the read, the request or anything else land in one of the catches,
     * which also call next().
     */
    void checkIMSI(int retry) {

        try {
            String imsi = ((TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            Log.e("Imsi1",imsi);

            if (imsi != null && imsi.length() != 0) {
                Log.e("Debug", "IMSI Found: " + imsi);
            }
            else {
                Log.e("Debug", "IMSI not found, no login");
                next();
                return;
            }

            try {
                Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                // Login body: the IMSI, the stored player id as deviceId, and the device model,
                // posted to host + "loginImsi" without session headers.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imsi", imsi);
                jsonObject.put("deviceId", Webservices.getOneSignalPlayerId());
                jsonObject.put("deviceModel",Utils.getDeviceModel(getApplicationContext()));

                new Geeksone("application/json").POST(
                        new Container(Webservices.getHost(getApplicationContext()) + "loginImsi")
                                .setRequestBody(jsonObject)
                                .setOnResult((success, container, response, exception) -> {

                                    // Runs for every outcome, before the branch below.
                                    Utils.RemoveProgressDialog();

                                    if (success) {
                                        LoginEntity loginEntity = response.getClazz(LoginEntity.class);
                                        // Code "00" is success. The Session response header is
                                        // stored only when present and non-empty, the stored
                                        // password is removed, and profile fields from the
                                        // response replace the local ones. Every branch still ends
                                        // in next().
                                        if (loginEntity.getCode().equals("00")) {
                                            if (response.getHeader("Session") != null && response.getHeader("Session").length() > 0) {
                                                Utils.Insert(mActivity, "session", response.getHeader("Session"));
                                            }
                                            MainActivity.isLogin = true;
                                            Utils.Delete(mActivity, "password");
                                            Utils.Insert(mActivity, "username", loginEntity.getEmail());
                                            Utils.Insert(mActivity, "pushFlag", loginEntity.getPushFlag());
                                            Utils.Insert(mActivity, "name", loginEntity.getUserFirstName());
                                            Utils.Insert(mActivity, "email", loginEntity.getEmail());
                                            Utils.Insert(mActivity, "contact", loginEntity.getContactNumber());
                                            // The MSISDN returned by the login becomes the number
                                            // selected for auto-login.
                                            Utils.Insert(mActivity, "AUTO_LOGIN_SELECT_NUMBER", loginEntity.getMsisdn());
                                            next();
                                        }
                                        else {
                                            next();
                                        }
                                    }
                                    else {
                                        next();
                                    }

                                })
                );
            }
            catch (Exception ex) {
                ex.printStackTrace();
                Log.e("Debug", "Exception: " + ex.getLocalizedMessage());
                next();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            next();
        }

    }

    /**
     * Opens MainActivity after the reveal and finishes, so back does not return to the splash.
     */
    void next() {

        // Carries the widget origin (-1 if absent) and the launch link data, the same as the
        // logged-in path in the receiver.
        final Intent intn = new Intent(getApplicationContext(), MainActivity.class);
        intn.putExtra("clickFromWidget", getIntent().getIntExtra("clickFromWidget", -1));
        intn.setData(getIntent().getData());

        RevealLayout revealLayout = (RevealLayout)findViewById(R.id.reveal_layout);
        Utils.CircularReveal(revealLayout, new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                startActivity(intn);
                finish();
            }
        });

    }

    /**
     * Registered on every resume and removed on every pause, so broadcasts are handled only while
     * this screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (! isExit) {
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (! isExit) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 666 is the request code used by both onCreate and tryLogin. Saving ASKEDPERMISSION makes
        // later launches take the checking branch in onCreate. The loop marks success only if a
        // READ_PHONE_STATE entry was granted; otherwise the screen moves on to next() without
        // login.
        if (requestCode == 666) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ASKEDPERMISSION", true).apply();

            boolean hasPermission = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    hasPermission = true;
                }
            }

            if (hasPermission) {
                checkIMSI(0);
            }
            else {
                next();
            }
        }
        else {
            // Results for any other request code go straight to the main screen.
            next();
        }
    }
}
