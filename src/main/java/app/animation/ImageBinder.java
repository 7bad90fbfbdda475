package app.animation;

import android.widget.ImageView;

public interface ImageBinder {
    /**
     * The end action is handed over together with the target, error flag and theme.
     */
    void bind(ImageView target, boolean errorState, Ud.a_2 theme, AnimationEndAction onEnd);
}
