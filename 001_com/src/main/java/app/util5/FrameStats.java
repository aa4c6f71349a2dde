/*
 * Holds one frame-rate summary. obtain and recycle share a linked free list of up to 10 spare
 * instances, chained through next and guarded by sPoolLock.
 */
package app.util5;

/**
 * <pre>
 *     desc   : 帧率统计
 * </pre>
 */
public class FrameStats {
    /**
     * 平均fps
     */
    public float fps;
    /**
     * 耗时
     */
    public long durationMs;
    /**
     * 最大间隔时间
     */
    public long maxIntervalMs;
    /**
     * 最大间隔时，对应的fps
     */
    public float minFps;

    /**
     * 统计时间
     */
    public long timestampMs;

    private static final Object sPoolLock = new Object();
    private static FrameStats sPool;
    private static int sPoolSize;

    private FrameStats next;

    public static FrameStats obtain() {
        synchronized (sPoolLock) {
            if (sPool != null) {
                FrameStats m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        return new FrameStats();
    }

    public void recycle() {
        fps = 0;
        durationMs = 0;
        maxIntervalMs = 0;
        minFps = 0;
        timestampMs = 0;
        synchronized (sPoolLock) {
            // Beyond 10 pooled instances the recycled one is simply dropped. Callers must not
            // touch an instance after recycle, since obtain may hand it out again.
            if (sPoolSize < 10) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }
}
