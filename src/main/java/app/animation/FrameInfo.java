/*
 * Value holder for a frame's full width and height plus the Rect of its visible part. Two
 * instances are equal when both sizes match and the rects are equal by Rect.equals. The
 * constructor rejects a null visiblePart.
 */
package app.animation;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Rect;

public final class FrameInfo {
   public final int fullWidth;
   public final int fullHeight;
   public final Rect visiblePart;

   public FrameInfo(int fullWidth, int fullHeight, Rect visiblePart) {
      Intrinsics.checkNotNullParameter(visiblePart, "visiblePart");
      this.fullWidth = fullWidth;
      this.fullHeight = fullHeight;
      this.visiblePart = visiblePart;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof FrameInfo)) {
         return false;
      } else {
         FrameInfo frame = (FrameInfo)other;
         if(this.fullWidth != frame.fullWidth) {
            return false;
         } else if(this.fullHeight != frame.fullHeight) {
            return false;
         } else if(!Intrinsics.areEqual(this.visiblePart, frame.visiblePart)) {
            return false;
         } else {
            return true;
         }
      }
   }

   @Override
   public final int hashCode() {
      int result = Integer.hashCode(this.fullWidth);
      int heightHash = Integer.hashCode(this.fullHeight);
      // For width 2 and height 3 this gives (3 + 2*31)*31 = 2015, and the rect's hash is then
      // added.
      result = (heightHash + result * 31) * 31;
      return this.visiblePart.hashCode() + result;
   }

   @Override
   public final String toString() {
      return "FrameInfo(fullWidth=" + this.fullWidth + ", fullHeight=" + this.fullHeight + ", visiblePart=" + this.visiblePart + ')';
   }
}
