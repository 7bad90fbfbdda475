/*
 * Resumption state for PingRepository.sendStoredPings. invokeSuspend records the result, sets
 * label's top bit and calls sendStoredPings again with null and this object, so the resumed call
 * reads its progress from these fields.
 */
package capture.ping;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RepositoryCallContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final PingRepository this$0;

    public RepositoryCallContinuation(PingRepository repository, Continuation $completion) {
        super($completion);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return PingRepository.sendStoredPings(this.this$0, null, this);
    }
}
