/*
 * Shows a login prompt in the preview area when the user is not logged in and the current
 * on-demand video offers a definition that needs login. The static matches check decides whether
 * this handler applies. It tests the player, the pre-auth data, the last show time, the scene, the
 * login state, the pay status and the definition map in turn, and fails on the first miss. Each
 * show stores the time through MmkvUtils, which then blocks later matches for a while. Both
 * actions run the button bound from pre-auth data, or open login when no button was bound.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter.trial;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.pgc.PgcReporter;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.Definition;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.presenter.toast.Utils;
import com.tencent.qqlivetv.windowplayer.module.view.PreviewView;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 未登录，且存在需要登录才能观看的清晰度时的提示。
 */
public final class DefLoginPrivilegeHandler extends TrialHandler {

    private static final boolean DEBUG = TVCommonLog.isDebug();

    /**
     * Debug builds swap in the ten-minute check so the prompt can come back quickly; release
     * builds ask Utils.isWithinDays with 2. A stored value of zero or less, including the
     * Long.MIN_VALUE default when nothing was saved, counts as never shown.
     */
    private static boolean isShownInThreeDays() {
        if (GlobalCompileConfig.isDebugVersion()) {
            return isShownRecently();
        }
        long lastTime = MmkvUtils.getLong("DefLoginPrivilegeHandler", Long.MIN_VALUE);
        if (lastTime <= 0) {
            return false;
        }
        return Utils.isWithinDays(lastTime, 2);
    }

    /**
     * Compares against the RenbeLixManager clock with a limit of 600000 ms. For example, stored
     * 1000000 and now 1500000 gives 500000, which is at most 600000, so it counts as recent.
     */
    private static boolean isShownRecently() {
        long lastTime = MmkvUtils.getLong("DefLoginPrivilegeHandler", Long.MIN_VALUE);
        if (lastTime <= 0) {
            return false;
        }
        return RenbeLixManager.getInstance().getCurrentTimeMillis() - lastTime <= TimeUnit.MINUTES.toMillis(10);
    }

    /**
     * Uses the same key the two readers above check, so each call restarts the suppression window.
     */
    private static void recordShownTime() {
        MmkvUtils.setLong("DefLoginPrivilegeHandler", RenbeLixManager.getInstance().getCurrentTimeMillis());
    }

    /**
     * Used only for reporting: onShown and handleButtonClick read the media player and video info
     * from it.
     */
    private final MediaPlayerManager player;
    /**
     * Set only by bindTipsAndButtons when a non-null button with text arrives, and never cleared
     * there. While it is null, a click on the matching action falls back to the login page.
     */
    private PreViewButton primaryButton;
    private PreViewButton secondaryButton;


    public DefLoginPrivilegeHandler(PreviewView previewView, MediaPlayerManager player) {
        super(previewView);
        this.player = player;
    }

    @Override
    public void refresh() {
        // Without pre-auth data the view is still bound, with every text null.
        if (authData == null) {
            bindTipsAndButtons(null);
        }
    }

    @Override
    protected void bindAuthData(PreAuthData data) {
        bindTipsAndButtons(data);
    }

    // 绑定显示文案信息
    private void bindTipsAndButtons(PreAuthData authData) {
        String tips = null, button1 = null, button2 = null;
        if (authData != null) {
            tips = authData.tips;

            ArrayList<PreViewButton> buttons = authData.buttons;
            // A null list is treated as empty. A button is taken only if it is non-null and has
            // text; for example, a single button with empty text leaves both texts null and the
            // primary button unchanged.
            int buttonSize = buttons == null ? 0 : buttons.size();
            PreViewButton b1, b2;
            if (buttonSize > 0 && (b1 = buttons.get(0)) != null && !TextUtils.isEmpty(b1.text)) {
                button1 = b1.text;
                primaryButton = b1;
            }
            if (buttonSize > 1 && (b2 = buttons.get(1)) != null && !TextUtils.isEmpty(b2.text)) {
                button2 = b2.text;
                secondaryButton = b2;
            }
        }
        // Null texts are passed to the view as they are. Both buttons use the false flag, while
        // the other handlers here pass true.
        previewView.setTipsText(tips);
        previewView.setLeftButtonText(button1, false);
        previewView.setRightButtonText(button2, false);
    }

    @Override
    public void onShown() {
        super.onShown();
        // Recording on every show is what lets isShownInThreeDays turn away the next match.
        recordShownTime();
        PgcReporter.reportLoginPrivilegeShow(primaryButton, player.getPlayer());
    }

