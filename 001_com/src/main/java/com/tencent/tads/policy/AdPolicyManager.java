package com.tencent.tads.policy;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps what the ad views report of their ads for the ad policy: how often each ad (by oid) was
 * exposed and when it was last closed by the user.
 */
public class AdPolicyManager {

    private static final AdPolicyManager INSTANCE = new AdPolicyManager();

    private final Map<Long, Integer> exposureCounts = new HashMap<>();
    private final Map<Long, Integer> exposureTypes = new HashMap<>();
    private final Map<Long, Long> closeTimes = new HashMap<>();

    public static AdPolicyManager getInstance() {
        return INSTANCE;
    }

    private AdPolicyManager() {
    }

    synchronized void onExposure(long oid, int adType) {
        Integer count = exposureCounts.get(oid);
        exposureCounts.put(oid, count == null ? 1 : count + 1);
        exposureTypes.put(oid, adType);
    }

    synchronized void onClose(long oid) {
        closeTimes.put(oid, SystemClock.elapsedRealtime());
    }

    /**
     * The policy of one ad view (PlayerAdView.createAdPolicy): it names the ad shown (aid/tid, for
     * the secret info view) and records its exposures and closes with the manager.
     */
    public abstract static class AdPolicy implements SecretViewController.AidTidProvider {

        public void recordExposure(long oid, int adType) {
            getInstance().onExposure(oid, adType);
        }

        public void recordClose(long oid) {
            getInstance().onClose(oid);
        }
    }
}
