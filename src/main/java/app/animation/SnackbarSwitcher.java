/*
 * Builds a ViewSwitcher with two children, an empty placeholder and a styled snackbar, and
 * switches between them with the given animations. show and hide post to a main-looper Handler, so
 * they can be called from any thread and take effect on the UI thread in the order they were
 * posted.
 */
package app.animation;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import res.IdRes;
import res.LayoutRes;

public final class SnackbarSwitcher {
   /**
    * Bound to the main looper, so every posted switch runs on the UI thread.
    */
   public final Handler handler;
   /**
    * A single stored Runnable that calls hide, so the same object can be posted to handler and
    * later removed from it.
    */
   public final Runnable hideRunnable;
   public final ViewSwitcher viewSwitcher;

   public SnackbarSwitcher(ViewSwitcher veiwSwithcer, String snackbarMessage, Drawable snackbarBackground, CaptionStyler textViewStyle, int inAnimation, int outAnimation) {
      Intrinsics.checkNotNullParameter(veiwSwithcer, "veiwSwithcer");
      Intrinsics.checkNotNullParameter(snackbarMessage, "snackbarMessage");
      Intrinsics.checkNotNullParameter(snackbarBackground, "snackbarBackground");
      Intrinsics.checkNotNullParameter(textViewStyle, "textViewStyle");
      this.viewSwitcher = veiwSwithcer;
      this.handler = new Handler(Looper.getMainLooper());
      this.hideRunnable = () -> hideFromRunnable(this);
      Context context = veiwSwithcer.getContext();
      // Clearing first guarantees exactly two children, so indices 0 and 1 in showPlaceholder and
      // showSnackbar point at the right views even if the switcher is reused.
      veiwSwithcer.removeAllViews();
      // Child 0 is an empty placeholder, child 1 the snackbar itself.
      veiwSwithcer.addView(new View(context), new ViewGroup.LayoutParams(0, 0));
      // Inflated with attachToRoot false, so it gets layout params generated by the switcher, then
      // it is added explicitly as child 1.
      View view = LayoutInflater.from(context).inflate(LayoutRes.snackbar, veiwSwithcer, false);
      veiwSwithcer.addView(view);
      TextView messageView = (TextView) view.findViewById(IdRes.tvSnackbarMessage);
      messageView.setText(snackbarMessage);
      messageView.setBackground(snackbarBackground);
      Intrinsics.checkNotNullExpressionValue(messageView, "tvSnackbarMessage");
      textViewStyle.apply(messageView);
      // inAnimation and outAnimation are animation resource ids. They are loaded once here and
      // used for every later switch.
      veiwSwithcer.setInAnimation(AnimationUtils.loadAnimation(context, inAnimation));
      veiwSwithcer.setOutAnimation(AnimationUtils.loadAnimation(context, outAnimation));
   }

   public static final void hideFromRunnable(SnackbarSwitcher owner) {
      Intrinsics.checkNotNullParameter(owner, "this$0");
      owner.hide();
   }

   public static final void showPlaceholder(SnackbarSwitcher owner) {
      Intrinsics.checkNotNullParameter(owner, "this$0");
      owner.viewSwitcher.setDisplayedChild(0);
   }

   public static final void showSnackbar(SnackbarSwitcher owner) {
      Intrinsics.checkNotNullParameter(owner, "this$0");
      owner.viewSwitcher.setDisplayedChild(1);
   }

   public final void hide() {
      this.handler.post(() -> showPlaceholder(this));
   }

   public final void show() {
      this.handler.post(() -> showSnackbar(this));
   }
}
