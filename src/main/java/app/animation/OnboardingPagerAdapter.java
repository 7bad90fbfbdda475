/*
 * Pager adapter for onboarding pages built from three parallel arrays: titles, messages and image
 * resource ids, plus shared styling values. The page count is the length of the longest array.
 * getItem fills gaps left by shorter arrays with defaults, then passes everything to a new
 * InfoFragment through its argument Bundle.
 */
package app.animation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class OnboardingPagerAdapter extends FragmentPagerAdapter {
    public final String[] titles;
    public final String[] messages;
    public final int[] images;
    public final int titleAppearance;
    public final int messageAppearance;
    public final int backgroundColor;
    public final int count;

    public OnboardingPagerAdapter(FragmentManager fragmentManager, String[] titles, String[] messages, int[] images, int titleAppearance, int messageAppearance, int backgroundColor) {
        super(fragmentManager, 1);
        this.titles = titles;
        this.messages = messages;
        this.images = images;
        this.titleAppearance = titleAppearance;
        this.messageAppearance = messageAppearance;
        this.backgroundColor = backgroundColor;
        int length = titles.length;
        if (messages.length > length) {
            length = messages.length;
        }
        // The count is fixed here from the array lengths; for 3 titles, 2 messages and 4 images it
        // is 4.
        this.count = images.length > length ? images.length : length;
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final Fragment getItem(int i) {
        // Missing entries fall back to image 0 and empty strings; with the arrays above, page 3
        // gets images[3], title "" and message "".
        int image = i < this.images.length ? this.images[i] : 0;
        String title = i < this.titles.length ? this.titles[i] : "";
        String message = i < this.messages.length ? this.messages[i] : "";
        // A new fragment is built on every call, and the adapter keeps no reference to it.
        Fragment fragment = new InfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ARG_IMAGE", image);
        bundle.putString("ARG_TITLE", title);
        bundle.putString("ARG_MESSAGE", message);
        bundle.putInt("ARG_TITLE_TEXT_APPEARANCE", this.titleAppearance);
        bundle.putInt("ARG_MESSAGE_TEXT_APPEARANCE", this.messageAppearance);
        bundle.putInt("ARG_BACKGROUND_COLOR", this.backgroundColor);
        fragment.setArguments(bundle);
        return fragment;
    }
}
