/*
 * Keeps a process-wide registry of dynamic video ads, keyed by caller-supplied objects, and can
 * build one mosaic engine ahead of time so a later ad can take it instead of creating its own.
 * preWarmMosaicEngine starts an engine build that may finish later. When initialization succeeds,
 * its listener stores the engine, event handler and reporter under mPreWarmEngineLock, and
 * getPreWarmedDKMosaicEngine hands that engine out once. createMosaicEngine registers an ad before
 * asking it to build its engine, createAdInfoViewsIfCan forwards a phase to the registered ad, and
 * release removes and releases it.
 */
package com.tencent.tads.dynamic.videoad;

import android.os.SystemClock;
import android.view.ViewGroup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdDataParams;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.view.AdRequest;
import com.tencent.ams.dsdk.core.DKBundleManager;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.tads.dynamic.common.DynamicAdCreateListener;
import com.tencent.tads.dynamic.thls.DynamicThlsAd;
import com.tencent.tads.dynamic.utils.DynamicAdEventHandler;
import com.tencent.tads.dynamic.utils.DynamicViewReporter;

import java.util.HashMap;
import java.util.Map;

public class DynamicVideoAdManager {

    /**
     * Guarded by synchronizing on the map itself in createMosaicEngine, release and
     * createAdInfoViewsIfCan.
     */
    private final Map<Object, DynamicVideoAd> mDynamicAdMap = new HashMap<>(1);

    /**
     * Read once in the constructor, so later config changes do not affect preWarmMosaicEngine,
     * which returns early when this is false.
     */
    private final boolean mEnableDynamicVideoAD;

    /**
     * Set together with the pre-warm handler and reporter only when initialization succeeds, and
     * cleared when getPreWarmedDKMosaicEngine hands it out.
     */
    public DKMosaicEngine mPreWarmedDKMosaicEngine;
    public DynamicAdEventHandler mPreWarmedEventHandler;
    public DynamicViewReporter mPreWarmedEngineReporter;
    public final byte[] mPreWarmEngineLock = new byte[0];

    /**
     * True while a pre-warm engine is being created; guarded by mPreWarmEngineLock.
     */
    private boolean mPreWarming;

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * only once, with the JVM's class initialization making that step thread-safe.
     */
    public static DynamicVideoAdManager getInstance() {
        return DynamicFrameInAdManagerHolder.sInstance;
    }

    public DynamicVideoAdManager() {
        mEnableDynamicVideoAD = AdServiceConfig.getInstance().isDynamicVideoAdEnabled();
    }

    public boolean isEnableDynamicVideoAD() {
        return mEnableDynamicVideoAD;
    }

    /**
     * This is a take-once handoff: the stored engine is returned and the field is cleared under
     * the lock, so two callers never get the same engine and a later preWarmMosaicEngine can build
     * a new one. The handler and reporter fields are left as they are.
     */
    public DKMosaicEngine getPreWarmedDKMosaicEngine() {
        synchronized (mPreWarmEngineLock) {
            AdLogger.i("DynamicVideoAdManager", "getPreWarmedDKMosaicEngine, mPreWarmedDKMosaicEngine: " + mPreWarmedDKMosaicEngine);
            DKMosaicEngine dkMosaicEngine = mPreWarmedDKMosaicEngine;
            mPreWarmedDKMosaicEngine = null;
            return dkMosaicEngine;
        }
    }

    public DynamicAdEventHandler getPreWarmedEventHandler() {
        return mPreWarmedEventHandler;
    }

    public DynamicViewReporter getPreWarmedEngineReporter() {
        return mPreWarmedEngineReporter;
    }

