/*
 * Function that maps a key of a captured JSONObject to a (key, string value) pair; PingParser uses
 * it to turn the extra object into a map.
 */
package capture.ping;

import org.json.JSONObject;

import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.jvm.internal.Lambda;

public final class JsonEntryMapper extends Lambda implements Function1 {
    public final JSONObject $extra;

    public JsonEntryMapper(JSONObject extra) {
        super(1);
        this.$extra = extra;
    }

    @Override
    public final Object invoke(Object value) {
        try {
            String key = (String) value;
            return new Pair(key, this.$extra.getString(key));
        } catch (Throwable thrown) {
            // getString failures, such as a JSONException for a missing key, pass through
            // unwrapped and are thrown without a checked declaration.
            throw sneakyThrow(thrown);
        }
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
