/*
 * Builds one slide for the image slider from an inflated layout. The title, description and
 * optional sub-description are shown as HTML, and an optional okay button closes the hosting
 * activity. Call setText and shouldButtonShown before the slider asks for the view, because
 * getView reads those fields each time it builds the slide.
 */
package com.evvodex.ocs.customui;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.evvodex.jmango.tunetalkimsi.R;

public class CustomPaySlider extends BaseSliderView implements View.OnClickListener {

    /**
     * Kept so the okay button can finish this activity.
     */
    Activity act;
    boolean shouldShowButton;
    String mTitle,mContent,mSubContent;
    OnSliderItemClickListener mListener;

    public CustomPaySlider(Activity context) {
        super(context);
        act = context;
    }

    /**
     * The strings may contain HTML markup; a null subContent hides the sub-description line.
     */
    public void setText (String title, String content, String subContent){
        mTitle = title;
        mContent = content;
        mSubContent = subContent;
    }

    public void shouldButtonShown(boolean shouldShow){
        shouldShowButton = shouldShow;
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_ttpay_couch,null);
        ((TextView) v.findViewById(R.id.tvTitle)).setText(Html.fromHtml(mTitle));
        ((TextView) v.findViewById(R.id.tvDescription)).setText(Html.fromHtml(mContent));
        // INVISIBLE rather than GONE keeps the space the line takes in the layout.
        if(mSubContent!=null){
            ((TextView) v.findViewById(R.id.tvSubDescription)).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.tvSubDescription)).setText(Html.fromHtml(mSubContent));
        } else {
            ((TextView) v.findViewById(R.id.tvSubDescription)).setVisibility(View.INVISIBLE);
        }
        ((Button) v.findViewById(R.id.btnOkay)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.btnOkay)).setVisibility(shouldShowButton ? View.VISIBLE : View.GONE);
        // Hands the view and the layout's image view to the base class to bind and show.
        ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);
        bindEventAndShow(v, target);
        return v;
    }


    public interface OnSliderItemClickListener {
        void onSliderItemClickListener(View currentSlider);
    }

    public void setOnSliderItemClickListener(final OnSliderItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the okay button uses this listener; it finishes the activity given to the
        // constructor.
        if (v.getId() == R.id.btnOkay) {
            act.finish();
        }
    }
}
