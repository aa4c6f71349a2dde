/*
 * Process-wide coordinator that chooses a load strategy for player sessions and reacts to their
 * problems. Four feedback controls are checked in priority order to pick a strategy.
 * LoadTimeoutMonitor instances register their sessions and send feedback codes, which are routed
 * to the controls those sessions use. When a control reports, onBlock pushes a fallback strategy
 * to every registered session not set to none. A JSON config persisted in MMKV supplies timeouts,
 * per-level limits and a control_version whose change resets all counters and blocks.
 */
package app.player.options;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.media.base.OverallState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.player2.MediaPlayerSession;
import app.player2.PreloadConfig;

import org.json.JSONObject;

public class PlayerLoadManager implements DynamicControl.ControlCallback {
    static final long BUFFERING_TIMEOUT_DEFAULT_MS = TimeUnit.SECONDS.toMillis(5);
    static final long PREPARING_TIMEOUT_DEFAULT_MS = TimeUnit.SECONDS.toMillis(5);
    private final FeedbackControl fullyControl;
    private final FeedbackControl softFullyControl;
    private final FeedbackControl basicControl;
    private final FeedbackControl cacheControl;
    /**
     * Sessions are held weakly, and loops over the list remove cleared references as they meet
     * them.
     */
    private final List<WeakReference<MediaPlayerSession>> monitors = new ArrayList<>();
    private static volatile PlayerLoadManager instance = null;

    /**
     * The controls run from most to least preferred as used in getLoadStrategy, and cache_control
     * is always enabled. resetControls clears only the in-memory run blocks; counts, day and
     * permanent blocks stay in MMKV.
     */
    private PlayerLoadManager() {
        fullyControl = new FeedbackControl("fully_control", this, PreloadConfig::isMultiSelfPlayersEnabled);
        softFullyControl = new FeedbackControl("soft_fully_control", this, PreloadConfig::isMultiSelfPlayersSoftEnabled);
        basicControl = new LevelLimitControl("basic_control", this, PreloadConfig::isEnabled);
        cacheControl = new LevelLimitControl("cache_control", this, () -> alwaysTrue());
        resetControls();
    }

    public void updateConfig(String controlConfig) {
        // Read before applying because a failed applyConfig removes the saved key. If the new
        // string does not parse, defaults are written first, then the previous config is applied
        // and saved again.
        String oldConfig = MmkvUtils.getString("key.feedback_config", null);
        if (applyConfig(controlConfig)) {
            return;
        }
        if (!TextUtils.isEmpty(oldConfig)) {
            applyConfig(oldConfig);
        }
    }

    public static void resetInstance() {
        // Only clears run blocks of an existing instance and never creates one.
        synchronized (PlayerLoadManager.class) {
            if (instance != null) {
                instance.resetControls();
            }
        }
    }

    public static PlayerLoadManager getInstance() {
        // 检测当前实例
        PlayerLoadManager localRef = instance;
        // Double-checked locking on the volatile field: the unsynchronized read serves the common
        // case, and the second read inside the lock keeps two threads from both constructing.
        if (localRef != null) {
            return localRef;
        }
        // 如果当前实例为 null，则进行同步操作，确保只创建一个实例
        synchronized (PlayerLoadManager.class) {
            localRef = instance;
            if (localRef != null) {
                return localRef;
            }
            // 创建单例实例
            instance = new PlayerLoadManager();
            return instance;
        }
    }

    /**
     * 按优先级依次选取第一个可用的控制所对应的加载策略
     */
    public LoadStrategy getLoadStrategy() {
        if (fullyControl.isAvailable()) {
            return LoadStrategy.forSign(fullyControl);
        }
        // 仅在所有播放器都空闲时才可用
        if (allIdle() && softFullyControl.isAvailable()) {
            return LoadStrategy.of(softFullyControl, 2);
        }
        // With fully_control disabled and one session playing, soft_fully_control is skipped and
        // basic_control's type 2 strategy is returned.
        if (basicControl.isAvailable()) {
            return LoadStrategy.forWarn(basicControl);
        }
        if (cacheControl.isAvailable()) {
            return LoadStrategy.forFatal(cacheControl);
        }
        // With every control unavailable, a type 4 strategy without a control is returned, so
        // feedback from such sessions reaches no control.
        return LoadStrategy.forFatalNoControl();
    }

