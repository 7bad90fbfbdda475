/*
 * Styles a TextView as a headline: fixed extra line spacing, then the headline text appearance
 * from the owning CameraOverlayController's theme.
 */
package app.animation;

import androidx.core.widget.TextViewCompat;
import kotlin.jvm.internal.Intrinsics;
import android.widget.TextView;

import theme.ThemeStyle;

public final class HeadlineStyler implements TextStyler {
   public final CameraOverlayController owner;

   public HeadlineStyler(CameraOverlayController owner) {
      this.owner = owner;
   }

   @Override
   public final void apply(TextView textView) {
      Intrinsics.checkNotNullParameter(textView, "textView");
      // Adds 4 pixels between lines, with a multiplier of 1.
      textView.setLineSpacing(4.0F, 1.0F);
      ThemeStyle styleResources = this.owner.styleResources;
      // styleResources must be set on the owner before apply is called. Otherwise this throws the
      // uninitialized-property exception.
      if (styleResources == null) {
         Intrinsics.throwUninitializedPropertyAccessException("styleResources");
         styleResources = null;
      }

      TextViewCompat.setTextAppearance(textView, styleResources.headlineTextAppearance());
   }
}
