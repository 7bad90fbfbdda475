// Stand-in for MaterialStepperView's R class: each name forwards to the app's resource of the same name.
package moe.feng.common.stepperview;

public final class R {
    public static final class color {
        public static final int material_blue_500 = com.evvodex.jmango.tunetalkimsi.R.color.material_blue_500;
        public static final int material_red_500 = com.evvodex.jmango.tunetalkimsi.R.color.material_red_500;
    }

    public static final class drawable {
        public static final int ic_done_white_16dp = com.evvodex.jmango.tunetalkimsi.R.drawable.ic_done_white_16dp;
    }
}
