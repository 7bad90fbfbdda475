/*
 * Runs the top-up screen, where a user picks a recipient number and then recharges in one of four
 * ways: instant card purchase, a 16-digit PIN voucher, cash top-up, or an external auto top-up
 * page. Tab clicks go to changeTopUpLayout, which shows the matching section and fetches its list.
 * Instant cards come from getHistory then getTopUpList(0); cash cards come from getTopUpList(1)
 * then getPendingTopUpList. All of these share mTopUpList, mHolderList, mPreSelectedAmount and
 * mSelectedTopUpList. Changing the recipient through a dialog, the contact picker, a favourite or
 * a QR result always ends in refreshTopUpList, which reloads the balance and whichever list is
 * showing.
 */
package com.evvodex.ocs;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.customui.CashTopUpIntroSlider;
import com.evvodex.ocs.customui.CustomInfoDialog;
import com.evvodex.ocs.customui.Make;
import com.evvodex.ocs.entity.PendingCashTopUpEntity;
import com.evvodex.ocs.entity.PurchaseSummaryEntity;
import com.evvodex.ocs.entity.Raya;
import com.evvodex.ocs.entity.SubscriptionCategoryEntity;
import com.evvodex.ocs.entity.SubscriptionEntity;
import com.evvodex.ocs.entity.SubscriptionRequest;
import com.evvodex.ocs.entity.TopupWithPinEntity;
import com.evvodex.ocs.entity.TransactionHistoryEntity;
import com.evvodex.ocs.entity.ValueTopupEntity;
import com.evvodex.ocs.entity.account.AccountBalanceV2Entity;
import com.evvodex.ocs.entity.list.PendingCashList;
import com.evvodex.ocs.entity.list.TransactionHistoryList;
import com.evvodex.ocs.entity.list.ValueTopupList;
import com.evvodex.ocs.enums.TransactionType;
import com.evvodex.ocs.listener.OnCallBackListener;
import com.evvodex.ocs.singleton.AccountManager;
import com.evvodex.ocs.singleton.DeepLinkingManager;
import com.evvodex.ocs.singleton.SubscriptionManager;
import com.evvodex.ocs.singleton.SummaryManager;
import com.evvodex.ocs.utilities.AnalyticHelper;
import com.evvodex.ocs.utilities.Constant;
import com.evvodex.ocs.utilities.Permissions;
import com.evvodex.ocs.utilities.UFormat;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

import org.json.JSONObject;

import uk.me.lewisdeane.ldialogs.CustomDialog;

/**
 * Each tab, card and button in the layout uses this activity as its click listener, so onClick is
 * the single place where clicks are dispatched.
 */
public class TopUpActivityV2 extends BaseActivity implements View.OnClickListener {

    TextView tvInstantTab, tvPinTab, tvCashTab, tvAutoTab, tvMobileNo, tvBalance, tvValidity, tvCount, tvLearn;
    EditText etPIN;
    LinearLayout llTab, llMobile, llInstant, llPIN, llCash, llAuto, llPending;
    CardView cvPlan, cvCIMB, cvPayPal;
    RecyclerView rvInstant, rvCash;
    Button btnValidity, btnTopUp;
    ImageView ivScan;
    /**
     * Largest count of benefit rows (validity, data, voice, SMS, points) on any card seen so far.
     * getMaxCardHeight sets it and getCardHeight reads it, so every card in a row gets the same
     * height.
     */
    int mItemCount = 0;

    /**
     * Cards shown by whichever RecyclerView holds an adapter; getTopUpList fills it for both
     * modes, and the adapter and the pending-cash matching read it.
     */
    List<ValueTopupList> mTopUpList;
    /**
     * The instant card that btnTopUp will buy. It is set by the adapter's bind and click code and
     * by the selection callback in getTopUpList, and changeTopUpLayout(0) clears it.
     */
    ValueTopupList mSelectedTopUpList;
    List<String> mNumberList;
    AccountBalanceV2Entity mAccountEntity;
    /**
     * Pending cash top-ups from the server; getPendingTopUpCount uses its size for the badge.
     */
    List<PendingCashList> mPendingList;

    /**
     * Static so another screen can set it; onResume reloads the cash list once and then clears it.
     */
    public static boolean CASH_TOP_UP_REFRESH_REQUIRED = false;
    /**
     * Every holder the adapter has created, kept so that resetSelectedTopUp can remove the
     * highlight from all cards, including ones not currently bound.
     */
    List<CustomViewHolder> mHolderList;

    /**
     * mPreSelectedAmount is a two-decimal amount string such as "30.00". It is compared by string
     * equality with card amounts to decide which card is highlighted.
     */
    String mSelectedNumber, mPreSelectedAmount;
    /**
     * Request code that onActivityResult uses to recognise a result from BuddiesActivity.
     */
    public static int FAVOURITE_CODE = 1010;

    /**
     * Set by showValidityDialog so that its confirm button knows whether to subscribe or only
     * close.
     */
    boolean isValiditySubscribable = false;

