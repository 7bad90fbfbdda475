/*
 * Hosts a tabbed pager whose first page is an account or login screen and whose other pages are
 * promotion screens. The pager is only built after a circular reveal animation ends: the reveal
 * callback runs Setup, which wires the adapter, pager and sliding tab strip, then loop clears the
 * reveal layout's background. On the first resume, a one-off server request checks whether this
 * app build is still accepted. If it is reported as too old, a dialog sends the user to the store
 * page and ends the process. Activity results and permission results are passed on to whichever
 * page is showing.
 */
package com.evvodex.ocs.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cheese.geeksone.core.Container;
import com.cheese.geeksone.core.Geeksone;
import com.cheese.geeksone.core.OnResultListener;
import com.nineoldandroids.animation.Animator;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.BaseActivity;
import com.evvodex.ocs.MainActivity;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.fragment.account.AccountV3Fragment;
import com.evvodex.ocs.fragment.whatshot.PromotionFragment;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.response.BaseResponse;
import com.evvodex.ocs.sliding_tab_layout.SlidingTabLayout;
import com.evvodex.ocs.utilities.Utils;
import com.evvodex.ocs.webservices.Webservices;

public class WhatsHotFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPager contentViewPager;
    private SlidingTabLayout contentSlidingTabLayout;
    private TabAdapter tabAdapter;
    /**
     * Page to open first, read from the "index" argument in Setup and defaulting to 0.
     * TabAdapter.getItem also compares against it to decide which page is created with isVisible
     * set.
     */
    private int index;
    /**
     * Set only in onPageSelected, so getTabIndex returns 0 until that callback has run at least
     * once.
     */
    private int mTabIndex;
    /**
     * Makes the version check run once per fragment instance. It is reset to false only when the
     * response arrives with no activity attached, so a later onResume tries again.
     */
    boolean isVersionChecked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_whats_hot, container,
                false);
        FindViewById();

        RevealLayout vRevealLayout = rootView.findViewById(R.id.reveal_layout);
        // Setup is deferred to the end of the animation, so tabAdapter stays null until then;
        // onResume and onActivityResult must cope with that.
        Utils.CircularReveal(vRevealLayout, new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The animation can finish after the fragment is detached, and Setup needs
                // resources and the child fragment manager, so it is skipped in that case; loop
                // still runs either way.
                if (getActivity() != null && isAdded()) {
                    Setup();
                }
                loop();
            }
        });

        return rootView;
    }

    /**
     * Re-posts itself every 2000 ms on the calling thread's looper until reveal_layout is found in
     * rootView. It then makes that view's background transparent once and stops rescheduling.
     */
    void loop() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rootView.findViewById(R.id.reveal_layout) != null) {
                    rootView.findViewById(R.id.reveal_layout).setBackgroundColor(Color.TRANSPARENT);
                } else {
                    loop();
                }
            }
        }, 2000);
    }

    // Find View by ids
    private void FindViewById() {
        contentSlidingTabLayout = (SlidingTabLayout) rootView
                .findViewById(R.id.whats_hot_stl_tab);
        contentViewPager = (ViewPager) rootView
                .findViewById(R.id.whats_hot_vp_content);
    }

    // Setup
    private void Setup() {
        if (getArguments() != null) {
            index = getArguments().getInt("index", 0);
        }
        tabAdapter = new TabAdapter(getChildFragmentManager());
        contentViewPager.setAdapter(tabAdapter);
        // The limit equals the tab count, so every page is kept alive once created instead of
        // being destroyed when it scrolls out of range.
        contentViewPager.setOffscreenPageLimit(getResources().getStringArray(R.array.whats_hot_default_tab_array).length);
        contentViewPager.setCurrentItem(index, true);

        // Page events are registered on the tab strip, and they drive the title, menu and
        // mTabIndex updates in onPageSelected.
        contentSlidingTabLayout.setOnPageChangeListener(this);
        contentSlidingTabLayout.setDistributeEvenly(true);
        contentSlidingTabLayout
                .setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

                    @Override
                    public int getIndicatorColor(int position) {
                        // The position is ignored, so the indicator is white under every tab.
                        return getResources().getColor(R.color.white);
                    }
                });
        contentSlidingTabLayout.setViewPager(contentViewPager);

        // Runs after setViewPager so the tab title views already exist when the font is applied to
        // them.
        apply(contentSlidingTabLayout, "fonts/GothamRnd-Medium.otf");
    }

    public int getTabIndex() {
        return mTabIndex;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Before Setup has run, tabAdapter is null; the resulting exception is caught and
            // printed, so resume carries on to the version check.
            tabAdapter.getItem(contentViewPager.getCurrentItem()).onResume();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!isVersionChecked) {
            isVersionChecked = true;

            // The check URL is the configured host followed by a fixed platform and build path.
            String URL = Webservices.getHost(getContext()) + "versionCheck/android/3.19.0.0";

            new Geeksone().GET(new Container(URL).setOnResult(new OnResultListener() {
                @Override
                public void OnResult(Boolean success, Container container, Geeksone result, Exception e) {
                    if (success) {
                        BaseResponse response = result.getClazz(BaseResponse.class);
                        if (response != null) {
                            // Only a successful reply whose code is not "00" and whose message is
                            // exactly "api.version.too.old" leads to the dialog. A network
                            // failure, a null body or any other message is ignored silently.
                            if (!response.getCode().equals("00") && response.getMessage() != null) {
                                String message = response.getMessage();
                                if (message.equals("api.version.too.old")) {
                                    // The reply can arrive after the fragment is detached; the
                                    // flag is cleared so the next onResume repeats the check
                                    // instead of dropping it.
                                    if (getActivity() == null) {
                                        isVersionChecked = false;
                                        return;
                                    }
                                    // Not cancelable and offering a single button, so the only way
                                    // out of the dialog is the update action.
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle(R.string.api_version_too_old_title)
                                            .setMessage(R.string.api_version_too_old)
                                            .setCancelable(false)
                                            .setPositiveButton(R.string.btn_update, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    final String appPackageName = getActivity().getPackageName();
                                                    try {
                                                        // Tries the store app's scheme first; if no app
                                                        // handles it, ActivityNotFoundException falls back
                                                        // to the web page. Either way the process is killed
                                                        // right after, so the app is not left running on the
                                                        // old build.
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                        android.os.Process.killProcess(android.os.Process.myPid());
                                                    } catch (ActivityNotFoundException anfe) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                        android.os.Process.killProcess(android.os.Process.myPid());
                                                    }
                                                }
                                            })
                                            .show();
                                }
                            }
                        }
                    }
                }
            }));
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Reports the screen name on every page change, not just the first.
        SendScreenName(this.getClass().getSimpleName());
        Log.e("Position", "Position: " + arg0);

        // Page 0, the account or login page, hides the shared static more-actions menu; every
        // other page shows it.
        if (arg0 == 0) {
            MainActivity.moreActionsMenu.setVisibility(View.GONE);
        } else {
            MainActivity.moreActionsMenu.setVisibility(View.VISIBLE);
        }

        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(getResources().getStringArray(R.array.whats_hot_default_tab_array)[arg0]);
        mTabIndex = arg0;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * Walks the view tree depth first, setting the font on every TextView and recursing into
     * nested ViewGroups while leaving other views untouched. A fresh Typeface is loaded from
     * assets on each call, recursive calls included.
     */
    protected void apply(ViewGroup viewGroup, String fontName) {
        Typeface font = Typeface.createFromAsset(getContext().getAssets(),
                fontName);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(font);
            } else if (child instanceof ViewGroup) {
                apply((ViewGroup) child, fontName);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("Debug", "WhatsHotFragment.onActivityResult: " + requestCode + " | " + (resultCode == Activity.RESULT_OK));
        // Results that arrive before Setup has built the adapter are dropped, not forwarded.
        if (tabAdapter != null) {
            currentPage().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        currentPage().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * FragmentPagerAdapter.instantiateItem returns the fragment already attached for the current
     * position, or creates it through getItem if there is none. finishUpdate then commits any
     * fragment transaction that this started.
     */
    private Fragment currentPage() {
        Fragment page = (Fragment) tabAdapter.instantiateItem(contentViewPager, contentViewPager.getCurrentItem());
        tabAdapter.finishUpdate(contentViewPager);
        return page;
    }

    public class TabAdapter extends FragmentPagerAdapter {

        /**
         * Holds whichever instance getItem created last, for any position, not necessarily the
         * visible page.
         */
        Fragment fragment;

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count always comes from the default array, even when logged in, so the logged-in
            // title array must have at least as many entries for getPageTitle to index safely.
            return getResources().getStringArray(R.array.whats_hot_default_tab_array).length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the static login flag at the moment of the call, so they only change
            // when the tab strip asks for titles again.
            if (MainActivity.isLogin) {
                return getResources().getStringArray(R.array.whats_hot_logged_tab_array)[position];
            } else {
                return getResources().getStringArray(R.array.whats_hot_default_tab_array)[position];
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets AccountV3Fragment when logged in and LoginV3Fragment otherwise.
            // Every other position returns a new PromotionFragment straight away with no
            // arguments, so only page 0 ever receives the isVisible flag.
            switch (position) {
                case 0:
                    if (MainActivity.isLogin) {
                        fragment = new AccountV3Fragment();
                    } else {
                        fragment = new LoginV3Fragment();
                    }
                    break;
                default:
                    fragment = new PromotionFragment();
                    return fragment;
            }

            // With index 0, page 0 is created with isVisible true; with index 2, page 0 gets
            // false.
            Bundle args = new Bundle();

            //only the selected fragment will show visible.
            args.putBoolean("isVisible", index == position);

            fragment.setArguments(args);

            return fragment;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }
}
