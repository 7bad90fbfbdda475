/*
 * Runs the settings screen: it binds the rows of fragment_setting, routes their taps through one
 * click handler, and shows the push, buddy and authentication rows only when MainActivity.isLogin
 * is set. The push switch is kept in step with both the OneSignal subscription and the server
 * through the GetPushNotification and SetPushNotification tasks. The needCallAPI flag is lowered
 * around every programmatic setChecked so the switch listener updates OneSignal without posting
 * back to the server. The language dialog stores the chosen code and restarts the activity, the
 * fingerprint or PIN choice is delegated to HBlocker, and dealer referral uses Geeksone HTTP
 * calls. Deep-link data read in Setup can switch push on or off or pick a language without any
 * tap.
 */
package com.evvodex.ocs.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.balysv.materialripple.MaterialRippleLayout;
import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.nineoldandroids.animation.Animator;
import com.onesignal.OneSignal;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.AboutActivity;
import com.evvodex.ocs.BuddiesActivity;
import com.evvodex.ocs.ConnectedDevicesActivity;
import com.evvodex.ocs.MainActivity;
import com.evvodex.ocs.PermissionActivity;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.CanBeReferEntity;
import com.evvodex.ocs.entity.PushNotificationEntity;
import com.evvodex.ocs.entity.ReferDealerEntity;
import com.evvodex.ocs.entity.SetPushNotificationEntity;
import com.evvodex.ocs.entity.SettingEntity;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.utilities.HBlocker;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.utilities.ViewHolder;
import com.evvodex.ocs.webservices.APIConstant;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.HashMap;
import java.util.Locale;

