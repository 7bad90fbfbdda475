/*
 * Animator resource ids for the rotate-in, rotate-out, reveal and rotated-reveal animations.
 */
package res;

import com.evvodex.jmango.tunetalkimsi.R;

public abstract class AnimatorRes {
    public static final int ROTATE_IN = R.animator.capture_rotate_in;
    public static final int ROTATE_OUT = R.animator.capture_rotate_out;
    public static final int REVEAL = R.animator.capture_reveal;
    public static final int REVEAL_ROTATED = R.animator.capture_reveal_rotated;
}
