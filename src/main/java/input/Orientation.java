/*
 * Camera image rotation in quarter turns, mapped from degrees by fromDegrees.
 */
package input;

public enum Orientation {
    ROTATION_0,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270;

    /**
     * Any value other than 90, 180 or 270 gives ROTATION_0.
     */
    public static Orientation fromDegrees(int degrees) {
        // Only exact values match: -90 or 450 gives ROTATION_0, not the equivalent quarter turn.
        switch (degrees) {
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
                return ROTATION_270;
            default:
                return ROTATION_0;
        }
    }
}
