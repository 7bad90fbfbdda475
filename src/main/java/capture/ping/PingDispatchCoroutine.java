/*
 * Runs as a resumable coroutine body that builds a SignedPingRecord from the payload, its
 * signature and a snapshot of the shared extras. It parks that record in the shared pings map
 * under its payload string, then suspends in PingRepository.sendPing. When sendPing completes,
 * whether at once or after a resume, the map entry is removed. label tracks the step, so a resume
 * skips the setup.
 */
package capture.ping;

import com.microblink.capture.ping.model.SignedPayload;

import java.util.HashMap;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Sends one signed payload with the pending extras; it waits in pendingQueues.pings until sent.
 */
public final class PingDispatchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PingRepository this$0;
    public final SignedPayload $pingData;
    public final PendingQueues $queues;
    /**
     * 0 before the first run and 1 once sendPing has been started; any other value makes
     * invokeSuspend throw.
     */
    public int label;

    public PingDispatchCoroutine(PingRepository repository, SignedPayload pingData, PendingQueues queues, Continuation $completion) {
        super(2, $completion);
        this.this$0 = repository;
        this.$pingData = pingData;
        this.$queues = queues;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        // Builds a new instance at label 0 that shares the same repository, payload and queues,
        // which is how invoke starts each run fresh.
        return new PingDispatchCoroutine(this.this$0, this.$pingData, this.$queues, $completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PingDispatchCoroutine) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0:
                ResultKt.throwOnFailure($result);
                // The extras map is copied, so later changes to $queues.extras do not change this
                // record.
                SignedPingRecord record = new SignedPingRecord($pingData.payload, $pingData.signature, $pingData.signatureVersion, new HashMap<>($queues.extras));
                $queues.pings.put($pingData.payload, record);
                // Set before the call so that a resume enters case 1 instead of building and
                // queuing the record a second time.
                this.label = 1;
                if (PingRepository.sendPing(this.this$0, new PingRequest(record), null, this) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure($result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Reached only when sendPing ends without failure; a failure thrown by sendPing or by
        // throwOnFailure leaves the entry in pings.
        $queues.pings.remove($pingData.payload);
        return Unit.INSTANCE;
    }
}
