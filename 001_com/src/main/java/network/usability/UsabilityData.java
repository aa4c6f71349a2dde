/*
 * Counts consecutive request failures with an atomic counter; recordError adds one and reset
 * clears it. checkDowngrade returns 1 once the count reaches the subclass's limit (with a limit of
 * 3, after three errors) and 0 otherwise.
 */
package network.usability;

import com.lanvenex.tencent.volley.VolleyError;

import java.util.concurrent.atomic.AtomicInteger;

abstract class UsabilityData {
    protected final AtomicInteger failureCount = new AtomicInteger(0);

    /**
     * 判断是否需要降级。
     * 超过最大失败次数
     * */
    public int checkDowngrade() {
        int max = getMaxContinuousFailures();

        //max为0表示不限制
        if (max != 0 && failureCount.get() >= max) {
            return 1;
        }
        return 0;
    }

    public void recordError(VolleyError error) {
        failureCount.getAndIncrement();
    }

    public void reset() {
        failureCount.set(0);
    }

    /**
     * 返回最大连续失败次数。
     * 为0表示无限制。
     * */
    protected abstract int getMaxContinuousFailures();

}
