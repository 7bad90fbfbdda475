/*
 * Dimension resource ids for the reticle radius and for the page indicator's radius and spacing.
 */
package res;

import com.evvodex.jmango.tunetalkimsi.R;

public abstract class DimenRes {
    public static final int reticleRadius = R.dimen.capture_reticle_radius;
    public static final int pageIndicatorRadius = R.dimen.capture_page_indicator_radius;
    public static final int pageIndicatorSpacing = R.dimen.capture_page_indicator_spacing;
}
