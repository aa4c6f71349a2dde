/*
 * Memory policy that stores a ratio, minimum size, interval and limit, but getRatio always returns
 * 0.90 and getTimeout always returns 15000, whatever the constructor received; the policy always
 * reports itself enabled.
 */
package memory.policy;

import com.tencent.qqlivetv.utils.hook.memory.misc.Constants;

public class LowMemoryPolicy implements MemoryPolicy2 {

    private int limit = Integer.MAX_VALUE;

    private float ratio = 0f;

    private int minSize = Constants.MemoryPolicy.DEFAULT_MIN_SIZE;

    private int interval = Constants.MemoryPolicy.DEFAULT_INTERVAL;

    public LowMemoryPolicy(float ratio, int minSize, int interval, int limit) {
        this.ratio = ratio;
        this.minSize = minSize;
        this.interval = interval;
        this.limit = limit;
    }

    public int getMinSize() {
        return minSize;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public float getRatio() {
        return 0.90f;
    }

    public int getTimeout() {
        return 15000;
    }
}
