/*
 * Card animation modes. Each carries isPortrait, which StateRenderer passes to the chosen
 * animation's bind call.
 */
package app.animation;

public enum ScanModeEnum {
   HIDDEN(false),
   SHOW_FLIP_LANDSCAPE(false),
   SHOW_FLIP_PORTRAIT(true),
   SHOW_ROTATION_TO_PORTRAIT(true),
   SHOW_ROTATION_TO_LANDSCAPE(false);

   public final boolean isPortrait;

   ScanModeEnum(boolean isPortrait) {
      this.isPortrait = isPortrait;
   }
}
