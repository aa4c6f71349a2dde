/*
 * Issues increasing view and scene ids that start at 1, and a monotonic millisecond clock.
 */
package sensory;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

class SensoryIds {

    // 视图 id，自增
    private static final AtomicLong viewIdSeq = new AtomicLong(1L);
    // 场景 id，自增
    private static final AtomicLong sceneIdSeq = new AtomicLong(1L);

    // 生成新的view id
    public static long nextViewId() {
        return viewIdSeq.getAndIncrement();
    }

    // 生成新的场景 id
    public static long nextSceneId() {
        return sceneIdSeq.getAndIncrement();
    }

    /**
     * Built on System.nanoTime, so only differences between readings carry meaning, not wall-clock
     * time.
     */
    public static long nowMillis() {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
    }

    // 重置 id
    public static void resetIds() {
        viewIdSeq.set(1);
        sceneIdSeq.set(1);
    }
}
