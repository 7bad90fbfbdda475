/*
 * Builds one intro slide for the image slider, showing the plain-text title and description given
 * to setText in an inflated layout. The dialog passed to the constructor is kept in a field.
 */
package com.evvodex.ocs.customui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.evvodex.jmango.tunetalkimsi.R;

public class RoamingHelperSlider extends BaseSliderView {

    String mTitle, mContent;
    Dialog mDialog;

    public RoamingHelperSlider(Activity context,Dialog dialog) {
        super(context);
        mDialog = dialog;
    }


    public void setText(String title, String content) {
        mTitle = title;
        mContent = content;

    }

    /**
     * A new view is inflated on each call, so text set later appears only in views built after
     * that.
     */
    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.slider_roaming_helper_intro,null);
        ((TextView) v.findViewById(R.id.tvTitle)).setText(mTitle);
        ((TextView) v.findViewById(R.id.tvDescription)).setText(mContent);
        ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);
        bindEventAndShow(v, target);
        return v;
    }
}
