/*
 * Tracks the app's playback path by feeding events into per-scene state machines, all on one
 * serial executor. Public static calls route to a lazily created singleton; `init` supplies the
 * bridge, whose executor, clock, config and reporting back every other call, and each accessor
 * falls back to a local default and logs an error until then. Every posted event first makes sure
 * the root scene from `SceneDetector` is started and that a one-time process-created event is
 * queued, then goes to `SceneRegistry`. Root-scene start and restart keep `rootSceneStarted` in
 * step so a failed start is retried on the next event.
 */
package evmedor;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlivetv.state.StateEvent;
import com.tencent.qqlivetv.state.StateMachine;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.scene2.SceneDetector;
import app.scene2.SceneNode;

import trace.TraceLog;

/**
 * 播放路径跟踪
 */
public class EvmeDor {
    private final SceneRegistry sceneRegistry = new SceneRegistry();
    /**
     * Tasks run one at a time; at most 100 may wait, later ones are dropped, and queued tasks only
     * start once `init` hands over the bridge's executor.
     */
    private final SerialExecutor executor = new SerialExecutor(100);
    private EvmeDorBridge bridge = null;

    /**
     * Set once the process-created event has been queued, so only the first handled event queues
     * it.
     */
    private volatile boolean processCreatedSent = false;

    /**
     * Cleared again whenever starting the root scene fails, so the next handled event tries once
     * more.
     */
    private volatile boolean rootSceneStarted = false;

    /**
     * 应用启动时间
     */
    public long processCreatedTimestamp = Long.MIN_VALUE;

    private EvmeDor() {
    }

    private static final class InstanceHolder {
        public static final EvmeDor INSTANCE = new EvmeDor();
    }

    static EvmeDor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private boolean initialized = false;

    /**
     * Only the first call has any effect; later calls keep the first bridge.
     */
    private void initInternal(EvmeDorBridge bridge) {
        if (initialized) {
            return;
        }
        initialized = true;
        this.bridge = bridge;
        // Setting the delegate also drains tasks queued before init, so early events are not lost
        // if the queue stayed under 100.
        this.executor.setDelegate(bridge.getExecutor());
        processCreatedTimestamp = bridge.getInitTimestamp();
        TraceLog.setLevel(bridge.getLogLevel());
        TraceLog.info("EvmeDor", "doInit: done!");
    }

    /**
     * 初始化
     *
     * @param bridge 接口
     */
    public static void init(EvmeDorBridge bridge) {
        getInstance().initInternal(bridge);
    }


    private String getTraceConfigInternal(String sceneId) {
        EvmeDorBridge realBridge = bridge;
        if (realBridge == null) {
            TraceLog.error("EvmeDor", "doGetTraceConfig: missing bridge. call init first");
            return null;
        }
        return realBridge.getTraceConfig(sceneId);
    }

    public static String getTraceConfig(String sceneId) {
        return getInstance().getTraceConfigInternal(sceneId);
    }

    private long getElapsedRealtimeInternal() {
        EvmeDorBridge realBridge = bridge;
        if (realBridge == null) {
            TraceLog.error("EvmeDor", "doGetElapsedRealtime: missing bridge. call init first");
            // Before init, the device's elapsed realtime is used directly.
            return SystemClock.elapsedRealtime();
        }
        return realBridge.getElapsedRealtime();
    }

    public static long getElapsedRealtime() {
        return getInstance().getElapsedRealtimeInternal();
    }

    private long getRealTimeMillisInternal() {
        EvmeDorBridge realBridge = bridge;
        if (realBridge == null) {
            TraceLog.error("EvmeDor", "doGetCurrentRealTimeMillis: missing bridge. call init first");
            // Before init, wall-clock time comes from the shared synced clock instead.
            return getSyncTimeMillis();
        }
        return realBridge.getRealTimeMillis();
    }

    public static long getRealTimeMillis() {
        return getInstance().getRealTimeMillisInternal();
    }

    public static void trackKeyEvent(KeyEvent event) {
        if (event == null) {
            return;
        }

        int action = event.getAction();
        // Only down and up are tracked; other key actions are ignored.
        switch (action) {
            case KeyEvent.ACTION_DOWN:
                trackEvent("event_on_key_down");
                break;
            case KeyEvent.ACTION_UP:
                trackEvent("event_on_key_up");
                break;
            default:
                break;
        }
    }

    public static void postEventStatic(EvmeDorEvent event) {
        getInstance().postEvent(event);
    }

    /**
     * 跟踪事件，包括客户端的事件，如按键，用户输入等
     *
     * @param eventId 事件ID
     */
    public static void trackEvent(String eventId) {
        // Before init this is false, so events are still queued and held until the executor
        // arrives.
        if (isDisabled()) {
            return;
        }
        postEventStatic(new EvmeDorEvent(eventId));
    }