    @Override
    public boolean onFirstAction(PlayerContext context, MediaPlayerManager player) {
        // Reports the action as consumed, even when the click falls back to login.
        handleButtonClick(primaryButton);
        return true;
    }

    /**
     * A bound button runs its server-supplied action. Otherwise the first VIP source is set to 719
     * and login opens with the source string "103". The click is reported either way, with a null
     * button on the fallback path.
     */
    private void handleButtonClick(PreViewButton button) {
        if (button != null) {
            WindowPlayerManager.getInstance().startAction(button.action);
        } else {
            VipSourceManager.getInstance().setFirstSource(719);
            WindowPlayerManager.getInstance().openLogin(String.valueOf(103));
        }
        PgcReporter.reportLoginPrivilegeClick(button, player.getVideoInfo(), player.getPlayer());
    }

    @Override
    public boolean onSecondAction(PlayerContext context, MediaPlayerManager player) {
        handleButtonClick(secondaryButton);
        return true;
    }

    @Override
    public boolean isPersistent() {
        // Until pre-auth data arrives, the prompt stays up and times out after 8000 ms. Once data
        // arrives, the base values taken from that data apply.
        if (authData == null) {
            return true;
        }
        return super.isPersistent();
    }

    @Override
    public long getTimeoutMillis() {
        if (authData == null) {
            return TimeUnit.SECONDS.toMillis(8);
        }
        return super.getTimeoutMillis();
    }

    /**
     * Each failed check returns false and logs its reason only in debug builds. videoInfo is
     * dereferenced without a null check, so callers must pass one.
     */
    public static boolean matches(TVMediaPlayerVideoInfo videoInfo, MediaPlayer player, PreAuthData authData) {
        if (player == null) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: missing player data");
            }
            return false;
        }
        if (authData == null) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: need pre-auth data");
            }
            return false;
        }
        // 检查近期是否已经展示过
        if (isShownInThreeDays()) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: shown in three day");
            }
            return false;
        }
        if (player.isLive()) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: is live");
            }
            return false;
        }
        // 必须是详情页或者播放器页面
        String playerType = WindowPlayerManager.getInstance().getPlayerType();
        // Only the "detail" and "tvPlayer" player types qualify; any other type, including null,
        // fails.
        boolean dpOrPlayer = TextUtils.equals(playerType, "detail")
                || TextUtils.equals(playerType, "tvPlayer");
        if (!dpOrPlayer) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: is running on incorrect scene");
            }
            return false;
        }
        // 需要判断当前未登录
        boolean isLogin = AccountProxy.isLoginNotExpired();
        if (isLogin) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: is login");
            }
            return false;
        }
        // 检查是否需要鉴权的剧集
        VideoCollection videoCollection = videoInfo.getVideoCollection();
        if (videoCollection == null) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: no collection");
            }
            return false;
        }
        Video video = videoCollection.getCurrentItem();
        if (video == null) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: no video");
            }
            return false;
        }
        // Passes if either the collection or the current video has pay status 8. Otherwise it
        // still passes when both are 0 and the player reports the stream as free-playable. That
        // case is logged even in release builds.
        if (videoCollection.payStatus != 8
                && video.payStatus != 8) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: wrong cid_pay_status = [" + videoCollection.payStatus + "], vid_pay_status = [" + video.payStatus + "]");
            }
            if (videoCollection.payStatus == 0
                    && video.payStatus == 0
                    && player.isFreePlayable()) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: the ch is 0 and st is 2 might be a free vid");
            } else {
                return false;
            }
        }
        Definition definition = player.getDefinition();
        // A null definition and a null info map both end the match.
        Map<String, Definition.DeformatInfo> defInfos = definition == null ? null : definition.infoMap;
        if (defInfos == null) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: has no definition data");
            }
            return false;
        }
        // 需要判断是否存在需要登录才能看的清晰度
        boolean hasDefLoginPrivilege = false;
        for (Map.Entry<String, Definition.DeformatInfo> entry : defInfos.entrySet()) {
            Definition.DeformatInfo defInfo = entry.getValue();
            // Needs at least one definition that requires login and whose vip value is not 1. The
            // loop stops at the first such entry.
            if (defInfo != null && defInfo.isNeedLogin() && defInfo.getVip() != 1) {
                hasDefLoginPrivilege = true;
                break;
            }
        }
        if (!hasDefLoginPrivilege) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: has no def login privilege");
            }
            return false;
        }
        // 需要tips存在
        if (TextUtils.isEmpty(authData.tips)) {
            if (DEBUG) {
                TVCommonLog.i("DefLoginPrivilegeHandler", "match: has no valid tips text");
            }
            return false;
        }
        return true;
    }
}
