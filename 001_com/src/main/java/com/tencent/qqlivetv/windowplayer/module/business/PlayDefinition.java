/*
 * Reacts to playback, window-size changes and the results of definition-related pages by changing
 * the player's video definition. onEnter subscribes to the "played" and "videoUpdate" events, and
 * onEvent uses them to keep the definitionRestricted latch. doSwitchWindows and onExit handle live
 * content the same way: they reapply the saved definition, clear the source id and may show a tip.
 * handleDefinitionResult decodes a returned request code, result code and intent extras. It then
 * either switches to the target definition, falls back to the old one, or only marks the video
 * info, and reports whether anything was changed.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.projection.ProjectionUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;

import annotation.EnterTrack;

import java.util.ArrayList;

import app.keys.MediaEvent;

import app.player.base.BasePlayerData;

import player.params2.HdrCapabilityHelper;

import player.params2.HevcParamLogic;

import ad2.DefinitionSwitchGuard;

import app.player4.PlayerVideoInfo;

/**
 * 播放画质设置
 *
 */
@EnterTrack(enterTime = EnterTime.played)
public class PlayDefinition extends BaseDataPlayerPresenter {

    /**
     * Set only while a "played" or "videoUpdate" event finds the draft case (showName equal to
     * "9") and DefinitionSwitchGuard.showRealUhdTip returns true; cleared on exit.
     */
    private boolean definitionRestricted;

    @Override
    public void onExit() {
        super.onExit();
        // The latch is cleared before the null check, so it resets even when no player manager is
        // attached.
        definitionRestricted = false;
        if (mMediaPlayerMgr == null) {
            return;
        }
        PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
        BasePlayerData playerData = mMediaPlayerMgr.getPlayerData();
        if (playerVideoInfo != null && playerData != null) {
            // Only live content reapplies the definition saved in app settings when the presenter
            // exits; on-demand content is left untouched.
            if (playerData.isLive()) {
                String currentDefinition = DefinitionUtils
                        .getCurrentDefinition(ApplicationConfig.getAppContext());
                mMediaPlayerMgr.switchDefinitionByName(currentDefinition);
                // Clearing the source id drops any definition or album marker that the pay flows
                // in handleDefinitionResult stored there.
                playerVideoInfo.setSourceId("");
                showSwitchTip();
            }
        }
    }

    @Override
    public void onPlayStateUpdate(int state) {

    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
        ArrayList<String> eventNames = new ArrayList<>();
        eventNames.add("played");
        eventNames.add("videoUpdate");
        // Only these two events reach onEvent, so it re-evaluates the latch on first playback and
        // on each video update.
        mMediaPlayerEventBus.addEventListeners(eventNames, this);
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        if (TextUtils.equals(event.getName(), "played")
                || TextUtils.equals(event.getName(), "videoUpdate")) {
            BasePlayerData playerData = getPlayerData();
            PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr == null ? null : mMediaPlayerMgr.getCurrentVideoInfo();
            // The latch is skipped entirely when the player data has no definition info map.
            if ((playerVideoInfo != null && playerData != null) && (playerData.getDefinition() != null
                    && playerData.getDefinition().infoMap2 != null)) {
                boolean isDraftVideo = TextUtils.equals(playerVideoInfo.showName, String.valueOf(9));
                // Recomputed unless the latch is already set for a draft video, so once set it
                // sticks across later updates. Example: draft video, latch false, guard returns
                // true gives latch true, and a later draft event leaves it true. A non-draft event
                // always recomputes, and "&& isDraftVideo" then forces false.
                if (!isDraftVideo || !definitionRestricted) {
                    definitionRestricted = DefinitionSwitchGuard.showRealUhdTip(null == playerData.getDefinition().infoMap2
                            ? "" : playerData.getDefinition().infoMap2.getDefn(), playerVideoInfo.isSeekable()) && isDraftVideo;
                }
            }
        }
        // No synchronous result is produced for any event.
        return null;
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent event) {
        return null;
    }

    private static void showToast(String message) {
        TvBaseHelper.showToast(message);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        // Only the switch into the small window triggers this, and it follows the same live-only
        // path as onExit.
        if (mIsSmall && mMediaPlayerMgr != null) {
            PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
            BasePlayerData playerData = mMediaPlayerMgr.getPlayerData();
            if (playerVideoInfo != null && playerData != null) {
                if (playerData.isLive()) {
                    String currentDefinition = DefinitionUtils
                            .getCurrentDefinition(ApplicationConfig.getAppContext());
                    mMediaPlayerMgr.switchDefinitionByName(currentDefinition);
                    playerVideoInfo.setSourceId("");
                    showSwitchTip();
                }
            }
        }
    }

