/*
 * Runs PingRepository.sendStoredPings as a coroutine body and completes with Unit. It passes a
 * null context, so the repository's own coroutineContext is used. label is 0 on first entry and 1
 * once the call has been made, so a resume after suspension only rethrows any failure carried in
 * the result.
 */
package capture.ping;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Uploads the stored pings.
 */
public final class PingFlushCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PingRepository this$0;
    public int label;

    public PingFlushCoroutine(PingRepository repository, Continuation $completion) {
        super(2, $completion);
        this.this$0 = repository;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        // A fresh instance at label 0 that shares the same repository.
        return new PingFlushCoroutine(this.this$0, $completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PingFlushCoroutine) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure($result);
                // Set before the call so that a resumed run lands in case 1 rather than calling
                // sendStoredPings again.
                this.label = 1;
                if (PingRepository.sendStoredPings(this.this$0, null, this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure($result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
