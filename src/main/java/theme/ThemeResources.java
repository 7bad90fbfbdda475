/*
 * Color and drawable resource ids for the container: background color, splash background, logo,
 * placeholder, and back, more and close icons as left, second and right.
 */
package theme;

import com.evvodex.jmango.tunetalkimsi.R;

/** The container's art. */
public abstract class ThemeResources {
    public static final int background = R.color.joli_background;
    public static final int backgroundRes = R.drawable.joli_splash_bg;
    public static final int logoRes = R.drawable.joli_logo;
    public static final int placeholderRes = R.drawable.joli_placeholder;
    public static final int left_icon = R.drawable.joli_ic_back;
    public static final int second_icon = R.drawable.joli_ic_more;
    public static final int right_icon = R.drawable.joli_ic_close;
}
