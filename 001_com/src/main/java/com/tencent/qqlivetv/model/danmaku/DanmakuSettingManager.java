/*
 * Holds the danmaku (scrolling comment) display settings and the rules that decide whether danmaku
 * may be shown. A lazily created singleton keeps font, speed and transparency levels in the range
 * 0 to 4. They are read from storage at construction and written back asynchronously on change.
 * Dirty flags set by setSetting and resetDefaults make the next refreshConfig or getConfig2
 * rebuild the shared DanmakuConfig. The isDanmakuAllowed overloads combine the projection flag,
 * live state and server config values, which are cached after first read until clearCache resets
 * them. A single remembered source url carries a per-source on or off state.
 */
package com.tencent.qqlivetv.model.danmaku;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ViewConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.danmaku.config.DanmakuConfig;
import com.tencent.qqlivetv.model.danmaku.utils.DanmakuLog;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public class DanmakuSettingManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile DanmakuSettingManager instance;
    /**
     * Set by setSetting and resetDefaults and cleared by refreshConfig, so the cached config is
     * rebuilt only after a change; fontChanged additionally forces a new DanmakuConfig.create
     * instead of updating the old one.
     */
    private AtomicBoolean settingsChanged = new AtomicBoolean(false);
    private AtomicBoolean fontChanged = new AtomicBoolean(false);
    /**
     * -1 means setProjectOpened has never stored a value; isServerOpened then falls back to the
     * stored server flag.
     */
    private int projectOpened = -1; // 是否打开片源配置，决定是否支持片源级别弹幕配置
    /**
     * lastSourceKey and sourceState form one pair: sourceState is only reported for a url equal to
     * lastSourceKey.
     */
    private String lastSourceKey;
    private int sourceState; // -1: 未设置; 0: 关闭; 1: 开启.
    /**
     * This and the next two fields cache ConfigManager values on first read, with -1 meaning not
     * read yet; clearCache sets them back to -1 so later calls read the config again.
     */
    private int vodDanmakuConfig = -1;   // 0:关闭; 1:开启.
    private int liveDanmakuConfig = -1;  // 0:关闭; 1:开启.
    private int projectSettingConfig = -1;  // -1：未初始化 0：按片源点播直播分别设置(默认值); 1:全局打开; 2:全部关闭.
    private int fpsValue = -1; // fps值

    public enum Type {
        Font, // 字体
        Speed, // 速度
        Trans // 透明度
    }

    /**
     * Levels are loaded once at construction, with defaults 2, 2 and 4, and are kept in [0, 4] by
     * setSetting.
     */
    private volatile int fontSetting = DeviceHelper.getIntegerForKey("danmaku_font_set", 2); // [0, 4]
    private int speedSetting = DeviceHelper.getIntegerForKey("danmaku_speed_set", 2), // [0, 4]
            transSetting = DeviceHelper.getIntegerForKey("danmaku_trans_set", 4); // [0, 4]

    private boolean localOpened = DeviceHelper.getBoolForKey("danmaku_is_local_opened", false);

    /**
     * Built by refreshConfig; the same object is updated in place for speed and alpha, so holders
     * of an earlier reference see those changes, and it is replaced only when the font changes.
     */
    private volatile DanmakuConfig cachedConfig;

    /** Whether the player's menu tips are on screen (MenuTipsView sets it while they show). */
    private volatile boolean menuTipsShowing = false;

    /**
     * Double-checked locking: the unlocked null check skips synchronization once the instance
     * exists.
     */
    public static DanmakuSettingManager getInstance() {
        if (instance == null) {
            synchronized (DanmakuSettingManager.class) {
                if (instance == null) {
                    instance = new DanmakuSettingManager();
                }
            }
        }
        return instance;
    }

    private DanmakuSettingManager() {
        projectOpened = MmkvUtils.getInt("danmaku_is_project_opened", -1);
        sourceState = -1;
    }

    /**
     * The value is clamped before the null type check, so 7 becomes 4 and -1 becomes 0; a null
     * type returns with nothing changed. Memory is updated at once and storage asynchronously, and
     * the new level takes effect in the config only at the next refreshConfig.
     */
    public void setSetting(Type type, int value) {
        if (value < 0) {
            value = 0;
        }
        if (value > 4) {
            value = 4;
        }
        if (type == null) {
            return;
        }
        String key = null;
        switch (type) {
            case Font:
                fontSetting = value;
                // 通知重新加载字体
                fontChanged.set(true);
                key = "danmaku_font_set";
                break;
            case Speed:
                speedSetting = value;
                key = "danmaku_speed_set";
                break;
            case Trans:
                transSetting = value;
                key = "danmaku_trans_set";
                break;
            default:
                break;
        }
        // key stays null only in the default branch, so only a recognised type marks the settings
        // dirty and persists the value.
        if (!TextUtils.isEmpty(key)) {
            settingsChanged.set(true);
            TvBaseHelper.setIntegerForKeyAsync(key, value);
        }
    }

    /**
     * Applies any pending setting change before returning, so the result may be the same object as
     * an earlier call, updated in place.
     */
    public DanmakuConfig getConfig2() {
        refreshConfig();
        return cachedConfig;
    }

    /**
     * Steps above the middle level are 0.5 and below it 0.2: level 0 gives 0.6, 1 gives 0.8, 2
     * gives 1.0, 3 gives 1.5 and 4 gives 2.0.
     */
    public float getSpeedScale() {
        //  [0.6, 2.0]
        int delta = speedSetting - 2;

        return delta * (delta > 0 ? 0.5f : 0.2f) + 1.0f;
    }

    /**
     * Each level adds 0.2: level 0 gives 0.2, level 2 gives 0.6 and level 4 gives 1.0 (opaque).
     */
    public float getTransAlpha() {
        // 0.2 - 1.0
        return (transSetting + 1) * 0.2f;
    }

    /**
     * 菜单项的值
     */
    public int getFontSetting() {
        return fontSetting;
    }

    /**
     * 菜单项的值
     */
    public int getSpeedSetting() {
        return speedSetting;
    }

    /**
     * 菜单项的值
     */
    public int getTransSetting() {
        return transSetting;
    }

    /**
     * Sets both dirty flags, so the next refreshConfig creates a new config with the default font
     * level and recomputes speed and alpha.
     */
    public void resetDefaults() {
        speedSetting = 2;
        fontSetting = 2;
        transSetting = 4;
        TvBaseHelper.setIntegerForKeyAsync("danmaku_font_set", speedSetting);
        TvBaseHelper.setIntegerForKeyAsync("danmaku_speed_set", fontSetting);
        TvBaseHelper.setIntegerForKeyAsync("danmaku_trans_set", transSetting);
        fontChanged.set(true);
        settingsChanged.set(true);
    }

    /**
     * The unlocked check avoids taking the monitor when nothing changed; getAndSet inside the lock
     * clears the flag atomically, so a setSetting that lands after this point marks the settings
     * dirty again and is picked up by the next call.
     */
    public void refreshConfig() {
        if (cachedConfig == null || settingsChanged.get()) {
            synchronized (this) {
                if (cachedConfig == null || settingsChanged.getAndSet(false)) {
                    settingsChanged.set(false);
                    DanmakuConfig cache = cachedConfig;
                    // Because of short-circuit evaluation fontChanged is only cleared when a cache
                    // already exists; on the very first build it stays set, so the next dirty
                    // refresh creates the config once more.
                    if (cache == null || fontChanged.getAndSet(false)) {
                        cache = DanmakuConfig.create(fontSetting);
                    }
                    cache.speedScale = getSpeedScale();
                    cache.alpha = getTransAlpha();
                    cachedConfig = cache;
                }
            }
        }
    }

    //--------------------------------- 以下用于开关弹幕，区分本地和远端

    /**
     * 获取本地是否开启开关
     */
    public boolean isLocalOpened() {
        return localOpened;
    }

    /**
     * 弹幕开关操作
     *
     * @param state true打开 false关闭
     */
    public void setLocalOpened(boolean state) {
        // The in-memory switch changes immediately, while storage is written asynchronously.
        localOpened = state;
        TvBaseHelper.setBoolForKeyAsync("danmaku_is_local_opened", localOpened);
    }

    /**
     * 弹幕模式：1 本地弹幕开关已打开，0 未打开（菜单据此默认选中弹幕页）
     */
    public int getDanmakuMode() {
        return localOpened ? 1 : 0;
    }

    public void setMenuTipsShowing(boolean showing) {
        menuTipsShowing = showing;
    }

    /**
     * 获取当前片源是否开启弹幕的状态
     *
     * @param url 当前片源url
     * @return -1 非当前片源或未设置 0 未开启 1 开启
     */
    public int getSourceState(String url) {
        // Only the most recent source is remembered: after setSource("a", true),
        // getSourceState("a") is 1 and getSourceState("b") is -1.
        if (TextUtils.equals(lastSourceKey, url)) {
            return sourceState;
        }
        return -1;
    }

    /**
     * 设置当前片源弹幕是否打开
     *
     * @param url      当前片源url
     * @param enabled 是否开启弹幕
     */
    public void setSource(String url, boolean enabled) {
        // Replaces any earlier source; a second url overwrites both the key and the state.
        lastSourceKey = url;
        sourceState = enabled ? 1 : 0;
    }

    /**
     * 判断当前播放是否允许显示弹幕
     */
    public boolean isDanmakuAllowed(MediaPlayerManager mediaPlayerMgr) {
        // Passes the projection flag as project info, so a projected video is judged by the
        // project setting even if it is live.
        return isDanmakuAllowed(hasPlayerInfo(mediaPlayerMgr), isLivePlaying(mediaPlayerMgr));
    }

    /**
     * Whether the old TVMediaPlayerMgr menus show the danmaku entry: the same server, live and
     * vod switches as isDanmakuAllowed, read from the old manager's video info (the current menu
     * builder TabManager asks isDanmakuAllowed at the same point). The old video info carries no
     * project info, so the project-setting branch is not taken here; vid is not consulted.
     */
    public boolean isDanmakuMenuShow(String vid, TVMediaPlayerMgr tvMediaPlayerMgr) {
        TVMediaPlayerVideoInfo videoInfo = tvMediaPlayerMgr == null ? null : tvMediaPlayerMgr.getTvMediaPlayerVideoInfo();
        return isDanmakuAllowed(false, videoInfo != null && videoInfo.isLive());
    }

    // The decision of every isDanmakuAllowed overload, from the current video's project info and live state.
    private boolean isDanmakuAllowed(boolean hasProjectInfo, boolean isLive) {
        // 服务器开关(备用)
        if (isDanmakuBlocked()) {
            return false;
        }

        // 专辑参数是否支持
        if (hasProjectInfo) {
            // Project info wins over the live check: settings 0 and 1 allow danmaku, only 2 blocks
            // it.
            return getProjectSetting() != 2;
        } else if (isLive) {
            return isLiveConfigOn();
        }

        // 点播配置
        return isVodConfigOn();
    }

    /**
     * True only when a current video exists and playback is a projection; each step is
     * null-checked in order before the next getter is called.
     */
    public static boolean hasPlayerInfo(MediaPlayerManager mediaPlayerMgr) {
        return mediaPlayerMgr != null && mediaPlayerMgr.getPlayerInfo() != null && mediaPlayerMgr.getPlayerInfo().getCurrentVideo() != null && mediaPlayerMgr.getPlayerInfo().isProjection();
    }
    public static boolean isLivePlaying(MediaPlayerManager mediaPlayerMgr) {
        return mediaPlayerMgr != null && mediaPlayerMgr.getPlayerInfo() != null && mediaPlayerMgr.getPlayerInfo().isLive();
    }

    private boolean isVodConfigOn() {
        if (vodDanmakuConfig == -1) {
            // Only the exact string "1" counts as on; a missing or any other value caches 0 until
            // clearCache.
            vodDanmakuConfig = TextUtils.equals(ConfigManager.getInstance().getConfig("is_open_danmaku"), "1") ? 1 : 0;
        }
        return vodDanmakuConfig == 1;
    }

    private boolean isLiveConfigOn() {
        if (liveDanmakuConfig == -1) {
            liveDanmakuConfig = TextUtils.equals(ConfigManager.getInstance().getConfig("is_open_live_danmaku"), "1") ? 1 : 0;
        }
        return liveDanmakuConfig == 1;
    }
    /**
     * 设置是否打开片源级别配置
     */
    public void setProjectOpened(boolean isOpen) {
        // Storage is written only when the value differs from the stored state, so repeating the
        // same value does no I/O.
        int newValue = isOpen ? 1 : 0;
        if (newValue != projectOpened) {
            projectOpened = newValue;
            MmkvUtils.setInt("danmaku_is_project_opened", projectOpened);
        }
    }

    /**
     * The stored server flag is read by isServerOpened only while projectOpened is still -1.
     */
    @SuppressWarnings("unused")
    public void setProjectServerOpened(boolean isOpen) {
        MmkvUtils.setBoolean("danmaku_is_project_server_opened", isOpen);
    }

    /**
     * A stored projectOpened of 1 or 0 decides directly; otherwise the server flag is used, which
     * defaults to true when never stored.
     */
    public boolean isServerOpened() {
        // 默认打开
        if (projectOpened == -1) {
            return MmkvUtils.getBool("danmaku_is_project_server_opened", true);
        } else {
            return projectOpened != 0;
        }
    }

    public boolean isProjectOn() {
        return isProjectEnabled();
    }

    /**
     * 获取片源级别设置，非法返回0
     *
     * @return 0：按片源点播直播分别设置(默认值); 1:全局打开; 2:全部关闭.
     */
    private int getProjectSetting() {
        // Empty, non-digit, too large or out-of-range text all cache 0: "1" gives 1, "3" gives 0,
        // and "-1" fails isDigitsOnly and gives 0.
        if (projectSettingConfig == -1) {
            final String sProjectSettingConfig = ConfigManager.getInstance().getConfig("is_danmaku_project_open");
            if (TextUtils.isEmpty(sProjectSettingConfig) || !TextUtils.isDigitsOnly(sProjectSettingConfig)) {
                projectSettingConfig = 0;
            } else {
                try {
                    int config = Integer.parseInt(sProjectSettingConfig);
                    if (config <= 2) {
                        projectSettingConfig = config;
                    } else {
                        projectSettingConfig = 0;
                    }
                } catch (NumberFormatException e) {
                    // Digit strings too long for an int, such as eleven nines, land here and fall
                    // back to 0.
                    DanmakuLog.logError("Setting project setting error " + sProjectSettingConfig);
                    projectSettingConfig = 0;
                }
            }
        }
        return projectSettingConfig;
    }

    /**
     * True only for setting 1 (global on); settings 0 and 2 both give false.
     */
    public boolean isProjectEnabled() {
        return getProjectSetting() == 1 && !isDanmakuBlocked();
    }

    /**
     * All three conditions must hold, and the source state must have been set to enabled for
     * exactly this vid.
     */
    public boolean isSourceDanmakuEnabled(String vid) {
        return isServerOpened() && isProjectDanmakuVisible() &&
            getSourceState(vid) == 1;
    }

    /**
     * 判断片源设置是否允许弹幕
     * @return 是否支持片源参数
     */
    public boolean isProjectSettingAllowed() {
        return getProjectSetting() != 2;
    }

    /**
     * Unlike isProjectSettingAllowed, this also requires the server block check to pass.
     */
    public boolean isProjectDanmakuVisible() {
        return getProjectSetting() != 2 && !isDanmakuBlocked();
    }

    public void setFpsShown(boolean isShow) {
        MmkvUtils.setBoolean("danmaku_fps_shown", isShow);
    }

    /**
     * Storage is written only when the value changes.
     */
    public void setFpsValue(int value) {
        if (fpsValue != value) {
            fpsValue = value;
            MmkvUtils.setInt("danmaku_fps_value", fpsValue);
        }
    }

    public int getFpsValue() {
        // Loaded on first use, defaulting to the display refresh rate from ViewConfig when nothing
        // is stored.
        if (fpsValue == -1) {
            fpsValue = MmkvUtils.getInt("danmaku_fps_value", ViewConfig.getRefreshRate());
        }
        return fpsValue;
    }

    /**
     * Resets only the server-config caches and the remembered source; font, speed, transparency,
     * the local switch, projectOpened and fps are kept.
     */
    public void clearCache() {
        liveDanmakuConfig = -1;
        vodDanmakuConfig = -1;
        projectSettingConfig = -1;
        lastSourceKey = null;
        sourceState = -1;
    }

    //ToDo:服务器控制开关预留
    private boolean isDanmakuBlocked() {
        return false;
    }

    public boolean isNotSupported() {
        return false;
    }

    /**
     * isDanmakuAllowed for the current player manager (app.player2): the same server, project,
     * live and vod switches, read from its current video info.
     */
    public boolean isDanmakuAllowed(app.player2.MediaPlayerManager mediaPlayerMgr) {
        app.player4.PlayerVideoInfo videoInfo = mediaPlayerMgr == null ? null : mediaPlayerMgr.getVideoInfo();
        return isDanmakuAllowed(videoInfo != null && videoInfo.getCurrentVideo() != null
                && videoInfo.isProjection(), videoInfo != null && videoInfo.isLive());
    }
}
