/*
 * Builds a slide for the image slider with a plain-text title and description in an inflated
 * layout. setText must come before getView, which reads the fields each time it builds the view.
 */
package com.evvodex.ocs.customui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.evvodex.jmango.tunetalkimsi.R;

public class ScanCouchingSlider extends BaseSliderView {

    String mTitle, mContent;
    boolean showExtra = false;

    public ScanCouchingSlider(Activity context) {
        super(context);

    }

    public void setShowExtra(boolean show){
        showExtra = show;
    }
    public void setText(String title, String content ) {
        mTitle = title;
        mContent = content;
    }

    /**
     * The layout's image view is handed to the base class along with the new view.
     */
    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.slider_registration, null);
        ((TextView) v.findViewById(R.id.tvTitle)).setText(mTitle);
        ((TextView) v.findViewById(R.id.tvDescription)).setText(mContent);
        ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);
        bindEventAndShow(v, target);
        return v;
    }
}
