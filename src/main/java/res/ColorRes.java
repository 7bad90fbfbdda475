/*
 * Exposes the reticle color resource id as a constant.
 */
package res;

import com.evvodex.jmango.tunetalkimsi.R;

public abstract class ColorRes {
    public static final int reticle = R.color.capture_reticle;
}
