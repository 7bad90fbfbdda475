/*
 * Holds one event: name, session id, a creation timestamp and a parameter map that putParam can
 * still change. create starts a new session with a random UUID, an empty HashMap and the current
 * wall-clock time.
 */
package app.context;

import util.IdUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 跟踪事件
 * 包含事件名称、会话ID、参数和时间戳信息
 */
public class TrackedEvent {
    public final String name;
    public final String sessionId;
    public final Map params;
    public final long timestamp;

    public TrackedEvent(String name, String sessionId, Map params, long timestamp) {
        this.name = name;
        this.sessionId = sessionId;
        // The map is kept as passed, not copied, so putParam writes into the caller's map, and a
        // null map makes putParam throw NullPointerException.
        this.params = params;
        this.timestamp = timestamp;
    }

    public TrackedEvent(String name, String sessionId, Map params) {
        this(name, sessionId, params, System.currentTimeMillis());
    }

    public static TrackedEvent create(String name) {
        return new TrackedEvent(name, IdUtil.randomUuid(), new HashMap<>());
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    /**
     * 获取此事件至此刻已过去的毫秒数。
     */
    public long getElapsedMillis() {
        // Based on wall-clock time, so a change to the system clock can make this negative.
        return System.currentTimeMillis() - timestamp;
    }

    /**
     * @return 所属会话id
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @return 毫秒数
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * @return 事件名称
     */
    public String getName() {
        return name;
    }
}
