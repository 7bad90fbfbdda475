/*
 * Builds a loading screen with a white-bordered logo and a one-line bold title, both centered and
 * shifted upward. The constructor calls initViews, which creates both children, so updateLogoUrl
 * and setTitle can be used any time afterwards. updateLogoUrl loads the image through ImageLoader
 * and shows a placeholder resource when loading fails.
 */
package ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import image.ImageLoader;
import logging.JoliLogger;
import theme.ThemeResources;
import util.DensityUtil;
import util.ThemeUtil;
import widget.BorderImageView;

public class JoliLoadingView extends FrameLayout {

    public BorderImageView logoView;
    public TextView titleView;

    public JoliLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        logoView = new BorderImageView(getContext());
        // These wrap-content params are replaced by the 70 dp params that addView receives below.
        logoView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        logoView.setBorderWidth(DensityUtil.dp2px(4f));
        logoView.setBorderColor(Color.WHITE);
        // 创建布局参数对象
        LayoutParams params = new LayoutParams(
                ThemeUtil.dpToPx(getContext(), 70f),  // 宽度
                ThemeUtil.dpToPx(getContext(), 70f)   // 高度
        );
        // 设置 ImageView 的 ScaleType 为 fitCenter
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Both children are centered in the frame, so the logo, 70 dp tall, is lifted 100 dp and
        // spans 65 to 135 dp above center, while the title, lifted 40 dp, sits just below it.
        logoView.setTranslationY(DensityUtil.dp2px(-100f));
        params.gravity = Gravity.CENTER;
        addView(logoView, params);

        // Title TextView
        titleView = new TextView(getContext());
        LayoutParams titleParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(14);
        titleView.setPadding(DensityUtil.dp2px(20f), 0, DensityUtil.dp2px(20f), 0);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);  // 使用省略号
        titleView.setGravity(Gravity.CENTER);  // 设置居中对齐
        
        titleView.setMaxLines(1);  // 设置最大行数为1，配合 Middle 模式使用
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTranslationY(DensityUtil.dp2px(-40f));
        addView(titleView, titleParams);
    }

    public void updateLogoUrl(String logoUrl) {
        // The logo keeps its current image until one of the callbacks runs; onLoaded sets the
        // loaded bitmap, and onError sets the placeholder.
        ImageLoader.getInstance(getContext()).loadBitmap(logoUrl, new ImageLoader.Callback() {
            @Override
            public void onLoaded(Bitmap logoBitmap, String imageUrl) {
                logoView.setImageBitmap(logoBitmap);
                 // Logs the loaded URL, whether the bitmap is recycled, the requested URL and the
                 // bitmap's pixel size.
                 JoliLogger.info("JoliLoadingView", "updateLogoUrl success  " + imageUrl + "," + logoBitmap.isRecycled() + " " + logoUrl + " " + logoBitmap.getWidth() + "," + logoBitmap.getHeight());
            }

            @Override
            public void onError(String errorMessage) {
                 JoliLogger.error("JoliLoadingView", "updateLogoUrl fail ... " + errorMessage);
                logoView.setImageResource(ThemeResources.placeholderRes);
            }
        });
    }

    /**
     * titleView exists from construction onward, so this works before any logo is loaded.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
