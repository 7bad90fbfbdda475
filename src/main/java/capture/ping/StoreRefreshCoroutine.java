/*
 * Coroutine body that asks the licence store to refresh and then finishes, whatever the outcome.
 */
package capture.ping;

import android.content.Context;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class StoreRefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LicenceStore this$0;
    public final Context $context;

    public StoreRefreshCoroutine(LicenceStore store, Context context, Continuation $completion) {
        super(2, $completion);
        this.this$0 = store;
        this.$context = context;
    }

    /**
     * Each run gets a fresh instance carrying the same store and context.
     */
    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new StoreRefreshCoroutine(this.this$0, this.$context, $completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((StoreRefreshCoroutine)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        try {
            // Unlike LicenceCheckCoroutine, this ignores a false result and swallows any
            // Exception, so a failed refresh never fails this coroutine; Errors still propagate.
            this.this$0.refreshLicence(this.$context, true);
        } catch (Exception e) {
            // 刷新失败时忽略
        }
        return Unit.INSTANCE;
    }
}
