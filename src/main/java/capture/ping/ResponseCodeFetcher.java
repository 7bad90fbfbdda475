/*
 * Function that completes a ping request and returns its HTTP status: finishRequest runs first,
 * then the status is read from the connection.
 */
package capture.ping;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResponseCodeFetcher extends Lambda implements Function0 {
    public final HttpPingConnection this$0;

    public ResponseCodeFetcher(HttpPingConnection connection) {
        super(0);
        this.this$0 = connection;
    }

    @Override
    public final Object invoke() {
        try {
            HttpPingConnection.finishRequest(this.this$0);
            int responseCode;
            try {
                // Exceptions from reading the status become PingException, while those from
                // finishRequest pass through as they are; all leave unchecked via sneakyThrow.
                responseCode = HttpPingConnection.getConnection(this.this$0).getResponseCode();
            } catch (Exception e) {
                throw new PingException(e);
            }
            return responseCode;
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
