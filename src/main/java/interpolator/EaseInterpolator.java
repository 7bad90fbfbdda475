/*
 * Time interpolator for animations that delegates to a PathInterpolator, mapping 0 to 0 and 1 to 1
 * along the ease curve.
 */
package interpolator;

import android.animation.TimeInterpolator;
import android.view.animation.PathInterpolator;

/**
 * The "ease" curve, cubic Bezier (0.25, 0.1) (0.25, 1).
 */
public final class EaseInterpolator implements TimeInterpolator {
    public final PathInterpolator curve = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
