// Stand-in for the Hippy engine's HippyEngineManager: the script engine is not rebuilt, so start-up always fails and callers take their failure path.
package com.tencent.mtt.hippy;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.hippy.modules.nativemodules.deviceevent.DeviceEventModule;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HippyEngineManager extends HippyEngine {

    /** The status given to listeners: there is no engine to start. */
    public static final int STATUS_ENGINE_UNAVAILABLE = -1;

    private final boolean mDebugMode;
    private final List<EngineListener> mListeners = new CopyOnWriteArrayList<>();
    private final HashMap<String, Object> mExtendData = new HashMap<>();
    private volatile EngineState mState = EngineState.UNINIT;

    HippyEngineManager(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public boolean isDebugMode() {
        return mDebugMode;
    }

    public EngineState getCurrentEngineState() {
        return mState;
    }

    /** No engine runs, so there is never a context. */
    public HippyEngineContext getCurrentEngineContext() {
        return null;
    }

    public void putExtendData(String key, Object value) {
        mExtendData.put(key, value);
    }

    public Object getExtendData(String key) {
        return mExtendData.get(key);
    }

    public void addEngineEventListener(EngineListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeEngineEventListener(EngineListener listener) {
        mListeners.remove(listener);
    }

    /** The failure is told on the main thread, as a real start-up would end there. */
    public void initEngineInBackground() {
        if (mState != EngineState.UNINIT) {
            return;
        }
        mState = EngineState.INITING;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mState != EngineState.INITING) {
                return;
            }
            mState = EngineState.INITERRORED;
            for (EngineListener listener : mListeners) {
                listener.onInitialized(STATUS_ENGINE_UNAVAILABLE, "script engine not available");
            }
        });
    }

    /** An empty root view: no bundle is run in it. */
    public HippyRootView loadInstance(HippyRootViewParams params) {
        return new HippyRootView(params);
    }

    public void destroyInstance(HippyRootView rootView) {
    }

    /** No page takes the back press. */
    public boolean onBackPress(DeviceEventModule.InvokeDefaultBackPress handler) {
        return false;
    }

    public void onEngineResume() {
    }

    public void destroyEngine() {
        mState = EngineState.DESTROYED;
        mListeners.clear();
    }
}