    /**
     * Shared by the CIMB and PayPal clicks for analytics; both write the same key, so the last
     * click's value is what gets sent.
     */
    Bundle bundle = new Bundle();

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_top_up_acvitiy_v2;
    }

    /**
     * Binds the views and wires up clicks, then loads the balance for the number shown. A deep
     * link can choose the first tab and prefill the PIN; otherwise the instant tab is opened.
     * Opening a tab with performClick sends it through onClick, so the analytics event and the
     * layout change happen just as they would on a real tap.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetCollapseToolbarTitle(getString(R.string.activity_top_up));

        tvInstantTab = (TextView) findViewById(R.id.tvInstantTab);
        tvPinTab = (TextView) findViewById(R.id.tvPinTab);
        tvCashTab = (TextView) findViewById(R.id.tvCashTab);
        tvCashTab.setVisibility(View.GONE);
        tvAutoTab = (TextView) findViewById(R.id.tvAutoTab);
        llTab = (LinearLayout) findViewById(R.id.llTab);
        llMobile = (LinearLayout) findViewById(R.id.llMobile);
        llInstant = (LinearLayout) findViewById(R.id.llInstant);
        llPIN = (LinearLayout) findViewById(R.id.llPIN);
        llCash = (LinearLayout) findViewById(R.id.llCash);
        llAuto = (LinearLayout) findViewById(R.id.llAuto);
        cvPlan = (CardView) findViewById(R.id.cvPlan);
        tvMobileNo = (TextView) findViewById(R.id.tvMobileNo);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvValidity = (TextView) findViewById(R.id.tvValidity);
        btnTopUp = (Button) findViewById(R.id.btnTopUp);
        btnValidity = (Button) findViewById(R.id.btnValidity);
        rvInstant = (RecyclerView) findViewById(R.id.rvInstant);
        rvCash = (RecyclerView) findViewById(R.id.rvCash);
        etPIN = (EditText) findViewById(R.id.etPIN);
        ivScan = (ImageView) findViewById(R.id.ivScan);
        llPending = (LinearLayout) findViewById(R.id.llPending);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvLearn = (TextView) findViewById(R.id.tvLearn);
        cvCIMB = (CardView) findViewById(R.id.cvCIMB);
        cvPayPal = (CardView) findViewById(R.id.cvPayPal);

        rvInstant.setLayoutManager(new LinearLayoutManager(TopUpActivityV2.this, LinearLayoutManager.HORIZONTAL, false));
        rvCash.setLayoutManager(new LinearLayoutManager(TopUpActivityV2.this, LinearLayoutManager.HORIZONTAL, false));

        rvInstant.setNestedScrollingEnabled(false);
        rvCash.setNestedScrollingEnabled(false);

        tvInstantTab.setOnClickListener(this);
        tvPinTab.setOnClickListener(this);
        tvCashTab.setOnClickListener(this);
        tvAutoTab.setOnClickListener(this);
        llMobile.setOnClickListener(this);
        llPending.setOnClickListener(this);
        tvLearn.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        cvPayPal.setOnClickListener(this);
        cvCIMB.setOnClickListener(this);
        btnValidity.setOnClickListener(this);
        btnTopUp.setOnClickListener(this);

        // fromNumber comes from the base class. When it is null, mSelectedNumber stays null, and
        // btnTopUp refuses to proceed until a number is picked.
        if (fromNumber != null) {
            tvMobileNo.setText(fromNumber);
            mSelectedNumber = fromNumber;
        }

        getAccountBalance(tvMobileNo.getText().toString());
        // Modes 0 to 3 match the tab order: instant, PIN, cash, auto. Any other value selects no
        // tab.
        if (getIntent().hasExtra("DEEP_LINKING_TOP_UP_MODE")) {
            int mode = getIntent().getIntExtra("DEEP_LINKING_TOP_UP_MODE", 0);
            llTab.setVisibility(View.VISIBLE);
            if (DeepLinkingManager.get().mDeepLink.getPin() != null) {
                etPIN.setText(DeepLinkingManager.get().mDeepLink.getPin());
            }
            switch (mode) {
                case 0:
                    tvInstantTab.performClick();
                    break;
                case 1:
                    tvPinTab.performClick();
                    break;
                case 2:
                    tvCashTab.performClick();
                    break;
                case 3:
                    tvAutoTab.performClick();
                    break;
            }
            // Clearing the host after use means a later launch of the screen is not handled again
            // as the same deep link.
            DeepLinkingManager.get().host = null;
        } else {
            tvInstantTab.performClick();
        }

        // Pressing the keyboard's Done key on a full 16-character PIN opens the same confirmation
        // dialog that btnTopUp opens. Returning false lets the keyboard carry on with its default
        // Done handling.
        etPIN.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (etPIN.getText().toString().length() == 16) {
                        showConfirmationDialog(getString(R.string.confirm_top_up), getString(R.string.confirm_pin_top_up));
                    }
                }
                return false;
            }
        });
    }

    /**
     * Component View Function
     **/
    private void changeTopUpLayout(int mode) {
        // Mode 0 is instant and resets the selection. llInstant becomes visible only after
        // getTopUpList receives a non-empty list, so an empty or failed response leaves the
        // section hidden.
        if (mode == 0) {
            Drawable background = tvInstantTab.getBackground();
            if (background instanceof GradientDrawable) {
                int color = ContextCompat.getColor(getApplicationContext(), R.color.theme);
                ((GradientDrawable) background).setColor(color);
            }
            tvInstantTab.setBackground(getResources().getDrawable(R.drawable.btn_corner_red));
            tvPinTab.setBackground(null);
            tvCashTab.setBackground(null);
            tvAutoTab.setBackground(null);
            tvInstantTab.setTextColor(getResources().getColor(R.color.white));
            tvPinTab.setTextColor(getResources().getColor(R.color.TextSecondaryLight));
            tvCashTab.setTextColor(getResources().getColor(R.color.TextSecondaryLight));
            tvAutoTab.setTextColor(getResources().getColor(R.color.TextSecondaryLight));
            llPIN.setVisibility(View.GONE);
            llCash.setVisibility(View.GONE);
            llAuto.setVisibility(View.GONE);
            btnTopUp.setVisibility(View.VISIBLE);

            // Clearing both fields means the next bind highlights again from history or from the
            // featured flag, rather than from a previous pick.
            mPreSelectedAmount = null;
            mSelectedTopUpList = null;

            // Only one RecyclerView keeps an adapter at a time. Dropping the cash adapter also
            // makes the next visit to the cash tab fetch its list again.
            if (rvCash.getAdapter() != null) {
                rvCash.removeAllViewsInLayout();
                rvCash.setAdapter(null);
            }

            // If the adapter already exists, the data is kept and nothing is fetched. A logged-in
            // user (header present) first goes through getHistory, which works out a preselected
            // amount and then calls getTopUpList(0). Guests get the list directly.
            if (rvInstant.getAdapter() == null) {
                if (Webservices.getHeader(TopUpActivityV2.this) != null) {
                    getHistory();
                } else {
                    getTopUpList(0);
                }
            }
        } else if (mode == 1) {
            tvInstantTab.setBackground(null);
            tvPinTab.setBackground(getResources().getDrawable(R.drawable.btn_corner_red));
            tvCashTab.setBackground(null);
            tvAutoTab.setBackground(null);

            tvInstantTab.setTextColor(getResources().getColor(R.color.TextSecondaryLight));
            tvPinTab.setTextColor(getResources().getColor(R.color.white));
            tvCashTab.setTextColor(getResources().getColor(R.color.TextSecondaryLight));
            tvAutoTab.setTextColor(getResources().getColor(R.color.TextSecondaryLight));

            llInstant.setVisibility(View.GONE);
            llPIN.setVisibility(View.VISIBLE);
            llCash.setVisibility(View.GONE);
            llAuto.setVisibility(View.GONE);

            btnTopUp.setVisibility(View.VISIBLE);

            rvCash.setAdapter(null);
            rvInstant.setAdapter(null);
        } else if (mode == 2) {
            tvInstantTab.setBackground(null);
            tvPinTab.setBackground(null);
            tvCashTab.setBackground(getResources().getDrawable(R.drawable.btn_corner_red));
            tvAutoTab.setBackground(null);

            tvInstantTab.setTextColor(getResources().getColor(R.color.TextSecondaryLight));
            tvPinTab.setTextColor(getResources().getColor(R.color.TextSecondaryLight));
            tvCashTab.setTextColor(getResources().getColor(R.color.white));
            tvAutoTab.setTextColor(getResources().getColor(R.color.TextSecondaryLight));

            llInstant.setVisibility(View.GONE);
            llPIN.setVisibility(View.GONE);
            llAuto.setVisibility(View.GONE);
            btnTopUp.setVisibility(View.GONE);

            if (rvInstant.getAdapter() != null) {
                rvInstant.removeAllViewsInLayout();
                rvInstant.setAdapter(null);
            }

            if (rvCash.getAdapter() == null) {
                getTopUpList(1);
            }

            // The "IsFirstTimeCash" flag is written inside showCouchScreen, so the intro opens on
            // the first visit to this tab only. After that it opens only from tvLearn.
            if (!Utils.GetBoolean(getApplicationContext(), "IsFirstTimeCash")) {
                showCouchScreen();
            }
        } else if (mode == 3) {
            tvInstantTab.setBackground(null);
            tvPinTab.setBackground(null);
            tvCashTab.setBackground(null);
            tvAutoTab.setBackground(getResources().getDrawable(R.drawable.btn_corner_red));

            tvInstantTab.setTextColor(getResources().getColor(R.color.TextSecondaryLight));
            tvPinTab.setTextColor(getResources().getColor(R.color.TextSecondaryLight));
            tvCashTab.setTextColor(getResources().getColor(R.color.TextSecondaryLight));
            tvAutoTab.setTextColor(getResources().getColor(R.color.white));

            llInstant.setVisibility(View.GONE);
            llPIN.setVisibility(View.GONE);
            llCash.setVisibility(View.GONE);
            llAuto.setVisibility(View.VISIBLE);
            btnTopUp.setVisibility(View.GONE);

            rvCash.setAdapter(null);
            rvInstant.setAdapter(null);
        }
    }

    /**
     * API Function
     **/
    private void getAccountBalance(String mMsisdn) {
        // Runs only with a non-empty auth header, so guests never see the plan card or the
        // validity button filled in.
        if (Webservices.getHeader(TopUpActivityV2.this) != null && !Webservices.getHeader(TopUpActivityV2.this).isEmpty()) {
            Make.ProgressDialog.Show(this);
            AccountManager.getInstance().getAccount(this, mMsisdn, new OnCallBackListener<AccountBalanceV2Entity>() {
                @Override
                public void onSuccess(AccountBalanceV2Entity entity) {
                    mAccountEntity = entity;
                    // A null credit expiry hides the plan card altogether.
                    if (entity.getCreditExpiry() != null) {
                        cvPlan.setVisibility(View.VISIBLE);
                        tvValidity.setVisibility(View.VISIBLE);

                        // The currency is formatted in the US locale and then the "$" is stripped,
                        // so a balance of 12.5 displays as "12.50".
                        tvBalance.setText(NumberFormat.getCurrencyInstance(Locale.US).format(entity.getCreditBalance()).replace("$", ""));
                        String mTillDate = UFormat.format(getString(R.string.account_valid_till), Constant.DATE_FORMAT_WITH_DAY.format(new Date(entity.getCreditExpiry())));
                        tvValidity.setText(mTillDate);
                    } else {
                        cvPlan.setVisibility(View.GONE);
                    }

                    // More than 7 remaining yearly-validity days shows the green active state. Any
                    // value from 7 down (0 included) shows the red not-activated state, and null
                    // hides the button.
                    if (entity.getYearlyValidityDays() != null) {
                        btnValidity.setVisibility(View.VISIBLE);
                        if (entity.getYearlyValidityDays() > 7) {
                            btnValidity.setText(getString(R.string.yearly_validity_active));
                            btnValidity.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btn_corner_green));
                        } else {
                            btnValidity.setText(getString(R.string.account_validity_not_activated));
                            btnValidity.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.btn_corner_red));
                        }
                    } else {
                        btnValidity.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure() {
                    cvPlan.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Mode 0 requests instant values and mode 1 requests cash values; any other mode leaves the
     * host empty. The selected number is added as an msisdn query parameter, so the offers can
     * depend on the recipient.
     */
    private void getTopUpList(int mode) {
        Make.ProgressDialog.Show(this);

        String mUrl = "";

        if (mode == 0) {
            mUrl = Webservices.getHost(getApplicationContext()) + "v3/topupValues";
        } else if (mode == 1) {
            mUrl = Webservices.getHost(getApplicationContext()) + "v3/cashTopupValues";
        }

        if (mSelectedNumber != null && !mSelectedNumber.isEmpty())
            mUrl += "?msisdn=" + mSelectedNumber;

        mGeeksone.GET(new Container(mUrl)
                .setOnResult((success, container, response, error) -> {
                    Make.ProgressDialog.Dismiss();
                    Logger.json(response.getJSON());

                    if (success) {
                        ValueTopupEntity mValueEntity = response.getClazz(ValueTopupEntity.class);
                        // Code "00" means success. Any other code hides the instant section and
                        // shows the server message, looked up as a string resource name.
                        if (mValueEntity.getCode().equals("00")) {
                            if (mValueEntity.getTopupValuesMos() != null && mValueEntity.getTopupValuesMos().length > 0) {

                                // Arrays.asList gives a fixed-size list over the array. Items can
                                // be changed in place, as setPending does, but none can be added
                                // or removed.
                                mTopUpList = Arrays.asList(mValueEntity.getTopupValuesMos());

                                // Must run before any card binds, because getCardHeight reads
                                // mItemCount when each card sets its height.
                                getMaxCardHeight();
                                if (mode == 0) {
                                    llInstant.setVisibility(View.VISIBLE);
                                    if (rvInstant.getAdapter() == null) {
                                        // A fresh holder list for a new instant adapter, so
                                        // resetSelectedTopUp only touches holders of the current
                                        // adapter.
                                        mHolderList = new ArrayList<>();
                                        rvInstant.setAdapter(new TopUpAdapter(0));
                                        // Choosing a card and scrolling to it are deferred to a
                                        // global layout callback so the list has laid out its
                                        // items first. A deep-linked top-up id wins and stops the
                                        // loop; that id and the intent path are then cleared so
                                        // they are used once. Otherwise the last card that matches
                                        // the preselected amount and is not pending wins. With no
                                        // preselected amount, the last featured card wins.
                                        rvInstant.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                                            for (int i = 0; i < mTopUpList.size(); i++) {
                                                ValueTopupList topup = mTopUpList.get(i);
                                                if (DeepLinkingManager.get().mDeepLink.getTopupid() != null && DeepLinkingManager.get().mDeepLink.getTopupid().equalsIgnoreCase(topup.getId())) {
                                                    mPreSelectedAmount = topup.getAmount();
                                                    mSelectedTopUpList = topup;
                                                    rvInstant.getLayoutManager().smoothScrollToPosition(rvInstant, null, i);
                                                    DeepLinkingManager.get().mDeepLink.setTopupid(null);
                                                    DeepLinkingManager.get().mIntentPath = null;
                                                    break;
                                                } else if (mPreSelectedAmount != null && topup.getAmount().equals(mPreSelectedAmount) && !topup.isPending()) {
                                                    mSelectedTopUpList = topup;
                                                    rvInstant.getLayoutManager().smoothScrollToPosition(rvInstant, null, i);
                                                } else if (mPreSelectedAmount == null) {
                                                    if (topup.isFeatured()) {
                                                        mSelectedTopUpList = topup;
                                                        // A featured card scrolls to the position after
                                                        // itself, not to its own index.
                                                        rvInstant.getLayoutManager().smoothScrollToPosition(rvInstant, null, i + 1);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // The adapter already exists, so the old highlight is
                                        // removed from every holder before the rebind applies the
                                        // new selection.
                                        resetSelectedTopUp();
                                        rvInstant.getAdapter().notifyDataSetChanged();
                                    }
                                } else if (mode == 1) {
                                    llCash.setVisibility(View.VISIBLE);
                                    if (rvCash.getAdapter() == null) {
                                        // Holders from an earlier instant adapter are kept, so
                                        // resetSelectedTopUp can still reach them.
                                        if (mHolderList == null)
                                            mHolderList = new ArrayList<>();
                                        rvCash.setAdapter(new TopUpAdapter(1));
                                        // Cash cards only follow a deep-linked id. They jump
                                        // straight there with scrollToPosition, because the
                                        // adapter is already set.
                                        for (int i = 0; i < mTopUpList.size(); i++) {
                                            ValueTopupList topup = mTopUpList.get(i);
                                            if (DeepLinkingManager.get().mDeepLink.getTopupid() != null && DeepLinkingManager.get().mDeepLink.getTopupid().equalsIgnoreCase(topup.getId())) {
                                                mPreSelectedAmount = topup.getAmount();
                                                mSelectedTopUpList = topup;
                                                rvCash.getLayoutManager().scrollToPosition(i);
                                                DeepLinkingManager.get().mDeepLink.setTopupid(null);
                                                DeepLinkingManager.get().mIntentPath = null;
                                                break;
                                            }
                                        }
                                    } else {
                                        rvCash.getAdapter().notifyDataSetChanged();
                                    }
                                    // Pending cash top-ups are fetched after the cash list is
                                    // shown, because their amounts are matched against mTopUpList.
                                    getPendingTopUpList();
                                }
                                llTab.setVisibility(View.VISIBLE);
                            } else {
                                // An empty list hides the instant section. For a traveller
                                // account, the plan card, validity button and top-up button are
                                // replaced by a no-plan message.
                                if (mode == 0) {
                                    llInstant.setVisibility(View.GONE);
                                } else if (mode == 1) {
                                    llCash.setVisibility(View.VISIBLE);
                                }
                                if (mAccountEntity.isTraveller()) {
                                    findViewById(R.id.tvNoPlanText).setVisibility(View.VISIBLE);
                                    findViewById(R.id.cvPlan).setVisibility(View.GONE);
                                    findViewById(R.id.btnValidity).setVisibility(View.GONE);
                                    findViewById(R.id.btnTopUp).setVisibility(View.GONE);
                                }
                            }
                        } else {
                            llInstant.setVisibility(View.GONE);
                            Utils.CreateCrouton(this, Utils.getStringResourceByName(getApplicationContext(), mValueEntity.getMessage()), Style.ALERT, R.id.crouton);
                        }
                    }
                }));
    }

    /**
     * Uses its own Geeksone instance with the auth header and runs only when that header exists. A
     * successful response marks matching cash cards as pending, refreshes the cash list and
     * updates the pending badge.
     */
    void getPendingTopUpList() {
        if (Webservices.getHeader(TopUpActivityV2.this) != null) {
            Make.ProgressDialog.Show(TopUpActivityV2.this);

            Geeksone mGeeksone = new Geeksone();
            mGeeksone.GET(new Container(Webservices.getHost(getApplicationContext(), "pendingCashTopup")).setHeaders(Webservices.getHeader(TopUpActivityV2.this)).setOnResult(new OnResultListener() {
                @Override
                public void OnResult(Boolean success, Container container, Geeksone response, Exception error) {
                    Make.ProgressDialog.Dismiss();
                    if (success) {
                        Logger.json(response.getJSON());
                        PendingCashTopUpEntity mResp = response.getClazz(PendingCashTopUpEntity.class);
                        if (mResp != null) {
                            if (mResp.getCode().equals("00")) {
                                mPendingList = mResp.getCashTopups();
                                if (mPendingList != null && mPendingList.size() > 0) {
                                    for (int j = 0; j < mTopUpList.size(); j++) {
                                        for (PendingCashList pending : mPendingList) {
                                            // A pending entry counts only for the number on
                                            // screen. Its amount is reformatted to two decimals
                                            // before comparison, so a pending "10" matches a card
                                            // amount of "10.00".
                                            if (pending.getMsisdn().equals(tvMobileNo.getText().toString()) && String.format(Locale.getDefault(), "%.2f", Double.valueOf(pending.getAmount())).equals(mTopUpList.get(j).getAmount())) {
                                                mTopUpList.get(j).setPending(true);
                                            }
                                        }
                                    }
                                }
                                if (rvCash != null && rvCash.getAdapter() != null)
                                    rvCash.getAdapter().notifyDataSetChanged();
                                getPendingTopUpCount();
                            } else {
                                llPending.setVisibility(View.GONE);

                                // The failure dialog is posted 500 ms later and only shown if the
                                // activity is not finishing by then.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (!isFinishing()) {
                                            new AlertDialog.Builder(TopUpActivityV2.this)
                                                    .setTitle(getString(R.string.oops))
                                                    .setMessage(mResp.getMessage())
                                                    .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                        }
                                    }
                                }, 500);
                            }
                        }
                    } else {
                        // A transport failure shows the generic server-down crouton instead of the
                        // response message.
                        Utils.CreateCrouton(TopUpActivityV2.this, R.string.dialog_server_down_message, Style.ALERT, R.id.crouton);
                    }
                }
            }));
        }
    }

    /**
     * Helper Function
     **/
    void getPendingTopUpCount() {
        // Shows the pending badge with the list size; a null or empty list hides it.
        if (mPendingList != null && mPendingList.size() > 0) {
            llPending.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(mPendingList.size()));
        } else {
            llPending.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a list of choices: the account's own numbers first, then the contact-source entries,
     * then "other number". Clicks are decoded from the end of the list, so the account numbers
     * keep indexes that match the msisdn array one to one.
     */
    private void showSelectMobileDialog() {

        mNumberList = new ArrayList<>();

        if (MainActivity.msisdnEntity != null && MainActivity.msisdnEntity.getMsisdn() != null) {
            mNumberList = new ArrayList<>(Arrays.asList(MainActivity.msisdnEntity.getMsisdn()));
        }


        for (String contactType : getResources().getStringArray(R.array.contact_from_array)) {
            mNumberList.add(contactType);
        }

        // For guests, the last contact-source entry is removed before "other number" is added.
        if (Webservices.getHeader(TopUpActivityV2.this) == null) {
            mNumberList.remove(mNumberList.size() - 1);
        }

        mNumberList.add(getString(R.string.top_up_other_number_text));


        new AlertDialog.Builder(TopUpActivityV2.this)
                .setTitle(getString(R.string.subscription_select_mobile))
                .setItems(mNumberList.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The last entry asks for a typed number. The OK button and the keyboard's
                        // Done key apply the same check: 10 or 11 characters, starting with "01".
                        // A valid number becomes the recipient and the lists reload.
                        if (which == mNumberList.size() - 1) {
                            View dialogView = getLayoutInflater().inflate(R.layout.dialog_others, null, false);
                            final EditText etOthers = (EditText) dialogView.findViewById(R.id.etOthers);
                            AlertDialog mOthersDialog = new AlertDialog.Builder(TopUpActivityV2.this)
                                    .setView(dialogView)
                                    .setPositiveButton(getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            String mMobileNumber = etOthers.getText().toString();
                                            if (mMobileNumber.length() == 10 || mMobileNumber.length() == 11) {
                                                if (mMobileNumber.charAt(0) == '0' && mMobileNumber.charAt(1) == '1') {
                                                    mSelectedNumber = mMobileNumber;
                                                    tvMobileNo.setText(mSelectedNumber);
                                                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                                    refreshTopUpList();
                                                    dialog.dismiss();
                                                } else {
                                                    Toast.makeText(getApplicationContext(), getString(R.string.top_up_invalid_mobile_number), Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(getApplicationContext(), getString(R.string.top_up_invalid_mobile_number), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                                    .create();
                            etOthers.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                                        String mMobileNumber = etOthers.getText().toString();
                                        if (mMobileNumber.length() == 10 || mMobileNumber.length() == 11) {
                                            if (mMobileNumber.charAt(0) == '0' && mMobileNumber.charAt(1) == '1') {
                                                mSelectedNumber = mMobileNumber;
                                                tvMobileNo.setText(mSelectedNumber);
                                                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                                refreshTopUpList();
                                                mOthersDialog.dismiss();
                                            } else {
                                                Toast.makeText(getApplicationContext(), getString(R.string.top_up_invalid_mobile_number), Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.top_up_invalid_mobile_number), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    return false;
                                }
                            });
                            mOthersDialog.show();
                            // Forces the keyboard open so the number field can be typed into right
                            // away; a valid entry toggles it again.
                            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        } else if (which == mNumberList.size() - 2) {
                            if (Webservices.getHeader(TopUpActivityV2.this.getApplication()) != null) {
                                Intent intent = new Intent(getApplicationContext(), BuddiesActivity.class);
                                intent.putExtra("select", true);
                                startActivityForResult(intent, FAVOURITE_CODE);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                startActivityForResult(intent, 1);
                            }
                        } else if (which == mNumberList.size() - 3) {
                            if (Permissions.hasPermission(TopUpActivityV2.this, Manifest.permission.READ_CONTACTS)) {
                                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                startActivityForResult(intent, 1);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 104);
                            }
                        } else {
                            // The remaining indexes fall inside the account's own numbers, because
                            // those were added to the list first.
                            mSelectedNumber = MainActivity.msisdnEntity.getMsisdn()[which];
                            tvMobileNo.setText(mSelectedNumber);
                            refreshTopUpList();
                        }
                    }
                })
                .create()
                .show();
    }

    /**
     * Reloads the balance for the new recipient. Then it reloads only the list that is visible:
     * instant goes through getHistory so the preselection follows the new number's history, and
     * cash reloads directly. On the PIN and auto tabs only the balance changes.
     */
    public void refreshTopUpList() {

        getAccountBalance(mSelectedNumber);

        // Clear Recycled View Pool
        if (rvInstant != null && rvInstant.getAdapter() != null)
            rvInstant.getRecycledViewPool().clear();

        if (rvCash != null && rvCash.getAdapter() != null)
            rvCash.getRecycledViewPool().clear();


        // If topup = instant
        if (llInstant.getVisibility() == View.VISIBLE) {
            getHistory();
        } else if (llCash.getVisibility() == View.VISIBLE) {
            getTopUpList(1);
        }
    }

    /**
     * Sets the seen flag before showing anything, so closing the intro early still counts as seen.
     * Four slides share the dialog so each can close it, and the fourth has the extra content
     * turned on.
     */
    public void showCouchScreen() {
        Utils.Insert(getApplicationContext(), "IsFirstTimeCash", true);
        View vi = getLayoutInflater().inflate(R.layout.dialog_cash_intro, null, false);
        final AlertDialog mIntroDialog = new AlertDialog.Builder(TopUpActivityV2.this)
                .setView(vi)
                .create();

        vi.findViewById(R.id.tvSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIntroDialog.dismiss();
            }
        });

        SliderLayout slider = (SliderLayout) vi.findViewById(R.id.slider);
        slider.setCustomIndicator((PagerIndicator) vi.findViewById(R.id.custom_indicator));

        CashTopUpIntroSlider mSlider1 = new CashTopUpIntroSlider(this, mIntroDialog);
        mSlider1.image(R.drawable.couch_1);
        mSlider1.setText(getString(R.string.couch_title_1),
                getString(R.string.couch_desc_1));

        CashTopUpIntroSlider mSlider2 = new CashTopUpIntroSlider(this, mIntroDialog);
        mSlider2.image(R.drawable.couch_2);
        mSlider2.setText(getString(R.string.couch_title_2),
                getString(R.string.couch_desc_2));

        CashTopUpIntroSlider mSlider3 = new CashTopUpIntroSlider(this, mIntroDialog);
        mSlider3.image(R.drawable.couch_3);
        mSlider3.setText(getString(R.string.couch_title_3),
                getString(R.string.couch_desc_3));

        CashTopUpIntroSlider mSlider4 = new CashTopUpIntroSlider(this, mIntroDialog);
        mSlider4.image(R.drawable.couch_4);
        mSlider4.setText(getString(R.string.couch_title_4),
                getString(R.string.couch_desc_4));
        mSlider4.setShowExtra(true);

        slider.addSlider(mSlider1);
        slider.addSlider(mSlider2);
        slider.addSlider(mSlider3);
        slider.addSlider(mSlider4);

        // Auto-cycles the slides every 5000 ms after a 5000 ms delay.
        slider.startAutoCycle(5000, 5000, true);

        mIntroDialog.show();
    }

    /**
     * A runtime camera permission only exists from Android M on, so older versions open the
     * scanner directly. A granted permission or an older version opens QRCodeActivity with request
     * code 110. A denied permission asks with code 99, and onRequestPermissionsResult then
     * retries.
     */
    private void scanQR() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Permissions.hasPermission(TopUpActivityV2.this, Manifest.permission.CAMERA)) {
                Intent intent = new Intent(TopUpActivityV2.this, QRCodeActivity.class);
                intent.putExtra("description", getString(R.string.scan_top_up_slip));
                startActivityForResult(intent, 110);
            } else {
                // Camera permission is missing, request it
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 99);
            }
        } else {
            Intent intent = new Intent(TopUpActivityV2.this, QRCodeActivity.class);
            intent.putExtra("description", getString(R.string.scan_top_up_slip));
            startActivityForResult(intent, 110);
        }
    }

    /**
     * The content string is a format pattern that takes the recipient number. It is passed through
     * Html.fromHtml and back to plain text, so any markup in the resource is dropped before
     * CustomInfoDialog shows it.
     */
    private void showConfirmationDialog(String title, String content) {
        String mContent = Html.fromHtml(String.format(Locale.getDefault(), content, tvMobileNo.getText().toString())).toString();

        CustomInfoDialog customInfoDialog = new CustomInfoDialog(this);
        View dialogView = customInfoDialog.showDialog(title, mContent, CustomInfoDialog.DialogType.CONFIRMATION);
        // pinTopUp reads etPIN while building its request body, so it has to run before the field
        // is cleared on the next line.
        dialogView.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            if (etPIN.getText().toString() != null) {
                bundle.putString(AnalyticHelper.key_in_pin, etPIN.getText().toString());
                bundle.putString(AnalyticHelper.scan_qr, AnalyticHelper.scan_qr_success);
                AnalyticHelper.setLogEventRecord(this, AnalyticHelper.btn_event_voucher_top_up, AnalyticHelper.btn_event_voucher_top_up_fb, bundle);
            }
            pinTopUp();
            etPIN.setText("");
            customInfoDialog.getDialog().dismiss();
        });
        dialogView.findViewById(R.id.tvCancel).setOnClickListener(v -> customInfoDialog.getDialog().dismiss());
    }

    /**
     * API Function
     **/
    private void pinTopUp() {
        // Posts the number and PIN as JSON with the long timeouts. Code "00" shows the success
        // dialog, and any other code shows the server message as a crouton. JSON building errors
        // are caught and only printed.
        try {
            Make.ProgressDialog.Show(TopUpActivityV2.this);

            JSONObject mJSON = new JSONObject();
            mJSON.put("msisdn", tvMobileNo.getText().toString());
            mJSON.put("pin", etPIN.getText().toString());

            mGeeksone.setTimeout(Webservices.LONG_CONNECTION_TIMEOUT, Webservices.LONG_READ_TIMEOUT).POST(new Container(Webservices.getHost(getApplicationContext()) + "topupWithPin").setRequestBody(mJSON).setHeaders(Webservices.getHeader(TopUpActivityV2.this)).setOnResult((success, container, response, error) -> {
                Make.ProgressDialog.Dismiss();
                Logger.json(response.getJSON());
                if (success) {
                    TopupWithPinEntity topupWithPinEntity = response.getClazz(TopupWithPinEntity.class);
                    if (topupWithPinEntity.getCode().equals("00")) {
                        showTopUpSuccessMsg(topupWithPinEntity.getMessage());
                    } else {
                        Utils.CreateCrouton(TopUpActivityV2.this, Utils.getStringResourceByName(getApplicationContext(), topupWithPinEntity.getMessage()), Style.ALERT, R.id.crouton);
                    }
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects top-up amounts from this user's history and picks the most frequent one as the
     * preselected instant card. It uses its own client with an 8000 ms connect and 10000 ms read
     * timeout. The instant list is loaded afterwards only when the history code is "00".
     */
    private void getHistory() {
        Make.ProgressDialog.Show(TopUpActivityV2.this);
        Geeksone mGeeksone = new Geeksone("application/json").setTimeout(8000, 10000);

        mGeeksone.GET(new Container(Webservices.getHost(getApplicationContext()) + "transactionHistory").setHeaders(Webservices.getHeader(TopUpActivityV2.this)).setOnResult((success, container, response, error) -> {
            Make.ProgressDialog.Dismiss();
            Logger.json(response.getJSON());
            if (success) {
                TransactionHistoryEntity mHistoryEntity = response.getClazz(TransactionHistoryEntity.class);
                List<Double> mHistoryTopUp = new ArrayList<>();
                if (mHistoryEntity.getCode().equals("00")) {
                    if (mHistoryEntity.getTransactionHistoryMos().length > 0) {
                        for (int i = 0; i < mHistoryEntity.getTransactionHistoryMos().length; i++) {
                            try {
                                TransactionHistoryList mTransaction = mHistoryEntity.getTransactionHistoryMos()[i];
                                // Dates are parsed as yyyy-MM-dd. An unparsable date skips only
                                // that transaction, because the try sits inside the loop.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                Date mDate = sdf.parse(mTransaction.getDate());
                                // Only successful "Top Up" entries for the number on screen within
                                // the last 90 days count. The amount is the second space-separated
                                // token, so "RM 30.00" adds 30.0.
                                if (mTransaction.getStatus().equalsIgnoreCase("successful") && mTransaction.getType().equalsIgnoreCase("Top Up") && mTransaction.getMsisdn().equalsIgnoreCase(tvMobileNo.getText().toString()) && Utils.daysBetween(mDate, new Date()) <= 90) {
                                    mHistoryTopUp.add(Double.parseDouble(mTransaction.getAmount().split(" ")[1]));
                                }
                                // Recomputed after every transaction and formatted with "%.2f", so
                                // amounts from 30.0 become "30.00" to match the card amount
                                // strings. When getMode returns null the previous value stays.
                                if (getMode(mHistoryTopUp) != null) {
                                    mPreSelectedAmount = String.format("%.2f", getMode(mHistoryTopUp));
                                    Log.e("Debug", mPreSelectedAmount);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    getTopUpList(0);
                }
            }
        }));
    }

    /**
     * Alert Dialog
     **/
    private void showInvalidQrDialog(String content) {
        // Offers to scan again, which goes through the permission checks in scanQR, or to cancel.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.invalid_qr_code))
                .setMessage(content)
                .setPositiveButton(getString(R.string.pin_try_again), (dialogInterface, i) -> scanQR())
                .setNegativeButton(getString(R.string.dialog_cancel), (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    /**
     * The server message is looked up as a string resource name before display, and both analytics
     * trackers record a PIN top-up.
     */
    private void showTopUpSuccessMsg(String message) {
        message = Utils.getStringResourceByName(this, message);
        new CustomInfoDialog(this).showDialog(getString(R.string.successful_top_up_title), message, CustomInfoDialog.DialogType.SUCCESSFUL);
        sendFBEvent(FacebookAnalytic.TYPE_EVENT.mode, "PIN Top Up");
        AnalyticHelper.sendTrackerEvent(this, AnalyticHelper.TrackerName.GLOBAL_TRACKER, "Top Up", "PIN Top Up", "Top Up Successfully");
    }

    /**
     * Tabs log the chosen page and then switch the layout. btnTopUp needs a recipient. On the PIN
     * tab it also needs exactly 16 characters; on the instant tab it needs a selected card, which
     * then goes to topUp with mode 0. On the cash and auto tabs the button is hidden.
     */
    @Override
    public void onClick(View view) {
        Bundle b0 = new Bundle();
        switch (view.getId()) {
            case R.id.tvInstantTab:
                b0.putString(AnalyticHelper.page_selected, "instant");
                AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.top_up_page, b0);
                changeTopUpLayout(0);
                break;
            case R.id.tvPinTab:
                b0.putString(AnalyticHelper.page_selected, "voucher");
                AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.top_up_page, b0);
                changeTopUpLayout(1);
                break;
            case R.id.tvCashTab:
                b0.putString(AnalyticHelper.page_selected, "cash");
                AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.top_up_page, b0);
                changeTopUpLayout(2);
                break;
            case R.id.tvAutoTab:
                b0.putString(AnalyticHelper.page_selected, "auto");
                AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.top_up_page, b0);
                changeTopUpLayout(3);
                break;
            case R.id.llMobile:
                showSelectMobileDialog();
                break;
            case R.id.llPending:
                startActivity(new Intent(this, CashTopUpDetailsActivity.class));
                break;
            case R.id.tvLearn:
                showCouchScreen();
                break;
            case R.id.btnTopUp:
                if (mSelectedNumber != null) {
                    if (llPIN.getVisibility() == View.VISIBLE) {
                        if (etPIN.getText().toString().length() == 16) {
                            showConfirmationDialog(getString(R.string.confirm_top_up), getString(R.string.confirm_pin_top_up));
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.top_up_invalid_pin), Toast.LENGTH_SHORT).show();
                        }
                    } else if (llInstant.getVisibility() == View.VISIBLE) {
                        if (mSelectedTopUpList == null) {
                            Toast.makeText(getApplicationContext(), getString(R.string.top_up_amount_not_selected), Toast.LENGTH_SHORT).show();
                        } else {
                            topUp(mSelectedTopUpList, 0);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.top_up_empty_recipient), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnValidity:
                // Any positive yearly-validity day count opens the validity dialog. Otherwise the
                // user goes to SubscriptionPlanActivity, preset to category 12 when that category
                // exists. The activity opens only if MainActivity holds subscription data with
                // categories.
                if (mAccountEntity != null && mAccountEntity.getYearlyValidityDays() != null && mAccountEntity.getYearlyValidityDays() > 0) {
                    AnalyticHelper.setCurrentScreen(this, null, AnalyticHelper.screen_pop_up_1year);
                    showValidityDialog();
                } else {
                    Bundle b1 = new Bundle();
                    b1.putString(AnalyticHelper.status, AnalyticHelper.success_subscribe);
                    AnalyticHelper.setLogEventRecord(this, AnalyticHelper.btn_event_subscribe, AnalyticHelper.btn_event_subscribe_fb, b1);

                    Intent intent = new Intent(this, SubscriptionPlanActivity.class);
                    if (MainActivity.getInstance().mSubEntity != null) {
                        if (MainActivity.getInstance().mSubEntity.getCategories() != null) {
                            for (SubscriptionCategoryEntity entity : MainActivity.getInstance().mSubEntity.getCategories()) {
                                if (entity.getId() == 12) {
                                    intent.putExtra("SUBSCRIPTION_TOOLBAR_CATEGORY", entity);
                                    break;
                                }
                            }
                            intent.putExtra("MOBILE_NO", fromNumber);
                            intent.putExtra("MOBILE_NO", fromNumber);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.ivScan:
                scanQR();
                break;
            case R.id.cvCIMB:
                bundle.putString(AnalyticHelper.option_selected, AnalyticHelper.cimb);
                AnalyticHelper.setLogEventRecord(this, AnalyticHelper.btn_event_auto_top_up, AnalyticHelper.btn_event_auto_top_up_fb, bundle);
                // Both auto top-up choices open a fixed external page through loadAutoTopUpPage.
                loadAutoTopUpPage("https://www.cimbclicks.com.my/ibk/");
                break;
            case R.id.cvPayPal:
                bundle.putString(AnalyticHelper.option_selected, AnalyticHelper.paypal);
                AnalyticHelper.setLogEventRecord(this, AnalyticHelper.btn_event_auto_top_up, AnalyticHelper.btn_event_auto_top_up_fb, bundle);
                loadAutoTopUpPage("https://autotopup.example/topup-ugui/");
                break;
        }
    }

    /**
     * Only RESULT_OK results are handled. Code 1 is the contact picker, 110 the QR scanner, and
     * FAVOURITE_CODE the favourites list. Each successful path sets the recipient and calls
     * refreshTopUpList.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri uri = intent.getData();
                // get the contact id from the Uri
                String mNumber = null, id = null;
                String[] projection = null;

                Cursor cursor = TopUpActivityV2.this.getContentResolver().query(uri, projection, null, null, null);
                // The picked contact's id is used to query the phone table, and the first phone
                // row becomes the number. A contact flagged without a phone leaves mNumber null,
                // which ends in the contact-error crouton.
                if (cursor.moveToFirst()) {
                    // column index of the contact id
                    int column = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                    id = cursor.getString(column);

                    String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    if (hasPhone.equalsIgnoreCase("1")) {
                        Cursor phones = TopUpActivityV2.this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                        phones.moveToFirst();
                        mNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phones.close();
                    }
                }
                cursor.close();


                if (mNumber == null) {
                    Utils.CreateCrouton(this, R.string.dialog_contact_error_message, Style.ALERT, R.id.crouton);
                } else {
                    //Format contact number to standard phone number
                    mNumber = mNumber.replaceAll("-", "");
                    mNumber = mNumber.replaceAll(" ", "");
                    mNumber = mNumber.replaceAll("\\+", "");
                    if (mNumber.startsWith("6")) {
                        mNumber = mNumber.substring(1, mNumber.length());
                    }

                    mSelectedNumber = mNumber;
                    tvMobileNo.setText(mSelectedNumber);
                    refreshTopUpList();
                }
            } else if (requestCode == 110) {
                // A scanned code is taken as a PIN only when it is 16 characters long and matches
                // digits with an optional single decimal part. Anything else shows the invalid-QR
                // dialog.
                if (intent.getStringExtra("Code") != null && intent.getStringExtra("Code").length() == 16 && intent.getStringExtra("Code").matches("\\d+(?:\\.\\d+)?")) {
                    etPIN.setText(intent.getStringExtra("Code"));
                    showConfirmationDialog(getString(R.string.confirm_top_up), getString(R.string.confirm_pin_top_up));
                } else {
                    showInvalidQrDialog(getString(R.string.invalid_qr_msg));
                }
            } else if (requestCode == FAVOURITE_CODE) {
                // toNumber comes from the base class and is expected to hold the favourite chosen
                // in BuddiesActivity.
                mSelectedNumber = toNumber;
                tvMobileNo.setText(mSelectedNumber);
                refreshTopUpList();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 99 is the camera request from scanQR: a granted camera entry retries the scan, and
        // any other entry shows the denial dialog. Code 104 opens the contact picker only if
        // READ_CONTACTS is now granted.
        if (requestCode == 99) {
            for (int i = 0; i < grantResults.length; i++) {
                if (permissions[i].equals(Manifest.permission.CAMERA) && (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                    scanQR();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.permission_title))
                            .setMessage(getString(R.string.permission_denied_camera))
                            .setPositiveButton(getString(R.string.dialog_ok), null)
                            .show();
                }
            }
        } else if (requestCode == 104) {
            if (Permissions.hasPermission(TopUpActivityV2.this, Manifest.permission.READ_CONTACTS)) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Custom RecyclerView
     **/
    private class TopUpAdapter extends RecyclerView.Adapter<CustomViewHolder> {
        /**
         * 0 for instant cards, 1 for cash cards; it decides styling, selection and what a tap
         * does.
         */
        int mode;

        private TopUpAdapter(int mode) {
            this.mode = mode;
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both modes share one item layout. Every new holder is recorded in mHolderList, so
            // that list must exist before the adapter is attached, as getTopUpList makes sure.
            View view = getLayoutInflater().inflate(R.layout.item_instant_top_up, parent, false);
            CustomViewHolder mHolder = new CustomViewHolder(view);
            mHolderList.add(mHolder);
            return mHolder;
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder holder, final int position) {
            try {
                // Binding is wrapped in a try, so a card whose amount or validity cannot be parsed
                // is left partly bound instead of stopping the list.
                final ValueTopupList item = mTopUpList.get(position);

                if (mode == 0) {
                    setDataCategory(item, holder);

                    // The highlight is reset first on every bind, because recycled holders may
                    // still carry another card's selection.
                    holder.rlInstant.setClipToPadding(false);
                    holder.rlInstant.setBackgroundResource(0);

                    if (item.isFeatured()) {
                        holder.llDiscount.setVisibility(View.GONE);
                        holder.ivSource.setVisibility(View.VISIBLE);
                        holder.tvRM.setTextColor(getResources().getColor(R.color.theme));
                        holder.atvAmount.setTextColor(getResources().getColor(R.color.theme));
                    } else {
                        holder.llDiscount.setVisibility(View.GONE);
                        holder.ivSource.setVisibility(View.INVISIBLE);
                        holder.tvRM.setTextColor(getResources().getColor(R.color.TextPrimaryDark));
                        holder.atvAmount.setTextColor(getResources().getColor(R.color.TextPrimaryDark));
                    }

                    // During a "TOPUP" promotion week, any card whose amount reaches the week's
                    // minimum shows the promotion triangle image in ivSource.
                    if (AccountManager.getInstance().currentWeek != null) {
                        Raya.Week week = AccountManager.getInstance().currentWeek;
                        if (week.getType().equals("TOPUP") && Double.parseDouble(item.getAmount()) >= week.getMinTopup()) {
                            Picasso.with(TopUpActivityV2.this).load(AccountManager.getInstance().getmRaya().getAssetTriangle()).into(holder.ivSource);
                            holder.ivSource.setVisibility(View.VISIBLE);
                        }
                    }

                    // 180 dp wide and as tall as getCardHeight(false) gives for the current
                    // mItemCount, so all cards line up.
                    holder.cvInstant.setLayoutParams(new RelativeLayout.LayoutParams(getDimensionPx(180), getCardHeight(false)));
                } else if (mode == 1) {
                    setDataCategory(item, holder);

                    holder.rlInstant.setClipToPadding(false);
                    holder.rlInstant.setBackgroundResource(0);

                    holder.llDiscount.setVisibility(View.GONE);
                    holder.ivSource.setVisibility(View.INVISIBLE);

                    holder.tvRM.setTextColor(getResources().getColor(R.color.TextPrimaryDark));
                    holder.atvAmount.setTextColor(getResources().getColor(R.color.TextPrimaryDark));

                    holder.cvInstant.setLayoutParams(new RelativeLayout.LayoutParams(getDimensionPx(180), getCardHeight(false)));

                    // Pending cash cards are dimmed to 40% opacity; others are fully opaque again,
                    // because views are recycled.
                    if (item.isPending()) {
                        holder.cvInstant.setAlpha(0.4f);
                    } else {
                        holder.cvInstant.setAlpha(1f);
                    }
                }

                // A card is highlighted when it matches the preselected amount and is not pending.
                // With no preselected amount, the featured instant card is highlighted instead.
                // Binding can also change mSelectedTopUpList, so the selection follows whichever
                // matching card was bound last.
                if (mPreSelectedAmount != null && item.getAmount().equals(mPreSelectedAmount) && !item.isPending()) {
                    mSelectedTopUpList = item;
                    holder.rlInstant.setClipToPadding(true);
                    holder.rlInstant.setBackground(getResources().getDrawable(R.drawable.card_corner_red_selected));

                } else if (mPreSelectedAmount == null && item.isFeatured() && mode == 0) {
                    mSelectedTopUpList = item;
                    holder.rlInstant.setClipToPadding(true);
                    holder.rlInstant.setBackground(getResources().getDrawable(R.drawable.card_corner_red_selected));
                }

                holder.cvInstant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a pending cash card opens the pending details through the
                        // badge's click. Tapping an instant card only moves the highlight, and the
                        // purchase waits for btnTopUp. Tapping any other cash card starts the
                        // purchase right away.
                        if (mode == 1 && item.isPending()) {
                            llPending.performClick();
                        } else if (mode == 0) {
                            resetSelectedTopUp();
                            mPreSelectedAmount = item.getAmount();
                            mSelectedTopUpList = item;
                            holder.rlInstant.setClipToPadding(true);
                            holder.rlInstant.setBackground(getResources().getDrawable(R.drawable.card_corner_red_selected));
                        } else {
                            topUp(item, mode);
                        }
                    }
                });

                // Edge margins depend on the card's position, so the first and last cards line up
                // with the screen edge.
                updateLayoutParams(holder, mTopUpList.size(), position, mode);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return mTopUpList.size();
        }
    }

    /**
     * Holds every view of one card, looked up once when the holder is created.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlInstant;
        LinearLayout llInstant;
        CardView cvInstant;
        ImageView ivSource;
        AutofitTextView atvAmount;
        LinearLayout llData, llValidity, llSMS, llCall, llDiscount, llBigpts;
        TextView tvRM, tvData, tvValidity, tvSMS, tvCall, tvDiscount, tvBigPts;

        CustomViewHolder(View v) {
            super(v);

            rlInstant = (RelativeLayout) v.findViewById(R.id.rlInstant);
            llInstant = (LinearLayout) v.findViewById(R.id.llInstant);
            cvInstant = (CardView) v.findViewById(R.id.cvInstant);
            ivSource = (ImageView) v.findViewById(R.id.ivSource);
            atvAmount = (AutofitTextView) v.findViewById(R.id.atvAmount);
            llData = (LinearLayout) v.findViewById(R.id.llData);
            llValidity = (LinearLayout) v.findViewById(R.id.llValidity);
            llSMS = (LinearLayout) v.findViewById(R.id.llSMS);
            llCall = (LinearLayout) v.findViewById(R.id.llCall);
            llDiscount = (LinearLayout) v.findViewById(R.id.llDiscount);
            llBigpts = (LinearLayout) v.findViewById(R.id.llBigPts);
            tvRM = (TextView) v.findViewById(R.id.tvRM);
            tvData = (TextView) v.findViewById(R.id.tvData);
            tvValidity = (TextView) v.findViewById(R.id.tvValidity);
            tvSMS = (TextView) v.findViewById(R.id.tvSMS);
            tvCall = (TextView) v.findViewById(R.id.tvCall);
            tvDiscount = (TextView) v.findViewById(R.id.tvDiscount);
            tvBigPts = (TextView) v.findViewById(R.id.tvBigPts);
        }

        public View getView() {
            return itemView;
        }
    }

    /**
     * Height grows by 35 dp for each benefit row beyond one and stops at five rows; 0 or 1 rows
     * count the same. The instant variant is 35 dp taller at every step. For example, mItemCount 3
     * gives 205 dp with false and 240 dp with true.
     */
    public int getCardHeight(boolean isInstant) {
        int mHeight;
        if (isInstant) {
            if (mItemCount == 0 || mItemCount == 1) {
                mHeight = getDimensionPx(170);
            } else if (mItemCount == 2) {
                mHeight = getDimensionPx(205);
            } else if (mItemCount == 3) {
                mHeight = getDimensionPx(240);
            } else if (mItemCount == 4) {
                mHeight = getDimensionPx(275);
            } else {
                mHeight = getDimensionPx(310);
            }
        } else {
            if (mItemCount == 0 || mItemCount == 1) {
                mHeight = getDimensionPx(135);
            } else if (mItemCount == 2) {
                mHeight = getDimensionPx(170);
            } else if (mItemCount == 3) {
                mHeight = getDimensionPx(205);
            } else if (mItemCount == 4) {
                mHeight = getDimensionPx(240);
            } else {
                mHeight = getDimensionPx(275);
            }
        }
        return mHeight;
    }

    /**
     * Walks every holder ever created, not only the bound ones, so no card keeps an old highlight
     * after scrolling. It also resets each card's size from the current mItemCount.
     */
    public void resetSelectedTopUp() {
        for (CustomViewHolder holder : mHolderList) {
            holder.rlInstant.setClipToPadding(false);
            holder.rlInstant.setBackgroundResource(0);
            holder.llDiscount.setVisibility(View.GONE);
            holder.cvInstant.setLayoutParams(new RelativeLayout.LayoutParams(getDimensionPx(180), getCardHeight(false)));
        }
    }

    /**
     * Fills the amount and shows each benefit row only when its value is not null. The amount is
     * reformatted with "%.2f", so "5" displays as "5.00".
     */
    public void setDataCategory(ValueTopupList topupItem, CustomViewHolder holder) {
        holder.atvAmount.setText(String.format("%.2f", Float.parseFloat(topupItem.getAmount())));

        if (topupItem.getFreeData() != null) {
            holder.llData.setVisibility(View.VISIBLE);
            holder.tvData.setText(String.format(getString(R.string.top_up_free_data), topupItem.getFreeData()));
        } else {
            holder.llData.setVisibility(View.GONE);
        }

        if (topupItem.getValidity() != null) {
            String mText;
            // Validity is in days. At 365 or more it is shown in whole years by integer division,
            // so 400 days shows as 1 year and 30 days stays 30 days.
            int mDays = Integer.parseInt(topupItem.getValidity());
            if (mDays >= 365) {
                int mYears = mDays / 365;
                mText = String.format(getString(R.string.instant_year_validity), mYears);
            } else {
                mText = String.format(getString(R.string.instant_days_validity), mDays);
            }
            holder.llValidity.setVisibility(View.VISIBLE);
            holder.tvValidity.setText(mText);
        } else {
            holder.llValidity.setVisibility(View.GONE);
        }

        if (topupItem.getFreeSms() != null) {
            holder.llSMS.setVisibility(View.VISIBLE);
            holder.tvSMS.setText(topupItem.getFreeSms() + " " + getString(R.string.account_sms_text));
        } else {
            holder.llSMS.setVisibility(View.GONE);
        }

        if (topupItem.getFreeVoice() != null) {
            holder.llCall.setVisibility(View.VISIBLE);
            holder.tvCall.setText(topupItem.getFreeVoice() + " " + getString(R.string.min_call));
        } else {
            holder.llCall.setVisibility(View.GONE);
        }

        if (topupItem.getPoint() != null) {
            holder.llBigpts.setVisibility(View.VISIBLE);
            holder.tvBigPts.setText(topupItem.getPoint() + " " + getString(R.string.big_points));
        } else {
            holder.llBigpts.setVisibility(View.GONE);
        }
    }

    // Keeps the largest number of benefit rows shown by any top up card
    public void getMaxCardHeight() {
        // mItemCount is only ever raised here, never lowered, so after a reload it keeps the
        // highest count seen during this activity. For example, a card with validity and free data
        // counts 2.
        if (mTopUpList != null) {
            if (mTopUpList.size() > 0) {
                for (ValueTopupList item : mTopUpList) {
                    int mMaxItem = 0;
                    if (item.getValidity() != null) {
                        mMaxItem++;
                    }
                    if (item.getFreeData() != null) {
                        mMaxItem++;
                    }
                    if (item.getFreeVoice() != null) {
                        mMaxItem++;
                    }
                    if (item.getFreeSms() != null) {
                        mMaxItem++;
                    }
                    if (item.getPoint() != null) {
                        mMaxItem++;
                    }
                    if (mItemCount <= mMaxItem) {
                        mItemCount = mMaxItem;
                    }
                }
            }
        }
    }

    /**
     * Converts dp to pixels with the screen's density; 180 dp at density 2.0 gives 360 px.
     */
    public int getDimensionPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void updateLayoutParams(CustomViewHolder holder, int listSize, int position, int mode) {
        // The first card gets MarginHalf at its start and the last card gets MarginHalf at its
        // end. Every other side gets a negative margin, NegMarginOneEight for instant and
        // NegMarginQuarter for cash, so neighbouring cards overlap slightly. A one-card list takes
        // only the first-card branch.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.getView().getLayoutParams();

        if (position == 0) {
            int end_margin = mode == 0 ? getResources().getDimensionPixelOffset(R.dimen.NegMarginOneEight) : getResources().getDimensionPixelOffset(R.dimen.NegMarginQuarter);
            params.setMargins(getResources().getDimensionPixelOffset(R.dimen.MarginHalf), 0, end_margin, getResources().getDimensionPixelOffset(R.dimen.MarginQuarter));
        } else if (position == listSize - 1) {
            int start_margin = mode == 0 ? getResources().getDimensionPixelOffset(R.dimen.NegMarginOneEight) : getResources().getDimensionPixelOffset(R.dimen.NegMarginQuarter);
            params.setMargins(start_margin, 0, getResources().getDimensionPixelOffset(R.dimen.MarginHalf), getResources().getDimensionPixelOffset(R.dimen.MarginQuarter));
        } else {
            params.setMargins(
                    mode == 0 ? getResources().getDimensionPixelOffset(R.dimen.NegMarginOneEight) : getResources().getDimensionPixelOffset(R.dimen.NegMarginQuarter),
                    0,
                    mode == 0 ? getResources().getDimensionPixelOffset(R.dimen.NegMarginOneEight) : getResources().getDimensionPixelOffset(R.dimen.NegMarginQuarter),
                    getResources().getDimensionPixelOffset(R.dimen.MarginQuarter)
            );
        }

        holder.getView().setLayoutParams(params);
        holder.getView().requestLayout();
    }

    // Most frequent amount (the larger one on ties), or null when there is none above zero
    public Double getMode(List<Double> array) {
        // Counts how often each value occurs by comparing it with every element, which is
        // quadratic in the list size. A value becomes the result only when its count is at least
        // the best count so far and it is not smaller than the current result. For example, [20.0,
        // 20.0, 30.0] gives 20.0. An empty list leaves 0, which returns null.
        double mCount = 0;
        double mMode = 0;

        for (int i = 0; i < array.size(); i++) {
            int temp = 0;
            for (int j = 0; j < array.size(); j++) {
                if (array.get(j).equals(array.get(i)))
                    temp++;
            }

            if (temp >= mCount) {
                if (mMode <= array.get(i)) {
                    mMode = array.get(i);
                }
                mCount = temp;
            }
        }

        if (mMode <= 0) {
            return null;
        }
        return mMode;
    }

    /**
     * Opens the page in a Custom Tab with the theme colour. If no app can handle the intent, it
     * falls back to the in-app WebviewActivity, launched as a new task.
     */
    private void loadAutoTopUpPage(String url) {
        try {
            CustomTabsIntent.Builder customIntent = new CustomTabsIntent.Builder();
            customIntent.setToolbarColor(getResources().getColor(R.color.theme));
            customIntent.setShowTitle(true);
            CustomTabsIntent customTabsIntent = customIntent.build();
            customTabsIntent.launchUrl(TopUpActivityV2.this, Uri.parse(url));
        } catch (ActivityNotFoundException activityNotFoundException) {
            activityNotFoundException.printStackTrace();
            Intent intent = new Intent(getApplicationContext(), WebviewActivity.class);
            intent.putExtra("url", url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
    }

    /**
     * Saves the chosen card in SummaryManager for PurchaseSummaryActivity and then opens that
     * activity. Validity, id and amount must be numeric strings, because each is parsed here. Mode
     * 0 records an instant top-up and any other mode records a cash top-up.
     */
    private void topUp(final ValueTopupList topUpList, int mode) {
        // Store the selected top up as the purchase summary
        List<PurchaseSummaryEntity.SummaryItem> planList = new ArrayList<>();
        planList.add(new PurchaseSummaryEntity.SummaryItem().setName(getString(R.string.top_up_title)).setValidityDay(Integer.parseInt(topUpList.getValidity())).setId(Integer.parseInt(topUpList.getId())).setAmount(Double.parseDouble(topUpList.getAmount())));
        SummaryManager.get().setSummary(new PurchaseSummaryEntity().setCreditId(topUpList.getId()).setTransactionType(mode == 0 ? TransactionType.INSTANT_TOP_UP : TransactionType.CASH_TOP_UP).setPlanList(planList));

        Bundle b0 = new Bundle();
        b0.putString("plan", "RM" + topUpList.getAmount());
        AnalyticHelper.setInsiderLogEventRecord(AnalyticHelper.top_up_plan, b0);

        Intent mIntent = new Intent(getApplicationContext(), PurchaseSummaryActivity.class);
        mIntent.putExtra("MobileNo", tvMobileNo.getText().toString());

        // Uses the same promotion-week test as the card binding, so the summary screen is told
        // when this amount qualifies.
        if (AccountManager.getInstance().currentWeek != null) {
            Raya.Week week = AccountManager.getInstance().currentWeek;
            if (week.getType().equals("TOPUP") && Double.parseDouble(topUpList.getAmount()) >= week.getMinTopup()) {
                mIntent.putExtra("isRaya", true);
            }
        }

        startActivity(mIntent);
    }

    /**
     * More than 7 days left shows the active message with only an OK button. From 1 to 7 days it
     * shows the expiry count and a Renew button that subscribes. With no positive count, the
     * dialog shows with empty text and the flag keeps its last value.
     */
    private void showValidityDialog() {
        String mTitle = "", mContent = "";
        CustomInfoDialog customInfoDialog = new CustomInfoDialog(this, CustomInfoDialog.DialogType.CONFIRMATION).init();
        View mView = customInfoDialog.getDialogView();

        ImageView ivImageView = (ImageView) mView.findViewById(R.id.ivImageView);
        Button btnConfirm = (Button) mView.findViewById(R.id.btnConfirm);
        TextView tvCancel = (TextView) mView.findViewById(R.id.tvCancel);

        try {
            if (mAccountEntity != null && mAccountEntity.getYearlyValidityDays() != null && mAccountEntity.getYearlyValidityDays() > 0) {
                if (mAccountEntity.getYearlyValidityDays() > 7) {
                    isValiditySubscribable = false;
                    mTitle = getString(R.string.activity_yearly_validity);
                    mContent = getString(R.string.yearly_validity_active);
                    ivImageView.setImageResource(R.drawable.within_validity);

                    tvCancel.setVisibility(View.GONE);
                    btnConfirm.setText(getString(R.string.btn_okay));
                } else {
                    isValiditySubscribable = true;
                    mTitle = getString(R.string.activity_yearly_validity);
                    mContent = UFormat.format(getString(R.string.yearly_validity_expire), mAccountEntity.getYearlyValidityDays());
                    ivImageView.setImageResource(R.drawable.expiry_validity);

                    btnConfirm.setText(getString(R.string.btn_renew));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The image gets 32 dp of padding above and below and a fixed 500 by 500 pixel size, not
        // dp.
        ivImageView.setPadding(0, getDimensionPx(32), 0, getDimensionPx(32));
        ivImageView.getLayoutParams().height = 500;
        ivImageView.getLayoutParams().width = 500;
        ivImageView.requestLayout();

        customInfoDialog.setText(mTitle, mContent).show();
        btnConfirm.setOnClickListener(v -> {
            if (isValiditySubscribable) {
                yearlyValiditySubscription();
            }
            customInfoDialog.dismiss();
        });

        tvCancel.setOnClickListener(v -> customInfoDialog.dismiss());
    }

    private void yearlyValiditySubscription() {
        // Renews yearly validity for the current recipient, paid from airtime, with the credit id
        // "EXT".
        SubscriptionRequest request = new SubscriptionRequest()
                .setMsisdn(mSelectedNumber)
                .setPaymentOption("AIRTIME")
                .setCreditId("EXT");

        Make.ProgressDialog.Show(TopUpActivityV2.this);
        SubscriptionManager.get().subscribe(TopUpActivityV2.this, request, new OnCallBackListener<SubscriptionEntity>() {
            @Override
            public void onSuccess(SubscriptionEntity entity) {
                // "00" confirms the subscription. The insufficient-credit message key opens a
                // dialog that cannot be cancelled, and any other message is shown as a crouton.
                if (entity.getCode().equals("00")) {
                    Utils.CreateDialog(TopUpActivityV2.this, getString(R.string.dialog_subscription_successful_message));
                } else if (entity.getMessage().equals("api.subscription.insufficient.credit")) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(TopUpActivityV2.this, R.string.dialog_empty_title, R.string.dialog_proceed);
                    builder.content(getString(R.string.dialog_subscription_failed_message));
                    builder.negativeText(R.string.dialog_cancel);
                    CustomDialog customDialog = builder.build();
                    customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    customDialog.setCancelable(false);
                    customDialog.setCanceledOnTouchOutside((false));
                    customDialog.show();
                    customDialog.setClickListener(new CustomDialog.ClickListener() {
                        @Override
                        public void onConfirmClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    });
                } else {
                    Utils.CreateCrouton(TopUpActivityV2.this, Utils.getStringResourceByName(getApplicationContext(), entity.getMessage()), Style.ALERT, R.id.crouton);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared right after the reload request is made, so later resumes do not
        // fetch again unless it is set again.
        if (CASH_TOP_UP_REFRESH_REQUIRED) {
            getTopUpList(1);
            CASH_TOP_UP_REFRESH_REQUIRED = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the purchase summary that topUp stored, so it does not outlive this screen.
        SummaryManager.reset();
    }
}
