/*
 * Resumption state for PingRepository.sendPing. L$0 and L$1 hold the repository and the request
 * across a suspension. invokeSuspend stores the result, sets label's top bit and re-enters
 * sendPing with null arguments and this object.
 */
package capture.ping;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RepositoryContinuation extends ContinuationImpl {
    public PingRepository L$0;
    public PingRequest L$1;
    public Object result;
    public int label;
    public final PingRepository this$0;

    public RepositoryContinuation(PingRepository repository, Continuation $completion) {
        super($completion);
        this.this$0 = repository;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return PingRepository.sendPing(this.this$0, null, null, this);
    }
}
