/*
 * Holds one preloaded Hippy engine in static state and decides whether it can be reused.
 * preloadEvvivoEngine tags the engine with its bundle type under the "bundle_type" extend key, and
 * isEngineUseful accepts it only if it is not marked used, has reached INITED and carries the
 * requested type. setEngineUsed marks it taken, and destroyPreloadEvvivoEngine releases it only
 * when handed that very instance. createNewEvvivoEngine starts initialisation in the background,
 * so a freshly preloaded engine is not yet INITED. A separate current-engine reference is only
 * stored and returned.
 */
package com.lanvenex.video.evvivo;

import android.app.Application;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.autosize.AutoSize;
import com.lanvenex.video.evvivo.common.EvvivoEnv;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.HippyEngineHost;
import com.tencent.mtt.hippy.HippyEngineManager;
import com.tencent.mtt.hippy.common.HippyMap;

import app.plugin.PerformerLoader;

public class TvEvvivoEngineManager {

    /**
     * The preloaded engine; null until preloadEvvivoEngine runs, and null again after
     * destroyPreloadEvvivoEngine.
     */
    private static HippyEngineManager mEngineManager;

    /**
     * Changed by setEngineUsed and cleared on destroy; replacing the preload in
     * preloadEvvivoEngine leaves it as it was.
     */
    private static boolean isEnginUsed;

    /**
     * Independent of the preload; nothing in this class destroys it.
     */
    private static HippyEngineManager mCurEngineManager;

    public static void setCurEngineManager(HippyEngineManager evvivoEngineManager) {
        mCurEngineManager = evvivoEngineManager;
    }

    public static void destroyPreloadEvvivoEngine(HippyEngineManager evvivoEngineManager) {
        TVCommonLog.i("HippyEngineManager", "destroyPreloadEvvivoEngine");
        // Reference comparison: an engine created elsewhere, or a preload that has since been
        // replaced, is left running.
        if (evvivoEngineManager != null && evvivoEngineManager == mEngineManager) {
            TVCommonLog.i("HippyEngineManager", "destroyPreloadEvvivoEngine real");
            isEnginUsed = false;
            mEngineManager.destroyEngine();
            mEngineManager = null;
        }
    }

    public static void setEngineUsed(boolean used) {
        isEnginUsed = used;
    }

    public static boolean getEngineUsed() {
        return isEnginUsed;
    }

    public static HippyEngineManager getCurEngineManager() {
        return mCurEngineManager;
    }

    public static boolean isEngineUseful(String bundleType) {
        HippyEngineManager evvivoEngineManager;
        // Example: an INITED, unused preload tagged "vue" gives true for "vue" and false for
        // "react"; while its initialisation is still running it gives false for both.
        if (isEnginUsed || (evvivoEngineManager = mEngineManager) == null || evvivoEngineManager.getCurrentEngineState() != HippyEngine.EngineState.INITED || !TextUtils.equals(bundleType, (String) mEngineManager.getExtendData("bundle_type"))) {
            return false;
        }
        return true;
    }

    /**
     * Reuses the preload when the bundle type matches, even if that engine is still initialising
     * or already in use. Otherwise the old one is replaced, and destroyed first unless it is in use.
     */
    public static HippyEngineManager preloadEvvivoEngine(String str, HippyMap evvivoMap) {
        TVCommonLog.i("HippyEngineManager", "preloadEvvivoEngine");
        if (mEngineManager == null || !TextUtils.equals((String) mEngineManager.getExtendData("bundle_type"), str)) {
            TVCommonLog.i("HippyEngineManager", "preloadEvvivoEngine new Engine");
            // An engine still marked used is only dropped from the static field, not destroyed, so
            // it keeps running.
            if (mEngineManager != null && !isEnginUsed) {
                mEngineManager.destroyEngine();
            }
            Application application = PerformerLoader.getRenreRelPerformer().getApplication();
            // Density is converted on the application before the host is built.
            AutoSize.autoConvertDensityOfApplication(application);
            mEngineManager = createNewEvvivoEngine(application, null, str, evvivoMap);
            // This tag is what the type checks here and in isEngineUseful read back.
            mEngineManager.putExtendData("bundle_type", str);
        }
        return mEngineManager;
    }

    public static HippyEngineManager createNewEvvivoEngine(Application application, HippyEngine.EngineListener engineListener, String str, HippyMap evvivoMap) {
        TVCommonLog.i("HippyEngineManager", "createNewEvvivoEngine");
        HippyEngineHost host = new TvEvvivoEngineHost(application, str, evvivoMap);
        HippyEngineManager evvivoEngineManager = null;
        if (EvvivoEnv.isEvvivoDebug()) {
            // Debug environments get the debug manager with "index" as its argument; all others
            // get the normal manager.
            evvivoEngineManager = host.createDebugEvvivoEngineManager("index");
        } else {
            evvivoEngineManager = host.createEvvivoEngineManager();
        }
        if (engineListener != null) {
            // Registered before initEngineInBackground, so the listener is in place when
            // initialisation starts.
            evvivoEngineManager.addEngineEventListener(engineListener);
        }
        evvivoEngineManager.initEngineInBackground();
        return evvivoEngineManager;
    }
}
