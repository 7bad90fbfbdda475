package util;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class IdUtil {
    public static final AtomicInteger counter = new AtomicInteger();

    /** The current time in ms and a process-wide counter, e.g. "1718000000000-7". */
    public static String createTimestampId() {
        return System.currentTimeMillis() + "-" + counter.incrementAndGet();
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
