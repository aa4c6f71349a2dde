/*
 * Trial handler for the login prompt tied to definition privileges. matches() checks player data,
 * pre-auth data, login state, player scene, pay status and definition info to decide whether the
 * prompt applies, and refuses when the prompt was shown within the throttle window. Once the
 * prompt is shown, reportShow stores the current time under one MmkvUtils key, which
 * isShownRecently and isShownInThreeDays read back. The button bound from server data is
 * remembered so that tryPay can start its action, or open an H5 login page when none was bound.
 * Tips come only from the pre-auth text.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.preauth;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.projection.ProjectionUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast.Utils;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PreAuthView;

import app.player2.MediaPlayerManager;
import app.player.base.BasePlayerData;
import app.keys.EventBus2;
import app.config2.PlayerUtils;
import app.privilege.stat.PrivilegeStatReporter;
import app.cover.PayInfo;
import app.player4.PlayerVideoInfo;
import app.viewmodel2.PreAuthButtonViewModel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DefLoginPrivilegeHandler extends TrialHandler {
    private static final boolean DEBUG = TVCommonLog.isDebug();
    /**
     * A single MmkvUtils key holds the last show time in milliseconds; recordShown writes it and
     * both throttle checks read it.
     */
    private final static String KEY_LOGIN_PRIVILEGE_HANDLER_SHOWN_TIME = "DefLoginPrivilegeHandler";
    private final MediaPlayerManager host;
    /**
     * Last non-null button bound; used by tryPay and by the show and click reports, and may be
     * null.
     */
    private PreViewButton pendingButton;

    public DefLoginPrivilegeHandler(PreAuthView view, MediaPlayerManager host) {
        super(view);
        this.host = host;
    }

    private void startLogin(PreViewButton button) {
        // Both branches set the same first source; a bound button starts its own pay action,
        // otherwise the H5 login page opens.
        if (button != null) {
            VipSourceManager.getInstance().setFirstSource(719);
            MediaPlayerLifecycleManager.getInstance().startPayAction(button.action);
        } else {
            VipSourceManager.getInstance().setFirstSource(719);
            MediaPlayerLifecycleManager.getInstance().startH5PageLogin(String.valueOf(103));
        }
        PrivilegeStatReporter.reportLoginButtonClick(button, host.getVideoInfo(), host.getPlayerData());
    }

    private static boolean isShownRecently() {
        // Long.MIN_VALUE as the default makes a never-recorded key fail the storeTime <= 0 test.
        // Example: stored at 1,000,000 ms and now 1,500,000 ms gives a 500,000 ms gap, under the
        // 600,000 ms limit, so the result is true.
        long storeTime = MmkvUtils.getLong(KEY_LOGIN_PRIVILEGE_HANDLER_SHOWN_TIME, Long.MIN_VALUE);
        if (storeTime <= 0) {
            return false;
        }
        long now = RenbeLixManager.getInstance().getCurrentTimeSync();
        return (now - storeTime) <= TimeUnit.MINUTES.toMillis(10);
    }

    private static boolean isShownInThreeDays() {
        // Debug builds use the ten-minute window instead of the day-based check.
        if (GlobalCompileConfig.isDebugVersion()) {
            return isShownRecently();
        }

        final long storeTime = MmkvUtils.getLong(KEY_LOGIN_PRIVILEGE_HANDLER_SHOWN_TIME, Long.MIN_VALUE);
        if (storeTime <= 0) {
            return false;
        }

        // The day check itself is Utils.isWithinDaysOf with a gap of 2.
        int gapDays = 2;
        return Utils.isWithinDaysOf(storeTime, gapDays);
    }

    /**
     * Checks run in a fixed order and the first failure returns false, logging its reason only in
     * debug builds; all of them must pass for true.
     */
    public static boolean matches(PlayerVideoInfo videoInfo, BasePlayerData playerData, PreAuthData preAuthData) {
        if (playerData == null) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: missing player data");
            }
            return false;
        }

        if (preAuthData == null) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: need pre-auth data");
            }
            return false;
        }

        if (isShownInThreeDays()) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: shown in three day");
            }
            return false;
        }

        if (playerData.isLive()) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: is live");
            }
            return false;
        }

        if (!PlayerUtils.isCurrentPlayerIn(
                PlayerType.detail, PlayerType.tv_player, PlayerType.drama_list,
                PlayerType.single_immerse, PlayerType.multi_immerse, PlayerType.poster_feeds,
                PlayerType.detail_full, PlayerType.common_detail_full
        )) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: is running on incorrect scene");
            }
            return false;
        }

        // A logged-in user and a cast session are both rejected and share one debug message.
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin() || ProjectionUtils.isCastSession(playerData)) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: is login");
            }
            return false;
        }

        VideoCollection videoCollection = videoInfo.getVideoCollection();
        if (videoCollection == null) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: no collection");
            }
            return false;
        }

        PayInfo video = videoCollection.getCurrentVideo();
        if (video == null) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: no video");
            }
            return false;
        }

        // Passes when either the collection payType or the video payStatus is 8. Otherwise only
        // payType 0 with payStatus 0 on a preview player continues; for example, payType 0 with
        // payStatus 2 returns false.
        if (videoCollection.payType != 8 && video.payStatus != 8) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: wrong cid_pay_status = [" + videoCollection.payType + "], vid_pay_status = [" + video.payStatus + "]");
            }
            if (videoCollection.payType != 0 || video.payStatus != 0 || !playerData.isPreview()) {
                return false;
            } else {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: the ch is 0 and st is 2 might be a free vid");
            }
        }

        final LinkedHashMap<String, Definition.DeformatInfo> map;
        final Definition definition = playerData.getDefinition();
        // A missing definition and a missing info map are treated the same.
        if (definition == null) {
            map = null;
        } else {
            map = definition.infoMap;
        }
        if (map == null) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: has no definition data");
            }
            return false;
        }

        boolean hasPrivileged = false;
        // Needs at least one non-null entry that requires login and whose vip value is not 1; the
        // loop stops at the first such entry.
        for (Map.Entry<String, Definition.DeformatInfo> entry : map.entrySet()) {
            Definition.DeformatInfo value = entry.getValue();
            if (value != null
                    && value.isNeedLogin()
                    && value.getVip() != 1) {
                hasPrivileged = true;
                break;
            }
        }
        if (!hasPrivileged) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: has no def login privilege");
            }
            return false;
        }

        // Empty text is rejected because setTips here shows only this field.
        if (TextUtils.isEmpty(preAuthData.text)) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: has no valid tips text");
            }
            return false;
        }
        return true;
    }

    private static void recordShown() {
        long now = RenbeLixManager.getInstance().getCurrentTimeSync();
        MmkvUtils.setLong(KEY_LOGIN_PRIVILEGE_HANDLER_SHOWN_TIME, now);
    }

    @Override
    protected void applyData(PreAuthData preAuthData) {
        // Base work runs first, then the shrink tips text is set and hidden.
        super.applyData(preAuthData);
        setShrinkText(data, view);
    }

    @Override
    public long getFadeCountdown() {
        // With no data the prompt still fades: 8 seconds and fade-on-active true, instead of the
        // base class's Long.MIN_VALUE and false.
        if (data == null) {
            return TimeUnit.SECONDS.toMillis(8);
        }
        return super.getFadeCountdown();
    }

    @Override
    public boolean isFadeOnActive() {
        if (data == null) {
            return true;
        }
        return super.isFadeOnActive();
    }

    @Override
    public boolean tryPay(EventBus2 eventBus, MediaPlayerManager manager) {
        // Always handled here, so this returns true even when no button was bound.
        startLogin(pendingButton);
        return true;
    }

    @Override
    public void reportShow() {
        super.reportShow();
        // Recording at exposure time is what makes matches() reject until the window passes.
        recordShown();
        PrivilegeStatReporter.reportLoginShow(pendingButton, host.getPlayerData());
    }

    @Override
    protected void bindButton(PreViewButton preViewButton, PreAuthButtonViewModel buttonController) {
        super.bindButton(preViewButton, buttonController);
        // Null binds, such as the default style, keep the earlier button.
        if (preViewButton != null) {
            pendingButton = preViewButton;
        }
    }

    @Override
    protected void setTips(PreAuthData data, PreAuthView view) {
        // Unlike the base class, top_tips is ignored.
        if (data != null && !TextUtils.isEmpty(data.text)) {
            view.setTipsText(data.text);
        } else {
            view.setTipsText(null);
        }
    }
}
