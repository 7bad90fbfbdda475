// Stand-in for the slide-expandable list library's R class: each name forwards to the app's resource of the same name.
package com.tjerkw.slideexpandable.library;

public final class R {
    public static final class id {
        public static final int expandable = com.evvodex.jmango.tunetalkimsi.R.id.expandable;
        public static final int expandable_toggle_button = com.evvodex.jmango.tunetalkimsi.R.id.expandable_toggle_button;
    }
}
