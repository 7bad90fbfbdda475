/*
 * Lists the subscription plans for one mobile number: normal plans for a category, roaming plans
 * for a country, or only the plans flagged eligiblePrihatin. onCreate reads the intent extras and
 * then does one of two things: it sends the user straight to the roaming option picker, or it
 * loads plans through SubscriptionManager and binds them with setSubscriptionPlanDetails. Plan
 * rows use three nested adapters: a plan row holds add-on groups, and each group holds add-on
 * items whose toggles change one shared add-on list and the purchase button's total. Tapping a
 * plan or the purchase button stores a PurchaseSummaryEntity in SummaryManager and opens
 * PurchaseSummaryActivity. When a plan requires validation, the code first loads the profile,
 * looks up an ID by email and shows a confirmation dialog. Several activity fields are shared
 * across these steps: selectedPlan, mValidity, mBigShotId and isOtherUser.
 */
package com.evvodex.ocs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.ExpandableHeightGridView;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.customui.RoundedTransformation;
import com.evvodex.ocs.entity.LookUpEntity;
import com.evvodex.ocs.entity.ProfileEntity;
import com.evvodex.ocs.entity.PurchaseSummaryEntity;
import com.evvodex.ocs.entity.Raya;
import com.evvodex.ocs.entity.SubscriptionCategoryEntity;
import com.evvodex.ocs.entity.SubscriptionPlanAddOnV3Entity;
import com.evvodex.ocs.entity.SubscriptionPlansV3;
import com.evvodex.ocs.entity.SubscriptionV3Entity;
import com.evvodex.ocs.entity.account.AccountBalanceV2Entity;
import com.evvodex.ocs.enums.BoosterType;
import com.evvodex.ocs.enums.TransactionType;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.MobileManager;
import com.evvodex.ocs.singleton.SubscriptionManager;
import com.evvodex.ocs.singleton.SummaryManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.PlanUtils;
import com.evvodex.ocs.utilities.UFormat;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The view fields below stay null until setup has looked them up from the layout returned by
 * getLayoutResource, so onCreate must call setup before touching any of them.
 */
public class SubscriptionPlanActivity extends BaseActivity {

    /**
     * Used only by the failure log of getSubscriptionPlan.
     */
    private static final String TAG = "SubPlanActivity";

    NestedScrollView nsvSubscription;
    LinearLayout llMobile;
    TextView tvMobileNo;
    RecyclerView rvPlans;
    LinearLayout llSearchBar;
    TextView tvRoamingPlanDesc, tvCountry, tvNoPlanText;

    /**
     * Read from the intent and may be null. setupList passes it to the plan entity to filter by
     * category, and goPurchaseSummary reports "No Category" when it is null.
     */
    SubscriptionCategoryEntity mCategory;
    /**
     * Rebuilt on every setupList call and read by SubscriptionOptionsAdapter by position, so the
     * adapter only needs notifyDataSetChanged after a reload.
     */
    List<SubscriptionPlansV3> mSubPlansList;
    SubscriptionV3Entity entity;
    /**
     * Set once from the intent. Picking another number in the mobile dialog updates tvMobileNo and
     * not this field, which is why goPurchaseSummary reads the number from tvMobileNo.
     */
    String MOBILE_NO;
    /**
     * Defaults to "MY" when the intent has no country code. The plan row click uses it to choose
     * between the SUBSCRIPTION and ROAMING transaction types.
     */
    String mCountryCode;
    /**
     * Written by every plan row bind, and for roaming plans also by the frequency check.
     * populateUI reads it for data add-ons, so it holds the value of whichever row was bound last.
     */
    String mValidity;
    ProfileEntity mProfileResp;
    /**
     * Filled by the email lookup. A non-empty value lets validateEmail go straight to the purchase
     * summary, while null or empty forces a lookup of the typed email first.
     */
    String mBigShotId;
    RoamingCountryItem mCurrentCountry;
    /**
     * True while a lookup runs for an email the user typed instead of the profile email. It
     * decides how showBigPointsDialog prefills the field and how an empty lookup result is
     * reported. Cancelling the dialog clears it.
     */
    boolean isOtherUser;
    /**
     * Re-bound each time showBigPointsDialog inflates a new dialog, so validateEmail always reads
     * the field of the newest dialog.
     */
    EditText etEmail;
    String mEmail;

    /**
     * Set by a plan row click or by the add-on purchase button before goPurchaseSummary runs.
     * goPurchaseSummary dereferences it when it checks the week's credit IDs.
     */
    SubscriptionPlansV3 selectedPlan;

    Boolean fromAnnouncement = false, isRoamingPlan = false, inMalaysia = false, gotAddon = false;
    /**
     * Boxed, but onCreate assigns it from the extra with a false default before setupList can
     * unbox it.
     */
    Boolean showPrihatinPlansOnly;

    /**
     * itemID is the plan ID from an announcement, or 0 when absent. itemPosition is filled during
     * binding when a row's plan ID matches itemID, and setFromAnnouncement scrolls to that
     * position.
     */
    int itemPosition = 0, itemID;

    final String SIGN_UP_URL = "https://www.airasiabig.com/my/en/login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();

        String roamingCountryCode = getIntent().getStringExtra("ROAMING_COUNTRY_CODE");
        AnalyticHelper.setInsiderLogEventRecord("product_details",null);

        // True only for a non-empty code equal to "MY" ignoring case: "my" gives true, "SG" or a
        // missing extra gives false.
        inMalaysia = Utils.isValidString(roamingCountryCode) && roamingCountryCode.toUpperCase().equals("MY") ? true : false;
        isRoamingPlan = getIntent().getBooleanExtra("IS_ROAMING_PLAN", false);
        showPrihatinPlansOnly = getIntent().getBooleanExtra("eligiblePrihatin",false);
        MOBILE_NO = getIntent().getStringExtra("MOBILE_NO");

        // A roaming request made while in Malaysia skips the plan list and opens the roaming
        // option picker for the same number.
        if (isRoamingPlan && inMalaysia) {
            //user check roaming option in Malaysia, go to roaming planlist page direct
            Intent roamingIntent = new Intent(SubscriptionPlanActivity.this, SubscriptionRoamOptionActivity.class);
            roamingIntent.putExtra("MOBILE_NO", MOBILE_NO);
            startActivity(roamingIntent);
            finish();
            // Returning stops the rest of onCreate from binding views and starting a plan request
            // on an activity that is already finishing.
            return;
        }