public class SettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Checked state mirrors the push subscription; its change listener is attached only for
     * logged-in users, so for guests a toggle reaches neither OneSignal nor the server.
     */
    private Switch pushSwitch;
    private LinearLayout pushLinearLayout, buddyLinearLayout, languageLinearLayout, connectedDevicesLinearLayout,
            aboutLinearLayout, termLinearLayout, privacyLinearLayout, serviceLinearLayout, myDealerLinearLayout, developerLinearLayout;
    private Dialog dialog;
    /**
     * Last value delivered to onCheckedChanged; SetPushNotification sends it from the background
     * thread and, on failure, restores the switch to its opposite.
     */
    private boolean isSelected;
    private GetPushNotification getPushNotification;
    private SetPushNotification setPushNotification;
    private PushNotificationEntity pushNotificationEntity;
    private SetPushNotificationEntity setPushNotificationEntity;
    /**
     * List position picked from a deep-link language value: 1 en, 2 ms, 3 zh, 4 in; left at 0 it
     * means the follow-system row.
     */
    int mLangaugeSelected;
    /**
     * Deep-link parameters taken from DeepLinkingManager in Setup; only the "value" key is read,
     * and the map is cleared once a language is applied so the automatic row click in
     * DisplaySelectLanguageDialog does not repeat.
     */
    private HashMap<String, String> mDeepLinkData;
    private LinearLayout llAuthentication;
    private LinearLayout llFP, llPIN;
    private RadioButton chkFP, chkPIN;
    public static boolean IS_REFRESH_REQUIRED = false;
    /**
     * Latest canBeRefer response, written from the Geeksone callback in getReferState.
     */
    CanBeReferEntity mResp;
    /**
     * While false, onCheckedChanged skips the server call; it is lowered only around programmatic
     * setChecked calls and raised again right after, so it is true whenever the user taps.
     */
    private boolean needCallAPI = true;

    /**
     * Reveal container that is animated when the screen opens and each time the refer-dealer
     * dialog opens, submits or closes.
     */
    RevealLayout rlAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Views must be bound before the fingerprint check below, which hides llFP.
        FindViewById();
        // Registers this fragment with HBlocker for the screen's lifetime; onDestroy undoes it
        // with resetFragment.
        HBlocker.setFragment(this);
        if(!HBlocker.hasFingerprintHardware()){
            llFP.setVisibility(View.GONE);
        }

        // Setup relies on every field set by FindViewById and sends the first network requests
        // when logged in.
        Setup();
        SendScreenName(getClass().getSimpleName());

        rlAnimation = (RevealLayout) rootView.findViewById(R.id.reveal_layout);
        Utils.CircularReveal(rlAnimation, new AnimatorListener(){

            @Override
            public void onAnimationEnd(Animator animation){

                // The animation can end after the fragment has been detached, when rootView no
                // longer belongs to a live screen.
                if (!SettingFragment.this.isAdded()){
                    return;
                }

                // 0x00000000 is ARGB with zero alpha, so the reveal layer turns fully transparent
                // once its animation has played.
                rootView.findViewById(R.id.reveal_layout).setBackgroundColor(0x00000000);
            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Running push tasks are cancelled so their onPostExecute, which checks isCancelled, does
        // not touch views of a destroyed fragment.
        if (getPushNotification != null) {
            if (getPushNotification.getStatus() == AsyncTask.Status.RUNNING) {
                getPushNotification.cancel(true);
            }
        }

        if (setPushNotification != null) {
            if (setPushNotification.getStatus() == AsyncTask.Status.RUNNING) {
                setPushNotification.cancel(true);
            }
        }

        HBlocker.resetFragment();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored before the task starts, because SetPushNotification reads this field instead of
        // getting a parameter.
        isSelected = isChecked;

        // The OneSignal subscription follows every change, including programmatic ones made while
        // needCallAPI is false.
        if (isChecked) {
            OneSignal.setSubscription(true);
        } else {
            OneSignal.setSubscription(false);
        }

        // Each allowed change starts a new task and replaces the reference, so onDestroy can only
        // cancel the most recent one.
        if (needCallAPI) {
            setPushNotification = new SetPushNotification();
            setPushNotification.execute();
        }
    }

    @Override
    public void onClick(View v) {
        // Read on every click with 0 as the default, so a tap on the row of the method already
        // stored (fingerprint or PIN) does nothing below.
        int authMethod = Utils.GetSharedPreference(getContext()).getInt(HBlocker.AUTH_METHOD, 0);
        Log.e("Debug", String.valueOf(authMethod));
        if(v.getId() == R.id.llAuthorizationSettings){
            // The callback handed to HBlocker.auth opens PermissionActivity; the same pattern
            // guards the PIN reset below.
            HBlocker.auth(getActivity(), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), PermissionActivity.class));
                }
            });
        } else if(v.getId() == R.id.llResetPIN){
            HBlocker.auth(getActivity(), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HBlocker.setupPIN(getActivity(), null, null);
                }
            });
        } else if(v.getId() == R.id.llPIN || v.getId() == R.id.llFP){
            // The radio is cleared first and only re-checked by the setupFP callback, so it shows
            // as selected only after fingerprint setup has run its callback; that callback also
            // unchecks PIN and hides the reset-PIN row.
            if(v.getId() == R.id.llFP && authMethod!=HBlocker.METHOD_FP){
                chkFP.setChecked(false);
                HBlocker.auth(getActivity(), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        HBlocker.setupFP(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                chkFP.setChecked(true);
                                chkPIN.setChecked(false);
                                rootView.findViewById(R.id.llResetPIN).setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
            // Mirror of the fingerprint branch: the setupPIN callback checks PIN, unchecks
            // fingerprint and shows the reset-PIN row.
            if(v.getId() == R.id.llPIN && authMethod!=HBlocker.METHOD_PIN){
                chkPIN.setChecked(false);
                HBlocker.auth(getActivity(), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HBlocker.setupPIN(getActivity(), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                chkFP.setChecked(false);
                                chkPIN.setChecked(true);
                                rootView.findViewById(R.id.llResetPIN).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }

        } else if(v.getId() == R.id.chkFP){
            // Taps on the radio buttons are forwarded to their rows so both paths share the same
            // auth logic.
            llFP.performClick();


        }else if(v.getId() == R.id.chkPIN){
            llPIN.performClick();

        }else {
            Intent intent;

            switch (v.getId()) {
                case R.id.setting_ll_push:
                    // performClick toggles the switch, so the change goes through onCheckedChanged
                    // like a direct tap on the switch.
                    pushSwitch.performClick();
                    return;

                case R.id.setting_ll_buddy:
                    intent = new Intent(getActivity(), BuddiesActivity.class);
                    break;
                case R.id.setting_ll_about:
                    intent = new Intent(getActivity(), AboutActivity.class);
                    break;
                case R.id.setting_ll_term:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.url_tnc)));
                    break;
                case R.id.setting_ll_privacy:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.url_privacy)));
                    break;
                case R.id.setting_ll_service:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getString(R.string.url_subscription)));
                    break;
                case R.id.llConnectedDevices:
                    intent = new Intent(getActivity(), ConnectedDevicesActivity.class);
                    break;
                case R.id.setting_ll_my_dealer:
                    // Dealer referral and language selection open dialogs instead of an Intent, so
                    // they return before startActivity.
                    showReferDealerDialog();
                    return;
                case R.id.setting_ll_developer:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://developer.example/"));
                    break;
                case R.id.setting_ll_language:
                    DisplaySelectLanguageDialog();
                    return;

                // Any other id, like the developer row, opens the same fixed web page.
                default:
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://developer.example/"));
                    break;
            }

            // The three ACTION_VIEW cases take their URLs from string resources, so a link changes
            // in resources, not here.
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onTaskComplete(Boolean result) {
        // A false result shows the no-internet crouton; true loads the server push setting.
        if (!result) {
            Utils.CreateCrouton(getActivity(), R.string.dialog_no_internet_message, Style.ALERT, R.id.crouton);
        } else {
            getPushNotification = new GetPushNotification();
            getPushNotification.execute();
        }
    }

    /**
     * Each cast assumes the widget type in fragment_setting; changing a view type in the layout
     * throws ClassCastException here.
     */
    private void FindViewById() {
        chkFP = (RadioButton) rootView.findViewById(R.id.chkFP);
        chkPIN = (RadioButton) rootView.findViewById(R.id.chkPIN);
        llFP = (LinearLayout) rootView.findViewById(R.id.llFP);
        llPIN = (LinearLayout) rootView.findViewById(R.id.llPIN);
        llAuthentication = (LinearLayout) rootView.findViewById(R.id.llAuthentication);
        pushLinearLayout = (LinearLayout) rootView.findViewById(R.id.setting_ll_push);

        buddyLinearLayout = (LinearLayout) rootView.findViewById(R.id.setting_ll_buddy);

        aboutLinearLayout = (LinearLayout) rootView.findViewById(R.id.setting_ll_about);

        termLinearLayout = (LinearLayout) rootView.findViewById(R.id.setting_ll_term);

        privacyLinearLayout = (LinearLayout) rootView.findViewById(R.id.setting_ll_privacy);

        serviceLinearLayout = (LinearLayout) rootView.findViewById(R.id.setting_ll_service);

        myDealerLinearLayout = (LinearLayout) rootView.findViewById(R.id.setting_ll_my_dealer);

        developerLinearLayout = (LinearLayout) rootView.findViewById(R.id.setting_ll_developer);

        languageLinearLayout = (LinearLayout) rootView.findViewById(R.id.setting_ll_language);
        connectedDevicesLinearLayout = (LinearLayout) rootView.findViewById(R.id.llConnectedDevices);

        pushSwitch = (Switch) rootView.findViewById(R.id.setting_swt_push);
    }

    private void Setup() {
        // A snapshot of the pending deep link, checked at the end of Setup and again in the
        // language dialog.
        mDeepLinkData = DeepLinkingManager.get().getDeepLinkData();
        // Every row uses this fragment as its listener, so onClick tells rows apart by view id.
        pushLinearLayout.setOnClickListener(this);
        buddyLinearLayout.setOnClickListener(this);
        aboutLinearLayout.setOnClickListener(this);
        termLinearLayout.setOnClickListener(this);
        privacyLinearLayout.setOnClickListener(this);
        serviceLinearLayout.setOnClickListener(this);
        myDealerLinearLayout.setOnClickListener(this);
        developerLinearLayout.setOnClickListener(this);
        languageLinearLayout.setOnClickListener(this);
        connectedDevicesLinearLayout.setOnClickListener(this);

        //Material ripple effect
        MaterialRippleLayout.on(aboutLinearLayout)
                .rippleColor(getResources().getColor(R.color.theme))
                .rippleAlpha(0.4f)
                .rippleHover(true)
                .rippleOverlay(true)
                .create();

        MaterialRippleLayout.on(termLinearLayout)
                .rippleColor(getResources().getColor(R.color.theme))
                .rippleAlpha(0.4f)
                .rippleHover(true)
                .rippleOverlay(true)
                .create();

        MaterialRippleLayout.on(privacyLinearLayout)
                .rippleColor(getResources().getColor(R.color.theme))
                .rippleAlpha(0.4f)
                .rippleHover(true)
                .rippleOverlay(true)
                .create();

        MaterialRippleLayout.on(serviceLinearLayout)
                .rippleColor(getResources().getColor(R.color.theme))
                .rippleAlpha(0.4f)
                .rippleHover(true)
                .rippleOverlay(true)
                .create();

        MaterialRippleLayout.on(myDealerLinearLayout)
                .rippleColor(getResources().getColor(R.color.theme))
                .rippleAlpha(0.4f)
                .rippleHover(true)
                .rippleOverlay(true)
                .create();

        MaterialRippleLayout.on(developerLinearLayout)
                .rippleColor(getResources().getColor(R.color.theme))
                .rippleAlpha(0.4f)
                .rippleHover(true)
                .rippleOverlay(true)
                .create();

        MaterialRippleLayout.on(languageLinearLayout)
                .rippleColor(getResources().getColor(R.color.theme))
                .rippleAlpha(0.4f)
                .rippleHover(true)
                .rippleOverlay(true)
                .create();

        // Only logged-in users get the refer-state query, the switch listener, the push, buddy and
        // authentication rows, and the push-setting fetch.
        if (MainActivity.isLogin) {
            getReferState();

            pushSwitch.setOnCheckedChangeListener(this);

            // Click delay is turned off for the push row, unlike the other rows, so the toggle is
            // not held back by the ripple.
            MaterialRippleLayout.on(pushLinearLayout)
                    .rippleColor(getResources().getColor(R.color.theme))
                    .rippleAlpha(0.4f)
                    .rippleHover(true)
                    .rippleOverlay(true)
                    .rippleDelayClick(false)
                    .create();

            MaterialRippleLayout.on(buddyLinearLayout)
                    .rippleColor(getResources().getColor(R.color.theme))
                    .rippleAlpha(0.4f)
                    .rippleHover(true)
                    .rippleOverlay(true)
                    .create();

            MaterialRippleLayout.on(connectedDevicesLinearLayout)
                    .rippleColor(getResources().getColor(R.color.theme))
                    .rippleAlpha(0.4f)
                    .rippleHover(true)
                    .rippleOverlay(true)
                    .create();

            pushLinearLayout.setVisibility(View.VISIBLE);
            buddyLinearLayout.setVisibility(View.VISIBLE);
            llAuthentication.setVisibility(View.VISIBLE);

            // The inherited servicetype field is set to the push-notification method name before
            // the connection check; onTaskComplete then either warns about no internet or starts
            // GetPushNotification.
            servicetype = APIConstant.MethodName.PUSHNOTIFICATION.getMethodName();
            ValidateConnection(getActivity(), false);
        } else {
            pushLinearLayout.setVisibility(View.GONE);
            buddyLinearLayout.setVisibility(View.GONE);
            llAuthentication.setVisibility(View.GONE);

        }


        // The switch is set from the current OneSignal state with the server call suppressed; if
        // the listener is attached it still calls setSubscription with the same value.
        needCallAPI = false;
        if(OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed())
            pushSwitch.setChecked(true);
        else
            pushSwitch.setChecked(false);
        needCallAPI = true;

        Utils.RemoveProgressDialog();

        // Deep-link handling runs with needCallAPI true, so for a logged-in user a push link that
        // changes the switch posts the new state; for example, value "on" with the switch off
        // fires the listener and SetPushNotification sends "true".
        if (mDeepLinkData != null && mDeepLinkData.size() > 0){
            String value = mDeepLinkData.get("value");

            if (value != null){
                String deepLinkData = DeepLinkingManager.get().getDeepLinkURI();
                if (deepLinkData.contains("evvodex://settings/push")) {
                    // Any value other than "on", case ignored, turns push off.
                    if (value.equalsIgnoreCase("on")){
                        pushSwitch.setChecked(true);
                        OneSignal.setSubscription(true);
                    } else {
                        pushSwitch.setChecked(false);
                        OneSignal.setSubscription(false);
                    }
                } else if (deepLinkData.contains("evvodex://settings/language")){
                    if (value.equalsIgnoreCase("en")){
                        mLangaugeSelected = 1;
                    } else if (value.equalsIgnoreCase("ms")){
                        mLangaugeSelected = 2;
                    } else if (value.equalsIgnoreCase("zh")){
                        mLangaugeSelected = 3;
                    } else if (value.equalsIgnoreCase("in")){
                        mLangaugeSelected = 4;
                    }
                    DisplaySelectLanguageDialog();
                }
            }
        }
        // Runs last so the authentication rows reflect the stored method and device abilities
        // after the rest of the screen is set up.
        invalidateAuthorization();
    }

    /**
     * Each rule below can override an earlier one; for example, with no fingerprint hardware the
     * final block checks PIN and disables the fingerprint radio whatever was set above, and with
     * hardware but no registered fingerprint the fingerprint row is hidden at the end.
     */
    public void invalidateAuthorization(){
        if(!Utils.GetSharedPreference(getActivity()).getBoolean(HBlocker.IS_PROMPT,false)){ // disabled authentication
            rootView.findViewById(R.id.llResetPIN).setVisibility(View.GONE);
        }
        if(HBlocker.hasFingerprintHardware() && HBlocker.hasFingerprintRegistered() && !Utils.isMIUI(getActivity())){ // IF fingerprint is available
            // Below Marshmallow
            if(Utils.isBelowMarshMallowOS()){
                if(Utils.GetSharedPreference(getActivity()).getInt(HBlocker.AUTH_METHOD,0)!=HBlocker.METHOD_PIN){ // Fingerprint not usable here, clear the method so PIN is used
                    Utils.GetSharedPreference(getActivity()).edit().remove(HBlocker.AUTH_METHOD).apply();// use pin for authentication.
                }
                llFP.setVisibility(View.GONE);
            }
            // Marshmallow and above
            else{
                if(Utils.GetSharedPreference(getActivity()).getInt(HBlocker.AUTH_METHOD,0)==HBlocker.METHOD_FP){ // using fingerprint
                    chkFP.setChecked(true);
                    rootView.findViewById(R.id.llResetPIN).setVisibility(View.GONE);
                }else if(Utils.GetSharedPreference(getActivity()).getInt(HBlocker.AUTH_METHOD,0)!=HBlocker.METHOD_PIN){
                    // fingerprint available yet still not setup.
                    chkFP.setChecked(true);
                }
            }
        }
        // Applied after the fingerprint branch, so a stored PIN method always checks the PIN radio
        // and shows the reset-PIN row.
        if(Utils.GetSharedPreference(getActivity()).getInt(HBlocker.AUTH_METHOD,0)==HBlocker.METHOD_PIN){ // using PIN
            chkPIN.setChecked(true);
            rootView.findViewById(R.id.llResetPIN).setVisibility(View.VISIBLE);
        }
        // Listeners are attached here, so each call resets them to this fragment.
        rootView.findViewById(R.id.llAuthorizationSettings).setOnClickListener(this); // set permission for authorisation
        rootView.findViewById(R.id.llResetPIN).setOnClickListener(this); // reset PIN
        llFP.setOnClickListener(this); // authentication setup
        chkPIN.setOnClickListener(this);
        chkFP.setOnClickListener(this);
        llPIN.setOnClickListener(this);
        // if no fingerprint sensor
        if(!HBlocker.hasFingerprintHardware()){
            chkPIN.setChecked(true); // fall back with PIN
            chkFP.setEnabled(false);
        }

        if(!HBlocker.hasFingerprintRegistered()) {
            llFP.setVisibility(View.GONE); // hide because no fingerprint record
        }
    }

    /**
     * Runs only when Webservices.getHeader returns a header; the progress dialog is dismissed on
     * every callback, but a failed request changes nothing else on screen.
     */
    void getReferState(){
        if (Webservices.getHeader(getActivity()) != null) {
            Make.ProgressDialog.Show(getActivity());

            new Geeksone().GET(new Container(Webservices.getHost(getContext()) + "myDealer/canBeRefer")
                    .setHeaders(Webservices.getHeader(getActivity()))
                    .setOnResult(new OnResultListener() {
                        @Override
                        public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
                            Make.ProgressDialog.Dismiss();
                            if (success){
                                mResp = geeksone.getClazz(CanBeReferEntity.class);
                                // Code "00" decides whether the dealer row shows; any other code
                                // shows the server message, looked up as a string resource by
                                // name.
                                if (mResp.getCode().equals("00")){
                                    if (mResp.isCanDealerRefer()){
                                        myDealerLinearLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        myDealerLinearLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    new AlertDialog.Builder(getActivity())
                                            .setMessage(Utils.getStringResourceByName(getContext(), mResp.getMessage()))
                                            .setPositiveButton(getString(R.string.dialog_ok), null)
                                            .show();
                                }
                            }
                        }
                    }));
        }

    }

    //region Select Language
    private void DisplaySelectLanguageDialog() {
        // The dialog is kept in the field so onItemClick can dismiss it.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_language, null, false);

        ListView listView = (ListView) layout.findViewById(R.id.layout_language_lv);
        listView.setAdapter(new LanguageContentAdapter());
        listView.setOnItemClickListener(this);
        listView.setDrawSelectorOnTop(true);
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.show();

        // After a language deep link the matching row is clicked automatically; onItemClick clears
        // mDeepLinkData, so a later opening of the dialog waits for a real tap.
        String deepLink = DeepLinkingManager.get().getDeepLinkURI();
        if (deepLink != null){
            if (mDeepLinkData.size() > 0){
                if (deepLink.contains("evvodex://settings/language")){
                    listView.performItemClick(listView.getChildAt(mLangaugeSelected),
                            mLangaugeSelected,
                            listView.getAdapter().getItemId(mLangaugeSelected));
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows 1 to 4 give fixed locales; row 0 and any other position follow the device language
        // and return early.
        dialog.dismiss();
        Locale locale = null;

        switch (position) {
            case 1:
                locale = new Locale("en", "US");
                break;
            case 2:
                locale = new Locale("ms", "MY");
                break;
            case 3:
                locale = new Locale("zh", "CN");
                break;
            case 4:
                locale = new Locale("in", "ID");
                break;
            case 0:
            default:
                // Follow the system language
                String systemLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
                Locale.setDefault(new Locale(systemLanguage));

                // The stored language becomes the system one, for example "en" on an English
                // device, so the adapter highlights no row next time.
                Utils.Insert(getActivity(), "setting", "language", Locale.getDefault().getLanguage());

                Intent intent = getActivity().getIntent();
                intent.putExtra("localization", true);

                // The current intent is reused, with "isDeepLink" added only when this choice came
                // from a deep link.
                if (mDeepLinkData.size() > 0){
                    intent.putExtra("isDeepLink", true);
                    mDeepLinkData.clear();
                }
                startActivity(intent);
                return;
        }

        // The process default locale is reset to the system language here, while the chosen
        // language code is what gets stored below.
        String systemLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        Locale.setDefault(new Locale(systemLanguage));

        Utils.Insert(getActivity(), "setting", "language", locale.getLanguage());

        // With a stored "session" the choice is also sent to the server as language_country, for
        // example position 2 sends "ms_MY" with flag "true"; the response is not used.
        if (Utils.Contain(getActivity(), "session")) {
            // Locale and activity are copied to finals because the anonymous task outlives this
            // call and getActivity may return null once the activity finishes.
            final Locale finalLocale = locale;
            final Activity activity = getActivity();
            new AsyncTask<Void, Void, Void>() {
                private SettingEntity settingEntity;

                @Override
                protected Void doInBackground(Void... params) {
                    settingEntity = Webservices.Setting(activity, finalLocale.getLanguage() + "_" + finalLocale.getCountry(), "true");
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (!isCancelled()) {
                        // The result is not used
                    }
                }
            }.execute();
        }

        // The intent's data URI is cleared so the restarted activity does not receive the
        // deep-link URI again; the "localization" extra is set on it.
        Intent intent = getActivity().getIntent().setData(null);
        intent.putExtra("localization", true);

        if (mDeepLinkData.size() > 0){
            mDeepLinkData.clear();
        }
        // The activity finishes before the new instance starts from the same intent.
        getActivity().finish();
        startActivity(intent);
    }

    /**
     * Rows come from setting_language_name_array; position doubles as item and id, matching the
     * positions onItemClick expects.
     */
    private class LanguageContentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return getResources().getStringArray(R.array.setting_language_name_array).length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder.LanguageViewHolder holder;

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.listview_language, viewGroup, false);
                holder = new ViewHolder.LanguageViewHolder();
                convertView.setTag(holder);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.listview_language_name);
                holder.llRoot = (LinearLayout) convertView.findViewById(R.id.llRoot);
            } else {
                holder = (ViewHolder.LanguageViewHolder) convertView.getTag();
            }

            holder.nameTextView.setText(getResources().getStringArray(R.array.setting_language_name_array)[i]);
            // Background is reset on every bind because a recycled row may still carry the
            // highlight of another position.
            holder.llRoot.setBackgroundColor(getResources().getColor(com.balysv.materialripple.R.color.transparent));

            // Row 0 is never highlighted; rows 1 to 4 are grey when the stored code matches, for
            // example stored "ms" highlights row 2.
            if (i!=0) {
                String sLanguage = Utils.Get(getContext(), "setting", "language");

                if (sLanguage != null && !sLanguage.isEmpty()) {
                    if (sLanguage.equals("en") && i==1) {
                        holder.llRoot.setBackgroundColor(getResources().getColor(R.color.light_grey));
                    }
                    else if (sLanguage.equals("ms") && i==2) {
                        holder.llRoot.setBackgroundColor(getResources().getColor(R.color.light_grey));
                    }
                    else if (sLanguage.equals("zh") && i==3) {
                        holder.llRoot.setBackgroundColor(getResources().getColor(R.color.light_grey));
                    }
                    else if (sLanguage.equals("in") && i==4) {
                        holder.llRoot.setBackgroundColor(getResources().getColor(R.color.light_grey));
                    }
                }
            }

            return convertView;
        }
    }
    //endregion

    //region Set Push Notification
    private class SetPushNotification extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sends isSelected as text, "true" or "false"; an exception is swallowed and
                // leaves the field as it was, so onPostExecute checks an earlier result or null.
                setPushNotificationEntity = Webservices.SetPushNotification(getActivity(),
                        String.valueOf(isSelected));
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (!isCancelled()) {
                Utils.RemoveProgressDialog();
                // Success needs a non-null entity, a valid session and code "00"; in every other
                // case the switch is flipped back.
                if (setPushNotificationEntity != null
                        && Utils.isValidSession(getActivity(), setPushNotificationEntity.getCode())
                        && setPushNotificationEntity.getCode().equals("00")) {
                    needCallAPI = true;
                } else {
                    // The flip-back runs with the server call suppressed, but the listener still
                    // sets the OneSignal subscription to the restored value; for example, turning
                    // push on and getting a code other than "00" turns it off and unsubscribes
                    // again.
                    needCallAPI = false;
                    pushSwitch.setChecked(!isSelected);
                    needCallAPI = true;
                }
            }
        }
    }
    //endregion

    //region Get Push Notification
    private class GetPushNotification extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An exception leaves pushNotificationEntity at its earlier value, null on the
                // first run, and null leads to the server-down message.
                pushNotificationEntity = Webservices.GetPushNotification(getActivity());
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (!isCancelled()) {
                Utils.RemoveProgressDialog();
                if (pushNotificationEntity != null) {
                    // With an invalid session this task shows nothing; Utils.isValidSession
                    // receives the code and the activity.
                    if (Utils.isValidSession(getActivity(), pushNotificationEntity.getCode())) {
                        if (pushNotificationEntity .getCode().equals("00")) {
                            needCallAPI = false;
                            // Boolean.parseBoolean gives true only for "true" in any case, so any
                            // other status turns the switch off; needCallAPI is lowered so this
                            // sync does not post back.
                            pushSwitch.setChecked(Boolean.parseBoolean(pushNotificationEntity.getStatus()));
                            needCallAPI = true;
                        } else {
                            Utils.CreateCrouton(getActivity(), Utils.getStringResourceByName(getActivity().getApplicationContext(), pushNotificationEntity.getMessage()), Style.ALERT, R.id.crouton);
                        }
                    }
                } else {
                    Utils.CreateCrouton(getActivity(), R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                }
            }
        }
    }
    //endregion

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The local dialog shadows the field and is captured by the button listeners; the reveal
     * animation plays on open, on Next, on Cancel and when the dialog is cancelled.
     */
    private void showReferDealerDialog(){
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_refer_dealer, null, false);

        Utils.CircularReveal(rlAnimation, new AnimatorListener());

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(layout)
                .create();

        EditText etUserName = (EditText) layout.findViewById(R.id.etUsername);
        EditText etPassword = (EditText) layout.findViewById(R.id.etPassword);
        layout.findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.CircularReveal(rlAnimation, new AnimatorListener());

                // Username is checked before password, so only one error shows at a time;
                // whitespace-only input counts as empty, but referDealer gets the untrimmed text.
                if (etUserName.getText().toString().trim().length() == 0) {
                    etUserName.setError(getResources().getString(R.string.dialog_empty_username_message));
                } else if (etPassword.getText().toString().trim().length() == 0) {
                    etPassword.setError(getResources().getString(R.string.dialog_empty_password_message));
                } else {
                    referDealer(etUserName.getText().toString(), etPassword.getText().toString());
                    dialog.dismiss();
                }
            }
        });
        layout.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Utils.CircularReveal(rlAnimation, new AnimatorListener());
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utils.CircularReveal(rlAnimation, new AnimatorListener());
            }
        });

        // Requests the soft keyboard to show as soon as the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    /**
     * Posts the credentials as a JSON body with the session headers; the progress dialog is
     * removed on every callback before the result is read.
     */
    void referDealer(String userName, String password){
        ReferDealerEntity header = new ReferDealerEntity()
                .setUsername(userName)
                .setPassword(password);

        Utils.CreateProgressDialog(getActivity());

        new Geeksone("application/json").POST(new Container(Webservices.getHost(getContext()) + "myDealer/refer")
                .setHeaders(Webservices.getHeader(getActivity()))
                .setRequestBody(header)
                .setOnResult(new OnResultListener() {
                    @Override
                    public void OnResult(Boolean success, Container container, Geeksone geeksone, Exception e) {
                        Utils.RemoveProgressDialog();
                        if (geeksone != null){
                            Log.e("Debug", geeksone.getResponse());
                        }

                        // A failed request shows nothing beyond removing the progress dialog.
                        if (success){
                            BaseResponse refer = geeksone.getClazz(BaseResponse.class);

                            CustomInfoDialog dialog = new CustomInfoDialog(getActivity());

                            // On "00" the OK button re-queries the refer state so the dealer row
                            // can hide, then closes the dialog; "01" shows the failure dialog and
                            // any other code shows none.
                            if (refer.getCode().equals("00")){
                                dialog.showDialog(getString(R.string.congratulations_title),
                                        getString(R.string.dealer_refer_success),
                                        CustomInfoDialog.DialogType.SUCCESSFUL)
                                .findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getReferState();
                                        dialog.getDialog().dismiss();
                                    }
                                });
                            } else if (refer.getCode().equals("01")){
                                dialog.showDialog(getString(R.string.dealer_refer_failed),
                                        getString(R.string.dealer_try_again),
                                        CustomInfoDialog.DialogType.FAILED);
                            }

                        }
                    }
                }));
    }
}
