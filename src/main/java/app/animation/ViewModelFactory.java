package app.animation;

/**
 * Marks one scan session in LazyHolder; each ScanViewModel starts a new one.
 */
public final class ViewModelFactory {
}
