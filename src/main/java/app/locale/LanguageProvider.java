/*
 * One shared instance reports the default locale's language, while static members read strings
 * through the JoliEnv context and keep a set of listeners.
 */
package app.locale;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.context.JoliEnv;
import lifecycle.ViewLifecycleListener;

/** The device language for requests and pages, and the SDK's strings. */
public class LanguageProvider {
    public static final LanguageProvider instance = new LanguageProvider();
    /**
     * A copy-on-write set lets listeners register or unregister while another thread iterates it,
     * and registering the same listener twice keeps one entry.
     */
    public static final Set<ViewLifecycleListener> listeners = new CopyOnWriteArraySet<>();

    public static LanguageProvider getInstance() {
        return instance;
    }

    public static String getString(int resId) {
        return JoliEnv.getContext().getString(resId);
    }

    public static void register(ViewLifecycleListener listener) {
        listeners.add(listener);
    }

    public static void unregister(ViewLifecycleListener listener) {
        listeners.remove(listener);
    }

    public String getLanguage() {
        // The locale is read on each call, so a change of default locale shows at once; for a US
        // English locale this gives "en", while getLanguageTag gives "en-US".
        return Locale.getDefault().getLanguage();
    }

    public String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }
}
