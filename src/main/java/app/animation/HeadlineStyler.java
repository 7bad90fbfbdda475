package app.animation;

import android.widget.TextView;

import theme.ThemeStyle;

public final class HeadlineStyler implements TextViewBinder {
   public final CameraOverlayController owner;

   public HeadlineStyler(CameraOverlayController owner) {
      this.owner = owner;
   }

   /**
    * Adds 4 pixels of line spacing with multiplier 1, then applies the owner's headline text
    * appearance. The owner's styleResources must be set first.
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

      d0.h_2.p(textView, styleResources.headlineTextAppearance());
   }
}
