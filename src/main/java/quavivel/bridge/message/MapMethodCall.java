/*
 * Represents a method call whose arguments, including its name under the "method" key, come from a
 * plain map, and holds its answer in a MapResult instead of sending it. Once the call has run, the
 * caller either forwards the held answer to a channel result with reply, or appends an error or
 * result map to a batch list. Silent calls append nothing to the list.
 */
package quavivel.bridge.message;

import channel.Channel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link MethodCall} that uses a map for arguments.
 */
public class MapMethodCall extends AbstractMethodCall {
    public final Map arguments;
    public final boolean silent;
    /**
     * Created once per call. It starts with all fields null, which reply treats as a success with
     * a null result.
     */
    public final MapResult result = new MapResult();

    public MapMethodCall(Map arguments, boolean silent) {
        this.arguments = arguments;
        this.silent = silent;
    }

    @Override
    public Object getArgument(String key) {
        return arguments.get(key);
    }

    @Override
    public boolean hasArgument(String key) {
        return arguments.containsKey(key);
    }

    @Override
    public String getMethod() {
        // Returns null when the key is missing, and throws ClassCastException if the value is not
        // a String.
        return (String) arguments.get("method");
    }

    @Override
    public boolean isSilent() {
        return silent;
    }

    @Override
    public ResultSink getResult() {
        return result;
    }

    /**
     * Produces {"error": {"code": c, "message": m, "data": d}}, where any of the inner values may
     * be null.
     */
    public Map errorMap() {
        Map<String, Object> error = new HashMap<>();
        error.put("code", result.code);
        error.put("message", result.message);
        error.put("data", result.data);
        Map<String, Object> response = new HashMap<>();
        response.put("error", error);
        return response;
    }

    /**
     * Produces {"result": value}. A null result is still stored under the key, since HashMap
     * accepts null values.
     */
    public Map resultMap() {
        Map<String, Object> response = new HashMap<>();
        response.put("result", result.result);
        return response;
    }

    public void reply( Channel.Result targetResult) {
        // The error branch wins whenever a code was set, even if setResult was called too. For
        // example, setError("e", ...) followed by setResult(5) replies with an error, while
        // setError with a null code replies as a success.
        if (result.code != null) {
            targetResult.error(result.code, result.message, result.data);
        } else {
            targetResult.success(result.result);
        }
    }

    /**
     * Adds the error status of this call to a result list.
     *
     * @param results A results list.
     */
    public void addErrorTo(List results) {
        // Silent calls contribute no entry, so the list holds only calls that expect an answer.
        if (isSilent()) return;
        results.add(errorMap());
    }
    public void addResultTo(List results) {
        if (isSilent()) return;
        results.add(resultMap());
    }

    /**
     * Each setter overwrites the earlier value; only the last write is kept.
     */
    public class MapResult implements ResultSink {
        public Object result;
        public String code;
        public String message;
        public Object data;

        @Override
        public void setResult(Object result) {
            this.result = result;
        }

        @Override
        public void setError(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.data = details;
        }
    }
}
