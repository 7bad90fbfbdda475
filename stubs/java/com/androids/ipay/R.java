// Stand-in for the iPay88 module's R class: each name forwards to the app's resource of the same name.
package com.androids.ipay;

public final class R {
    public static final class id {
        public static final int toolbar = com.evvodex.jmango.tunetalkimsi.R.id.toolbar;
        public static final int wv_payment = com.evvodex.jmango.tunetalkimsi.R.id.wv_payment;
    }

    public static final class layout {
        public static final int activity_fpx_payment_web = com.evvodex.jmango.tunetalkimsi.R.layout.activity_fpx_payment_web;
    }

    public static final class string {
        public static final int app_name = com.evvodex.jmango.tunetalkimsi.R.string.app_name;
        public static final int strCancel = com.evvodex.jmango.tunetalkimsi.R.string.strCancel;
    }
}
