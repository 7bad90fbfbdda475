/*
 * Supplies one slide of a daimajia image slider, built from text and flags stored by the setters.
 * getView inflates a fresh layout each time the slider asks for one, renders the stored strings as
 * HTML and toggles the extra card and skip button. It also shows a badge with the pending SIM
 * registration count from SIMPurchaseManager, then hands the view to the base class. Clicks on the
 * card and the skip button go to the registered OnSliderItemClickListener.
 */
package com.evvodex.ocs.customui;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.evvodex.jmango.tunetalkimsi.R;
import com.evvodex.ocs.utilities.SIMPurchaseManager;

public class CustomIntroSlider extends BaseSliderView implements View.OnClickListener {

    /**
     * Must be set before the card or skip button is clicked, because onClick calls it without a
     * null check.
     */
    OnSliderItemClickListener mListener;
    Activity act;
    String mTitle, mContent, mSubContent;
    boolean showExtra, isLogin;

    public CustomIntroSlider(Activity activity) {
        super(activity);
        act = activity;

    }

    /**
     * Read in getView, so it affects only views built after the call.
     */
    public void setShowExtra(boolean show) {
        showExtra = show;
    }

    public void setIsLogin(boolean login) {
        isLogin = login;
    }

    /**
     * A null argument hides the matching text in getView.
     */
    public void setText(String title, String content, String subContent) {
        mTitle = title;
        mContent = content;
        mSubContent = subContent;
    }

    @Override
    public View getView() {
        // A new view is inflated on every call, so stored values and the pending count are re-read
        // each time.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.slider_login_intro, null);

        if (mTitle != null) {
            ((TextView) v.findViewById(R.id.tvTitle)).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.tvTitle)).setText(Html.fromHtml(mTitle));
        } else {
            ((TextView) v.findViewById(R.id.tvTitle)).setVisibility(View.GONE);
        }

        if (mContent != null) {
            ((TextView) v.findViewById(R.id.tvDescription)).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.tvDescription)).setText(Html.fromHtml(mContent));
        } else {
            ((TextView) v.findViewById(R.id.tvDescription)).setVisibility(View.GONE);
        }

        // A null sub-description is made INVISIBLE rather than GONE, keeping its space, unlike the
        // title and description.
        if (mSubContent != null) {
            ((TextView) v.findViewById(R.id.tvSubDescription)).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.tvSubDescription)).setText(Html.fromHtml(mSubContent));
        } else {
            ((TextView) v.findViewById(R.id.tvSubDescription)).setVisibility(View.INVISIBLE);
        }

        ((CardView) v.findViewById(R.id.cvGetFreeSim)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.btnSkip)).setOnClickListener(this);
        ((CardView) v.findViewById(R.id.cvGetFreeSim)).setVisibility(showExtra 
                ? View.VISIBLE
                : View.GONE);
        ((Button) v.findViewById(R.id.btnSkip)).setVisibility(showExtra 
                ? View.VISIBLE
                : View.GONE);
        ((Button) v.findViewById(R.id.btnSkip)).setText(act.getString(R.string.btn_skip_my_account));
        // The get-SIM image is always hidden, whatever showExtra is.
        v.findViewById(R.id.ivGetSim).setVisibility(View.INVISIBLE);

        // Badge text is capped: 150 pending entries show "99+", while 7 shows "7". A count of 0
        // hides the badge row.
        int pendingRegistrationCount = SIMPurchaseManager.i().getPendingRegistrationList().size();
        if (pendingRegistrationCount > 0) {
            v.findViewById(R.id.llPendingCount).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.tvPendingCount)).setText(pendingRegistrationCount > 99 ? "99+" : String.valueOf(pendingRegistrationCount));
        } else {
            v.findViewById(R.id.llPendingCount).setVisibility(View.GONE);
        }


        // Gives the base class the finished view and its slider image view, so it can bind its own
        // events and image.
        bindEventAndShow(v, (ImageView) v.findViewById(R.id.daimajia_slider_image));
        return v;
    }

    public void setOnSliderItemClickListener(OnSliderItemClickListener mListener) {
        this.mListener = mListener;
    }


    /**
     * Passes the clicked view on, so the listener can tell the card from the skip button by id.
     */
    @Override
    public void onClick(View view) {
        mListener.onSliderItemClickListener(view);
    }

    public interface OnSliderItemClickListener {
        public void onSliderItemClickListener(View view);
    }
}
