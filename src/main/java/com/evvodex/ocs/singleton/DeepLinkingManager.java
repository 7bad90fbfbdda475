/*
 * Turns an incoming link into navigation. linking reads the launching Intent's data, or a pending
 * push-notification link. setmDeepLinkURI parses it into a host, a first path segment and query
 * values. The host string then picks a screen through selectActivityLogin or
 * selectActivityNotLogin, chosen by the sign-in flag copied from MainActivity. For signed-in users
 * the account balance is refreshed first through AccountManager. Subscription links may also fetch
 * plans through SubscriptionManager and then open a plan screen by category or plan id. All state
 * lives in the one instance handed out by get(), so parsed values carry over between calls until
 * reset() replaces that instance.
 */
package com.evvodex.ocs.singleton;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.evvodex.ocs.AboutActivity;
import com.evvodex.ocs.BaseActivity;
import com.evvodex.ocs.BuddiesActivity;
import com.evvodex.ocs.ChangeMobileNumberActivity;
import com.evvodex.ocs.CreditTransferActivity;
import com.evvodex.ocs.ForgotPasswordActivity;
import com.evvodex.ocs.InboxActivity;
import com.evvodex.ocs.LoginActivity;
import com.evvodex.ocs.MainActivity;
import com.evvodex.ocs.MoreActivity;
import com.evvodex.ocs.PortInActivity;
import com.evvodex.ocs.RedeemActivity;
import com.evvodex.ocs.RefererActivity;
import com.evvodex.ocs.RegistrationListActivity;
import com.evvodex.ocs.SubscriptionOptionsActivity;
import com.evvodex.ocs.SubscriptionPlanActivity;
import com.evvodex.ocs.TopUpActivityV2;
import com.evvodex.ocs.TransactionHistoryActivity;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.SubscriptionCategoryEntity;
import com.evvodex.ocs.entity.SubscriptionPlansV3;
import com.evvodex.ocs.entity.SubscriptionV3Entity;
import com.evvodex.ocs.entity.account.AccountBalanceV2Entity;
import com.evvodex.ocs.listener.OnCallBackListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class DeepLinkingManager {

    /**
     * Shared instance, created lazily by get() and replaced wholesale by reset(), which drops
     * every parsed value and flag.
     */
    private static DeepLinkingManager mInstance;

    /**
     * Every recognised and unrecognised query key with its value, both lowercased; entries from
     * earlier links stay unless a later link overwrites the same key.
     */
    private HashMap<String, String> mDeepLinkData;
    private Activity activity;
    /**
     * First path segment of the last parsed link, or null when it had none; selectActivityNotLogin
     * uses it to tell the forgot-password link from a plain login link.
     */
    public String action;
    /**
     * URL host of the last parsed link, used as the routing key passed to deepLinking.
     */
    public String host;
    ArrayList<SubscriptionCategoryEntity> mOptionsArr;
    public String mIntentPath;
    private String mDeepLinkURI;
    private SubscriptionV3Entity mSubEntity;
    /**
     * Snapshot of MainActivity.isLogin taken at the start of linking; deepLinking routes by this
     * copy, not by the live value.
     */
    private boolean isLogin;

    public DeepLink mDeepLink;
    public  String MSIDN;
    public boolean deepLinked = false;
    /**
     * One-shot link handed in from a push notification; linking uses it only when the Intent
     * carries no data, and then sets it back to null so it is not replayed.
     */
    public String pushNotificationDeepLinkUri = null;

    public static DeepLinkingManager get() {

        if (mInstance == null) {
            reset();
        }

        return mInstance;
    }

    public static void reset() {
        mInstance = new DeepLinkingManager();
    }

    public DeepLinkingManager() {
        mDeepLink = new DeepLink();
    }

    public String getIntentPath() { return mIntentPath; }

    public String getDeepLinkURI() { return mDeepLinkURI; }

    public void setDeepLinkURI(String deepLinkURI) {
        this.mDeepLinkURI = deepLinkURI;
    }

    /**
     * Creates the map on first use, so callers never receive null.
     */
    public HashMap<String, String> getDeepLinkData() {

        if (mDeepLinkData == null) {
            mDeepLinkData = new HashMap<>();
        }

        return mDeepLinkData;
    }

    /**
     * The activity is kept in a field because every later navigation step and callback starts
     * screens from it.
     */
    public void linking(Activity activity) {

        this.activity = activity;
        this.isLogin = MainActivity.isLogin;

        Intent mIntent = this.activity.getIntent();

        if (mIntent.getDataString() != null) {
            mIntentPath = mIntent.getDataString();
        } else {
            // The pending push link is consumed here: it is read once and then cleared.
            mIntentPath = pushNotificationDeepLinkUri;
            pushNotificationDeepLinkUri = null;
        }

        // Called only for its side effect of creating the map before parsing fills it.
        getDeepLinkData();

        // MSIDN starts as BaseActivity.fromNumber; findMSISDNEntity may replace it with a value
        // taken from the link.
        MSIDN = BaseActivity.fromNumber;

        // Signed in, navigation happens only inside onSuccess: if the balance fetch fails, nothing
        // is opened. Signed out there is no balance to refresh, and the link is routed at once.
        if (mIntentPath != null) {

            // Extract data from intent triggered by app link
            setmDeepLinkURI(mIntentPath);
            Log.e("Debug", "Received link: " + mIntentPath);
            Log.e("Debug", "Received link 2: "+ mIntent.getDataString());

            AccountManager mAccountManager = AccountManager.getInstance();

            // Signed-out routing goes straight to the host-based switch without any network call.
            if (!isLogin) {
                deepLinking(host, null, false);
            } else if(findMSISDNEntity()) {

                mAccountManager.getAccount(activity, BaseActivity.fromNumber, new OnCallBackListener<AccountBalanceV2Entity>() {
                    @Override
                    public void onSuccess(AccountBalanceV2Entity accountBalanceEntity) {
                        Log.e("Debug", "Refresh Balance from Account Manager successfully");
                        BaseActivity.mAccountBalanceEntity = accountBalanceEntity;
                        deepLinking(host, null, false);
                        // Host is cleared only after routing, so a later linking call with no new
                        // link reaches the final branch with a null host and opens nothing.
                        host = null;
                    }

                    @Override
                    public void onFailure() {

                    }
                });

            } else {

                mAccountManager.getAccount(activity, MSIDN, new OnCallBackListener<AccountBalanceV2Entity>() {
                    @Override
                    public void onSuccess(AccountBalanceV2Entity accountBalanceEntity) {
                        Log.e("Debug", "Refresh Balance from Account Manager successfully");
                        BaseActivity.mAccountBalanceEntity = accountBalanceEntity;
                        deepLinking(host, null, false);
                        host = null;
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        } else if (mDeepLinkURI != null && isLogin) {
            deepLinking(host, null, false);
        }
    }

    /**
     * Parses a link into host, action and query values. Any exception in parsing is caught and
     * ignored, so fields set before the failure keep their new values.
     */
    public void setmDeepLinkURI(String mDeepLinkURI) {

        try {

            String str = mDeepLinkURI.replace("evvodex://", "https://");
            action = null;
            URL url = new URL(str);
            host = url.getHost();
            String query = url.getQuery();

            if (query != null) {
                // Each key=value pair is lowercased as a whole before splitting, so both keys and
                // values reach splitQuery in lower case; "planId=AB" is stored as planid=ab.
                String paramsContainerArray[] = query.split("&");

                for(String param : paramsContainerArray) {
                    splitQuery(param.toLowerCase());
                }

            }

            // A leading slash makes element 0 empty, so element 1 is the first segment: "/reset"
            // splits to ["", "reset"]. With an empty path the split gives one element, indexing
            // throws, the catch swallows it and action stays null.
            String[] path = url.getPath().split("/");

            if (path[1] != null) {
                action = path[1];
            }

        } catch (Exception e) {

        }
    }

    /**
     * Splits on "=" and stores element 1 as the value, so "a=b=c" stores "b". A pair with no "="
     * throws on parts[1], which aborts the remaining pairs through the caller's catch.
     */
    public void splitQuery(String query) {

        String[] parts;

        parts= query.split("=");
        Log.e("Debug", "query : "+parts[0]);
        getDeepLinkData().put(parts[0], parts[1]);

        // Only the listed keys are copied into mDeepLink; any other key exists only in the data
        // map.
        switch (parts[0]) {
            case "msisdn":
                mDeepLink.setMsidn(parts[1]);
                break;
            case "category":
                mDeepLink.setCategory(parts[1]);
                break;
            case "planid":
                mDeepLink.setPlanid(parts[1]);
                break;
            case "name":
                mDeepLink.setName(parts[1]);
                break;
            case "id_type":
                mDeepLink.setId_type(parts[1]);
                break;
            case "id":
                mDeepLink.setId(parts[1]);
                break;
            case "topupid":
                mDeepLink.setTopupid(parts[1]);
                break;
            case "pin":
                mDeepLink.setPin(parts[1]);
                break;
            case "method":
                mDeepLink.setMethod(parts[1]);
                break;
            case "unlimitedpass":
                mDeepLink.setUnlimitedpass(parts[1]);
                break;
        }
    }

    /**
     * Typed holder for the recognised query values of the links parsed so far. It is an inner
     * class of the shared manager, and fields stay set until overwritten or explicitly nulled.
     */
    public class DeepLink {

        String category;
        String msidn;
        String planid;
        String name;
        String id_type;
        String id;
        String topupid;
        String pin;
        String method;
        String unlimitedpass;

        public String getUnlimitedpass() {
            return unlimitedpass;
        }

        public void setUnlimitedpass(String unlimitedpass) {
            this.unlimitedpass = unlimitedpass;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getMsidn() {
            return msidn;
        }

        public void setMsidn(String msidn) {
            this.msidn = msidn;
        }

        public String getPlanid() {
            return planid;
        }

        public void setPlanid(String planid) {
            this.planid = planid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId_type() {
            return id_type;
        }

        public void setId_type(String id_type) {
            this.id_type = id_type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTopupid() {
            return topupid;
        }

        public void setTopupid(String topupid) {
            this.topupid = topupid;
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }
    }

    /**
     * Dispatches only when a routing key is present. Callers pass the parsed host here, and the
     * choice of switch follows the isLogin snapshot.
     */
    public void deepLinking (String action, Intent intent, boolean finishCurrentActivity ) {


        Log.e("Debug", "Deeplinking successful");

        if (action != null) {

            if (isLogin) {
                selectActivityLogin(action, finishCurrentActivity);
            } else {
                selectActivityNotLogin(action, finishCurrentActivity);
            }
        }
    }

    /**
     * Signed-out routing. The parameter host shadows the field of the same name. Most keys just
     * select a MainActivity tab by index. Several also store the host in mDeepLinkURI, which lets
     * a later linking call with no new link route it again after sign-in.
     */
    public void selectActivityNotLogin(String host, boolean finishCurrentActivity) {

        Log.e("Debug", "not login : " + host);

        switch (host) {

            case "promotion":
                MainActivity.getInstance().SelectFragment(0);

                break;
            case "myAccount":
                MainActivity.getInstance().SelectFragment(1);
                break;
            case "sendFreeSMS":
                MainActivity.getInstance().SelectFragment(1);
                mDeepLinkURI = host;
                break;
            case "findDealers":
                MainActivity.getInstance().SelectFragment(3);
                break;
            case "help":
                MainActivity.getInstance().SelectFragment(4);
                break;
            case "portInStatus":
                MainActivity.getInstance().SelectFragment(4);
                break;
            case "swtichToTT":
                MainActivity.getInstance().SelectFragment(4);
                break;
            case "settings":
                MainActivity.getInstance().SelectFragment(5);
                mDeepLinkURI = host;
                break;
            case "profile":
                MainActivity.getInstance().SelectFragment(1);
                mDeepLinkURI = host;
                break;
            case "favourites":
                MainActivity.getInstance().SelectFragment(1);
                mDeepLinkURI = host;
                break;
            case "creditTransfer":
                MainActivity.getInstance().SelectFragment(1);
                mDeepLinkURI = host;
                break;
            case "login":

                if (action != null) {

                    Intent forgotPassword = new Intent(activity, ForgotPasswordActivity.class);
                    forgotPassword.putExtra("type", mIntentPath);
                    activity.startActivity(forgotPassword);

                    if (finishCurrentActivity) {
                        activity.finish();
                    }

                } else {

                    activity.startActivity(new Intent(activity, LoginActivity.class));

                    if (finishCurrentActivity) {
                        activity.finish();
                    }
                }
                break;
            case "history":
                MainActivity.getInstance().SelectFragment(1);
                mDeepLinkURI = host;
                break;
            case "subscription":
                MainActivity.getInstance().SelectFragment(1);
                break;
            case "referFriend":
                MainActivity.getInstance().SelectFragment(1);
                break;
            case "instantTopUp":
                topUp(0, finishCurrentActivity);
                break;
            case "pinTopUp":
                topUp(1, finishCurrentActivity);
                break;
            case "registrationList":
                activity.startActivity(new Intent(activity, RegistrationListActivity.class));
                break;
            case "autoTopUp":
                topUp(3, finishCurrentActivity);
                break;
            case "bigPointRedeem":
                MainActivity.getInstance().SelectFragment(1);
                break;
            case "inbox":
                MainActivity.getInstance().SelectFragment(1);
                break;
            // Unknown hosts are ignored; the null case cannot arrive because deepLinking filters
            // it.
            default:
                break;
        }
    }

    /**
     * Signed-in routing. The MoreActivity Intent is built up front and used only by the "Mode"
     * cases: sendFreeSMS 0, help 2, findDealers 3, swtichToTT 4, portInStatus 5. Only some cases
     * honour finishCurrentActivity.
     */
    public void selectActivityLogin(String host, boolean finishCurrentActivity) {

        Intent in = new Intent(activity, MoreActivity.class);

        Log.e("Debug", "login : " + host);
        Log.e("Debug", "Path : " + action);

        switch (host) {

            case "promotion":
                MainActivity.getInstance().SelectFragment(0);
                break;
            case "myAccount":
                break;
            case "sendFreeSMS":
                in.putExtra("Mode", 0);
                activity.startActivity(in);
                break;
            case "findDealers":
                in.putExtra("Mode", 3);
                activity.startActivity(in);
                break;
            case "help":
                in.putExtra("Mode", 2);
                activity.startActivity(in);
                break;
            case "portInStatus":
                in.putExtra("Mode", 5);
                activity.startActivity(in);
                break;
            case "swtichToTT":
                in.putExtra("Mode", 4);
                activity.startActivity(in);
                break;
            case "settings":
                MainActivity.getInstance().SelectFragment(3);
                mDeepLinkURI = host;
                break;
            case "profile":
                MainActivity.getInstance().SelectFragment(4);
                mDeepLinkURI = host;
                break;
            case "favourites":
                activity.startActivity(new Intent(activity, BuddiesActivity.class));

                if (finishCurrentActivity) {
                    activity.finish();
                }
                mDeepLinkURI = host;
                break;
            case "creditTransfer":
                activity.startActivity(new Intent(activity, CreditTransferActivity.class));

                if (finishCurrentActivity) {
                    activity.finish();
                }
                break;
            case "history":
                activity.startActivity(new Intent(activity, TransactionHistoryActivity.class));

                if (finishCurrentActivity) {
                    activity.finish();
                }

                break;
            case "subscription":

                // With neither category nor planid the options list is opened directly; otherwise
                // plans must be fetched first so the target can be resolved.
                if (mDeepLink.getCategory() == null && mDeepLink.getPlanid() == null) {

                    activity.startActivity(new Intent(activity, SubscriptionOptionsActivity.class));

                    if (finishCurrentActivity) {
                        activity.finish();
                    }

                } else {
                    getSubscriptionPlan();

                }
                break;
            case "referFriend":

                Intent referer = new Intent(activity, RefererActivity.class);
                activity.startActivity(referer);

                break;
            // Top-up hosts map to modes: instantTopUp and topUp give 0, pinTopUp 1, cashTopUp 2,
            // autoTopUp 3.
            case "instantTopUp":
                topUp(0, finishCurrentActivity);
                break;
            case "topUp":
                topUp(0, finishCurrentActivity);
                break;
            case "pinTopUp":
                topUp(1, finishCurrentActivity);
                break;
            case "registrationList":
                activity.startActivity(new Intent(activity, RegistrationListActivity.class));
                break;
            case "autoTopUp":
                topUp(3, finishCurrentActivity);
                break;
            case "cashTopUp":
                topUp(2, finishCurrentActivity);
                break;
            case "redeem":
                activity.startActivity(new Intent(activity, RedeemActivity.class));
                break;
            case "inbox":

                Intent intent = new Intent(activity, InboxActivity.class);
                activity.startActivity(intent);
                break;

            case "changeNumber":
                activity.startActivity(new Intent(activity, ChangeMobileNumberActivity.class));
                break;
            case "ttpay":
                MainActivity.getInstance().SelectFragment(2);
                break;
            case "about":
                activity.startActivity(new Intent(activity, AboutActivity.class));
                break;
            case "selfReg":
                activity.startActivity(new Intent(activity, PortInActivity.class));
                break;
            case "callRoaming":
                MainActivity.getInstance().PickContact();
                break;
            default:
                break;
        }
    }

    private void topUp(int action, boolean finishCurrentActivity) {

        Intent intent = new Intent(activity, TopUpActivityV2.class);

        // The mode extra is attached only when a link is being handled, so TopUpActivityV2 opens
        // without a preset mode otherwise.
        if (mIntentPath != null) {
            intent.putExtra("DEEP_LINKING_TOP_UP_MODE", action);
        }

        activity.startActivity(intent);

        if (finishCurrentActivity) {
            activity.finish();
        }


    }

    /**
     * Sets deepLinked before the asynchronous fetch. The dialog is dismissed on success and on failure.
     */
    private void getSubscriptionPlan(  ) {

        deepLinked = true;
        // A local copy is captured for the callback, which needs an effectively final value; it is
        // the MSIDN in effect when the request starts.
        String msisdn = MSIDN ;

        Make.ProgressDialog.Show(activity);
        SubscriptionManager.get().getSubscriptionPlan(activity,
                msisdn, AccountManager.getInstance().getCountryCode(),
                new OnCallBackListener<SubscriptionV3Entity>() {

            @Override
            public void onSuccess(SubscriptionV3Entity model) {

                try {

                    // Dismissed first, so the dialog closes even if the code after it throws into
                    // the catch below.
                    Make.ProgressDialog.Dismiss();
                    mSubEntity = model;
                    mOptionsArr = new ArrayList<>();

                    // Keeps only categories that have at least one plan, so the opening methods
                    // can never target an empty category.
                    for (SubscriptionCategoryEntity entity : mSubEntity.getCategories()) {

                        if (mSubEntity.getSubscriptionPlansV3(entity).size() != 0) {
                            mOptionsArr.add(entity);
                        }
                    }

                    Log.e("Debug", "Subscription Option Size: " + mOptionsArr.size());

                    // A category wins over a plan id when the link carries both.
                    if(mDeepLink.getCategory() != null) {
                        openSubscriptionPage(mDeepLink.getCategory(), msisdn);
                    } else if (mDeepLink.getPlanid() != null) {
                        openSubscriptionPageWithId(msisdn);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                Make.ProgressDialog.Dismiss();
            }
        });
    }

    /**
     * Opens the first option whose category matches ignoring case. Example: a link with
     * category=roaming matches an entity whose category is "Roaming" and adds the roaming country
     * extras. If nothing matches, no screen opens and the stored category is kept.
     */
    public void openSubscriptionPage(String category, String MSIDN) {
        for(int i = 0; i < mOptionsArr.size(); i++) {

            if (mOptionsArr.get(i).getCategory().equalsIgnoreCase(category)) {

                Log.e("Debug", "Subscription Category: " + mOptionsArr.get(i).getTitle());

                Intent intent = new Intent(activity, SubscriptionPlanActivity.class);
                intent.putExtra("SUBSCRIPTION_TOOLBAR_CATEGORY", mOptionsArr.get(i));
                intent.putExtra("MOBILE_NO", MSIDN);

                // Tests the stored category rather than the parameter; both hold the same value
                // when reached from getSubscriptionPlan.
                if (mDeepLink.getCategory().equalsIgnoreCase("roaming")) {
                    intent.putExtra("IS_ROAMING_PLAN", true);
                    intent.putExtra("ROAMING_COUNTRY_CODE", AccountManager.getInstance().getCountryCode());
                    intent.putExtra("ROAMING_COUNTRY_ENTITY", AccountManager.getInstance().getCurrentCountryEntity());
                }

                activity.startActivity(intent);

                // Clearing the category after opening means a later subscription link without one
                // falls back to the options list; planid is not cleared here.
                mDeepLink.setMsidn(null);
                mDeepLink.setCategory(null);

                break;
            }
        }
    }

    /**
     * Compares each plan id as a decimal string with the link value: planid=42 matches a plan
     * whose id is 42. A plan whose category has no option entry is skipped, and scanning moves on
     * to later plans.
     */
    public void openSubscriptionPageWithId(String MSIDN) {

        Log.e("Debug", "plan id : " + mDeepLink.getPlanid());

        for (SubscriptionPlansV3 plan : mSubEntity.getSubscriptionPlansV3()) {
            Log.e("Debug", "subscription plan id : " + Integer.toString(plan.getId()));
            if (Integer.toString(plan.getId()).equalsIgnoreCase(mDeepLink.getPlanid())) {

                for (int i = 0; i < mOptionsArr.size(); i++) {

                    if(mOptionsArr.get(i).getCategory().equalsIgnoreCase(plan.getCategory())) {
                        Log.e("Debug", "Deep link with ID successful");
                        Intent intent = new Intent(activity, SubscriptionPlanActivity.class);
                        intent.putExtra("SUBSCRIPTION_TOOLBAR_CATEGORY", mOptionsArr.get(i));
                        intent.putExtra("MOBILE_NO", MSIDN);
                        intent.putExtra("IS_ANNOUNCEMENT_ITEM", true);
                        intent.putExtra("ANNOUNCEMENT_ID", plan.getId());
                        activity.startActivity(intent);

                        // Stops at the first plan that opens a screen, so duplicate ids open only
                        // one.
                        return;
                    }
                }
            }
        }


    }

    /**
     * Returns true whenever the link carried an msisdn, matched or not. A match, compared ignoring
     * case, copies the stored list entry into MSIDN. With no match or no list, MSIDN keeps its
     * earlier value, and either way that value is pushed to MainActivity and
     * BaseActivity.fromNumber.
     */
    public Boolean findMSISDNEntity() {

        if(mDeepLink.getMsidn() != null) {
            // The null check on msisdnEntity sits in the loop condition, so a missing list skips
            // the search instead of throwing.
            for(int i=0; MainActivity.msisdnEntity != null && i<MainActivity.msisdnEntity.getMsisdn().length; i++) {
                if (MainActivity.msisdnEntity.getMsisdn()[i].equalsIgnoreCase(mDeepLink.getMsidn())) {
                    MSIDN = MainActivity.msisdnEntity.getMsisdn()[i];
                    break;
                }
            }

            MainActivity.getInstance().setMsisdn(MSIDN);
            BaseActivity.fromNumber = MSIDN;

            Log.e("Debug", "MSIDN : " + MSIDN);

            return true;

        }

        return false;
    }

    private void selectDeepLinkContact() {

    }

}
