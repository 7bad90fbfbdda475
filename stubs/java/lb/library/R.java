// Stand-in for ListViewVariants' library R class: each name forwards to the app's resource of the same name.
package lb.library;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = com.evvodex.jmango.tunetalkimsi.R.drawable.ic_launcher;
    }

    public static final class id {
        public static final int title = com.evvodex.jmango.tunetalkimsi.R.id.title;
    }
}
