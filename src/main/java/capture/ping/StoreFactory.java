package capture.ping;

import callback.Listener;
import lambda.AbstractLambda;

public final class StoreFactory extends AbstractLambda implements Listener {
    /**
     * Each invoke returns a new LicenceStore, not a shared one.
     */
    public static final StoreFactory INSTANCE = new StoreFactory();

    public StoreFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new LicenceStore();
    }
}
