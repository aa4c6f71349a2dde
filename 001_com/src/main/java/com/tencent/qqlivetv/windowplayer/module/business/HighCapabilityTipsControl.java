/*
 * Shows a one-time full-screen toast naming a higher definition that the current title supports,
 * with show counts and last-show times kept in MMKV per definition. On "prepared", loadTipsConfig
 * parses the "def_prompt_control" JSON and picks a definition above "fhd" whose limit isn't
 * reached, storing it in tipsInfo, and the max-plus helper schedules its own toast.
 * showTipsIfNeeded formats the text and applies VIP or non-VIP limits, then showTipAndSaveInfo
 * shows it and updates the counters. Definition switches, stop, completion, error, ad-prepared and
 * onExit cancel both pending tips.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.DefinitionStyleUtils;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastBuilder;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.widget.toast.TipsToastStyleType;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast.Utils;

import annotation.EnterTrack;


import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.playback.model.PlaybackContext;

import app.player2.MediaPlayerManager;

@EnterTrack(enterTime = EnterTime.prepared)
public class HighCapabilityTipsControl extends BaseModule {
    private static final String TAG = "HighCapabilityTipsControl";

    /**
     * "suhd" is the only definition whose show name is replaced by
     * DefinitionStyleUtils.getMaxName.
     */
    private static final String MAX_PLUS_DEFINITION = "suhd";
    private static final String BACK_MIDDLE_DEFINITION = "fhd";
    /**
     * Each MMKV key has the definition appended, so every definition keeps separate counters and
     * timestamps; VIP and non-VIP share the per-definition count key.
     */
    private static final String MMKV_SHOWED_TIMES = "toast_showed_times";
    private static final String MMKV_SHOWED_TIMES_NO_VIP = "toast_showed_times_non_vip";
    private static final String MMKV_LAST_SHOW_TIME = "last_toast_show_time";


    /**
     * Set after a toast, cleared on "prepared"; while true, tryScheduleTips does nothing.
     */
    private boolean toastShown = false;

    private HighCapabilityTipsInfo tipsInfo;

    private MaxPlusModeTipsControl maxPlusTipsControl = new MaxPlusModeTipsControl();

    /**
     * Kept as one stored instance so each removeRunnableOnMainThread call targets the same object.
     */
    private final Runnable checkTipsRunnable = () -> showTipsIfNeeded();

    private void showTipsIfNeeded() {
        // 检查页面是否处于有效状态和全屏模式
        if (!isAtLeast(Lifecycle.State.RESUMED) || !mIsFull) {
            return;
        }

        // 构建提示文案
        String tips = buildTipsText();
        if (TextUtils.isEmpty(tips)) {
            return;
        }

        // 根据VIP状态显示不同类型的提示
        boolean isVip = UserAccountInfoServer.getInstance().getVipProvider().isVipType(1);
        // VIP here means isVipType(1); anyone else gets the non-VIP limits.
        if (isVip) {
            showVipTip(tips);
        } else {
            showNonVipTip(tips);
        }
    }

    /**
     * The Long.MIN_VALUE default and any non-positive value count as never shown, so a first show
     * is never blocked. Otherwise it asks isWithinDaysOf with one day less than configured:
     * interval 7 passes 6, interval 1 passes 0.
     */
    private boolean isIntervalPassed(int configDays, String curDefn) {
        long lastToastShowTime = MmkvUtils.getLong(MMKV_LAST_SHOW_TIME + curDefn, Long.MIN_VALUE);
        if (lastToastShowTime <= 0) {
            return true;
        }
        return !Utils.isWithinDaysOf(lastToastShowTime, configDays - 1);
    }

    private void resetTipsState() {
        // Config is reloaded before toastShown is cleared, so tipsInfo describes the new content
        // when the flag resets.
        loadTipsConfig();
        // 重置状态
        toastShown = false;
        ThreadPoolUtils.removeRunnableOnMainThread(checkTipsRunnable);
        if (!hasNoDefinition(mMediaPlayerMgr) && tipsInfo != null && mIsFull) {
            emptyHook();
        }
    }

    private void onPrepared() {
        resetTipsState();
        final MediaPlayerManager playerMgr = getPlayerMgr();
        String newDefinition = getCurrentDefinitionName();
        maxPlusTipsControl.scheduleToast(playerMgr, getCurrentCid(), newDefinition, mIsFull);
    }

    /**
     * Null or empty gives "", which makes buildTipsText return empty and suppresses the toast.
     */
    private String removeWhitespace(String defnShowName) {
        if (TextUtils.isEmpty(defnShowName)) {
            return "";
        }
        String replaceSpace = defnShowName.replace("\\s", "");
        replaceSpace = replaceSpace.replace(" ", "");
        return replaceSpace;
    }

    private void onPlaybackStopped() {
        ThreadPoolUtils.removeRunnableOnMainThread(checkTipsRunnable);
        maxPlusTipsControl.cancelToast();
    }

    /**
     * Runs right after parseTipsInfo, so limits come from the definition just parsed. VIP clears
     * only the per-definition count; non-VIP clears it after "interval" days and clears the total
     * after "max_interval" days. With defaults, a non-VIP user's count resets 7 days after the
     * last show, the total only after 365 days without one.
     */
    private void resetShowTimesIfExpired(String defn) {
        if (tipsInfo == null || tipsInfo.intervalBean == null) {
            return;
        }

        boolean isVip = UserAccountInfoServer.getInstance().getVipProvider().isVipType(1);
        if (isVip) {
            HighCapabilityTipsInfo.IntervalBean.VipBean vipConfig = tipsInfo.intervalBean.vipBean;
            if (vipConfig != null && isIntervalPassed(vipConfig.interval, defn)) {
                MmkvUtils.remove(MMKV_SHOWED_TIMES + defn);
                TVCommonLog.i(TAG, "reset times " + defn);
            }
        } else {
            HighCapabilityTipsInfo.IntervalBean.NonVipBean nonVipConfig = tipsInfo.intervalBean.nonVipBean;
            // 对非vip用户，超过间隔天数后，该分辨率的提示次数重置
            if (nonVipConfig != null && isIntervalPassed(nonVipConfig.interval, defn)) {
                MmkvUtils.remove(MMKV_SHOWED_TIMES + defn);
                TVCommonLog.i(TAG, "reset times");
            }

            // 对非vip用户，超过最大间隔天数后，该分辨率总次数也重置
            if (nonVipConfig != null && isIntervalPassed(nonVipConfig.maxInterval, defn)) {
                MmkvUtils.remove(MMKV_SHOWED_TIMES_NO_VIP + defn);
                TVCommonLog.i(TAG, "reset all times");
            }
        }
    }

    /**
     * Only keys present overwrite fields, so a per-definition block can override single values and
     * inherit the rest from the top-level parse.
     */
    private void parseIntervalConfig(JSONObject jsonObject) {
        JSONObject intervalJson = jsonObject.optJSONObject("interval");
        if (intervalJson == null) {
            return;
        }

        // 解析通用延迟时间
        if (intervalJson.has("open_delay")) {
            tipsInfo.intervalBean.openDelay = intervalJson.optLong("open_delay");
        }

        // 解析VIP用户配置
        if (intervalJson.has("vip")) {
            JSONObject vipJson = intervalJson.optJSONObject("vip");
            if (vipJson == null) {
                return;
            }
            if (vipJson.has("interval")) {
                tipsInfo.intervalBean.vipBean.interval = vipJson.optInt("interval");
            }
            if (vipJson.has("max_times")) {
                tipsInfo.intervalBean.vipBean.maxTimes = vipJson.optInt("max_times");
            }
        }

        // 解析非VIP用户配置
        if (intervalJson.has("nonvip")) {
            JSONObject nonVipJson = intervalJson.optJSONObject("nonvip");
            if (nonVipJson == null) {
                return;
            }
            if (nonVipJson.has("interval")) {
                tipsInfo.intervalBean.nonVipBean.interval = nonVipJson.optInt("interval");
            }
            if (nonVipJson.has("max_times")) {
                tipsInfo.intervalBean.nonVipBean.maxTimes = nonVipJson.optInt("max_times");
            }
            if (nonVipJson.has("max_interval")) {
                tipsInfo.intervalBean.nonVipBean.maxInterval = nonVipJson.optInt("max_interval");
            }
            if (nonVipJson.has("max_interval_times")) {
                tipsInfo.intervalBean.nonVipBean.maxIntervalTimes = nonVipJson.optInt("max_interval_times");
            }
        }
    }

    /**
     * Fresh beans on each call keep values from another definition from carrying over. A
     * per-definition object such as {"interval":{"nonvip":{"max_times":2}}} under the defn key
     * changes only nonvip maxTimes.
     */
    private void parseTipsInfo(JSONObject jsonObject, String defn, String defnShowName, int playerType) {
        tipsInfo = new HighCapabilityTipsInfo();
        tipsInfo.intervalBean = new HighCapabilityTipsInfo.IntervalBean();
        tipsInfo.intervalBean.vipBean = new HighCapabilityTipsInfo.IntervalBean.VipBean();
        tipsInfo.intervalBean.nonVipBean = new HighCapabilityTipsInfo.IntervalBean.NonVipBean();

        // 解析基础提示文案
        if (playerType == 1) {
            tipsInfo.defTips = jsonObject.optString("def_tips");
        } else if (playerType == 2) {
            tipsInfo.soundTips = jsonObject.optString("sound_tips");
        }

        tipsInfo.defn = defn;
        tipsInfo.defnShowName = removeWhitespace(defnShowName);
        tipsInfo.tipsType = playerType;

        parseIntervalConfig(jsonObject);

        // 存在分辨率配置，则解析覆盖
        if (jsonObject.has(defn)) {
            JSONObject definitionJsonObject = jsonObject.optJSONObject(defn);
            if (definitionJsonObject == null) {
                return;
            }
            // 解析基础提示文案
            if (definitionJsonObject.has("def_tips")) {
                tipsInfo.defTips = definitionJsonObject.optString("def_tips");
            } else if (definitionJsonObject.has("sound_tips")) {
                tipsInfo.soundTips = definitionJsonObject.optString("sound_tips");
            }

            // parseIntervalConfig reads the "interval" object nested inside the definition block,
            // not a plain value.
            if (definitionJsonObject.has("interval")) {
                parseIntervalConfig(definitionJsonObject);
            }
        }

        TVCommonLog.d(TAG, "mTipsInfo = " + (tipsInfo == null ? "" : tipsInfo.toString()));
    }

    private void showTipAndSaveInfo(String tips, int toastShowTimes, int toastAllShowTimes) {
        if (tipsInfo == null) {
            TVCommonLog.e(TAG, "showTipAndSaveInfo tipInfo null");
            return;
        }
        final String defn = tipsInfo.defn;
        TipsToastBuilder.ToastParams params = null;

        // A zero resource id leaves params null and shows a plain text toast.
        int iconResId = DefinitionUtils.getDefinitionResId(defn);
        if (iconResId != 0) {
            params = new TipsToastBuilder.ToastParams();

            params.drawableRes = iconResId;
            params.drawableSide = 3;
            params.drawablePadding = AutoDesignUtils.designpx2px(12f);
            params.iconHeight = AutoDesignUtils.designpx2px(32f);
            params.iconWidth = DefinitionUtils.getDefinitionSizePx(defn);
        }
        TipsToastManager.getInstance().showStyledCompat(tips, 1, TipsToastStyleType.BLACK, params);
        toastShown = true;
        // Both counters are pre-incremented before saving, so stored counts 0 and 2 become 1 and
        // 3; the VIP path bumps the total counter too.
        MmkvUtils.setLong(MMKV_LAST_SHOW_TIME + defn, RenbeLixManager.getInstance().getCurrentTimeSync());
        MmkvUtils.setInt(MMKV_SHOWED_TIMES + defn, ++toastShowTimes);
        MmkvUtils.setInt(MMKV_SHOWED_TIMES_NO_VIP + defn, ++toastAllShowTimes);
        TVCommonLog.i(TAG, "already show times : " + toastShowTimes + " toast total times : " + toastAllShowTimes);
    }

    private void showNonVipTip(String tips) {
        if (tipsInfo == null || tipsInfo.intervalBean == null) {
            return;
        }

        final String defn = tipsInfo.defn;

        int toastShowTimes = MmkvUtils.getInt(MMKV_SHOWED_TIMES + defn, 0);
        int toastAllShowTimes = MmkvUtils.getInt(MMKV_SHOWED_TIMES_NO_VIP + defn, 0);

        HighCapabilityTipsInfo.IntervalBean.NonVipBean nonVipBean = tipsInfo.intervalBean.nonVipBean;
        // Both limits must allow it. With defaults, count 0 and total 4 pass (0 < 1, 4 < 5); the
        // next try sees count 1 and waits for the 7-day reset.
        boolean isShowing = nonVipBean != null && toastShowTimes < nonVipBean.maxTimes
                && toastAllShowTimes < nonVipBean.maxIntervalTimes;
        if (isShowing) {
            showTipAndSaveInfo(tips, toastShowTimes, toastAllShowTimes);
        } else {
            TVCommonLog.i(TAG, "toast times : " + toastShowTimes + " toast total times : " + toastAllShowTimes);
        }
    }

    private void showVipTip(String tips) {
        if (tipsInfo == null || tipsInfo.intervalBean == null) {
            return;
        }

        final String defn = tipsInfo.defn;

        int toastShowTimes = MmkvUtils.getInt(MMKV_SHOWED_TIMES + defn, 0);
        int toastAllShowTimes = MmkvUtils.getInt(MMKV_SHOWED_TIMES_NO_VIP + defn, 0);

        // 检查显示次数限制
        HighCapabilityTipsInfo.IntervalBean.VipBean vipBean = tipsInfo.intervalBean.vipBean;
        // VIPs check only the per-definition count; with the default max_times 0 they never get
        // the toast.
        if (vipBean != null && toastShowTimes < vipBean.maxTimes) {
            showTipAndSaveInfo(tips, toastShowTimes, toastAllShowTimes);
        } else {
            TVCommonLog.i(TAG, "toast times : " + toastShowTimes + " toast total times : " + toastAllShowTimes);
        }
    }

    /**
     * Looks only at the per-definition count, not the non-VIP total. A null tipsInfo or bean
     * counts as not reached.
     */
    private boolean hasReachedMaxTimes(String defn) {
        if (tipsInfo == null || tipsInfo.intervalBean == null) {
            return false;
        }

        int toastShowTimes = MmkvUtils.getInt(MMKV_SHOWED_TIMES + defn, 0);
        boolean isVip = UserAccountInfoServer.getInstance().getVipProvider().isVipType(1);
        if (isVip) {
            // 检查VIP用户是否达到最大显示次数
            HighCapabilityTipsInfo.IntervalBean.VipBean vipBean = tipsInfo.intervalBean.vipBean;
            return vipBean != null && toastShowTimes >= vipBean.maxTimes;
        } else {
            // 检查非VIP用户是否达到最大显示次数
            HighCapabilityTipsInfo.IntervalBean.NonVipBean noVipBean = tipsInfo.intervalBean.nonVipBean;
            return noVipBean != null && toastShowTimes >= noVipBean.maxTimes;
        }
    }

    private void tryScheduleTips() {
        if (hasNoDefinition(mMediaPlayerMgr)) {
            // 没有开始播放时，无法获取分辨率
            return;
        }

        if (tipsInfo == null) {
            return;
        }

        if (toastShown) {
            return;
        }

        // 在全屏模式下执行提示逻辑，非全屏模式下取消提示任务
        if (mIsFull) {
            emptyHook();
        } else {
            ThreadPoolUtils.removeRunnableOnMainThread(checkTipsRunnable);
        }
    }

    /**
     * A window switch re-checks scheduling and lets the max-plus helper react as if prepared, with
     * the current cid, definition and full-screen flag.
     */
    private void onInterSwitchPlayerWindow() {
        tryScheduleTips();
        final MediaPlayerManager playerMgr = getPlayerMgr();
        String newDefinition = getCurrentDefinitionName();
        maxPlusTipsControl.handlePrepared(playerMgr, getCurrentCid(), newDefinition, mIsFull);
    }

    /**
     * Gives "" when the manager, current video info or definition info is missing.
     */
    private String getCurrentDefinitionName() {
        String newDefinition = "";
        if (mMediaPlayerMgr != null && mMediaPlayerMgr.getCurrentVideoInfo() != null) {
            Definition.DeformatInfo info = mMediaPlayerMgr.getPlayerData().getCurrentDefinitionInfo();
            if (info == null) {
                return "";
            }
            newDefinition = info.getDefn();
        }
        return newDefinition;
    }

    private String buildTipsText() {
        String tips = "";
        if (tipsInfo == null || TextUtils.isEmpty(tipsInfo.defnShowName)) {
            return "";
        }

        if (tipsInfo.tipsType == 1) {
            // The show name fills the %s in the template; a missing template or unknown tipsType
            // gives "" and no toast.
            tips = String.format(tipsInfo.defTips, tipsInfo.defnShowName);
        } else if (tipsInfo.tipsType == 2) {
            tips = String.format(tipsInfo.soundTips, tipsInfo.defnShowName);
        }
        return tips;
    }

    private void loadTipsConfig() {
        String jsonString = ConfigManager.getInstance().getConfig("def_prompt_control", "{\"interval\":{\"open_delay\":10000,\"vip\":{\"interval\":1,\"max_times\":0},\"nonvip\":{\"interval\":7,\"max_times\":1,\"max_interval\":365,\"max_interval_times\":5}},\"def_tips\":\"本片支持「%s」播放，可按【下键】或【菜单键】切换清晰度体验\",\"sound_tips\":\"本片支持「%s」播放，可在播放菜单中切换音效体验\"}");
        // Both calls read the same key and differ only in the second argument's def_tips wording,
        // so immersive players get different text only through that argument.
        if (getPlayerType().isImmerse()) {
            jsonString = ConfigManager.getInstance().getConfig("def_prompt_control", "{\"interval\":{\"open_delay\":10000,\"vip\":{\"interval\":1,\"max_times\":0},\"nonvip\":{\"interval\":7,\"max_times\":1,\"max_interval\":365,\"max_interval_times\":5}},\"def_tips\":\"本片支持「%s」播放，可按【OK】键或【菜单】键切换清晰度体验\",\"sound_tips\":\"本片支持「%s」播放，可在播放菜单中切换音效体验\"}");
        }
        // Empty config, bad JSON, no definition data or an empty name list all return and leave
        // tipsInfo as it was.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        TVCommonLog.i(TAG, "configJson = " + jsonString);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
        if (jsonObject == null) {
            return;
        }

        final PlaybackContext playerData = getPlayerData();
        final Definition definition = playerData == null ? null : playerData.getDefinition();
        if (definition == null) {
            return;
        }
        ArrayList<String> names = definition.getNames();
        if (names == null || names.isEmpty()) {
            return;
        }
        // Walks definitions from index 0 and stops at the first one not above "fhd" or still under
        // its limit. An above-"fhd" entry at its limit clears tipsInfo and the walk continues.
        // With A and B both above "fhd", A at its limit and B not, A is parsed and cleared, then B
        // is parsed and kept. Entries not above "fhd" don't touch tipsInfo, so it keeps whatever
        // it held.
        for (int i = 0; i < names.size(); i++) {
            Definition.DeformatInfo info = definition.getByIndex(i);
            if (info == null) {
                continue;
            }

            String defn = info.getDefn();
            String defnShowName = info.getDefnShowName();
            if (TextUtils.equals(defn, MAX_PLUS_DEFINITION)) {
                defnShowName = DefinitionStyleUtils.getMaxName(false);
            }
            if (isFhdDefinition(defn)) {
                parseTipsInfo(jsonObject, defn, defnShowName, 1);
                resetShowTimesIfExpired(defn);
            }

            if (!hasReachedMaxTimes(defn)) {
                TVCommonLog.i(TAG, "mTipsInfo = " + (tipsInfo == null ? "" : tipsInfo.toString()));
                return;
            }
            tipsInfo = null;
        }
    }
    private boolean isFhdDefinition(String defn) {
        // Strictly greater, so "fhd" itself never gets a tip.
        return PlayDefinitionUtils.compareDefinition(defn, BACK_MIDDLE_DEFINITION) > 0;
    }

    private boolean hasNoDefinition(MediaPlayerManager playerMgr) {
        // This assumes getPlayerData() is non-null whenever playerMgr is set.
        return playerMgr == null || playerMgr.getPlayerData().getCurrentDefinitionInfo() == null;
    }
    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        // "prepared" resets state and reloads config.
        dispatcher().subscribeAll("prepared").setNoArgAction(this::onPrepared);
        dispatcher().subscribeAll("interSwitchPlayerWindow").setNoArgAction(this::onInterSwitchPlayerWindow);
        // These events cancel the pending check and the max-plus toast without touching counters
        // or tipsInfo.
        dispatcher().subscribeAll("switchDefinition", "switchDefinitionInnerStar", "stop", "completion", "error", "adPrepared").setNoArgAction(this::onPlaybackStopped);

    }
    @Override
    public void onExit() {
        super.onExit();
        // Cancels any pending tip work after the base exit.
        onPlaybackStopped();
    }

    private void emptyHook() {

    }
}
