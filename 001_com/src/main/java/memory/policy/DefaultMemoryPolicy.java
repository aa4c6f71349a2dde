/*
 * Holds the ratio, minimum size and interval passed to its constructor and returns them through
 * getters; the policy always reports itself enabled.
 */
package memory.policy;

import com.tencent.qqlivetv.utils.hook.memory.misc.Constants;

public class DefaultMemoryPolicy implements MemoryPolicy2 {

    /**
     * The only constructor overwrites all three field defaults, so the defaults never remain after
     * construction.
     */
    private float ratio = 0f;

    private int minSize = Constants.MemoryPolicy.DEFAULT_MIN_SIZE;

    private int interval = Constants.MemoryPolicy.DEFAULT_INTERVAL;

    public DefaultMemoryPolicy(float ratio, int minSize, int interval) {
        this.ratio = ratio;
        this.minSize = minSize;
        this.interval = interval;
    }

    public int getMinSize() {
        return minSize;
    }

    public float getRatio() {
        return ratio;
    }

    public int getInterval() {
        return interval;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
