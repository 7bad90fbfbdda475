// Stand-in for the Microblink recognizer SDK's library R class: each name forwards to the app's resource of the same name.
package com.microblink.library;

public final class R {
    public static final class color {
        public static final int mb_capture_button_fill = com.evvodex.jmango.tunetalkimsi.R.color.mb_capture_button_fill;
        public static final int mb_capture_button_border = com.evvodex.jmango.tunetalkimsi.R.color.mb_capture_button_border;
    }

    public static final class styleable {
        public static final int[] CaptureButtonView = com.evvodex.jmango.tunetalkimsi.R.styleable.CaptureButtonView;
        public static final int CaptureButtonView_mb_cbCircleColor = com.evvodex.jmango.tunetalkimsi.R.styleable.CaptureButtonView_mb_cbCircleColor;
        public static final int CaptureButtonView_mb_cbSpinnerColor = com.evvodex.jmango.tunetalkimsi.R.styleable.CaptureButtonView_mb_cbSpinnerColor;
    }
}
