/*
 * Coroutine body that uploads a list of pings to the multi-ping endpoint in chunks of 400. Once
 * the server answers 201 for a chunk, that chunk is removed from the repository's store. Chunks go
 * out one after another: a non-201 answer leaves that chunk stored and moves on, while an
 * exception stops the remaining chunks. Checked failures are rethrown unchecked.
 */
package capture.ping;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class PingUploadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List pings;
    public final PingRepository this$0;

    public PingUploadCoroutine(PingRepository repository, List pings, Continuation $completion) {
        super(2, $completion);
        this.pings = pings;
        this.this$0 = repository;
    }

    @Override
    public final Continuation create(Object value, Continuation $completion) {
        return new PingUploadCoroutine(this.this$0, this.pings, $completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PingUploadCoroutine)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        try {
            IntrinsicsKt.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure($result);
            List pings = this.pings;
            // 按每批最多 400 条分批
            ArrayList batches = new ArrayList<>();
            int end;
            for (int start = 0; start < pings.size(); start = end) {
                // end is assigned inside the call and becomes the next start; 950 pings give
                // [0,400), [400,800) and [800,950). The subList views share the input list, so it
                // must not change structurally until the uploads finish.
                batches.add(new PingBatch(pings.subList(start, Math.min(end = start + 400, pings.size()))));
            }

            for (PingBatch batch : (ArrayList<PingBatch>) batches) {
                HttpPingConnection request;
                try {
                    // Any Exception creating the URL or connection becomes a PingException and
                    // stops the chunks that follow.
                    request = new HttpPingConnection(new URL("https://ping.microblink.com/api/v2/ping;multi"));
                } catch (Exception e) {
                    throw new PingException(e);
                }
                ((HttpsURLConnection) request.connection.getValue()).setConnectTimeout(20000);
                JSONArray array = new JSONArray();
                for (SignedPingRecord record : (List<SignedPingRecord>) batch.items) {
                    array.put(record.toJson());
                }
                request.sendJsonArray(array);
                // 上传成功后从本地存储中移除本批
                if (((Number) request.responseCode.getValue()).intValue() == 201) {
                    PingStore store = this.this$0.store;
                    List sent = batch.items;
                    ArrayList remaining = new ArrayList<>();
                    // The store is reloaded for each chunk rather than taken from pings, so
                    // records saved in the meantime survive; remove drops only the first equal
                    // record for each sent item.
                    remaining.addAll(store.load());
                    for (SignedPingRecord record : (List<SignedPingRecord>) sent) {
                        remaining.remove(record);
                    }
                    store.save(remaining);
                }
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
