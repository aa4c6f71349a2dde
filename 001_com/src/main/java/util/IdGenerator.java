package util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids unique within the process, counting up from 1.
 */
public class IdGenerator {

    private static final AtomicLong NEXT = new AtomicLong();

    public static long nextId() {
        return NEXT.incrementAndGet();
    }
}
