package lifecycle;

/** A view that LanguageProvider keeps while it is alive. */
public interface ViewLifecycleListener {
}
