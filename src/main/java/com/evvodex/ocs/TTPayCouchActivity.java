/*
 * Shows a single intro slide for the pay feature, with no auto-cycling, under a translucent status
 * bar. onCreate builds one CustomPaySlider with an image, three text strings and a visible button.
 * It adds the slider to the SliderLayout, hides the page indicator and stops auto-cycling.
 */
package com.evvodex.ocs;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.balysv.materialripple.R;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.evvodex.ocs.customui.CustomPaySlider;

public class TTPayCouchActivity extends BaseActivity {

    SliderLayout sliderShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // This R is the imported com.balysv.materialripple.R, so the color comes from that
            // library's resources; app resources are named with the fully qualified R.
            w.setStatusBarColor(getResources().getColor(R.color.transparent));
        }

        sliderShow = findViewById(com.evvodex.jmango.tunetalkimsi.R.id.slider);
        CustomPaySlider slider = new CustomPaySlider(this);
        slider.image(com.evvodex.jmango.tunetalkimsi.R.drawable.ttpay_couch_1);

        slider.shouldButtonShown(true);
        slider.setText(getString(com.evvodex.jmango.tunetalkimsi.R.string.ttpay_couch_title_1), getString(com.evvodex.jmango.tunetalkimsi.R.string.ttpay_couch_desc_1), getString(com.evvodex.jmango.tunetalkimsi.R.string.ttpay_couch_sub_desc_1));
        PagerIndicator indicator = (PagerIndicator) findViewById(com.evvodex.jmango.tunetalkimsi.R.id.custom_indicator);
        sliderShow.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        sliderShow.addSlider(slider);
        // Stops the slider from advancing on its own.
        sliderShow.stopAutoCycle();

        // The transformer leaves onTransform empty, so pages get no transition effect while
        // scrolling.
        sliderShow.setPagerTransformer(false, new BaseTransformer() {
            @Override
            protected void onTransform(View page, float position) {

            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return com.evvodex.jmango.tunetalkimsi.R.layout.activity_ttpay_couch;
    }
}
