/*
 * Holds status bar states in a process-wide observable map keyed by integer, so registered
 * callbacks are told of each put. The lazily created singleton seeds keys 0, 1, 3 and 4 with 0.
 * setStateAndRecord stores preKey in lastState when the value is 2, and dispatchPendingState later
 * acts on that recorded key.
 */
package app.statusbar;

import androidx.databinding.ObservableArrayMap;
import androidx.databinding.ObservableMap;

import com.tencent.qqlivetv.infmgr.InterfaceTools;

import app.follow.event.PassThroughTwentyFive;

/**
 * 状态栏状态，使用单例集中管理
 */
public class StatusBarStateManager {

    private static volatile StatusBarStateManager instance = null;

    /**
     * 可观察逻辑的状态管理
     */
    public ObservableArrayMap<Integer, Integer> stateMap;

    public int lastState = 0;

    private StatusBarStateManager() {
        stateMap = new ObservableArrayMap<>();
        stateMap.put(0, 0);
        stateMap.put(1, 0);
        stateMap.put(3, 0);
        stateMap.put(4, 0);
    }

    public static StatusBarStateManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (StatusBarStateManager.class) {
            // Double-checked creation; the volatile field lets the unsynchronized read see a fully
            // built instance.
            return instance != null ? instance : (instance = new StatusBarStateManager());
        }
    }

    public void addStateListener(ObservableMap.OnMapChangedCallback callback) {
        if (callback != null) {
            getInstance().stateMap.addOnMapChangedCallback(callback);
        }
    }

    public void dispatchPendingState() {
        // A recorded 1 calls the feature check, 4 posts the event, and any other value does
        // nothing.
        if (1 == lastState) {
            FeatureSwitches.isFeatureEnabled();
        } else if (4 == lastState) {
            InterfaceTools.getEventBus().post(new PassThroughTwentyFive());
        }
    }

    public int getState(int key) {
        // The value is unboxed to int, so reads are meant for keys already present, such as the
        // four seeded in the constructor.
        return stateMap.get(key);
    }

    public void removeStateListener(ObservableMap.OnMapChangedCallback callback) {
        if (callback != null) {
            getInstance().stateMap.removeOnMapChangedCallback(callback);
        }
    }

    public void setState(int key, int value) {
        stateMap.put(key, value);
    }

    public void setStateAndRecord(int key, int value, int preKey) {
        // Only value 2 records preKey; other values just update the map.
        if (2 == value) {
            lastState = preKey;
        }
        stateMap.put(key, value);
    }
}
