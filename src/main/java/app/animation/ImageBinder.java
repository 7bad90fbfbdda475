/*
 * Contract for binding an image to an ImageView with an error flag, a theme and an onEnd callback.
 */
package app.animation;

import theme.ThemeStyle;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;

public interface ImageBinder {
    void bind(ImageView target, boolean errorState, ThemeStyle theme, Function0 onEnd);
}
