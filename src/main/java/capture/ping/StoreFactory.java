/*
 * Singleton factory function; each invoke builds a separate LicenceStore instance.
 */
package capture.ping;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StoreFactory extends Lambda implements Function0 {
    public static final StoreFactory INSTANCE = new StoreFactory();

    public StoreFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new LicenceStore();
    }
}
