/*
 * Builds the forgot-credentials screen, which has one tab for a forgotten username and one for a
 * forgotten password. onCreate looks up the views and runs a circular reveal animation. Setup runs
 * only after that animation ends: it attaches the TabAdapter, styles the tabs, and picks the
 * starting tab from the "type" extra before linking the tab strip to the pager.
 */
package com.evvodex.ocs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nineoldandroids.animation.Animator;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.circular_reveal.RevealLayout;
import com.evvodex.ocs.fragment.forgot.ForgotPasswordFragment;
import com.evvodex.ocs.fragment.forgot.ForgotUsernameFragment;
import com.evvodex.ocs.listener.AnimatorListener;
import com.evvodex.ocs.sliding_tab_layout.SlidingTabLayout;
import com.evvodex.ocs.utilities.Utils;

public class ForgotPasswordActivity extends BaseActivity {

    private TabAdapter tabAdapter;
    private SlidingTabLayout contentSlidingTabLayout;
    private ViewPager contentViewPager;

    @Override
    protected int getLayoutResource () {
        return R.layout.activity_forgot_password;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isfinish = true;
        SetTitle(R.string.forgot_password_title);
        FindViewById();

        // The pager and tabs stay empty until the reveal animation's onAnimationEnd calls Setup.
        Utils.CircularReveal((RevealLayout) findViewById(R.id.reveal_layout), new AnimatorListener() {
            @Override
            public void onAnimationEnd (Animator animator) {
                Setup();
            }
        });
    }

    private void FindViewById () {
        contentSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.forgot_password_stl_tab);
        contentViewPager = (ViewPager) findViewById(R.id.forgot_password_vp_content);
    }

    private void Setup () {
        tabAdapter = new TabAdapter(getSupportFragmentManager());
        contentViewPager.setAdapter(tabAdapter);
        // The offscreen limit equals the number of tab titles, so with two titles both fragments
        // stay loaded while the user switches tabs.
        contentViewPager.setOffscreenPageLimit(getResources().getStringArray(R.array.forgot_tab_array).length);
        contentSlidingTabLayout.setDistributeEvenly(true);
        contentSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor (int position) {
                return getResources().getColor(R.color.white);
            }
        });

        // A "type" containing the forgotUsername link opens tab 0, and one containing the
        // forgotPassword link opens tab 1. A missing or other value leaves the pager on its
        // default page.
        String type = getIntent().getStringExtra("type");
        if (type != null) {
            if (type.contains("evvodex://login/forgotUsername")) {
                contentViewPager.setCurrentItem(0, true);
            } else if (type.contains("evvodex://login/forgotPassword")) {
                contentViewPager.setCurrentItem(1, true);
            }
        }

        // Called after the current item is chosen, so the tab strip is linked to the pager only
        // once the starting page is set.
        contentSlidingTabLayout.setViewPager(contentViewPager);
    }

    /**
     * The page count and titles both come from forgot_tab_array, so adding a title there also
     * needs a matching case in getItem.
     */
    public class TabAdapter extends FragmentPagerAdapter {
        public TabAdapter (FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount () {
            return getResources().getStringArray(R.array.forgot_tab_array).length;
        }

        @Override
        public CharSequence getPageTitle (int position) {
            return getResources().getStringArray(R.array.forgot_tab_array)[position];
        }

        @Override
        public Fragment getItem (int position) {
            // Position 0 gives the username fragment; 1 and any higher position fall through to
            // the password fragment.
            switch (position) {
                case 0:
                    return new ForgotUsernameFragment();

                case 1:
                default:
                    return new ForgotPasswordFragment();
            }
        }
    }
}
