// Stand-in for the Hippy engine's HippyEngineHost: the host's bundles, adapters and packages, and its engine managers.
package com.tencent.mtt.hippy;

import android.app.Application;

import com.tencent.mtt.hippy.bridge.bundleloader.HippyBundleLoader;

import java.util.List;

public abstract class HippyEngineHost {

    protected final Application mApplication;

    public HippyEngineHost(Application application) {
        mApplication = application;
    }

    protected abstract HippyBundleLoader getCoreBundleLoader();

    public abstract HippyGlobalConfigs getEvvivoGlobalConfigs();

    protected abstract List<HippyAPIProvider> getPackages();

    public HippyEngineManager createEvvivoEngineManager() {
        return new HippyEngineManager(false);
    }

    /** A manager for a page served by a debug server under the given bundle name. */
    public HippyEngineManager createDebugEvvivoEngineManager(String debugBundleName) {
        return new HippyEngineManager(true);
    }
}
