/*
 * Builds a splash panel filling the bottom half of the screen, with a background image and,
 * stacked near its bottom edge, a logo and a line of description text. All layout is done once, in
 * buildLayout, which the constructor calls; nothing changes afterwards.
 */
package ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import theme.ThemeResources;
import util.DensityUtil;

public class SplashView extends FrameLayout {

    public SplashView(Context context) {
        super(context);
        buildLayout();
    }

    public final void buildLayout() {
        // Occupies the bottom half of the screen
        LayoutParams frameLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int)(DensityUtil.getInstance().getScreenHeight() * 0.5f)
        );
        // The height is fixed from the screen height at construction; for example, 1920 px gives a
        // 960 px panel.
        frameLayoutParams.gravity = Gravity.BOTTOM;
        setLayoutParams(frameLayoutParams);

        ImageView backgroundImageView = new ImageView(getContext());
        // CENTER_CROP fills the whole panel and trims the image edges rather than leaving empty
        // bars.
        backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImageView.setImageResource(ThemeResources.backgroundRes);
        LayoutParams imageViewLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        addView(backgroundImageView, imageViewLayoutParams);

        ImageView logoImageView = new ImageView(getContext());
        logoImageView.setImageResource(ThemeResources.logoRes);
        logoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams logoLayoutParams = new LayoutParams(
                DensityUtil.dp2px(100.0f),
                DensityUtil.dp2px(25f)
        );
        // The logo and the text are both anchored to the bottom edge: the 25 dp logo occupies 150
        // to 175 dp above it and the 25 dp text band 118 to 143 dp, leaving a 7 dp gap.
        logoLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        logoLayoutParams.bottomMargin = DensityUtil.dp2px(150f);
        addView(logoImageView, logoLayoutParams);

        TextView descTextView = new TextView(getContext());
        descTextView.setText("Access to a world of instant games");
        descTextView.setTextSize(13.0f);
        LayoutParams descLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(25f)
        );
        descLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // Changing this margin or the logo's 150 dp margin changes the 7 dp gap, and the two can
        // overlap if the margins come closer than 25 dp.
        descLayoutParams.bottomMargin = DensityUtil.dp2px(118f);
        addView(descTextView, descLayoutParams);
    }


}
