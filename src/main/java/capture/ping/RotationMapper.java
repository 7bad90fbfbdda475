/*
 * Maps each Orientation constant to a small int code rather than a degree count: 0 gives 2, 90
 * gives 1, 180 gives 4 and 270 gives 3.
 */
package capture.ping;

import input.Orientation;
import kotlin.NoWhenBranchMatchedException;

public abstract class RotationMapper {
    public static final int rotationToDegrees(Orientation $this$rotationToDegrees) {
        int result;
        switch ($this$rotationToDegrees) {
            case ROTATION_0:
                result = 2;
                break;
            case ROTATION_90:
                result = 1;
                break;
            case ROTATION_180:
                result = 4;
                break;
            case ROTATION_270:
                result = 3;
                break;
            default:
                // Reached only by a constant outside these four; a null orientation throws
                // NullPointerException at the switch instead.
                throw new NoWhenBranchMatchedException();
        }

        return result;
    }
}
