/*
 * Running state that reads IPv6 status through the flag-false path. On entry it clears the DNS
 * cache when the two stored IPv6 detection values differ, then has the controller release
 * detection.
 */
package ipstack.state;

import app.ipstack.IpStackUtils;

public class StateHttpDnsRunning extends StateBase {
    private static final String TAG = "StateHttpDnsRunning_IPStack";

    @Override
    protected boolean needsIPv6Detect() {
        return true;
    }

    @Override
    public void onStateEnter() {
        super.onStateEnter();

        boolean isIpv6Connected = context.getIPv6DetectStatus(true);
        boolean currentConnected = context.getIPv6DetectStatus(false);
        // e.g. values true and false differ, so cached DNS answers are dropped.
        boolean switched = isIpv6Connected != currentConnected;
        if (switched) {
            IpStackUtils.clearDnsCache();
        }
        context.releaseDetect();
        IpStackUtils.logDebug(TAG, "### stateEnter lastIPv6Detect: " + isIpv6Connected + ", currentIPv6Detect: " + currentConnected + ", isInvalidateDnsCache: " + switched);
    }

    @Override
    public String getStateTag() {
        return TAG;
    }
}