    public static void trackEventWithParams(String eventId, Map<String, Object> params) {
        if (isDisabled()) {
            return;
        }
        postEventStatic(new EvmeDorEvent(eventId, params));
    }

    private void postEvent(EvmeDorEvent event) {
        executor.execute(() -> handleEvent(event));
    }

    private void sendProcessCreated() {
        if (processCreatedSent) {
            return;
        }
        processCreatedSent = true;
        postEvent(new EvmeDorEvent("event_on_process_created") {
            @Override
            public long getTimestamp() {
                // Read when the event is handled, not when it is built: before init the field is
                // still `Long.MIN_VALUE`, so the event's own elapsed-realtime stamp is used.
                if (processCreatedTimestamp <= 0) {
                    return super.getTimestamp();
                }
                return processCreatedTimestamp;
            }
        });
    }

    private void startRootSceneIfNeeded() {
        if (rootSceneStarted) {
            return;
        }
        rootSceneStarted = true;
        ensureSceneAsync(SceneDetector.getInstance());
    }

    /**
     * Both helpers only enqueue tasks, so the current event reaches the registry before the root
     * scene exists; the root scene is then built, and the process-created event is fired after it.
     */
    private void handleEvent(EvmeDorEvent event) {
        startRootSceneIfNeeded();
        sendProcessCreated();
        sceneRegistry.fireEvent(event);
    }

    private void ensureSceneAsync(SceneNode scene) {
        executor.execute(() -> ensureSceneStarted(scene));
    }

    private void ensureSceneStarted(SceneNode scene) {
        // False covers both an already-registered machine and a build failure; in either case the
        // root scene's flag is cleared.
        if (sceneRegistry.ensureScene(scene)) {
            return;
        }
        if (scene == SceneDetector.getInstance()) {
            rootSceneStarted = false;
        }
    }

    /**
     * 启动场景
     */
    public static void startRootScene() {
        getInstance().startRootSceneNow();
    }

    private void startRootSceneNow() {
        // Set before queuing so that events arriving meanwhile do not also queue an ensure task
        // for the root scene.
        rootSceneStarted = true;
        restartSceneAsync(SceneDetector.getInstance(), Collections.emptyList());
    }

    public static void restartScene(SceneNode scene, List<StateEvent> events) {
        getInstance().restartSceneNow(scene, events);
    }

    public static void reportMap(Map<String, Object> data) {
        getInstance().reportInternal(data);
    }

    private void reportInternal(Map<String, Object> data) {
        EvmeDorBridge realBridge = bridge;
        if (realBridge == null) {
            TraceLog.error("EvmeDor", "doReport: missing bridge. call init first");
            return;
        }
        realBridge.report(data);
    }

    private void restartSceneAsync(SceneNode scene, List<StateEvent> events) {
        executor.execute(() -> restartSceneTask(scene, events));
    }


    private void restartSceneTask(SceneNode scene, List<StateEvent> events) {
        restartSceneNow(scene, events);
    }

    /**
     * Reached directly from `restartScene` on the caller's thread, and from `restartSceneAsync` on
     * the executor.
     */
    private void restartSceneNow(SceneNode scene, List<StateEvent> events) {
        StateMachine stateMachine = sceneRegistry.startScene(scene);
        if (stateMachine == null) {
            if (scene == SceneDetector.getInstance()) {
                rootSceneStarted = false;
            } else {
                TraceLog.warn("EvmeDor", "doRestartScene: unable to start scene [{}]", scene.name);
            }
            return;
        }

        // The given events are replayed into the new machine in list order.
        for (StateEvent event : events) {
            stateMachine.handleEvent(event);
        }
    }

    /**
     * 获取统一的时间戳
     */
    public static long getSyncTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }


    private String createSessionIdInternal(long timestamp) {
        EvmeDorBridge realBridge = bridge;
        if (realBridge == null) {
            TraceLog.error("EvmeDor", "doCreateTraceSessionId: missing bridge. call init first");
            // Before init, the timestamp's decimal text serves as the session ID.
            return String.valueOf(timestamp);
        }
        return realBridge.createSessionId(timestamp);
    }

    /**
     * 创建一个跟踪ID，由跟踪对象决定。
     *
     * @param timestamp 时间戳
     * @return ID
     */
    public static String createSessionId(long timestamp) {
        return getInstance().createSessionIdInternal(timestamp);
    }

    public static boolean isDisabled() {
        // This returns realBridge.isDisabled().
        EvmeDorBridge realBridge = getInstance().bridge;
        if (realBridge == null) {
            return false;
        }
        return realBridge.isDisabled();
    }

}
