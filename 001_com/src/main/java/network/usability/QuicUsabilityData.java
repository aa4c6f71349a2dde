/*
 * Per-domain QUIC state that adds a reachability flag and a sticky direct-downgrade error code to
 * the base failure counter. checkDowngrade tests reachability first (-5), then a stored code (2),
 * then the failure count (1, from the base class). reset clears the count and the code but leaves
 * reachability alone.
 */
package network.usability;

import android.text.TextUtils;

import com.lanvenex.tencent.volley.TQuicError;
import com.lanvenex.tencent.volley.VolleyError;
import com.tencent.qqlivetv.tvnetwork.internals.config.TvNetConfig;
import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

class QuicUsabilityData extends UsabilityData {
    // 端上错误，直接关闭
    private final AtomicInteger downgradeErrorCode = new AtomicInteger(0);
    // 是否可达
    private final AtomicBoolean reachable = new AtomicBoolean(false);

    /**
     * Reachability starts false, so a new entry reports -5 until setReachable(true) is called,
     * whatever its error history.
     */
    @Override
    public int checkDowngrade() {
        // quic 预置校验
        if (!reachable.get()) {
            // 不可达
            return -5;
        }
        if (downgradeErrorCode.get() != 0) {
            // 错误码降级
            return 2;
        }
        return super.checkDowngrade();
    }

    @Override
    protected int getMaxContinuousFailures() {
        return TvNetConfig.maxContinuousFailureCountAllowed();
    }

    /**
     * Every error is counted. A TQuicError whose code appears in the configured list wrapped in
     * pipes is also kept: with "|5|12|", code 12 matches and code 1 does not. The kept code stays
     * until reset.
     */
    @Override
    public void recordError(VolleyError error) {
        super.recordError(error);

        if (error instanceof TQuicError) {
            int errorCode = ((TQuicError) error).getCode();
            String codes = TvNetConfig.quicDirectDowngradeCodes();
            if (!TextUtils.isEmpty(codes)) {
                if (codes.contains("|" + errorCode + "|")) {
                    TvNetworkLog.w("NetWork", "direct downgrade on code: " + errorCode);
                    downgradeErrorCode.set(errorCode);
                }
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        downgradeErrorCode.set(0);
    }

    public void setReachable(boolean isReachable) {
        reachable.set(isReachable);
    }

    @Override
    public String toString() {
        return "QuicUsabilityData{" +
                "continuousErrorCounter=" + failureCount.get() +
                ", downgradeErrorCode=" + downgradeErrorCode.get() +
                ", mIsReachable=" + reachable.get() +
                '}';
    }

}
