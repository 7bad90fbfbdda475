/*
 * Coroutine body that posts one signed ping as JSON. Unless the server answers 201, it puts the
 * record into the repository's store for a later retry. The body runs without suspending. Checked
 * failures are rethrown unchecked through sneakyThrow, so they surface from invokeSuspend.
 */
package capture.ping;

import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import kotlin.jvm.functions.Function2;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class PingSendCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PingRepository this$0;
    public final PingRequest $request;

    public PingSendCoroutine(PingRepository repository, PingRequest request, Continuation $completion) {
        super(2, $completion);
        this.this$0 = repository;
        this.$request = request;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new PingSendCoroutine(this.this$0, this.$request, $completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PingSendCoroutine)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        try {
            IntrinsicsKt.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            PingRequest request = this.$request;
            HttpPingConnection connection;
            try {
                // Any Exception from building the URL or the connection becomes a PingException.
                connection = new HttpPingConnection(new URL("https://ping.microblink.com/api/v2/ping"));
            } catch (Exception e) {
                throw new PingException(e);
            }
            ((HttpsURLConnection) connection.connection.getValue()).setConnectTimeout(20000);
            // An exception from sending ends the body here, before the retry storage below runs.
            connection.sendJson(request.payload.toJson());
            // 发送失败时保存到本地存储，稍后重试
            if (((Number) connection.responseCode.getValue()).intValue() != 201) {
                // Any status other than 201, including 200, counts as a failure.
                PingStore store = this.this$0.store;
                SignedPingRecord[] records = new SignedPingRecord[1];
                records[0] = this.$request.payload;
                // Read-modify-write of the store: the failed record first, then everything already
                // stored, then a single save of the whole list.
                List list = CollectionsKt.mutableListOf(records);
                list.addAll(store.load());
                store.save(list);
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
