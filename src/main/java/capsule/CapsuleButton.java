/*
 * A horizontal bar of two icon buttons on a translucent rounded background. The info button
 * forwards to the config's InfoListener and the close button to its ClickListener. Its layout
 * params are FrameLayout ones, so it belongs in a FrameLayout parent, anchored top-end with an 8
 * dp gap from the top and end edges. setMpMode only toggles the info button.
 */
package capsule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvodex.jmango.tunetalkimsi.R;

import util.DensityUtil;

/** The container's "more | close" capsule at the top right. */
public class CapsuleButton extends LinearLayout {
    public final ImageView infoButton;
    public final ImageView closeButton;

    public CapsuleButton(Context context, final Config config) {
        super(context);
        setOrientation(HORIZONTAL);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0x66000000);
        // A 16 dp radius on a 32 dp tall bar rounds both ends into half circles.
        shape.setCornerRadius(DensityUtil.dp2px(16));
        // The stroke width is 1 raw pixel, not 1 dp.
        shape.setStroke(1, Color.LTGRAY);
        setBackground(shape);
        infoButton = addButton(R.drawable.joli_ic_more, "More", new OnClickListener() {
            @Override
            public void onClick(View v) {
                config.infoListener.onInfo();
            }
        });
        closeButton = addButton(R.drawable.joli_ic_close, "Close", new OnClickListener() {
            @Override
            public void onClick(View v) {
                config.clickListener.onClick();
            }
        });
        // The width comes from the config in pixels, while the height is fixed at 32 dp.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(config.widthPx, DensityUtil.dp2px(32), Gravity.TOP | Gravity.END);
        params.setMargins(0, DensityUtil.dp2px(8), DensityUtil.dp2px(8), 0);
        setLayoutParams(params);
    }

    private ImageView addButton(int icon, String label, OnClickListener listener) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(icon);
        button.setContentDescription(label);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        button.setOnClickListener(listener);
        // Zero width with weight 1 splits the bar evenly between the buttons; when info is GONE,
        // close takes the full width.
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    /** A mini-program shows both buttons; a game shows only close. */
    public void setMpMode(boolean mpMode) {
        // Uses GONE rather than INVISIBLE, so the hidden button takes no space.
        infoButton.setVisibility(mpMode ? VISIBLE : GONE);
    }

    public interface ClickListener {
        void onClick();
    }

    public interface InfoListener {
        void onInfo();
    }

    public static class Config {
        public final int widthPx;
        public final ClickListener clickListener;
        public final InfoListener infoListener;

        public Config(int widthPx, ClickListener clickListener, InfoListener infoListener) {
            this.widthPx = widthPx;
            this.clickListener = clickListener;
            this.infoListener = infoListener;
        }
    }
}
