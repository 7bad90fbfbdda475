/*
 * Shows a status message in a TextSwitcher. applyPendingText copies pendingText onto the screen,
 * animating between messages and hiding the switcher while the text is blank. The constructor
 * installs a factory for centered, styled TextViews and loads the out and in animations.
 * updateRunnable wraps applyPendingText for the main-looper handler.
 */
package app.animation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.text.StringsKt;

public final class StatusTextManager {
    public final TextSwitcher switcher;
    public final Handler mainHandler;
    public final Runnable updateRunnable;
    public CharSequence pendingText;
    public CharSequence lastText;
    /**
     * Reset to false after every applyPendingText call.
     */
    public final AtomicBoolean updating;
    public final boolean animationsEnabled;

    public StatusTextManager(TextSwitcher textSwitcher, TextStyler textStyler,
                             int outAnimationResource, int inAnimationResource) {
        this.switcher = textSwitcher;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.updating = new AtomicBoolean(false);
        this.animationsEnabled = true;
        final Context ctx = textSwitcher.getContext();
        textSwitcher.setFactory(() -> createTextView(ctx, textStyler));
        Animation outAnim = AnimationUtils.loadAnimation(ctx, outAnimationResource);
        Animation inAnim = AnimationUtils.loadAnimation(ctx, inAnimationResource);
        // The incoming text starts shortly after the outgoing one has finished.
        inAnim.setStartOffset(outAnim.getDuration() + 150);
        textSwitcher.setOutAnimation(outAnim);
        textSwitcher.setInAnimation(inAnim);
        // The switcher stays hidden until a non-blank text has been applied.
        textSwitcher.setVisibility(android.view.View.INVISIBLE);
        this.updateRunnable = () -> applyPendingText(this);
    }

    public static final void applyPendingText(StatusTextManager manager) {
        // Equal text skips the switch, so repeating the same message does not restart the
        // animation.
        if (!Objects.equals(manager.pendingText, manager.lastText)) {
            // The first text is placed with setCurrentText and does not animate. Every later
            // change goes through setText and runs the out and in animations.
            if (manager.lastText != null) {
                manager.switcher.setText(manager.pendingText);
            } else {
                manager.switcher.setCurrentText(manager.pendingText);
            }
            manager.lastText = manager.pendingText;
        }
        manager.updating.set(false);
        CharSequence cs = manager.lastText;
        // Visibility follows lastText, so null or whitespace-only text hides the switcher.
        if (cs == null || StringsKt.isBlank(cs)) {
            manager.switcher.setVisibility(View.INVISIBLE);
        } else {
            manager.switcher.setVisibility(View.VISIBLE);
        }
    }

    public static final View createTextView(Context context, TextStyler textStyler) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textStyler.apply(textView);
        return textView;
    }
}
