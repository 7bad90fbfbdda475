/*
 * Loads an image URL into an ImageView with a placeholder, then resizes the view's height to match
 * a width-to-height ratio. When the first Picasso load succeeds, the same URL is requested again
 * through a Target. When that bitmap arrives, a one-shot pre-draw listener reads the view's
 * measured width. It then sets the height to width divided by the ratio and optionally reports
 * both values to a listener. The static set keeps each Target alive between the request and its
 * callback.
 */
package com.evvodex.ocs.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;
import com.evvodex.jmango.tunetalkimsi.R;

import java.util.HashSet;
import java.util.Set;

public class PicassoUtils {

    // Picasso keeps targets only weakly, so pending targets are held here until they finish.
    private static final Set<Target> sTargets = new HashSet<>();

    /**
     * Receives the measured width and the height computed from it, just before that height is
     * written into the view's layout params.
     */
    public interface OnImageAdjustment {
        void onResult(int width, int height);
    }

    /**
     * Same as the ratio overload with ratio 1.0 and no listener, so the view ends up as tall as it
     * is wide.
     */
    public static void loadImageWithResize(final Context context, final ImageView ivDummy, final String url) {
        Picasso.with(context).load(url).placeholder(R.drawable.bg_default).into(ivDummy, new Callback() {
            @Override
            public void onSuccess() {
                imageAdjustment(context, ivDummy, url, 1.0f, null);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * The first request fills the view so something shows at once. Only its success starts the
     * resize pass; on error nothing is resized.
     */
    public static void loadImageWithResize(final Context context, final ImageView ivDummy, final String url, final float ratio, final OnImageAdjustment listener) {
        Picasso.with(context).load(url).placeholder(R.drawable.bg_default).into(ivDummy, new Callback() {
            @Override
            public void onSuccess() {
                imageAdjustment(context, ivDummy, url, ratio, listener);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Requests the same URL again through a Target so the resize runs once Picasso delivers the
     * bitmap. The bitmap itself is not used for the size, only the view's measured width.
     */
    private static void imageAdjustment(final Context context, final ImageView ivDummy, final String url, final float aspectRatio, final OnImageAdjustment listener) {
        final Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Dropped from the set on both success and failure, so each target is held only
                // while its load is pending.
                sTargets.remove(this);
                //Resize image
                ivDummy.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the height is set once, not again on every later frame.
                        ivDummy.getViewTreeObserver().removeOnPreDrawListener(this);
                        int desiredWidth = ivDummy.getMeasuredWidth();
                        // Height is width over ratio: a measured width of 900 with ratio 1.5 gives
                        // 600.
                        int newHeight = Math.round(desiredWidth / aspectRatio);
                        if (listener != null)
                            listener.onResult(desiredWidth, newHeight);
                        ivDummy.getLayoutParams().height = newHeight;

                        // Needed for the changed height in the layout params to take effect.
                        ivDummy.requestLayout();
                        // Returning true lets the current frame go on drawing.
                        return true;
                    }
                });
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                sTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Added before the request starts, so the target is strongly held for the whole load.
        sTargets.add(target);
        Picasso.with(context).load(url).placeholder(R.drawable.bg_default).into(target);
    }

    private static Transformation getTransformation(final ImageView ivDummy, final float aspectRatio, final OnImageAdjustment listener) {
        return new Transformation() {

            @Override public Bitmap transform(Bitmap source) {
                int desiredWidth = ivDummy.getWidth();

                int newHeight = Math.round(desiredWidth / aspectRatio);
                if (listener != null)
                    listener.onResult(desiredWidth, newHeight);

                Log.e("Debug", String.valueOf(newHeight));
                Bitmap result = Bitmap.createScaledBitmap(source, desiredWidth, newHeight, false);
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                return result;
            }

            @Override public String key() {
                return "transformation" + " desiredWidth";
            }
        };
    }
}
