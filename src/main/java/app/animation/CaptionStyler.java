package app.animation;

import android.widget.TextView;

import theme.ThemeStyle;

public final class CaptionStyler implements TextViewBinder {
   public final CameraOverlayController owner;

   public CaptionStyler(CameraOverlayController owner) {
      this.owner = owner;
   }

   /**
    * Adds 4 pixels of line spacing, then applies the owner's caption text appearance.
    * SnackbarSwitcher uses this to style its message. styleResources must be set first.
    */
   @Override
   public final void bind(TextView textView) {
      Kf.n_2.h(textView, "textView");
      textView.setLineSpacing(4.0F, 1.0F);
      ThemeStyle styleResources = this.owner.styleResources;
      if (styleResources == null) {
         Kf.n_2.y("styleResources");
         styleResources = null;
      }

      d0.h_2.p(textView, styleResources.captionTextAppearance());
   }
}