    public void preWarmMosaicEngine() {
        AdLogger.i("DynamicVideoAdManager", "preWarmMosaicEngine");
        if (!mEnableDynamicVideoAD) {
            AdLogger.i("DynamicVideoAdManager", "preWarmMosaicEngine - DynamicVideoAd is not enabled");
            return;
        }

        // This check stops a new pre-warm while an engine is stored or one is still being created.
        synchronized (mPreWarmEngineLock) {
            if (mPreWarmedDKMosaicEngine != null || mPreWarming) {
                AdLogger.i("DynamicVideoAdManager", "preWarmMosaicEngine - mPreWarmedDKMosaicEngine is not null");
                return;
            }
            // The flag is set before the lock is released, so a concurrent caller sees that a
            // build is in progress; the listener clears it on success or on error.
            mPreWarming = true;
        }

        AdDataParams adDataParams = new AdDataParams();
        adDataParams.setModuleVersion(DKBundleManager.getModuleVersion("ott-videoad-mosaic"));
        final DynamicViewReporter reporter = new DynamicViewReporter(adDataParams);
        reporter.setReportId(AdCoreUtils.getUUID());
        reporter.setAdType("9");
        reporter.setLastStepTime(RenbeLixManager.getInstance().getCurrentTimeSync());
        // The reporter and the event handler are both marked as pre-warm and share the same ad
        // type and module name.
        reporter.setPreWarm(true);

        final DynamicAdEventHandler eventHandler = new DynamicAdEventHandler("9", "ott-videoad-mosaic", DynamicVideoAd.createOTTMosaicEventHandler());
        eventHandler.setPreWarm(true);
        // Engine creation runs through DynamicVideoAd, and the callbacks below may arrive after
        // this method has returned, so the engine can still be missing when a caller asks for it.
        DynamicVideoAd.doCreateMosaicEngine(eventHandler, new DynamicThlsAd.OnMosaicEngineCreateListenerWrapper() {

            long startTime;

            @Override
            public void onWillCreateEngine() {
                AdLogger.i("DynamicVideoAdManager", "createMosaicEngine - onWillCreateEngine");
                // The start time is taken here and read in onEngineInitialized to log how long
                // initialization took.
                startTime = SystemClock.elapsedRealtime();
                reporter.reportEngineInitStart();
            }

            @Override
            public void onEngineInitialized(DKMosaicEngine engine) {
                AdLogger.i("DynamicVideoAdManager", "createMosaicEngine - onEngineInitialized cost: "
                        + (SystemClock.elapsedRealtime() - startTime) + "ms");
                reporter.reportEngineInitSuccess(false);
                // All three fields and the flag are written in one locked block, so
                // getPreWarmedDKMosaicEngine, which takes the same lock, never sees the engine
                // stored while mPreWarming is still true.
                synchronized (mPreWarmEngineLock) {
                    mPreWarmedDKMosaicEngine = engine;
                    mPreWarmedEventHandler = eventHandler;
                    mPreWarmedEngineReporter = reporter;
                    mPreWarming = false;
                }
            }

            @Override
            public void onEngineInitializeError(int code, DKMosaicEngine engine) {
                AdLogger.w("DynamicVideoAdManager", "createMosaicEngine - onEngineInitializeError: " + code);
                reporter.reportEngineInitFailed(code);
                // Only the flag is reset and nothing is stored, so the next preWarmMosaicEngine
                // call can try again.
                synchronized (mPreWarmEngineLock) {
                    mPreWarming = false;
                }
            }

            @Override
            public void onSoLoadStart() {

            }

            @Override
            public void onSoLoadSuccess(int cost) {
                reporter.reportEngineSoLoadSuccess(cost);
            }

            @Override
            public void onSoLoadFailed(int cost) {
                reporter.reportEngineSoLoadFailed(cost);
            }
        });
    }

    /**
     * A null key or ad does nothing. The ad is put in the map before its engine build starts, so
     * release and createAdInfoViewsIfCan can find it at once. A second call with the same key
     * replaces the mapped ad.
     */
    public void createMosaicEngine(Object adKey, DynamicVideoAd dynamicVideoAd) {
        if (adKey == null || dynamicVideoAd == null) {
            return;
        }

        synchronized (mDynamicAdMap) {
            mDynamicAdMap.put(adKey, dynamicVideoAd);
        }

        dynamicVideoAd.createMosaicEngine();
    }

    /**
     * An unknown or already-removed key does nothing; the ad's release runs while the map lock is
     * held.
     */
    public void release(Object adKey) {
        synchronized (mDynamicAdMap) {
            DynamicVideoAd dynamicVideoAd = mDynamicAdMap.remove(adKey);
            if (dynamicVideoAd != null) {
                dynamicVideoAd.release();
            }
        }
    }

    /**
     * The lookup is made under the lock, but the ad's view creation runs after the lock is
     * released. A key that is not registered is ignored.
     */
    public void createAdInfoViewsIfCan(Object adKey, int phase) {
        DynamicVideoAd dynamicVideoAd;
        synchronized (mDynamicAdMap) {
            dynamicVideoAd = mDynamicAdMap.get(adKey);
        }
        if (dynamicVideoAd != null) {
            dynamicVideoAd.createAdInfoViewsIfCan(phase);
        }
    }

    public interface MethodBridge {
        void showNativeAdInfoViewsIfCan();
        String getDynamicReportId();
    }

    private static class DynamicFrameInAdManagerHolder {
        public static final DynamicVideoAdManager sInstance = new DynamicVideoAdManager();
    }

    public interface AdParamsFetcher {
        MethodBridge getMethodBridge();
        ViewGroup getParentView();
        AdResponse getAdResponse();
        AdRequest getAdRequest();
        DynamicAdCreateListener getDynamicAdCreateListener();
        DynamicVideoAdReporter getDynamicVideoAdReporter();
        DynamicVideoAdMethodHandler getMethodHandler();
    }

}