    /**
     * Returns false at the first live session that is neither IDLE nor has suspendPlayer() return
     * true, leaving later entries unpruned. An empty list counts as idle.
     */
    private boolean allIdle() {
        Iterator<WeakReference<MediaPlayerSession>> iterator = monitors.iterator();
        while (iterator.hasNext()) {
            WeakReference<MediaPlayerSession> iPlayer = iterator.next();
            MediaPlayerSession player = iPlayer == null ? null : iPlayer.get();
            if (player == null) {
                iterator.remove();
            } else if (!player.getOverallState().isState(OverallState.IDLE) && !player.getPlayerController()
                    .suspendPlayer()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBlock() {
        // Runs after each report that passes a control's availability check. Neither fallback
        // carries a control, so affected sessions stop feeding reports.
        if (cacheControl.isAvailable()) {
            dispatchLoadStrategy(LoadStrategy.forSevere());
        } else {
            dispatchLoadStrategy(LoadStrategy.forFatalNoControl());
        }
    }

    private void dispatchLoadStrategy(LoadStrategy strategy) {
        TVCommonLog.i("PlayerLoadManager", "dispatchLoadStrategy: " + strategy.type);
        Iterator<WeakReference<MediaPlayerSession>> iterator = monitors.iterator();
        // Targets are collected first and updated after the loop, so anything setLoadStrategy does
        // to monitors cannot disturb the iteration. Sessions set to none are left alone.
        List<MediaPlayerSession> players = new ArrayList<>();
        while (iterator.hasNext()) {
            WeakReference<MediaPlayerSession> iPlayer = iterator.next();
            MediaPlayerSession player = iPlayer == null ? null : iPlayer.get();
            if (player == null) {
                iterator.remove();
            } else if (!player.getLoadStrategyValue().isNone()) {
                players.add(player);
            }
        }
        for (MediaPlayerSession player : players) {
            player.setLoadStrategy(strategy);
        }
    }

    private void resetControls() {
        fullyControl.resetBlockTime();
        softFullyControl.resetBlockTime();
        basicControl.resetBlockTime();
        cacheControl.resetBlockTime();
    }

    /**
     * 解析并保存反馈配置，解析失败时清除已保存的配置
     *
     * @param controlConfig 控制台的配置
     */
    private boolean applyConfig(String controlConfig) {
        // The raw string is saved last, only after the JSON parsed and was applied. On failure,
        // timeouts and limits fall back to defaults and the saved string is removed, while the
        // stored control_version is kept.
        try {
            JSONObject config = new JSONObject(controlConfig);
            saveBufferingTimeout(config);
            savePreparingTimeout(config);
            applyControls(config);
            applyControlVersion(config);
            MmkvUtils.setString("key.feedback_config", controlConfig);
            return true;
        } catch (Exception e) {
            saveBufferingTimeout(null);
            savePreparingTimeout(null);
            applyControls(null);
            MmkvUtils.remove("key.feedback_config");
            return false;
        }
    }

    /**
     * 应用播放配置
     *
     * @param config 播放配置
     */
    private void applyControls(JSONObject config) {
        fullyControl.applyConfig(config == null ? null : config.optJSONObject("fully_control"));
        softFullyControl.applyConfig(config == null ? null : config.optJSONObject("soft_fully_control"));
        basicControl.applyConfig(config == null ? null : config.optJSONObject("basic_control"));
        cacheControl.applyConfig(config == null ? null : config.optJSONObject("cache_control"));
    }

    /**
     * 配置的控制版本
     *
     * @param config 配置
     */
    private void applyControlVersion(JSONObject config) {
        if (config == null) {
            return;
        }
        String oldVersion = MmkvUtils.getString("key.feedback_config.control_version", null);
        // A missing control_version falls back to the stored one and changes nothing. Stored 1
        // with config 2 stores 2 and resets counts and blocks of all four controls; with nothing
        // stored, the first config carrying a version triggers the reset.
        String newVersion = config.optString("control_version", oldVersion);
        if (!TextUtils.equals(oldVersion, newVersion)) {
            MmkvUtils.setString("key.feedback_config.control_version", newVersion);
            fullyControl.reset();
            softFullyControl.reset();
            basicControl.reset();
            cacheControl.reset();
        }
    }

    private static void saveBufferingTimeout(JSONObject config) {
        // Only positive values are stored. Zero, negative, non-numeric or missing values remove
        // the key, so getBufferingTimeout returns 5000 ms.
        long timeout = config == null ? Long.MIN_VALUE : config.optLong("buffering_timeout_ms", Long.MIN_VALUE);
        if (timeout > 0) {
            MmkvUtils.setLong("key.feedback_config.buffering_timeout", timeout);
        } else {
            MmkvUtils.remove("key.feedback_config.buffering_timeout");
        }
    }

    private static void savePreparingTimeout(JSONObject config) {
        // The preparing timeout follows the same rule.
        long timeout = config == null ? Long.MIN_VALUE : config.optLong("preparing_timeout_ms", Long.MIN_VALUE);
        if (timeout > 0) {
            MmkvUtils.setLong("key.feedback_config.preparing_timeout", timeout);
        } else {
            MmkvUtils.remove("key.feedback_config.preparing_timeout");
        }
    }

    static long getBufferingTimeout() {
        return MmkvUtils.getLong("key.feedback_config.buffering_timeout", BUFFERING_TIMEOUT_DEFAULT_MS);
    }

    static long getPreparingTimeout() {
        return MmkvUtils.getLong("key.feedback_config.preparing_timeout", PREPARING_TIMEOUT_DEFAULT_MS);
    }

    void registerMonitor(MediaPlayerSession player) {
        // Entries are removed only once their session has been collected.
        monitors.add(new WeakReference<>(player));
    }

    public void feedback(int code, boolean isNormal) {
        TVCommonLog.i("PlayerLoadManager", "feedback: " + code + " " + isNormal);
        // Each distinct control used by a live session gets the code once. Two sessions on
        // basic_control and one on fully_control give one call to each, and sessions whose
        // strategy has no control add nothing.
        List<FeedbackControl> fullyControls = new ArrayList<>();
        Iterator<WeakReference<MediaPlayerSession>> iterator = monitors.iterator();
        while (iterator.hasNext()) {
            WeakReference<MediaPlayerSession> iPlayer = iterator.next();
            MediaPlayerSession player = iPlayer == null ? null : iPlayer.get();
            if (player == null) {
                iterator.remove();
                continue;
            }
            FeedbackControl control = player.getLoadStrategyValue().control;
            if (control != null && !fullyControls.contains(control)) {
                fullyControls.add(control);
            }
        }
        for (FeedbackControl control : fullyControls) {
            control.applyFeedback(code, isNormal);
        }
    }

    private static boolean alwaysTrue() {
        return true;
    }
}
