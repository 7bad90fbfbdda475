/*
 * Creates the shared LazyHolder through StateHolderFactory on the first getInstance call. Kotlin's
 * default lazy is synchronized, so creation happens only once.
 */
package app.animation;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class ServiceLocator {
    public static final Lazy lazyInstance = LazyKt.lazy(StateHolderFactory.INSTANCE);

    public static LazyHolder getInstance() {
        return (LazyHolder) lazyInstance.getValue();
    }
}