        // Any exception while reading extras or binding views is logged and leaves only the
        // generic subscription title on the toolbar.
        try {
            mCategory = (SubscriptionCategoryEntity) getIntent().getSerializableExtra("SUBSCRIPTION_TOOLBAR_CATEGORY");
            fromAnnouncement = getIntent().getBooleanExtra("IS_ANNOUNCEMENT_ITEM", false);
            itemID = getIntent().getIntExtra("ANNOUNCEMENT_ID", 0);

            // In the eligiblePrihatin-only mode the mobile number selector is hidden, so the list
            // cannot be reloaded for another number from this screen.
            if (showPrihatinPlansOnly) {
                SetCollapseToolbarTitle(getString(R.string.jarigan_prihatin));
                llMobile.setVisibility(View.GONE);
            } else {
                if (mCategory != null) {
                    SetCollapseToolbarTitle(mCategory.getTitle(SubscriptionPlanActivity.this));
                }
                llMobile.setVisibility(View.VISIBLE);
            }

            tvMobileNo.setText(MOBILE_NO);
            // Read again rather than reusing roamingCountryCode. A missing extra yields "MY" here
            // even though inMalaysia was computed as false for it.
            mCountryCode = getIntent().getStringExtra("ROAMING_COUNTRY_CODE") != null ? getIntent().getStringExtra("ROAMING_COUNTRY_CODE") : "MY";
            mCurrentCountry = (RoamingCountryItem) getIntent().getSerializableExtra("ROAMING_COUNTRY_ENTITY");

            llMobile.setOnClickListener(view -> showSelectMobileDialog());

            // The roaming path always fetches plans for the country. The non-roaming path goes
            // through setupList, which reuses SubscriptionManager's cached entity and fetches only
            // when that cache is null.
            if (isRoamingPlan) {
                //get Roaming plan, cater user go home country, manually set also ok
                if (mCurrentCountry == null) {
                    // Falls back to the account's current country so the title and description
                    // below always have a country to format. Both lines dereference
                    // mCurrentCountry.
                    mCurrentCountry = AccountManager.getInstance().getCurrentCountryEntity();
                }
                llSearchBar.setVisibility(View.VISIBLE);
                tvRoamingPlanDesc.setVisibility(View.VISIBLE);
                tvCountry.setText(String.format(getString(R.string.roaming_plan_list_title), mCurrentCountry.getCountryName()));
                tvRoamingPlanDesc.setText(String.format(getString(R.string.roaming_plan_list_desc), mCurrentCountry.getCountryName()));
                // The search bar reopens the roaming option picker for the same number and closes
                // this list, so a new country choice arrives in a fresh activity.
                llSearchBar.setOnClickListener(view -> {
                    Intent roamingIntent = new Intent(SubscriptionPlanActivity.this, SubscriptionRoamOptionActivity.class);
                    roamingIntent.putExtra("MOBILE_NO", MOBILE_NO);
                    startActivity(roamingIntent);
                    finish();
                });
                getSubscriptionPlan(MOBILE_NO, mCountryCode);
            } else {
                setSubscriptionPlanDetails();
            }
        } catch (Exception e) {
            Log.e("Debug", "Exception : " + e);
            SetCollapseToolbarTitle(getString(R.string.subscription_title));
        }

    }

    /**
     * Runs only for announcement launches. It is posted to rvPlans so it executes after the new
     * adapter's rows have been laid out, since getChildAt returns null before that and the scroll
     * would be skipped.
     */
    private void setFromAnnouncement() {
        if (fromAnnouncement) {
            rvPlans.post(() -> {
                // getChildAt takes an index among the currently attached child views, and
                // itemPosition is the adapter position recorded during binding.
                View view = rvPlans.getChildAt(itemPosition);

                if (view != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

                    // Converts the row's position inside rvPlans into a scroll offset for the
                    // outer NestedScrollView. For example, a row top of 300, an rvPlans top of 120
                    // and a top margin of 16 give 300 + 120 - 16 = 404.
                    int offset = (view.getTop() + (rvPlans.getTop() - layoutParams.topMargin));

                    nsvSubscription.smoothScrollTo(0, offset);

                    // A plan with add-ons was already expanded by the adapter through
                    // mExpandedPosition so the user can choose add-ons. Only a plan without
                    // add-ons is clicked, which starts the purchase flow directly.
                    if (!gotAddon)
                        view.performClick();
                }
            });
        }
    }

    private void setup() {
        nsvSubscription = findViewById(R.id.nsvSubscription);
        llMobile = findViewById(R.id.llMobile);
        tvMobileNo = findViewById(R.id.tvMobileNo);
        rvPlans = findViewById(R.id.rvPlans);
        llSearchBar = findViewById(R.id.llSearchBar);
        tvRoamingPlanDesc = findViewById(R.id.tvRoamingPlanDesc);
        tvCountry = findViewById(R.id.tvCountry);
        tvNoPlanText = findViewById(R.id.tvNoPlanText);
    }

    /**
     * When SubscriptionManager has no cached entity, this starts a fetch and returns without
     * filling mSubPlansList. The fetch's success callback calls setSubscriptionPlanDetails, which
     * re-enters this method with the cache filled.
     */
    private void setupList(SubscriptionCategoryEntity category) {
        if (SubscriptionManager.get().getSubscriptionEntity() == null) {
            getSubscriptionPlan(MOBILE_NO, mCountryCode);
        } else {
            entity = SubscriptionManager.get().getSubscriptionEntity();
            if (entity != null) {
                mSubPlansList = new ArrayList<>();
                if (showPrihatinPlansOnly) {
                    // Keeps only eligible plans from the whole entity and ignores the category,
                    // because this mode is not category based.
                    entity.getSubscriptionPlansV3().forEach(subscriptionPlansV3 -> {
                        if (subscriptionPlansV3.isEligiblePrihatin()) mSubPlansList.add(subscriptionPlansV3);
                    });

                    // Sorts by descending sortingPriority. Priorities 5, 9 and 1 come out as 9, 5,
                    // 1.
                    Collections.sort(mSubPlansList, (o1, o2) -> o2.getSortingPriority() - o1.getSortingPriority());
                } else {
                    mSubPlansList = entity.getSubscriptionPlansV3(category);
                }

                // Shows the empty-state text when filtering leaves no plans and hides it
                // otherwise.
                if (mSubPlansList.size() == 0)
                    tvNoPlanText.setVisibility(View.VISIBLE);
                else
                    tvNoPlanText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Loads the profile for fromNumber and then looks up an ID with the profile's email. Passing
     * no dialog means the lookup has nothing to close. A failed request shows a server-down
     * crouton, and the progress dialog is dismissed in both cases.
     */
    void getProfile() {
        Make.ProgressDialog.Show(SubscriptionPlanActivity.this);
        new Geeksone("application/json").GET(new Container(Webservices.getHost(getApplicationContext(), "profile/" + fromNumber)).setHeaders(Webservices.getHeader(SubscriptionPlanActivity.this)).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean success, Container request, Geeksone response, Exception ex) {
                Make.ProgressDialog.Dismiss();
                if (success) {
                    mProfileResp = response.getClazz(ProfileEntity.class);
                    getBigShotId(mProfileResp.getEmail(), null);
                } else
                    Utils.CreateCrouton(SubscriptionPlanActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
            }
        }));
    }

    /**
     * Checks are made in order. A known ID goes straight to the purchase summary. A non-empty,
     * well-formed email starts a lookup for that email and marks it as another user's. A malformed
     * email shows a format alert, and an empty field shows an invalid-address alert.
     */
    private void validateEmail(Dialog mDialog) {
        if (mBigShotId != null && mBigShotId.length() > 0) {
            goPurchaseSummary();
        } else if (etEmail.getText().toString().length() > 0) {
            //call bigshot api
            if (Utils.IsValidEmail(etEmail.getText().toString())) {
                isOtherUser = true;
                mEmail = etEmail.getText().toString();
                getBigShotId(etEmail.getText().toString(), mDialog);
            } else {
                new AlertDialog.Builder(SubscriptionPlanActivity.this).setMessage(getString(R.string.dialog_wrong_email_format_message)).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        } else {
            new AlertDialog.Builder(SubscriptionPlanActivity.this).setMessage(getString(R.string.invalid_email_address)).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Builds a new dialog each time it is called, and every successful lookup calls it again, so
     * the user sees the result of the latest lookup in a fresh dialog.
     */
    private void showBigPointsDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_big_points, null, false);
        TextView tvNoBigShotId = view.findViewById(R.id.tvNoBigShotId);
        tvNoBigShotId.setText(Html.fromHtml(getString(R.string.dont_have_big_shot_id)));
        TextView tvName = view.findViewById(R.id.tvName);
        TextView tvBigShotId = view.findViewById(R.id.tvBigShotId);
        TextView tvOtherUser = view.findViewById(R.id.tvOtherUser);
        etEmail = view.findViewById(R.id.etEmail);
        // Cancelling the dialog clears isOtherUser, so the next dialog prefills from the profile
        // again.
        AlertDialog mDialog = new AlertDialog.Builder(SubscriptionPlanActivity.this).setView(view).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isOtherUser = false;
            }
        }).create();
        TextView tvSignUp = view.findViewById(R.id.tvSignUp);
        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sign-up page in whichever app handles ACTION_VIEW for the URL.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW).setData(Uri.parse(SIGN_UP_URL));
                startActivity(intent);
            }
        });
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateEmail(mDialog);
            }
        });
        // The keyboard's Done action runs the same validation as the confirm button and returns
        // true to consume the event. Other actions are left to the default handling.
        etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validateEmail(mDialog);
                    return true;
                }
                return false;
            }
        });

        // Switches the dialog to manual entry. Clearing mBigShotId makes validateEmail look up the
        // typed email instead of proceeding, and the profile name and ID views are hidden because
        // they no longer apply.
        tvOtherUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOtherUser = false;
                mBigShotId = null;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etEmail, InputMethodManager.SHOW_IMPLICIT);
                etEmail.setText("");
                etEmail.setEnabled(true);
                etEmail.requestFocus();
                tvOtherUser.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
                tvBigShotId.setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.tvBigShotMessage)).setText(R.string.subscription_air_asia);
            }
        });

        // Prefilling happens only once a profile has loaded. Otherwise the fields keep the
        // layout's defaults.
        if (mProfileResp != null) {
            // isOtherUser means this dialog follows a lookup of a typed email, so that email is
            // shown instead of the profile's. The flag is then reset so a later dialog defaults to
            // the profile again.
            if (isOtherUser) {
                tvName.setVisibility(View.GONE);
                etEmail.setText(mEmail);
                isOtherUser = false;
            } else {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText(mProfileResp.getFirstName() + " " + mProfileResp.getLastName());
                etEmail.setText(mProfileResp.getEmail());
            }

            if (mBigShotId != null && mBigShotId.length() > 0) {
                tvBigShotId.setText(mBigShotId);
            } else {
                // With no ID found, the dialog opens directly in manual entry mode by performing
                // the switch click.
                tvOtherUser.performClick();
            }
        }

        mDialog.show();
    }

    /**
     * Posts the email to the lookup endpoint. Only code "00" counts as an answer, and any other
     * code leaves nothing on screen after the progress dialog closes. A non-empty ID closes the
     * given dialog and shows a new one with the ID.
     */
    private void getBigShotId(String email, Dialog mDialog) {
        Make.ProgressDialog.Show(SubscriptionPlanActivity.this);
        LookUpRequest mRequest = new LookUpRequest().setEmail(email);
        new Geeksone("application/json").POST(new Container(Webservices.getHost(getApplicationContext(), "bigshot/lookup")).setHeaders(Webservices.getHeader(SubscriptionPlanActivity.this)).setRequestBody(mRequest).setOnResult(new OnResultListener() {
            @Override
            public void OnResult(Boolean success, Container request, Geeksone response, Exception ex) {
                Make.ProgressDialog.Dismiss();
                if (success) {
                    final LookUpEntity lookUpEntity = response.getClazz(LookUpEntity.class);
                    if (lookUpEntity != null && lookUpEntity.getCode().equals("00")) {
                        mBigShotId = lookUpEntity.getBigshotId();
                        if (mBigShotId != null && mBigShotId.length() > 0) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            showBigPointsDialog();
                        } else {
                            // An empty ID for a typed email reports the address as invalid in a
                            // dialog that cannot be cancelled. An empty ID for the profile email
                            // opens the dialog, which switches itself to manual entry because
                            // mBigShotId is empty.
                            if (isOtherUser) {
                                new AlertDialog.Builder(SubscriptionPlanActivity.this).setMessage(getString(R.string.invalid_email_address)).setCancelable(false).setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isOtherUser = false;
                                        dialog.dismiss();
                                    }
                                }).show();
                            } else {
                                showBigPointsDialog();
                            }
                        }
                    }
                } else
                    Utils.CreateCrouton(SubscriptionPlanActivity.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
            }
        }));
    }

    /**
     * After a valid number is chosen, the static fields of SubscriptionOptionsActivity are updated
     * and its refresh flag is set so that screen reloads for the same number. The plans here are
     * then re-fetched for the new number and the current country code.
     */
    private void showSelectMobileDialog() {
        MobileManager.get().showCurrentMobileDialog(this, (status, mobileNumber) -> {
            if (status) {
                SubscriptionOptionsActivity.MOBILE_NO = mobileNumber;
                SubscriptionOptionsActivity.isRefresh = true;
                tvMobileNo.setText(mobileNumber);
                getSubscriptionPlan(mobileNumber, mCountryCode);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.top_up_invalid_mobile_number), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows progress and fetches plans. On success, the account is reloaded and the list is
     * rebuilt from SubscriptionManager's cache. The callback's entity argument is not used
     * directly. The progress dialog is dismissed by getAccount's callbacks, and a failure is only
     * logged.
     */
    private void getSubscriptionPlan(String number, String countryCode) {
        Make.ProgressDialog.Show(SubscriptionPlanActivity.this);
        SubscriptionManager.get().getSubscriptionPlan(this, number, countryCode, new OnCallBackListener<SubscriptionV3Entity>() {
            @Override
            public void onSuccess(SubscriptionV3Entity entity) {
                getAccount(number);
                setSubscriptionPlanDetails();
            }

            @Override
            public void onFailure() {
                Log.d(TAG, "onFailure: " + "Fail");
            }
        });
    }

    /**
     * The adapter reads mSubPlansList directly, so an existing adapter only needs
     * notifyDataSetChanged after setupList replaces the list. A new adapter is created only the
     * first time.
     */
    private void setSubscriptionPlanDetails() {
        setupList(mCategory);
        rvPlans.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        if (rvPlans.getAdapter() != null)
            rvPlans.getAdapter().notifyDataSetChanged();
        else
            rvPlans.setAdapter(new SubscriptionOptionsAdapter());

        setFromAnnouncement();
    }

    /**
     * Shows the progress dialog again and dismisses it whether the account request succeeds or
     * fails, which also closes the dialog opened by getSubscriptionPlan.
     */
    private void getAccount(String MobileNo) {
        Make.ProgressDialog.Show(SubscriptionPlanActivity.this);
        AccountManager.getInstance().getAccount(SubscriptionPlanActivity.this, MobileNo, new OnCallBackListener<AccountBalanceV2Entity>() {
            @Override
            public void onSuccess(AccountBalanceV2Entity entity) {
                try {
                    Make.ProgressDialog.Dismiss();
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

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_subscription_plan;
    }

    /**
     * The number comes from tvMobileNo because the mobile dialog updates only that view.
     * SummaryManager must already hold the summary, since the analytics step reads its plan list.
     */
    void goPurchaseSummary() {
        Intent intent = new Intent(getApplicationContext(), PurchaseSummaryActivity.class);
        intent.putExtra("MobileNo", tvMobileNo.getText().toString());

        String category;
        if (mCategory == null)
            category = "No Category";
        else
            category = mCategory.getTitle();

        // Analytics event
        Bundle bundle = new Bundle();
        // Analytics and the category extra are sent only when the summary has plans. Each loop
        // pass writes the same "plan" key, so the bundle ends with the last plan's name: for plans
        // A then B it holds B.
        if (SummaryManager.get().getSummary().getPlanList() != null && !SummaryManager.get().getSummary().getPlanList().isEmpty()) {
            for (PurchaseSummaryEntity.SummaryItem planList : SummaryManager.get().getSummary().getPlanList()) {
                bundle.putString("plan", planList.getName());
            }
            bundle.putString("plan_category", category);
            AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.subscription_plan,bundle);
            intent.putExtra("plan_category", category);
        }
        // Marks the purchase with isRaya when the selected plan's ID is in the current week's
        // comma-separated credit IDs. For example, "12,34" with plan 34 sets the extra, while plan
        // 56 leaves it unset.
        if (AccountManager.getInstance().currentWeek != null) {
            Raya.Week currentWeek = AccountManager.getInstance().currentWeek;

            if (currentWeek.getCreditIds() != null) {
                String[] creditID = currentWeek.getCreditIds().split(",");

                for (int i = 0; i < creditID.length; i++) {
                    if (Integer.toString(selectedPlan.getId()).equals(creditID[i])) {
                        intent.putExtra("isRaya", true);
                    }
                }
            }
        }

        startActivity(intent);
    }

    /**
     * Shows read-only details for one add-on: image, title, the unlimited note when the add-on is
     * unlimited, app icons and a fixed validity time. The subscribe button is hidden, so both
     * buttons only close the dialog.
     */
    private void showAddOnsPackageDialog(SubscriptionPlanAddOnV3Entity addOnEntity) {
        AlertDialog mDialog = new AlertDialog.Builder(this).create();
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_add_on_subscription, null, false);
        ImageView ivAddOns = mView.findViewById(R.id.ivAddOns);
        TextView tvPlanName = mView.findViewById(R.id.tvPlanName);
        TextView tvDescMessage = mView.findViewById(R.id.tvDescMessage);
        ExpandableHeightGridView gvGift = mView.findViewById(R.id.gvGift);
        TextView tvValidity = mView.findViewById(R.id.tvValidity);
        Button btnSubscribe = mView.findViewById(R.id.btnSubscribe);
        TextView btnCancel = mView.findViewById(R.id.btnCancel);

        Picasso.with(this).load(addOnEntity.getImageUrl()).fit().centerCrop().noFade().placeholder(R.drawable.placeholder).into(ivAddOns);
        tvPlanName.setText(addOnEntity.getTitle());
        tvDescMessage.setVisibility(addOnEntity.isUnlimited() ? View.VISIBLE : View.GONE);
        String[] logo = {addOnEntity.getApp1IconUrl(), addOnEntity.getApp2IconUrl(), addOnEntity.getApp3IconUrl(), addOnEntity.getApp4IconUrl(), addOnEntity.getApp5IconUrl(), addOnEntity.getApp6IconUrl()};
        List<String> logoList = new ArrayList<>(Arrays.asList(logo));
        // Drops every null icon URL. The six entries [a, null, b, null, null, null] become [a, b].
        logoList.removeAll(Collections.singleton(null));
        // The icon grid gets an adapter only when Utils.isValidList accepts the remaining icons.
        if (Utils.isValidList(logoList)) {
            gvGift.setExpanded(true);
            gvGift.setAdapter(new GiftAdapter().setLogoList(logoList));
        }
        tvValidity.setText(getString(R.string.valid_until) + " 11.59PM");
        btnSubscribe.setVisibility(View.GONE);
        // The close button reads OK for an add-on that is already subscribed and dismiss
        // otherwise.
        btnCancel.setText(getString(addOnEntity.isSubscribed() ? R.string.dialog_ok : R.string.btn_dismiss));
        btnCancel.setOnClickListener(v -> mDialog.dismiss());
        btnSubscribe.setOnClickListener(v -> mDialog.dismiss());

        mDialog.setView(mView);
        mDialog.show();
    }

    @Override
    protected void onDestroy() {
        SummaryManager.reset();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticHelper.setCurrentScreen(SubscriptionPlanActivity.this, null, AnalyticHelper.screen_subscribe_plan);
    }

    /**
     * Binds one row per entry of mSubPlansList. mExpandedPosition of -1 means no row is expanded,
     * and it changes only when an announced plan with add-ons is bound.
     */
    private class SubscriptionOptionsAdapter extends RecyclerView.Adapter<SubscriptionPlansViewHolder> {
        private int mExpandedPosition = -1;
        private SubscriptionPlansViewHolder mExpandedHolder;

        /**
         * Holds the price of the most recently bound plan. Each bind writes it and then formats
         * the purchase button text from it.
         */
        public double planPrice;

        @NonNull
        @Override
        public SubscriptionPlansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_subscription_plan, parent, false);
            return new SubscriptionPlansViewHolder(view);
        }

        /**
         * Scrolls the outer scroll view vertically so the given view's accumulated top offset
         * lands at the top.
         */
        private void scrollToView(NestedScrollView scrollViewParent, View view) {
            // Get deep child offset.
            Point p = new Point();
            getDeepChildOffset(scrollViewParent, view.getParent(), view, p);

            // Scroll to child.
            scrollViewParent.smoothScrollTo(0, p.y);
        }

        /**
         * Walks up from the child and adds each view's left and top until the parent is the given
         * scroll view. For example, tops of 40, 200, 120 and 0 along the chain give an offset of
         * 360. Every ancestor on the way must be a ViewGroup because of the cast.
         */
        private void getDeepChildOffset(ViewGroup mainParent, ViewParent parent, View child, Point accumulatedOffset) {
            ViewGroup parentGroup = (ViewGroup) parent;
            accumulatedOffset.x += child.getLeft();
            accumulatedOffset.y += child.getTop();
            if (parentGroup.equals(mainParent)) {
                return;
            }
            getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
        }

        @Override
        public void onBindViewHolder(SubscriptionPlansViewHolder holder, final int position) {
            SubscriptionPlansV3 plan = mSubPlansList.get(position);
            holder.ivPrihatinLogo.setVisibility(plan.isEligiblePrihatin() ? View.VISIBLE : View.GONE);

            // Records where the announced plan sits. If that plan has add-ons, its row is expanded
            // and gotAddon tells setFromAnnouncement not to click it.
            if (fromAnnouncement && plan.getId() == itemID) {
                itemPosition = position;

                if (Utils.isValidList(plan.getSubscriptionPlanAddOnV3()) && plan.getSubscriptionPlanAddOnV3().size() > 0) {
                    gotAddon = true;
                    mExpandedPosition = position;
                }

            }

            // A missing or empty background URL gets the square border drawable. Any other URL is
            // loaded by Picasso.
            if (plan.getBackgroundUrl() == null || plan.getBackgroundUrl().length() <= 0)
                holder.ivPlanBorder.setImageDrawable(ContextCompat.getDrawable(SubscriptionPlanActivity.this, R.drawable.plan_border_square));
            else
                Picasso.with(SubscriptionPlanActivity.this).load(plan.getBackgroundUrl()).into(holder.ivPlanBorder);

            // Shows the week's triangle badge on plans whose ID appears in the comma-separated
            // credit IDs. This is the same membership test goPurchaseSummary uses for isRaya.
            if (AccountManager.getInstance().currentWeek != null) {
                Raya.Week currentWeek = AccountManager.getInstance().currentWeek;

                if (currentWeek.getCreditIds() != null) {
                    String[] creditID = currentWeek.getCreditIds().split(",");
                    for (int i = 0; i < creditID.length; i++) {
                        if (Integer.toString(plan.getId()).equals(creditID[i])) {
                            Picasso.with(SubscriptionPlanActivity.this).load(AccountManager.getInstance().getmRaya().getAssetTriangle()).into(holder.ivSource);
                            holder.ivSource.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Roaming rows show the telco when there is one. The frequency is matched ignoring
            // case, with "3DAY" and "DAILY" the only values mapped to a validity label.
            if (isRoamingPlan) {
                if (Utils.isValidString(plan.getRoamingTelco())) {
                    holder.tvTelco.setVisibility(View.VISIBLE);
                    holder.tvTelco.setText(String.format(SubscriptionPlanActivity.this.getString(R.string.roaming_plan_telco), plan.getRoamingTelco()));
                } else {
                    holder.tvTelco.setVisibility(View.GONE);
                }
                //roaming plan frequency 3DAY, DAILY
                if (plan.getFrequency() != null) {
                    String frequency = plan.getFrequency();
                    if (frequency.toUpperCase().equals("3DAY")) {
                        mValidity = getString(R.string.Sub_3Day);
                    } else if (frequency.toUpperCase().equals("DAILY")) {
                        mValidity = getString(R.string.Sub_1Day);
                    }
                }
            } else {
                holder.tvTelco.setVisibility(View.GONE);
            }

            // Any exception in the rest of the bind is printed, and the row keeps whatever was set
            // before the failing line.
            try {
                // An expanded row shows its footer with the add-ons, is marked activated and turns
                // its arrow to 270 degrees. A collapsed row uses 90 degrees.
                final boolean isExpanded = position == mExpandedPosition;
                holder.llFooter.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                holder.itemView.setActivated(isExpanded);
                holder.ivArrow.setRotation(isExpanded ? 270 : 90);

                holder.tvAmount.setText(UFormat.format(getString(R.string.Price_RM_format), plan.getPrice()));
                holder.tvPlanHeader.setText(plan.getName());

                // The exact name "2GB / 60 Minutes" gets a smaller header, matched ignoring case.
                if (plan.getName().equalsIgnoreCase("2GB / 60 Minutes")) {
                    holder.tvPlanHeader.setTextSize(14);
                }
                // Recomputed from validity days for each bound row. It then drives this row's
                // validity text and the validity shown on data add-ons.
                mValidity = PlanUtils.getExpiryDays(getApplicationContext(), plan.getValidityDay());

                // Plans with the CUNCALLS keyword show no validity. Other plans show "renew every"
                // plus the period when auto-renewing, and the expiry format otherwise.
                if (plan.getSmsKeyword().equalsIgnoreCase("CUNCALLS")) {
                    holder.tvValidity.setVisibility(View.GONE);
                } else {
                    holder.tvValidity.setVisibility(View.VISIBLE);
                    if (plan.isAutoRenewal()) {
                        holder.tvValidity.setText(getString(R.string.account_renew_every) + " " + mValidity);
                    } else {
                        holder.tvValidity.setText(UFormat.format(getString(R.string.account_expire_in), mValidity));
                    }
                }

                // Both package grids are cleared first because holders are recycled. A row that
                // once showed bundles would otherwise keep them when rebound to a plan without
                // any.
                holder.gvPackageUnl.setAdapter(null);
                holder.llPackageUnl.setVisibility(View.GONE);

                holder.gvPackage.setAdapter(null);
                holder.llPackage.setVisibility(View.GONE);

                if (Utils.isValidArray(plan.getBundlesUnlimitedAddons())) {
                    holder.gvPackageUnl.setExpanded(true);
                    holder.llPackageUnl.setVisibility(View.VISIBLE);
                    holder.gvPackageUnl.setAdapter(new SubscriptionPackageAdapter(holder.itemView, plan.getBundlesUnlimitedAddons()));
                }

                if (Utils.isValidArray(plan.getBundles())) {
                    holder.gvPackage.setExpanded(true);
                    holder.llPackage.setVisibility(View.VISIBLE);
                    holder.gvPackage.setAdapter(new SubscriptionPackageAdapter(holder.itemView, plan.getBundles()));
                }

                // Removes add-ons for boosters the account already has, checking chat, social and
                // music streaming against SubscriptionManager. This changes the plan's own list,
                // so the removals persist for later binds and for the add-on adapters.
                if (Utils.isValidList(plan.getSubscriptionPlanAddOnV3())) {
                    Iterator<SubscriptionPlanAddOnV3Entity> iterator = plan.getSubscriptionPlanAddOnV3().iterator();
                    while (iterator.hasNext()) {
                        SubscriptionPlanAddOnV3Entity addOnEntity = iterator.next();
                        if (BoosterType.CHAT.equals(addOnEntity.getTitle()) && SubscriptionManager.get().isBoosterChatSubscribed()) {
                            iterator.remove();
                        }

                        if (BoosterType.SOCIAL.equals(addOnEntity.getTitle()) && SubscriptionManager.get().isBoosterSocialSubscribed()) {
                            iterator.remove();
                        }

                        if (BoosterType.MUSIC_STREAMING.equals(addOnEntity.getTitle()) && SubscriptionManager.get().isBoosterMusicSubscribed()) {
                            iterator.remove();
                        }
                    }
                }

                // The add-on adapter gets the row's purchase button so add-on toggles can rewrite
                // its total. No adapter is set when no add-ons remain.
                holder.rvAddOns.setAdapter(Utils.isValidList(plan.getSubscriptionPlanAddOnV3()) ? new AddOnListAdapter(holder.itemView, plan, holder.btnPurchase) : null);

                // A single-item plan list is built per bind and captured by the click listener. A
                // tap therefore submits this plan with no add-ons.
                PurchaseSummaryEntity.SummaryItem summaryItem = new PurchaseSummaryEntity.SummaryItem();
                summaryItem.setPaymentOptions(plan.getPaymentOption());
                summaryItem.setName(plan.getName());
                summaryItem.setId(plan.getId());
                summaryItem.setAutoRenew(plan.isAutoRenewal());
                summaryItem.setAmount(plan.getPrice());
                summaryItem.setBundles(plan.getBundles());
                summaryItem.setDiscount(plan.getDiscount());
                summaryItem.setExtraCreditEvvoDexPay(plan.getExtraCreditEvvoDexPay());
                summaryItem.setExtraCreditAirTime(plan.getExtraCreditAirTime());
                summaryItem.setSstEvvoDexPay(plan.getSstEvvoDexPay());
                summaryItem.setSstAirTime(plan.getSstAirTime());
                summaryItem.setValidityDay(plan.getValidityDay());
                summaryItem.setPrihatinDiscount(plan.getPrihatinDiscount());

                final List<PurchaseSummaryEntity.SummaryItem> planList = new ArrayList<>();
                planList.add(summaryItem);

                holder.itemView.setOnClickListener(v -> {
                    selectedPlan = plan;
                    // The summary is stored before either path runs, because goPurchaseSummary
                    // reads it. A country code of "MY" gives SUBSCRIPTION and any other code gives
                    // ROAMING, and the roaming country and spin flag are carried along.
                    SummaryManager.get().setSummary(new PurchaseSummaryEntity().setTransactionType(mCountryCode.equals("MY") ? TransactionType.SUBSCRIPTION : TransactionType.ROAMING).setCreditId(String.valueOf(selectedPlan.getId())).setRoamingCountryItm(mCurrentCountry).setPlanList(planList).setHasSpin(plan.getHasSpin()));
                    // Plans that require validation go through getProfile, then the email lookup,
                    // then the confirmation dialog before the purchase summary. Other plans log
                    // analytics and open the purchase summary at once.
                    if (plan.isRequireAirasiaValidate()) {
                        getProfile();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", plan.getName());
                        AnalyticHelper.setInsiderLogEventRecord("product_details",bundle);
                        goPurchaseSummary();
                    }
                });
                planPrice = plan.getPrice();
                holder.btnPurchase.setText(UFormat.format(getString(R.string.subscription_plan_buy_for), planPrice));
                // Taps on either package grid are routed to the row click, so tapping a bundle
                // selects the plan.
                holder.gvPackage.setOnItemClickListener((parent, view, position1, id) -> {
                    holder.itemView.performClick();
                });
                holder.gvPackageUnl.setOnItemClickListener((parent, view, position1, id) -> {
                    holder.itemView.performClick();
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 while the list is null or rejected by Utils.isValidList, for example
            // before the first fetch completes.
            return Utils.isValidList(mSubPlansList) ? mSubPlansList.size() : 0;
        }
    }

    private class SubscriptionPlansViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPrihatinLogo;
        ImageView ivArrow;
        TextView tvPlanHeader;
        TextView tvPlanFooter;
        TextView tvAmount;
        TextView tvValidity;
        TextView tvTelco;
        TextView tvComesWith;
        LinearLayout llPackage;
        ExpandableHeightGridView gvPackage;
        TextView tvComesWithUnl;
        LinearLayout llPackageUnl;
        ExpandableHeightGridView gvPackageUnl;
        ImageView ivSource;
        ImageView ivPlanBorder;
        LinearLayout llFooter;
        RecyclerView rvAddOns;
        Button btnPurchase;

        private SubscriptionPlansViewHolder(View itemView) {
            super(itemView);
            ivPrihatinLogo = itemView.findViewById(R.id.ivPrihatinLogo);
            ivArrow = itemView.findViewById(R.id.ivArrow);
            tvPlanHeader = itemView.findViewById(R.id.tvPlanHeader);
            tvPlanFooter = itemView.findViewById(R.id.tvPlanFooter);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvValidity = itemView.findViewById(R.id.tvValidity);
            tvTelco = itemView.findViewById(R.id.tvTelco);
            tvComesWith = itemView.findViewById(R.id.tvComesWith);
            llPackage = itemView.findViewById(R.id.llPackage);
            gvPackage = itemView.findViewById(R.id.gvPackage);
            tvComesWithUnl = itemView.findViewById(R.id.tvComesWithUnl);
            llPackageUnl = itemView.findViewById(R.id.llPackageUnl);
            gvPackageUnl = itemView.findViewById(R.id.gvPackageUnl);
            ivSource = itemView.findViewById(R.id.ivSource);
            ivPlanBorder = itemView.findViewById(R.id.ivPlanBorder);
            llFooter = itemView.findViewById(R.id.llFooter);
            rvAddOns = itemView.findViewById(R.id.rvAddOns);
            btnPurchase = itemView.findViewById(R.id.btnPurchase);
            // The nested add-on list does not scroll on its own, so it scrolls together with the
            // outer NestedScrollView. Its layout manager is set once per holder because a
            // RecyclerView keeps its layout manager across adapter changes.
            rvAddOns.setNestedScrollingEnabled(false);
            rvAddOns.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        }

        public View getView()
        {
            return itemView;
        }
    }

    /**
     * Splits one plan's add-ons into up to two sections, daily unlimited first and all others
     * second. mSubPlanAddOnList stores each section as a list element. mSummaryList pairs the plan
     * list with a single add-on list that every section's details adapter shares.
     */
    private class AddOnListAdapter extends RecyclerView.Adapter<AddOnViewHolder> {

        ArrayList<Object> mSubPlanAddOnList;
        List<SubscriptionPlanAddOnV3Entity> mDailyAddOnList;
        List<SubscriptionPlanAddOnV3Entity> mOtherAddOnList;
        View mReferenceItemView;
        Button btnPurchase;
        SubscriptionPlansV3 mSubPlan;
        List<PurchaseSummaryEntity.SummaryItem> addOnList;
        List<PurchaseSummaryEntity.SummaryItem> planList;
        ArrayList<Object> mSummaryList;

        public AddOnListAdapter(View mReferenceItemView, SubscriptionPlansV3 mSubPlan, Button btnPurchase) {
            super();

            this.mSubPlanAddOnList = new ArrayList<>();
            this.mDailyAddOnList = new ArrayList<>();
            this.mOtherAddOnList = new ArrayList<>();
            this.addOnList = new ArrayList<>();
            this.planList = new ArrayList<>();
            this.mSummaryList = new ArrayList<>();
            this.mReferenceItemView = mReferenceItemView;
            this.btnPurchase = btnPurchase;
            this.mSubPlan = mSubPlan;

            // Describes the plan itself as the first entry of the summary, copying price,
            // validity, SST, extra credits, discount and bundles.
            PurchaseSummaryEntity.SummaryItem summaryItem = new PurchaseSummaryEntity.SummaryItem();
            summaryItem.setPaymentOptions(mSubPlan.getPaymentOption()).setName(mSubPlan.getName()).setAutoRenew(mSubPlan.isAutoRenewal()).setId(mSubPlan.getId()).setAmount(mSubPlan.getPrice()).setValidityDay(mSubPlan.getValidityDay()).setSstAirTime(mSubPlan.getSstAirTime()).setSstEvvoDexPay(mSubPlan.getSstEvvoDexPay()).setExtraCreditAirTime(mSubPlan.getExtraCreditAirTime()).setExtraCreditEvvoDexPay(mSubPlan.getExtraCreditEvvoDexPay()).setDiscount(mSubPlan.getDiscount()).setBundles(mSubPlan.getBundles());
            planList.add(summaryItem);

            // The order is fixed: AddOnDetailsAdapter reads index 0 as the plan list and index 1
            // as the add-on list.
            mSummaryList.add(planList);
            mSummaryList.add(addOnList);

            // An add-on goes into the first section only when it is both daily and unlimited. A
            // daily add-on that is not unlimited, or an unlimited one that is not daily, goes into
            // the other section.
            for (SubscriptionPlanAddOnV3Entity addOnV3Entity : mSubPlan.getSubscriptionPlanAddOnV3()) {
                if (addOnV3Entity.isDailyPlan() && addOnV3Entity.isUnlimited()) {
                    mDailyAddOnList.add(addOnV3Entity);
                } else {
                    mOtherAddOnList.add(addOnV3Entity);
                }
            }

            // Empty sections are skipped, so the row shows 0, 1 or 2 sections. A lone section of
            // other add-ons takes position 0.
            if (Utils.isValidList(mDailyAddOnList)) {
                mSubPlanAddOnList.add(mDailyAddOnList);
            }

            if (Utils.isValidList(mOtherAddOnList)) {
                mSubPlanAddOnList.add(mOtherAddOnList);
            }

        }

        @NonNull
        @Override
        public AddOnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_subscription_plan_add_on, parent, false);
            return new AddOnViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AddOnViewHolder holder, int position) {
            if (Utils.isValidList(mSubPlanAddOnList)) {
                // Each section element is a list of add-ons. Sections are added only when
                // Utils.isValidList accepts them, and the heading is chosen from the first
                // add-on's daily and unlimited flags.
                List<SubscriptionPlanAddOnV3Entity> mAddOnEntity = (List<SubscriptionPlanAddOnV3Entity>) mSubPlanAddOnList.get(position);

                if (mAddOnEntity.get(0).isDailyPlan() && mAddOnEntity.get(0).isUnlimited()) {
                    holder.tvAddOnTitle.setText(getString(R.string.Sub_addon_title_want_unl_addon));
                } else {
                    holder.tvAddOnTitle.setText(getString(R.string.Sub_addon_title_other_addon));
                }

                // A new details adapter is created on every bind. Its constructor also resets the
                // purchase button's listener, and all of them share the same plan and add-on lists
                // through mSummaryList.
                holder.rvAddOnContent.setAdapter(new AddOnDetailsAdapter(mReferenceItemView, mAddOnEntity, mSummaryList, btnPurchase, mSubPlan));
            }

        }

        @Override
        public int getItemCount() {
            if (Utils.isValidList(mSubPlanAddOnList)) {
                return mSubPlanAddOnList.size();
            } else {
                return 0;
            }
        }
    }

    private class AddOnViewHolder extends RecyclerView.ViewHolder {
        TextView tvAddOnTitle;
        RecyclerView rvAddOnContent;

        public AddOnViewHolder(View itemView) {
            super(itemView);
            tvAddOnTitle = itemView.findViewById(R.id.tvAddOnTitle);
            rvAddOnContent = itemView.findViewById(R.id.rvAddOnContent);
            rvAddOnContent.setNestedScrollingEnabled(false);
            rvAddOnContent.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        }
    }

    /**
     * Shows the unsubscribed add-ons of one section as toggles. Each toggle adds or removes its
     * summary item in the shared add-on list and moves mTotalPrice up or down, and the purchase
     * button submits the plan and add-on lists together.
     */
    private class AddOnDetailsAdapter extends RecyclerView.Adapter<AddOnDetailsViewHolder> {
        View mReferenceItemView;
        List<SubscriptionPlanAddOnV3Entity> mSubPlanAddOnList;
        Button btnPurchase;
        List<PurchaseSummaryEntity.SummaryItem> planList;
        List<PurchaseSummaryEntity.SummaryItem> addOnList;
        List<Object> mSummaryList;
        /**
         * Reset to the plan's price on each bind and then changed by the toggles in this adapter.
         */
        double mTotalPrice;
        SubscriptionPlansV3 mSubPlan;
        int mCreditID;
        int size;

        public AddOnDetailsAdapter(View mReferenceItemView, List<SubscriptionPlanAddOnV3Entity> mSubPlanAddOnList, List<Object> mSummaryList, Button btnPurchase, SubscriptionPlansV3 mSubPlan) {
            super();

            this.mReferenceItemView = mReferenceItemView;
            this.mSubPlanAddOnList = new ArrayList<>();
            this.btnPurchase = btnPurchase;
            this.mSummaryList = mSummaryList;
            planList = (List<PurchaseSummaryEntity.SummaryItem>) mSummaryList.get(0);
            addOnList = (List<PurchaseSummaryEntity.SummaryItem>) mSummaryList.get(1);
            this.mSubPlan = mSubPlan;

            // Only add-ons that are not yet subscribed are kept, so getItemCount and positions
            // count only those.
            for (SubscriptionPlanAddOnV3Entity addOnV3Entity : mSubPlanAddOnList) {
                if (!addOnV3Entity.isSubscribed()) {
                    this.mSubPlanAddOnList.add(addOnV3Entity);
                }
            }

            // The purchase button always uses the SUBSCRIPTION type and sets no roaming country,
            // unlike the row click. It submits whatever the shared add-on list holds at the moment
            // of the tap.
            btnPurchase.setOnClickListener(v -> {
                selectedPlan = mSubPlan;
                SummaryManager.get().setSummary(new PurchaseSummaryEntity().setTransactionType(TransactionType.SUBSCRIPTION).setCreditId(String.valueOf(selectedPlan.getId())).setPlanList(planList).setAddOnList(addOnList));
                if (mSubPlan.isRequireAirasiaValidate()) {
                    getProfile();
                } else {
                    goPurchaseSummary();
                }
            });
        }

        @NonNull
        @Override
        public AddOnDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_subscription_add_on_details, parent, false);
            return new AddOnDetailsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AddOnDetailsViewHolder holder, int position) {
            if (Utils.isValidList(mSubPlanAddOnList) && mSubPlanAddOnList.size() > 0) {
                SubscriptionPlanAddOnV3Entity addOnEntity = mSubPlanAddOnList.get(position);
                if (!addOnEntity.isSubscribed()) {
                    holder.itemView.setVisibility(View.VISIBLE);

                    // The icon is chosen from the uppercased title. Unknown titles get the data
                    // add-on icon, and populateUI uses that icon to decide how the item behaves.
                    switch (addOnEntity.getTitle().toUpperCase()) {
                        case "CHAT":
                            populateUI(holder, addOnEntity.getTitle(), addOnEntity, R.drawable.chat_active);
                            break;
                        case "MUSIC STREAMING":
                            populateUI(holder, addOnEntity.getTitle(), addOnEntity, R.drawable.music_active);
                            break;
                        case "SOCIAL":
                            populateUI(holder, addOnEntity.getTitle(), addOnEntity, R.drawable.social_active);
                            break;
                        case "VIDEO STREAMING":
                            populateUI(holder, addOnEntity.getTitle(), addOnEntity, R.drawable.video_active);
                            break;
                        default:
                            populateUI(holder, addOnEntity.getTitle(), addOnEntity, R.drawable.ic_data_addon);
                    }

                    // Identity, price, name and payment options come from the add-on. Validity,
                    // discount, extra credits, SST and bundles are copied from the parent plan.
                    PurchaseSummaryEntity.SummaryItem summaryItem = new PurchaseSummaryEntity.SummaryItem();
                    summaryItem.setAmount(addOnEntity.getPrice());
                    summaryItem.setId(addOnEntity.getId());

                    summaryItem.setName(addOnEntity.getTitle());
                    summaryItem.setPaymentOptions(addOnEntity.getPaymentOption());

                    summaryItem.setValidityDay(mSubPlan.getValidityDay());
                    summaryItem.setDiscount(mSubPlan.getDiscount());
                    summaryItem.setExtraCreditEvvoDexPay(mSubPlan.getExtraCreditEvvoDexPay());
                    summaryItem.setExtraCreditAirTime(mSubPlan.getExtraCreditAirTime());
                    summaryItem.setSstEvvoDexPay(mSubPlan.getSstEvvoDexPay());
                    summaryItem.setSstAirTime(mSubPlan.getSstAirTime());
                    summaryItem.setBundles(mSubPlan.getBundles());

                    mTotalPrice = mSubPlan.getPrice();
                    // Tapping the row or the button runs the same toggle. The tag starts as false,
                    // meaning not selected, and the toggle reads and flips it.
                    holder.rlAddOn.setOnClickListener(v -> animateButtonAndRevert(holder.btnAddOn, addOnEntity.getPrice(), summaryItem));
                    holder.btnAddOn.setTag(false);
                    holder.btnAddOn.setOnClickListener(v -> holder.rlAddOn.performClick());
                }
            }

        }

        /**
         * Known titles are replaced by localized labels and other titles are shown as they are.
         * Items with a named icon open the details dialog when tapped. Data add-ons hide the
         * detail arrow and instead show a validity taken from the shared mValidity.
         */
        private void populateUI(AddOnDetailsViewHolder holder, String addOnType, SubscriptionPlanAddOnV3Entity addOnEntity, int resId) {
            String type = addOnType;
            switch (addOnType.toUpperCase()) {
                case "CHAT":
                    type = getString(R.string.chat);
                    break;
                case "MUSIC STREAMING":
                    type = getString(R.string.music_streaming);
                    break;
                case "SOCIAL":
                    type = getString(R.string.social);
                    break;
                case "VIDEO STREAMING":
                    type = getString(R.string.video_streaming);
                    break;

            }
            holder.tvAddOnType.setText(type);
            holder.tvAddOnAmount.setText(UFormat.format(getString(R.string.Price_RM_format), addOnEntity.getPrice()));
            Picasso.with(getApplicationContext()).load(resId).into(holder.ivAddOnIcon);
            if (resId != R.drawable.ic_data_addon) {
                holder.llAddOnItem.setOnClickListener(v -> showAddOnsPackageDialog(addOnEntity));
                holder.ivAddOnDetail.setVisibility(View.VISIBLE);
            } else {
                holder.ivAddOnDetail.setVisibility(View.INVISIBLE);
                holder.tvAddOnValidity.setText(getString(R.string.valid_for) + " " + mValidity);
            }

        }

        @Override
        public int getItemCount() {
            return mSubPlanAddOnList.size();
        }

        /**
         * Taps are ignored while the button is animating. When not selected, the button starts
         * loading, turns into a tick after 800 ms, and the add-on's price and item are added. When
         * selected, the animation is reverted and both are removed. With a plan at 30.00 and an
         * add-on at 5.00, the button shows 35.00, and a second tap returns it to 30.00.
         */
        private void animateButtonAndRevert(CircularProgressButton btnAddOn, double amount, PurchaseSummaryEntity.SummaryItem item) {
            if (!btnAddOn.isAnimating()) {
                if (!((boolean) btnAddOn.getTag())) {
                    btnAddOn.startAnimation();
                    new Handler().postDelayed(() -> {
                        btnAddOn.doneLoadingAnimation(ContextCompat.getColor(getApplicationContext(), com.balysv.materialripple.R.color.transparent), BitmapFactory.decodeResource(getResources(), R.drawable.ic_red_ticks));
                        btnAddOn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_loading_anim_activated));
                    }, 800);
                    mTotalPrice += amount;
                    btnPurchase.setText(UFormat.format(getString(R.string.subscription_plan_buy_for), mTotalPrice));
                    // This is the shared list from mSummaryList, so the purchase button's summary
                    // sees the change at once.
                    addOnList.add(item);
                } else {
                    btnAddOn.revertAnimation();
                    btnAddOn.setBackground(getResources().getDrawable(R.drawable.btn_loading_anim));
                    mTotalPrice -= amount;
                    btnPurchase.setText(UFormat.format(getString(R.string.subscription_plan_buy_for), mTotalPrice));
                    addOnList.remove(item);
                }
                // Flipped only after a handled tap, so the tag always matches the state the button
                // was last moved to.
                btnAddOn.setTag(!((boolean) btnAddOn.getTag()));

            }

        }
    }

    private class AddOnDetailsViewHolder extends RecyclerView.ViewHolder {
        TextView tvAddOnType;
        TextView tvAddOnValidity;
        TextView tvAddOnAmount;
        RelativeLayout rlAddOn;
        LinearLayout llAddOnItem;
        CircularProgressButton btnAddOn;
        ImageView ivAddOnIcon;
        ImageView ivAddOnDetail;

        public AddOnDetailsViewHolder(View itemView) {
            super(itemView);
            tvAddOnType = itemView.findViewById(R.id.tvAddOnType);
            tvAddOnValidity = itemView.findViewById(R.id.tvAddOnValidity);
            tvAddOnAmount = itemView.findViewById(R.id.tvAddOnAmount);
            rlAddOn = itemView.findViewById(R.id.rlAddOn);
            llAddOnItem = itemView.findViewById(R.id.llAddOnItem);
            btnAddOn = itemView.findViewById(R.id.btnAddOn);
            ivAddOnIcon = itemView.findViewById(R.id.ivAddOnIcon);
            ivAddOnDetail = itemView.findViewById(R.id.ivAddOnDetail);
        }
    }

    /**
     * Serialized as the lookup request body, carrying only the email. The setter returns the
     * instance so it can be chained.
     */
    private class LookUpRequest {
        String email;

        public String getEmail() {
            return email;
        }

        public LookUpRequest setEmail(String email) {
            this.email = email;
            return this;
        }
    }

    /**
     * Shows a plan's bundle strings in a grid. Every cell is disabled, and a tap on any cell is
     * forwarded to the plan row, which behaves like tapping the plan itself.
     */
    private class SubscriptionPackageAdapter extends BaseAdapter {
        View mReferenceItemView;
        String[] mBundle;

        public SubscriptionPackageAdapter(View mReferenceItemView, String[] mBundle) {
            this.mReferenceItemView = mReferenceItemView;
            this.mBundle = mBundle;
        }

        @Override
        public int getCount() {
            return mBundle.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A cell is inflated once with its holder stored in the tag. Recycled cells reuse the
            // holder and only get new text and a new forwarding listener.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_gv_subscription_package, null);
                TextView tvPackageName = convertView.findViewById(R.id.tvPackageName);
                convertView.setTag(new SubscriptionPackageViewHolder(tvPackageName));
            }
            SubscriptionPackageViewHolder holder = (SubscriptionPackageViewHolder) convertView.getTag();
            convertView.setOnClickListener(v -> mReferenceItemView.performClick());
            holder.tvPackageName.setText(mBundle[position]);

            return convertView;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

    public class SubscriptionPackageViewHolder {
        TextView tvPackageName;

        SubscriptionPackageViewHolder(TextView tvPackageName) {
            this.tvPackageName = tvPackageName;
        }
    }

    /**
     * Shows add-on app icons in a grid with a placeholder and rounded corners. setLogoList must be
     * called before the grid asks for the count, since getCount reads the list's size.
     */
    private class GiftAdapter extends BaseAdapter {
        List<String> logoList;

        public List<String> getLogoList() {
            return logoList;
        }

        /**
         * Returns the adapter itself so it can be created and filled in one expression.
         */
        public GiftAdapter setLogoList(List<String> logoList) {
            this.logoList = logoList;
            return GiftAdapter.this;
        }

        @Override
        public int getCount() {
            return logoList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_illustration, null);
                ImageView imageViewCoverArt = (ImageView) convertView.findViewById(R.id.ivLogo);
                convertView.setTag(new GiftViewHolder(imageViewCoverArt));
            }
            GiftViewHolder holder = (GiftViewHolder) convertView.getTag();

            Picasso.with(getApplicationContext()).load(logoList.get(position)).fit().centerCrop().placeholder(R.drawable.ic_profile_nodpi).transform(new RoundedTransformation(20, 1)).into(holder.imageViewCoverArt);

            return convertView;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        public class GiftViewHolder {
            ImageView imageViewCoverArt;

            GiftViewHolder(ImageView imageViewCoverArt) {
                this.imageViewCoverArt = imageViewCoverArt;
            }
        }


    }
}
