/*
 * Slide for the library's image slider that shows a title, a description and, when enabled, an OK
 * button that dismisses the dialog given at construction. setText and setShowExtra only store
 * values that getView reads, so they must be called before the slider asks for the view.
 */
package com.evvodex.ocs.customui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.evvodex.jmango.tunetalkimsi.R;

public class CashTopUpIntroSlider extends BaseSliderView {
    String mTitle;
    String mContent;
    boolean showExtra;
    Dialog mDialog;

    public CashTopUpIntroSlider(Activity activity, Dialog mDialog) {
        super(activity);
        this.mDialog = mDialog;
    }

    public void setShowExtra(boolean showExtra) {
        this.showExtra = showExtra;
    }

    public void setText(String title, String content) {
        this.mTitle = title;
        this.mContent = content;
    }

    /**
     * Inflates a new view on every call, so changes made afterwards appear only in later views.
     * The base class's bindEventAndShow wires the slide's events and image target before the
     * button state is set.
     */
    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.slider_cash_top_up_intro, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        TextView tvContent = (TextView) v.findViewById(R.id.tvDescription);
        Button btnOk = (Button) v.findViewById(R.id.btnOk);
        ImageView target = (ImageView)v.findViewById(R.id.daimajia_slider_image);
        tvTitle.setText(mTitle);
        tvContent.setText(mContent);
        bindEventAndShow(v, target);
        if (showExtra) {
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        } else {
            btnOk.setVisibility(View.GONE);
        }
        return v;
    }
}
