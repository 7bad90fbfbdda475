/*
 * Offers two suspending entry points built the same way: each picks the caller's context, or the
 * IO dispatcher when that is null, and hands the work to a coroutine through withContext, so
 * callers suspend instead of blocking. sendPing runs PingSendCoroutine for one request.
 * sendStoredPings first reads PingStore and starts PingUploadCoroutine only when the list is not
 * empty. Each method keeps its progress in its own continuation object, whose label says whether
 * the withContext call has already been made.
 */
package capture.ping;

import android.content.Context;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONException;

/**
 * Sends pings off the main thread; what the server does not take waits in the store.
 */
public final class PingRepository {
    /**
     * The IO dispatcher, used by both methods whenever their context argument is null.
     */
    public final CoroutineContext coroutineContext = Dispatchers.getIO();
    public final PingStore store;

    public PingRepository(Context context) {
        this.store = new PingStore(context);
    }

    /**
     * Suspends while PingSendCoroutine runs on the given context, or on coroutineContext when it is
     * null. A resumed continuation carries the repository and request in L$0 and L$1.
     */
    public static Object sendPing(PingRepository repository, PingRequest request, CoroutineContext context, Continuation completion) {
        RepositoryContinuation continuation;
        // A continuation of this type with the sign bit of label set is a resume of this same
        // call: subtracting Integer.MIN_VALUE clears the bit, so a label of 0x80000001 becomes 1
        // and leads to case 1. Any other completion is wrapped in a new continuation that starts
        // at 0.
        if (completion instanceof RepositoryContinuation && (((RepositoryContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            continuation = (RepositoryContinuation) completion;
            continuation.label -= Integer.MIN_VALUE;
        } else {
            continuation = new RepositoryContinuation(repository, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (continuation.label) {
            case 0:
                ResultKt.throwOnFailure(continuation.result);
                continuation.L$0 = repository;
                continuation.L$1 = request;
                continuation.label = 1;
                // When the work does not finish at once, withContext returns the suspension
                // marker; this method returns it too and is re-entered later through the
                // continuation, landing in case 1.
                if (BuildersKt.withContext(context != null ? context : repository.coroutineContext, new PingSendCoroutine(repository, request, null), continuation) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(continuation.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }

    /**
     * Uploads every stored ping; nothing is sent when the store is empty.
     */
    public static Object sendStoredPings(PingRepository repository, CoroutineContext context, Continuation completion) {
        RepositoryCallContinuation continuation;
        // Same resume check as in sendPing, but with its own continuation type, so the two calls
        // never share state.
        if (completion instanceof RepositoryCallContinuation && (((RepositoryCallContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            continuation = (RepositoryCallContinuation) completion;
            continuation.label -= Integer.MIN_VALUE;
        } else {
            continuation = new RepositoryCallContinuation(repository, completion);
        }
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (continuation.label) {
            case 0:
                ResultKt.throwOnFailure(continuation.result);
                List pings;
                try {
                    // A JSONException from malformed stored data is rethrown as an unchecked
                    // IllegalStateException, which reaches the caller.
                    pings = repository.store.load();
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                // With an empty store the method returns Unit at once, without switching context
                // or starting an upload.
                if (pings.isEmpty()) {
                    return Unit.INSTANCE;
                }
                // Set before withContext, so a resume only checks the result and does not reload
                // the store.
                continuation.label = 1;
                if (BuildersKt.withContext(context != null ? context : repository.coroutineContext, new PingUploadCoroutine(repository, pings, null), continuation) == suspended) {
                    return suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(continuation.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
