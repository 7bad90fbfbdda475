package capture.ping;

import android.content.Context;

import callback.BiMapper;
import continuation.Continuation;
import core.Results;
import core.Unit;
import coroutine.SuspendLambda;
import scopes.CoroutineScope;
import suspension.CoroutineIntrinsics;

/**
 * Refreshes the licence once, in the background.
 */
public final class StoreRefreshCoroutine extends SuspendLambda implements BiMapper {
    public final LicenceStore this$0;
    public final Context $context;

    public StoreRefreshCoroutine(LicenceStore store, Context context, Continuation $completion) {
        super(2, $completion);
        this.this$0 = store;
        this.$context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new StoreRefreshCoroutine(this.this$0, this.$context, $completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Creates a fresh instance and runs it at once. The value passed to create is ignored.
        return ((StoreRefreshCoroutine)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineIntrinsics.getCoroutineSuspended();
        // A failed incoming result is rethrown before any refresh.
        Results.throwOnFailure($result);
        try {
            // Exceptions from the refresh are dropped and the coroutine ends with Unit. Errors
            // still propagate.
            this.this$0.refreshLicence(this.$context, true);
        } catch (Exception e) {
            // 刷新失败时忽略
        }
        return Unit.INSTANCE;
    }
}
