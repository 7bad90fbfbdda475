/*
 * Turns scan events into background ping dispatches on the repository's coroutine context. A flag
 * limits two scan kinds to one ping until clear runs. onScan and flush each launch a new coroutine
 * in a fresh scope built from that context and return at once. clear resets the flag and empties
 * the pending queues that every dispatch receives.
 */
package capture.ping;

import android.content.Context;

import com.microblink.capture.ping.model.SignedPayload;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

public final class DefaultPingReporter implements PingReporter {
    public final PingRepository repository;
    public final PendingQueues pendingQueues;
    /**
     * Shared by ordinals 0 and 2: whichever arrives first uses it up, so after a type-0 ping a
     * type-2 scan sends nothing until clear.
     */
    public boolean firstPing;

    public DefaultPingReporter(Context context) {
        this.repository = new PingRepository(context);
        this.pendingQueues = new PendingQueues();
        this.firstPing = true;
    }

    @Override
    public final void clear() {
        this.firstPing = true;
        PendingQueues queues = this.pendingQueues;
        queues.pings.clear();
        queues.extras.clear();
    }

    @Override
    public final void flush() {
        PingRepository repository = this.repository;
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(repository.coroutineContext), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PingFlushCoroutine(repository, null));
    }

    @Override
    public final void onScan(ScanType scanType, SignedPayload pingData) {
        // Branches on the enum ordinal: ordinal 1 dispatches on every scan, and ordinals other
        // than 0, 1 and 2 are ignored.
        switch (scanType.ordinal()) {
            case 1:
                PendingQueues queues = this.pendingQueues;
                PingRepository repository = this.repository;
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(repository.coroutineContext), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PingDispatchCoroutine(repository, pingData, queues, null));
                break;
            case 0:
            case 2:
                // 只发送第一次的 ping
                if (this.firstPing) {
                    PendingQueues firstQueues = this.pendingQueues;
                    PingRepository firstRepository = this.repository;
                    BuildersKt.launch(CoroutineScopeKt.CoroutineScope(firstRepository.coroutineContext), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PingDispatchCoroutine(firstRepository, pingData, firstQueues, null));
                    // Cleared once the coroutine is launched, not when the send completes, so a
                    // failed send still blocks later pings of these two kinds.
                    this.firstPing = false;
                }
                break;
            default:
                break;
        }

    }
}