    /**
     * Returns true when the player-side video info or definition was changed and playback should
     * pick it up. It returns false early when there is no context, video info or player data.
     */
    public boolean handleDefinitionResult(int requestCode, int resultCode, Intent intent) {
        Context context = ApplicationConfig.getAppContext();
        PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr == null ? null : mMediaPlayerMgr.getCurrentVideoInfo();
        BasePlayerData playerData = mMediaPlayerMgr == null ? null : mMediaPlayerMgr.getPlayerData();
        boolean is4KDetection = false;

        if (context == null || playerVideoInfo == null || playerData == null) {
            return false;
        }

        // A pay result counts only for request codes 1235, 1237 and 1238, and only while casting
        // with cast definition auth enabled, or for live content.
        boolean isDefPay = (requestCode == 1235
                || requestCode == 1237
                || requestCode == 1238)
                && ((ProjectionUtils.isPlayerCasting(playerVideoInfo) && DefinitionUtils.isCastDefinitionAuthEnabled()) || playerData.isLive());

        // A login result is request code 1236 on a live stream.
        boolean isDefLogin = requestCode == 1236
                && playerVideoInfo.isLiveStream();

        boolean isClosePage = intent != null && intent.getBooleanExtra("isClosePage", false);
        boolean isPaySuccess;
        // Parsed as (intent says isPay) || code 1238, so code 1238 counts as paid even with a null
        // intent.
        boolean isPay = intent != null && intent.getBooleanExtra("isPay", false)
                || requestCode == 1238;
        isPaySuccess = isClosePage || isPay;
        // Code 1238 also forces VIP status, so a paid 1238 result always goes to
        // switchToTargetDefinition.
        boolean isVip = UserAccountInfoServer.getInstance().getVipProvider().isVipType(1)
                || requestCode == 1238;
        // Example: code 2345 with RESULT_OK and isClosePage true makes is4KDetection true.
        // isPaySuccess is then true as well, because isClosePage feeds it.
        is4KDetection = requestCode == 2345
                && resultCode == Activity.RESULT_OK && isClosePage;

        TVCommonLog.i("PlayDefinition", "setDefinitionSetting: isDefPay = [" + isDefPay +
                "], is4KDetection = [" + is4KDetection + "], isClosePage = [" + isClosePage + "] " +
                "isPay = " + isPay + " isVip = " + isVip + ", isDefLogin = " + isDefLogin + " isPaySuccess:" + isPaySuccess);

        boolean isPlayerChanged = false;
        if (isDefPay || is4KDetection) {
            if (isPaySuccess) {
                if (isVip) {
                    switchToTargetDefinition(context, playerVideoInfo, playerData);
                } else {
                    // A paid but non-VIP result stores the intended definition (live) or album id
                    // (on-demand) in the source id instead of saving it as a setting.
                    playerVideoInfo.setSourceId(playerData.isLive() ? playerData.getDefinitionName() : playerVideoInfo.getAlbumId());

                    playerVideoInfo.setSubtitle("DISABLED");
                }
                isPlayerChanged = true;
            } else { // 未支付流程
                // Unpaid live content still switches for VIPs, but always clears the source id and
                // reports a change.
                if (playerData.isLive()) {
                    if (isVip) {
                        switchToTargetDefinition(context, playerVideoInfo, playerData);
                    }
                    playerVideoInfo.setSourceId("");
                    playerVideoInfo.setSubtitle("DISABLED");
                    isPlayerChanged = true;
                } else {
                    // An unpaid on-demand result with code 1235 on the tv player adjusts the
                    // definition for control. Any other combination falls back to the old
                    // definition and reports no change.
                    if (requestCode == 1235
                            && MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType() == PlayerType.tv_player) {
                        DefinitionUtils.adjustDefinitionForControl(true);
                        isPlayerChanged = true;
                    } else {
                        restoreOldDefinition(context, playerVideoInfo);
                    }
                }
            }

            // Both result flows end by re-setting the current start position and turning off
            // auto-next and ad playing on the video info.
            playerVideoInfo.setStartPosition(playerVideoInfo.getStartPosition());
            playerVideoInfo.setAutoNext(false);
            playerVideoInfo.setAdPlaying(false);
        } else if (isDefLogin) { // 登录流程
            // A failed login restores the old definition. Only a VIP user on the tv player also
            // clears the source id and reports a change.
            if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) { // 登录失败
                if (UserAccountInfoServer.getInstance().getUserInfo().isVipUser()) {
                    restoreOldDefinition(context, playerVideoInfo);
                    if (MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType() == PlayerType.tv_player) {
                        playerVideoInfo.setSourceId("");
                        isPlayerChanged = true;
                    }
                } else {
                    restoreOldDefinition(context, playerVideoInfo);
                }
            } else { // 登录成功流程
                playerVideoInfo.setSubtitle("DISABLED");
                switchToTargetDefinition(context, playerVideoInfo, playerData);
                isPlayerChanged = true;
            }
            playerVideoInfo.setStartPosition(playerVideoInfo.getStartPosition());
            playerVideoInfo.setAutoNext(false);
            playerVideoInfo.setAdPlaying(false);
        }
        return isPlayerChanged;
    }

    /**
     * Saves the video's old definition as the setting and returns true. Returns false when it is
     * empty or an SVIP definition, so an SVIP definition is never restored this way.
     */
    private boolean restoreOldDefinition(Context context, PlayerVideoInfo playerVideoInfo) {
        if (context != null && playerVideoInfo != null) {
            String oldDefinition = playerVideoInfo.getOldDefinition(); // 旧码流
            if (!TextUtils.isEmpty(oldDefinition) && !DefinitionUtils.isSvipDefinition(oldDefinition)) {
                TVCommonLog.i("PlayDefinition",
                        "setDefinitionSetting: fall back to old definition: " + oldDefinition);
                DefinitionUtils.saveDefinition(oldDefinition, context);
                return true;
            }
        }
        return false;
    }

    private boolean switchToTargetDefinition(Context context, PlayerVideoInfo playerVideoInfo,
                                             BasePlayerData playerData) {
        if (context != null && playerVideoInfo != null && playerData != null) {
            String targetDefinition;
            // The target is the player data's definition name for live content and the album id of
            // the video info otherwise; an empty target leaves everything unchanged and returns
            // false.
            if (playerData.isLive()) {
                targetDefinition = playerData.getDefinitionName();
            } else {
                targetDefinition = playerVideoInfo.getAlbumId();
            }
            if (!TextUtils.isEmpty(targetDefinition)) {
                TVCommonLog.i("PlayDefinition", "setDefinitionSetting: switch to target definition: " +
                        targetDefinition);
                applyDefinition(targetDefinition, context, playerVideoInfo);
                DefinitionSwitchGuard.showUhdTipIfNeeded(targetDefinition);
                return true;
            }
        }
        return false;
    }

    /**
     * Three cases, tried in order. Example: "uhd" while the HEVC setting is undecided is both
     * stored as the source id and saved. A non-SVIP definition, or any definition for a VIP, is
     * only saved. An SVIP definition for a non-VIP is only set as the source id when casting with
     * auth enabled, and is otherwise ignored.
     */
    private void applyDefinition(String definition, Context context, PlayerVideoInfo playerVideoInfo) {
        if (TextUtils.equals(definition, "uhd") && HevcParamLogic.isHevcUndecided()) {
            // 如果当前码流是4K 并且hevc设置是未知的
            if (playerVideoInfo != null) {
                playerVideoInfo.setSourceId(definition);
            }
            DefinitionUtils.saveDefinition(definition, context);
        } else if (!DefinitionUtils.isSvipDefinition(definition) || UserAccountInfoServer.getInstance().getVipProvider().isVipType(1)) {
            DefinitionUtils.saveDefinition(definition, context);
        } else if (ProjectionUtils.isPlayerCasting(playerVideoInfo) && DefinitionUtils.isCastDefinitionAuthEnabled()) {
            if (playerVideoInfo != null) {
                playerVideoInfo.setSourceId(definition);
            }
        }
    }

    /**
     * Callers reach this only after checking that the player data is non-null. A toast is shown
     * only when the current definition name is an HDR format.
     */
    private void showSwitchTip() {
        String tips = null;
        BasePlayerData playerData = mMediaPlayerMgr.getPlayerData();
        if (HdrCapabilityHelper.isHdrFormat(playerData.getDefinitionName())) {
            tips = ApplicationConfig.getAppContext().getResources().getString(R.string.small_window_definition_tip);
        }
        if (!TextUtils.isEmpty(tips)) {
            // tips is reassigned above, so the lambda needs an effectively final copy; the toast
            // is posted to the main thread.
            String finalTips = tips;
            ThreadPoolUtils.postRunnableOnMainThread(() -> showToast(finalTips));
        }
    }

}
