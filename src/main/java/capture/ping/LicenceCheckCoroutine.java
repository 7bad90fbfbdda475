/*
 * Coroutine body that makes sure the licence is usable. With a valid lease and a non-null key it
 * accepts an unlocked check result; otherwise it asks the store to refresh. A failed refresh ends
 * the coroutine with LicenceLockedException. The body runs straight through without suspending.
 */
package capture.ping;

import android.content.Context;

import com.microblink.capture.licence.exception.LicenceLockedException;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class LicenceCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LicenceStore this$0;
    public final String $licenceKey;
    public final Context $context;

    public LicenceCheckCoroutine(LicenceStore store, String licenceKey, Context context, Continuation $completion) {
        super(2, $completion);
        this.this$0 = store;
        this.$licenceKey = licenceKey;
        this.$context = context;
    }

    /**
     * Each run gets a fresh instance carrying the same store, key and context.
     */
    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new LicenceCheckCoroutine(this.this$0, this.$licenceKey, this.$context, $completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LicenceCheckCoroutine)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        String licenceKey;
        boolean refreshed;
        // A null key skips the check and goes straight to refresh, just as an invalid lease does.
        if (this.this$0.hasValidLease(0L) && (licenceKey = this.$licenceKey) != null) {
            if (this.this$0.checkLicence(licenceKey).unlocked) {
                return Unit.INSTANCE;
            }
            // A locked check result also forces a refresh, so a successful refresh overrides the
            // locked result.
            refreshed = this.this$0.refreshLicence(this.$context, true);
        } else {
            refreshed = this.this$0.refreshLicence(this.$context, true);
        }

        if (!refreshed) {
            throw new LicenceLockedException();
        }
        return Unit.INSTANCE;
    }
}
