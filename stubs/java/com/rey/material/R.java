// Stand-in for rey5137 Material's R class: each name forwards to the app's resource of the same name.
package com.rey.material;

public final class R {
    public static final class style {
        public static final int Material_App_Dialog_DatePicker = com.evvodex.jmango.tunetalkimsi.R.style.Material_App_Dialog_DatePicker;
    }
}
