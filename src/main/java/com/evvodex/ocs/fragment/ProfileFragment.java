/*
 * Shows the subscriber's profile and manages the Facebook accounts linked to it. After the reveal
 * animation ends, Setup asks ValidateConnection to check the connection, and onTaskComplete starts
 * the GetProfile task when it receives true. GetProfile fetches profileEntity on a worker thread
 * and fills the views on the UI thread. Each onResume calls getLinkedFB, which GETs the linked
 * accounts and rebuilds one row per account under llRoot; setFacebook POSTs a link or unlink
 * request and refreshes that list or leaves the account. The options menu is inflated only after a
 * successful profile load sets isReady, so its edit item can read profileEntity.
 */
package com.evvodex.ocs.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.GsonBuilder;
import com.nineoldandroids.animation.Animator;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.BaseActivity;
import com.evvodex.ocs.ChangePasswordActivity;
import com.evvodex.ocs.EditProfileActivity;
import com.evvodex.ocs.FacebookLoginActivity;
import com.evvodex.ocs.MainActivity;
import com.evvodex.ocs.TopUpActivityV2;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.entity.ProfileEntity;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.response.LinkedFacebookResponse;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import uk.me.lewisdeane.ldialogs.CustomDialog;

/**
 * Implements View.OnClickListener so that Setup can pass this fragment to the PA row, and taps on
 * that row reach onClick.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    /* View component */
    private ImageView genderImageView;
    /**
     * These views are bound in FindViewById and filled only by GetProfile.onPostExecute, so
     * FindViewById must run before any profile task finishes.
     */
    private TextView nameTextView, emailTextView, contactTextView, idTextView, dobTextView, paTextView, addressTextView;
    /**
     * Shows ic_tick or ic_tick_gray, chosen by the same getValidPA flag that picks the PA text.
     */
    private ImageView checkboxImageView;
    private LinearLayout llVIP;
    /**
     * Made bold in Setup, and its row llVIP is shown only when isOKU is true.
     */
    TextView tvVIP;
    private ScrollView svRoot;
    /**
     * Toggle for showing remove icons on linked Facebook rows; its tag holds a Boolean that is
     * true while the icons are visible.
     */
    private ImageView ivEdit;
    /**
     * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute,
     * onOptionsItemSelected and onClick. It stays null until the first fetch returns, and if a
     * fetch throws, it keeps whatever value it had before.
     */
    public ProfileEntity profileEntity;

    /* State */
    private boolean isAccountDeleted;
    /**
     * Stays false until a response with code "00" arrives, so onCreateOptionsMenu inflates nothing
     * before there is profile data for the edit item to pass on.
     */
    private boolean isReady;
    /**
     * Holds the last menu that onCreateOptionsMenu inflated.
     */
    Menu menu;
    /**
     * Lets onResume load the Facebook picture only on the first resume of this fragment instance;
     * later changes come from the login callback.
     */
    boolean isFirstTime = true;

    /* Async task */
    private GetProfile getProfile = new GetProfile();

    /* Constructor */
    public ProfileFragment() {
    }

    /* Background task */
    private class GetProfile extends AsyncTask<Void, Void, Void> {
        /**
         * Runs the profile request off the UI thread. Any exception is swallowed, so a failure
         * shows up only through profileEntity being null in onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // BaseActivity.fromNumber selects whose profile is requested.
                profileEntity = Webservices.GetProfile(getActivity(), BaseActivity.fromNumber);
            } catch (Exception e) {
            }
            // The result travels through the profileEntity field, not through the task's result
            // type.
            return null;
        }

        /**
         * Runs on the UI thread once doInBackground returns, so all view updates happen here.
         */
        @Override
        protected void onPostExecute(Void result) {
            // onDestroy cancels a running task. This check keeps a late result from touching views
            // that are being torn down.
            if (!isCancelled()) {
                /* Remove dialog */
                Utils.RemoveProgressDialog();

                // A null entity means the fetch failed or never produced data, which falls through
                // to the server-down crouton.
                if (profileEntity != null) {
                    // Logs the whole entity as JSON, using Gson with default settings.
                    Logger.json(new GsonBuilder().create().toJson(profileEntity));

                    /* Convert messages received to view component */
                    if (Utils.isValidSession(getActivity(), profileEntity.getCode())) {
                        // "00" is the success code. Any other code that passes the session check
                        // shows the string resource named by getMessage.
                        if (profileEntity.getCode().equals("00")) {
                            try {
                                // Clears the flag that the edit screen sets, so onResume does not
                                // fetch again until another edit happens.
                                EditProfileActivity.isUpdated = false;
                                // isReady must be set before invalidateOptionsMenu, because that
                                // call re-runs onCreateOptionsMenu, which inflates only when
                                // isReady is true.
                                isReady = true;

                                /* Reset menu */
                                getActivity().invalidateOptionsMenu();

                            /* Display the name and contact */
                                String fullName = profileEntity.getFirstName() + " " + profileEntity.getLastName();
                                // For example, first name "first" and last name "last" become
                                // "FIRST LAST".
                                nameTextView.setText(fullName.toUpperCase());
                                emailTextView.setText(profileEntity.getEmail());
                                contactTextView.setText(profileEntity.getAlternateMsisdn());
                                idTextView.setText(profileEntity.getIcNumber());

                            /* Display address */
                                String address = String.format(getString(R.string.profile_address_text), profileEntity.getAddress(), profileEntity.getZipCode(), profileEntity.getCity(), profileEntity.getState(), profileEntity.getCountry());
                                // If any part of the formatted address holds "N/A" or "n/a", the
                                // whole line becomes just "N/A". For example, a known city with an
                                // unknown zip code shows "N/A", not a partial address.
                                if (address.contains("N/A") || address.contains("n/a")) {
                                    address = "N/A";
                                }
                                addressTextView.setText(Utils.CapitalizeAllWords(address));

                            /* Always view the text even the PA is activated */
                                if (profileEntity.getValidPA())
                                    paTextView.setText(Html.fromHtml(getString(R.string.dialog_PA_activated)));
                                else paTextView.setText(Html.fromHtml(getString(R.string.dialog_PA_not_activated)));

                            /* Transform date */
                                try {
                                    // The source pattern is fixed, and Locale.ENGLISH keeps the
                                    // parsing and the day and month names in English whatever the
                                    // device language is.
                                    SimpleDateFormat sourceformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                                    Date date = sourceformat.parse(profileEntity.getDob());

                                    SimpleDateFormat targetformat = new SimpleDateFormat("EEE, MMM d yyyy", Locale.ENGLISH);
                                    // For example, "1990-01-31" parses and formats to "Wed, Jan 31
                                    // 1990".
                                    String stringDate = targetformat.format(date);
                                    dobTextView.setText(stringDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    // Only a ParseException from malformed text lands here. Any
                                    // other exception goes to the outer catch, which skips the
                                    // gender, tick and VIP updates below.
                                    dobTextView.setText("N/A");
                                }

                                // Any gender value other than "male", compared case-insensitively,
                                // shows the female icon.
                                if (profileEntity.getGender().equalsIgnoreCase("male")) {
                                    genderImageView.setImageResource(R.drawable.ic_gender_male);
                                } else {
                                    genderImageView.setImageResource(R.drawable.ic_gender_female);
                                }

                                // Uses the same getValidPA flag as the PA text above, so the tick
                                // and the text always agree.
                                if (profileEntity.getValidPA()) {
                                    checkboxImageView.setImageResource(R.drawable.ic_tick);
                                } else {
                                    checkboxImageView.setImageResource(R.drawable.ic_tick_gray);
                                }

                                // The VIP row is visible only when isOKU is true and is removed
                                // from layout (GONE) otherwise.
                                llVIP.setVisibility(!profileEntity.isOKU() ? View.GONE : View.VISIBLE);
                            } catch (Exception e) {
                                // A failure anywhere above stops the remaining updates, and the
                                // views not yet reached keep their earlier content.
                                e.printStackTrace();
                            }
                        } else {
                            // Turns the server's message key into a localized string by looking it
                            // up as a resource name.
                            Utils.CreateCrouton(getActivity(), Utils.getStringResourceByName(getActivity().getApplicationContext(), profileEntity.getMessage()), Style.ALERT, R.id.crouton);
                        }
                    }
                }
                /* Exception caught! */
                else {
                    // Reached when profileEntity is null after the fetch.
                    Utils.CreateCrouton(getActivity(), R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                }
            }
        }
    }

    /**
     * Inflates the layout and binds every view before anything else can touch them, then reports
     * the screen name and starts the reveal. Setup waits for the animation to end, so no network
     * work starts during the reveal.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        /* Inflate the layout for getActivity() fragment */
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        /* Find view by id */
        FindViewById();

        SendScreenName(this.getClass().getSimpleName());

        /* Reveal animation */
        Utils.CircularReveal((RevealLayout) rootView.findViewById(R.id.reveal_layout), new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The fragment may be detached before the animation ends. Setup needs getActivity,
                // so it runs only while the fragment is attached.
                if(isAdded()) Setup();
            }
        });

        // The returned view is the same rootView that FindViewById and getLinkedFB read from.
        return rootView;
    }

    /**
     * Runs on every return to this screen, including coming back from the edit or change-password
     * screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the linked-account list each time, so a link or unlink made elsewhere shows
        // up. It reads rootView, which already exists from onCreateView.
        getLinkedFB();
        AnalyticHelper.setCurrentScreen(getActivity(), null, AnalyticHelper.screen_profile);
        // Fetches the profile again only when the edit screen has set isUpdated. It passes false
        // where Setup passes true.
        if(EditProfileActivity.isUpdated) ValidateConnection(getActivity(), false);

        // FBLOGGEDIN is stored by setFacebook after a successful link; once it is set, the link
        // prompt stays hidden.
        if (Utils.GetBoolean(getActivity(), "FBLOGGEDIN")) {
            llLinkFB.setVisibility(View.GONE);
        }

        // FBPIC is the picture URL that the login callback saves after a Facebook sign-in.
        final String fbUrl = Utils.Get(getActivity(), "FBPIC");
        if(isFirstTime){
            isFirstTime = false;

            // With no stored URL, the small Facebook icon is hidden and ivProfile keeps its layout
            // image.
            if(fbUrl != null && !fbUrl.isEmpty())
                Picasso.with(getActivity()).load(fbUrl).into(ivProfile);
            else ((ImageView) rootView.findViewById(R.id.ivFbIcon)).setVisibility(View.GONE);
        }

        // Dismisses any progress dialog that is still showing when the screen resumes.
        if(Utils.GetProgressDialog() != null) Utils.GetProgressDialog().dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Cancels the profile task only while its status is RUNNING. A pending or finished task is
     * left alone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CancelConnection();
        // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute.
        if(getProfile != null && getProfile.getStatus() == AsyncTask.Status.RUNNING)
            getProfile.cancel(true);
    }

    /**
     * Before isReady is set, this leaves the menu empty. invalidateOptionsMenu in onPostExecute
     * calls it again once data exists.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(isReady) {
            this.menu = menu;
            inflater.inflate(R.menu.profile, menu);
            // A pending deep-link action of "edit" or "changepassword", compared
            // case-insensitively, opens the matching screen at once through onOptionsItemSelected.
            // Any other action is dropped, and reset clears it so it fires only once.
            if(DeepLinkingManager.get().action != null){
                if(DeepLinkingManager.get().action.equalsIgnoreCase("edit")){
                    MenuItem menuItem = menu.findItem(R.id.menu_profile_edit);
                    onOptionsItemSelected(menuItem);
                }
                else if(DeepLinkingManager.get().action.equalsIgnoreCase("changepassword")){
                    MenuItem menuItem = menu.findItem(R.id.menu_profile_change_password);
                    onOptionsItemSelected(menuItem);
                }

                DeepLinkingManager.reset();
            }
        }
    }

    /**
     * Every item other than change password is treated as edit profile.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        /* Handle item clicks */
        if (item.getItemId() == R.id.menu_profile_change_password) {
            AnalyticHelper.logEventButton(getActivity(), AnalyticHelper.btn_change_password);
            intent = new Intent(getActivity(), ChangePasswordActivity.class);
        }
        else {
            AnalyticHelper.logEventButton(getActivity(), AnalyticHelper.btn_edit_profile);
            intent = new Intent(getActivity(), EditProfileActivity.class);
            // Reads profileEntity directly, so this branch relies on the menu being inflated only
            // after isReady, when the entity has been loaded.
            intent.putExtra("firstName", profileEntity.getFirstName());
            intent.putExtra("lastName", profileEntity.getLastName());
            intent.putExtra("email", profileEntity.getEmail());
            intent.putExtra("contact", profileEntity.getAlternateMsisdn());
            intent.putExtra("dob", profileEntity.getDob());
            intent.putExtra("address", profileEntity.getAddress());
            intent.putExtra("postCode", profileEntity.getZipCode());
            intent.putExtra("city", profileEntity.getCity());
            intent.putExtra("state", profileEntity.getState());
            intent.putExtra("country", profileEntity.getCountry());
            intent.putExtra("countryCode", profileEntity.getCountryCode());
            intent.putExtra("stateCode", profileEntity.getStateCode());
        }
        // Starts the screen from the host activity, then returns the superclass result for the
        // item.
        getActivity().startActivity(intent);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called with the connectivity result. On true it starts a fresh GetProfile, because an
     * AsyncTask instance can run only once.
     */
    @Override
    public void onTaskComplete(Boolean result) {
        if (result) {
            getProfile = new GetProfile();
            // THREAD_POOL_EXECUTOR lets this task run in parallel instead of waiting behind other
            // AsyncTasks on the default serial executor.
            getProfile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // false means no connection, so the user sees the no-internet crouton and no fetch
            // starts.
            Utils.CreateCrouton(getActivity(), R.string.dialog_no_internet_message, Style.ALERT, R.id.crouton);
        }
    }

    //FOR facebook SDK
    public static CallbackManager mCallBackManager;

    /* Find view by id */
    RelativeLayout llLinkFB;
    /**
     * Binds the fields that onPostExecute, Setup and the Facebook code use. onCreateView calls it
     * right after inflating.
     */
    private void FindViewById() {
        llLinkFB = (RelativeLayout) rootView.findViewById(R.id.llLinkFB);
        llVIP = (LinearLayout) rootView.findViewById(R.id.llVIP);
        tvVIP = (TextView) rootView.findViewById(R.id.tvVIP);

        genderImageView = (ImageView) rootView.findViewById(R.id.profile_iv_gender);
        nameTextView = (TextView) rootView.findViewById(R.id.profile_tv_name);
        emailTextView = (TextView) rootView.findViewById(R.id.profile_tv_email);
        contactTextView = (TextView) rootView.findViewById(R.id.profile_tv_contact);
        idTextView = (TextView) rootView.findViewById(R.id.profile_tv_id);
        dobTextView = (TextView) rootView.findViewById(R.id.profile_tv_dob);
        paTextView = (TextView) rootView.findViewById(R.id.profile_tv_pa);
        addressTextView = (TextView) rootView.findViewById(R.id.profile_tv_address);
        paLinearLayout = (LinearLayout) rootView.findViewById(R.id.ll_pa);
        checkboxImageView = (ImageView) rootView.findViewById(R.id.iv_checkbox);
        svRoot = (ScrollView) rootView.findViewById(R.id.svRoot);
        ((TextView)rootView.findViewById(R.id.tvLinkFB)).setText(Html.fromHtml(getString(R.string.fb_link_with)));
        ivEdit = (ImageView) rootView.findViewById(R.id.ivEdit);
        ivProfile = (ImageView) rootView.findViewById(R.id.ivProfile);
    }

    /* Widgets UI */
    LinearLayout llRoot;
    /**
     * The PA row; Setup gives it this fragment as its click listener.
     */
    private LinearLayout paLinearLayout;

    /* Logic */
    ImageView ivProfile;
    /**
     * Runs once per created view, after the reveal. It starts the connectivity check that leads to
     * the profile fetch, wires the PA row, registers the Facebook login callback and sets up the
     * remove-icon toggle.
     */
    private void Setup() {
        ValidateConnection(getActivity(), true);

        /* Set listener to linear layout */
        paLinearLayout.setOnClickListener(this);
        tvVIP.setTypeface(tvVIP.getTypeface(), Typeface.BOLD);

        // The static manager is replaced each time Setup runs, and onActivityResult forwards to
        // whichever one was created last.
        mCallBackManager = CallbackManager.Factory.create();
        LoginButton fbLoginButton = ((LoginButton) rootView.findViewById(R.id.btnFBLogin));
        // Requests only the public_profile and email read permissions.
        fbLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        // Registers on the LoginManager singleton, so this callback handles logins started by the
        // button on this screen.
        LoginManager.getInstance().registerCallback(mCallBackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // After a successful login, a Graph "me" request fetches the user's id,
                        // name, link and email with the new access token.
                        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject user, GraphResponse response) {
                                        try {

                                            // Reads the id from the response's JSON object rather
                                            // than from the user argument.
                                            JSONObject userProfile = response.getJSONObject();
                                            String facebookToken = loginResult.getAccessToken().getToken();
                                            // The device's android_id is sent as deviceId in the
                                            // link payload.
                                            String androidID = Settings.Secure.getString(getActivity().getApplicationContext().getContentResolver(), "android_id");

                                            // The Facebook id is formatted into
                                            // FacebookLoginActivity.FB_PIC. The result is stored
                                            // under FBPIC so that a later onResume can show it.
                                            String PIC = String.format(FacebookLoginActivity.FB_PIC, userProfile.getString("id"));
                                            Utils.Insert(getActivity(), "FBPIC", PIC);
                                            // Loads the picture into this screen's profile image
                                            // and into the main menu header image in the host
                                            // activity.
                                            if(PIC != null && !PIC.isEmpty()) {
                                                Picasso.with(getActivity()).load(PIC).into(ivProfile);
                                                Picasso.with(getContext()).load(PIC).into((ImageView)getActivity().findViewById(R.id.layout_header_main_menu_iv_profile));
                                            }

                                            // Sent to the facebook/link endpoint with the keys
                                            // facebookId, facebookToken and deviceId.
                                            JSONObject linkMobileNumberToFacebook = new JSONObject();
                                            linkMobileNumberToFacebook.put("facebookId", userProfile.getString("id"));
                                            linkMobileNumberToFacebook.put("facebookToken", facebookToken);
                                            linkMobileNumberToFacebook.put("deviceId", androidID);

                                            // When linking, setFacebook does not use the id
                                            // argument, so an empty string is passed.
                                            setFacebook(true, "", linkMobileNumberToFacebook);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "id,name,link,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    // A cancelled login does nothing and leaves the screen unchanged.
                    @Override
                    public void onCancel() {
                    }

                    // Shows the SDK's error message in a plain alert with a single OK button.
                    @Override
                    public void onError(FacebookException exception) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.oops))
                                .setMessage(exception.getMessage())
                                .setPositiveButton(R.string.dialog_ok, null)
                                .show();
                    }
                });

        // false matches the rows, which getLinkedFB inflates with their remove icons hidden.
        ivEdit.setTag(false);
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the current state by comparing drawable constant states. A grey pencil
                // turns red and logs the tap; a red one turns grey again.
                if(ivEdit.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.edit_grey).getConstantState())) {
                    AnalyticHelper.logEventButton(getActivity(), AnalyticHelper.btn_pencil_icon);
                    AnalyticHelper.logEventButtonFB(getActivity(), AnalyticHelper.btn_pencil_icon_fb);
                    ivEdit.setImageResource(R.drawable.edit_red);
                } else {
                    ivEdit.setImageResource(R.drawable.edit_grey);
                }

                // Tag true means the icons are showing, so they are hidden. For example, the first
                // tap finds false, shows every icon, then flips the tag to true.
                if(llRoot.getChildCount() > 0){
                    for(int i = 0; i < llRoot.getChildCount(); i ++){
                        View view = llRoot.getChildAt(i);
                        if((boolean)ivEdit.getTag()) view.findViewById(R.id.ivRemove).setVisibility(View.GONE);
                        else view.findViewById(R.id.ivRemove).setVisibility(View.VISIBLE);
                    }
                }

                // Flipped after the loop so the loop above sees the state from before this tap.
                ivEdit.setTag(!(boolean)ivEdit.getTag());
            }
        });
    }

    /**
     * Only the PA row is handled; clicks from any other view id do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pa:
                // For a loaded profile whose PA is not valid, asks whether to top up. Everything
                // else, including a null profileEntity, shows the activated dialog.
                if (profileEntity != null && !profileEntity.getValidPA()) {
                    AnalyticHelper.setCurrentScreen(getActivity(), null, AnalyticHelper.screen_pop_pa_inactive);
                    CustomDialog dialog = Utils.CreateQuestionDialog(getActivity(), getString(R.string.dialog_PA));
                    dialog.setClickListener(new CustomDialog.ClickListener() {
                        @Override
                        public void onConfirmClick() {
                            Bundle bundle = new Bundle();
                            bundle.putString(AnalyticHelper.status, AnalyticHelper.direct_to_top_up_page);
                            // Records the "yes" choice with a status saying the user goes to the
                            // top-up page.
                            AnalyticHelper.setLogEventRecord(getActivity(), AnalyticHelper.btn_even_yes, AnalyticHelper.btn_even_yes_fb, bundle);
                            // Confirming opens TopUpActivityV2, while cancelling only logs the
                            // "no" button.
                            Intent intent = new Intent(getActivity(), TopUpActivityV2.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancelClick() {
                            AnalyticHelper.logEventButton(getActivity(), AnalyticHelper.btn_no);
                        }
                    });
                } else {
                    // Logs the active-PA popup screen before showing the dialog.
                    AnalyticHelper.setCurrentScreen(getActivity(), null, AnalyticHelper.screen_pop_pa_active);
                    Utils.CreateDialog(getActivity(), getString(R.string.dialog_PA_activated));
                }
                break;
        }
    }


    /**
     * Holds the last response from the linked-Facebook request.
     */
    LinkedFacebookResponse mResp;
    /**
     * Compared with the unlinked id after a successful unlink. A match clears stored data and
     * restarts MainActivity.
     */
    String FB_CURRENT_ID = "";
    /**
     * Looks up llRoot again and sends an authorized GET to linkedFacebook; the result arrives in
     * the callback. Called from onResume and after a link or unlink.
     */
    void getLinkedFB(){
        llRoot = (LinearLayout) rootView.findViewById(R.id.llRoot);
        new Geeksone().GET(
                new Container(Webservices.getHost(getContext(), "linkedFacebook"))
                        .setHeaders(Webservices.getHeader(getActivity()))
                        .setOnResult(new OnResultListener() {
                            @Override
                            public void OnResult(Boolean success, Container extra, Geeksone response, Exception exception) {
                                // An answer arriving after the user left the screen (no activity) is dropped.
                                if (!isAdded()) return;
                                if (success) {
                                    // Parses the body as a LinkedFacebookResponse before the
                                    // session check reads its code.
                                    mResp = response.getClazz(LinkedFacebookResponse.class);
                                    if (Utils.isValidSession(getActivity(), mResp.getCode())) {

                                        // With one or more accounts, the linked section is shown
                                        // and rebuilt. Clearing llRoot first keeps repeated calls
                                        // from adding duplicate rows.
                                        if(mResp.getFacebookLogins().size() > 0) {
                                            rootView.findViewById(R.id.llLinkedFBLayout).setVisibility(View.VISIBLE);

                                            if (llRoot.getChildCount() > 0)
                                                llRoot.removeAllViews();

                                            final LayoutInflater mInflater = LayoutInflater.from(getContext());

                                            for (final LinkedFacebookResponse.FacebookLoginsItem itm : mResp.getFacebookLogins()) {
                                                // Inflated with no parent, then attached by addView
                                                // below.
                                                View view = mInflater.inflate(R.layout.item_linked_facebook, null, false);

                                                Picasso.with(getActivity()).load((itm.getImageUrl())).into((ImageView)view.findViewById(R.id.ivPicture));

                                                ((TextView)view.findViewById(R.id.tvName)).setText(itm.getName());

                                                // Remove icons start hidden and appear only through
                                                // the ivEdit toggle.
                                                view.findViewById(R.id.ivRemove).setVisibility(View.GONE);

                                                // One listener serves both the row and its icon, but
                                                // the switch acts only when the tapped view's id is
                                                // ivRemove.
                                                final View.OnClickListener onRemoveFB = (new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        switch (v.getId()) {
                                                            case R.id.ivRemove:
                                                                final CustomInfoDialog dialog = new CustomInfoDialog(getActivity());
                                                                // Asks for confirmation, then closes the dialog and
                                                                // unlinks this row's facebookId.
                                                                dialog.showDialog(getString(R.string.profile_title), getString(R.string.fb_unlinkc), CustomInfoDialog.DialogType.CONFIRMATION).findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        dialog.getDialog().dismiss();
                                                                        setFacebook(false, itm.getFacebookId(), null);
                                                                    }
                                                                });
                                                                break;
                                                        }
                                                    }
                                                });

                                                view.findViewById(R.id.ivRemove).setOnClickListener(onRemoveFB);
                                                view.setOnClickListener(onRemoveFB);

                                                llRoot.addView(view);
                                            }

                                            // Hides the main activity's floating action menu when
                                            // linked rows exist.
                                            MainActivity.hideFAM();
                                        }
                                        else{
                                            // With no accounts, the edit toggle and the linked
                                            // section are hidden and the link prompt is shown
                                            // again.
                                            ivEdit.setVisibility(View.GONE);
                                            if(rootView.findViewById(R.id.llLinkedFBLayout) != null)
                                                rootView.findViewById(R.id.llLinkedFBLayout).setVisibility(View.GONE);

                                            llLinkFB.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    else if (!mResp.getCode().equals("02")) {
                                        Utils.CreateCrouton(getActivity(), Utils.getStringResourceByName(getActivity().getApplicationContext(), mResp.getMessage()), Style.ALERT, R.id.crouton);
                                    }
                                }
                                else {
                                    // Covers a failed request, with no response to parse.
                                    Utils.CreateCrouton(getActivity(), R.string.account_error_text, Style.ALERT, R.id.crouton);
                                }
                            }
                        }));
    }

    /*
    * @para link for true and unlink for false
    * */
    void setFacebook(final boolean link, final String id, JSONObject payload){
        // Unlinking builds its own payload holding only facebookId and ignores the payload
        // argument.
        if(!link) {
            try {
                payload = new JSONObject();
                payload.put("facebookId", id);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // The progress dialog stays up until the callback removes it first thing, whatever the
        // outcome.
        Utils.CreateProgressDialog(getActivity());
        // Sends JSON to facebook/link or facebook/unlink, chosen by the link flag.
        new Geeksone("application/json").POST(
                new Container(
                        Webservices.getHost(getContext(), "facebook/" + (link ? "link" : "unlink")))
                        .setRequestBody(payload)
                        .setHeaders(Webservices.getHeader(getActivity()))
                        .setOnResult(new OnResultListener() {
                            @Override
                            public void OnResult(Boolean success, Container extra, Geeksone response, Exception exception) {
                                Utils.RemoveProgressDialog();
                                if (success) {
                                    BaseResponse mResp = response.getClazz(BaseResponse.class);
                                    if (Utils.isValidSession(getActivity(), mResp.getCode())) {
                                        // After a successful link, FBLOGGEDIN is stored, the
                                        // prompt is hidden, the list is refreshed and the event is
                                        // logged.
                                        if(link){
                                            Utils.Insert(getActivity(), "FBLOGGEDIN", true);
                                            llLinkFB.setVisibility(View.GONE);
                                            getLinkedFB();

                                            Bundle child = new Bundle();
                                            child.putString("status_sdk", AnalyticHelper.open_fb_sdk);
                                            child.putString(AnalyticHelper.status, AnalyticHelper.save_fb_account_success);
                                            AnalyticHelper.setLogEventRecord(getActivity(), AnalyticHelper.btn_event_link_fb, AnalyticHelper.btn_event_link_fb_fb, child);
                                        }
                                        else {
                                            // After a successful unlink, the success dialog's OK
                                            // button decides what happens next.
                                            final CustomInfoDialog dialog = new CustomInfoDialog(getActivity());
                                            View v = dialog.showDialog(getString(R.string.profile_title), getString(R.string.fb_delete_successfully), CustomInfoDialog.DialogType.SUCCESSFUL);

                                            Bundle child = new Bundle();
                                            child.putString(AnalyticHelper.status, AnalyticHelper.delete_fb_account_success);
                                            AnalyticHelper.setLogEventRecord(getActivity(), AnalyticHelper.btn_event_delete_fb, AnalyticHelper.btn_event_delete_fb_fb, child);
                                            v.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                   // If the removed account matches FB_CURRENT_ID,
                                                   // stored data is deleted and MainActivity is
                                                   // restarted with CLEAR_TOP. Otherwise only the list
                                                   // is reloaded.
                                                   if(FB_CURRENT_ID.equals(id)){
                                                       Utils.Delete(getActivity());
                                                       Intent intent = new Intent(getActivity(), MainActivity.class);
                                                       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                       startActivity(intent);
                                                   }
                                                   else getLinkedFB();

                                                    // The dialog is closed in both branches.
                                                    dialog.getDialog().dismiss();
                                                }
                                            });
                                        }
                                    }
                                    else{
                                        // A failed session check shows the server's message,
                                        // resolved as a string resource, in an alert.
                                        new AlertDialog.Builder(getActivity())
                                                .setMessage(Utils.getStringResourceByName(getActivity(), mResp.getMessage()))
                                                .setPositiveButton(R.string.dialog_ok, null)
                                                .show();
                                    }
                                }
                                else {
                                    // Covers a failed request, with no response to parse.
                                    Utils.CreateCrouton(getActivity(), R.string.account_error_text, Style.ALERT, R.id.crouton);
                                }
                            }
                        }));
    }

    /**
     * Passes activity results to the Facebook callback manager, so the login started by
     * LoginButton reaches the callback registered in Setup.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        mCallBackManager.onActivityResult(requestCode, resultCode, data);
    }
}
