/*
 * Handles a trial preview prompt that applies when the definition list has an entry needing login
 * but not VIP and the user is not logged in. The static match method gates the prompt on player
 * data, pre-auth data, a three-day cooldown, the current scene, login state, pay status, the
 * definition list and the tips text. onShow writes the timestamp that the cooldown reads, under
 * the key DefLoginPrivilegeHandler. The left button starts a pay action when pre-auth data
 * supplied a button, and otherwise opens an H5 login. The right button is built locally from the
 * left presenter's report data and is shown only after a pre-auth button has been bound.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.trial;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.projection.ProjectionUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.InvokeMenuReason;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast.Utils;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PreviewView;

import app.config2.PlayerUtils;
import app.keys.EventBus2;
import app.player.base.BasePlayerData;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import app.privilege.stat.PrivilegeStatReporter;
import app.viewmodel2.PreViewButtonPresenter;

import app.cover.PayInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DefLoginPrivilegeHandler extends TrialHandler {

    private final static boolean debugLogEnabled = TVCommonLog.isDebug();
    private final static String TAG = "DefLoginPrivilegeHandler";
    /**
     * Source of the video info and player data attached to click and show reports.
     */
    private final MediaPlayerManager playerContext;

    /**
     * The pre-auth button kept from bindLeftButton; while it is null, a left click goes to login
     * instead of pay.
     */
    private PreViewButton previewButton;

    private PreViewButton loginButton;
    /**
     * Set once a non-null pre-auth button is bound and never cleared in this class.
     * bindRightButton reads it, so the left button must be bound first.
     */
    private boolean hasPreviewButton;

    public DefLoginPrivilegeHandler(PreviewView previewView, MediaPlayerManager player) {
        super(previewView);
        this.playerContext = player;
    }

    @Override
    public long getCountdownMillis() {
        // Without pre-auth data the countdown is fixed at 8 seconds; otherwise the base handler's
        // value applies.
        return preAuthData == null ? TimeUnit.SECONDS.toMillis(8) : super.getCountdownMillis();
    }

    @Override
    public boolean needAutoHide() {
        // The prompt always auto-hides when pre-auth data is missing.
        return preAuthData == null || super.needAutoHide();
    }

    private void startPayOrLogin(PreViewButton button) {
        if (button != null) {
            // 有预览按钮，跳转到支付界面
            VipSourceManager.getInstance().setFirstSource(719);
            MediaPlayerLifecycleManager.getInstance().startPayAction(button.action);
        } else {
            // 无预览按钮，弹出登录窗
            VipSourceManager.getInstance().setFirstSource(719);
            MediaPlayerLifecycleManager.getInstance().startH5PageLogin(String.valueOf(103));
        }
        // Reported on both paths; the button is null in the login case.
        PrivilegeStatReporter.reportLoginButtonClick(button, playerContext.getVideoInfo(), playerContext.getPlayerData());
    }

    /**
     * 10分钟内是否展示过提示
     */
    private static boolean isShownWithinTenMinutes() {
        // Same storage key that recordShown writes.
        long lastShowTime = MmkvUtils.getLong("DefLoginPrivilegeHandler", Long.MIN_VALUE);
        if (lastShowTime <= 0L) {
            return false;
        }

        long now = RenbeLixManager.getInstance().getCurrentTimeSync();
        // A stored time later than now gives a negative interval, so it also counts as recent.
        long interval = now - lastShowTime;
        return interval <= TimeUnit.MINUTES.toMillis(10);
    }

    /**
     * 3天内是否展示过提示
     */
    private static boolean isShownWithinThreeDays() {
        if (GlobalCompileConfig.isDebugVersion()) {
            // debug版本中缩短间隔
            return isShownWithinTenMinutes();
        }

        long lastShowTime = MmkvUtils.getLong("DefLoginPrivilegeHandler", Long.MIN_VALUE);
        if (lastShowTime <= 0L) {
            return false;
        }

        // A day offset of 2 covers the show day and the next two days: a prompt shown on day 10 is
        // blocked through day 12 and allowed again from day 13.
        return Utils.isWithinDaysOf(lastShowTime, 2);
    }

    /**
     * Runs the gates in order and stops at the first one that fails, logging the reason only when
     * debug logging is on. Returns true only when every gate passes.
     */
    public static boolean match(PlayerVideoInfo playerInfo, BasePlayerData player, PreAuthData preAuthData) {
        if (player == null) {
            if (debugLogEnabled) {
                TVCommonLog.i(TAG, "match: missing player data");
            }

            return false;
        }

        if (preAuthData == null) {
            if (debugLogEnabled) {
                TVCommonLog.i(TAG, "match: need pre-auth data");
            }

            return false;
        }

        if (isShownWithinThreeDays()) {
            if (debugLogEnabled) {
                TVCommonLog.i(TAG, "match: shown in three day");
            }
            return false;
        }

        if (player.isSubtitleOn()) {   // is live
            if (debugLogEnabled) {
                TVCommonLog.i(TAG, "match: is live");
            }

            return false;
        }

        if (!PlayerUtils.isCurrentPlayerIn(PlayerType.detail, PlayerType.tv_player, PlayerType.drama_list,
                PlayerType.single_immerse, PlayerType.multi_immerse, PlayerType.poster_feeds)) {
            if (debugLogEnabled) {
                TVCommonLog.i(TAG, "match: is running on incorrect scene");
            }

            return false;
        }

        // Logged-in users and cast sessions are both excluded.
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin() || ProjectionUtils.isCastSession(player)) {
            if (debugLogEnabled) {
                TVCommonLog.i(TAG, "match: is login");
            }
            return false;
        }

        VideoCollection vc = playerInfo.getCollection();
        if (vc == null) {
            if (debugLogEnabled) {
                TVCommonLog.i(TAG, "match: no collection");
            }
            return false;
        }

        PayInfo video = vc.getCurrentVideo();
        if (video == null) {
            if (debugLogEnabled) {
                TVCommonLog.i(TAG, "match: no video");
            }
            return false;
        }

        // Passes when either the collection pay type or the video pay status is 8; otherwise it
        // passes only when both are 0 and the player reports preview. Example: payType 0,
        // payStatus 0 and isPreview true continues, while payType 0 with payStatus 2 returns
        // false.
        if ((vc.payType != 8) && (video.payStatus != 8)) {
            if (debugLogEnabled) {
                TVCommonLog.i(TAG, "match: wrong cid_pay_status = [" + vc.payType + "], vid_pay_status = [" + video.payStatus + "]");
            }

            if (!((vc.payType == 0) && (video.payStatus == 0) && player.isPreview())) {
                return false;
            }

            TVCommonLog.i(TAG, "match: the ch is 0 and st is 2 might be a free vid");
        }

        Definition definition = player.getDefinition();
        LinkedHashMap<String, Definition.DeformatInfo> defs = definition == null ? null : definition.infoMap;
        if (defs == null) {
            if (debugLogEnabled) {
                TVCommonLog.i(TAG, "match: has no definition data");
            }

            return false;
        }

        // 清晰度列表中必须有一个需要登录且不需要VIP的清晰度
        boolean result = false;

        // Null entries are skipped, and the first entry that needs login with getVip() other than
        // 1 ends the scan.
        for (Map.Entry<String, Definition.DeformatInfo> def : defs.entrySet()) {
            Definition.DeformatInfo defInfo = def.getValue();
            if ((defInfo != null) && defInfo.isNeedLogin() && (defInfo.getVip() != 1)) {
                result = true;
                break;
            }
        }

        if (!result) {
            if (debugLogEnabled) {
                TVCommonLog.i(TAG, "match: has no def login privilege");
            }

            return false;
        }

        // The tips text is required because updateTips displays it.
        if (TextUtils.isEmpty(preAuthData.text)) {
            if (debugLogEnabled) {
                TVCommonLog.i(TAG, "match: has no valid tips text");
            }

            return false;
        }

        return true;
    }

    /**
     * 记录Toast已经显示过
     */
    private static void recordShown() {
        long now = RenbeLixManager.getInstance().getCurrentTimeSync();
        // Read back by isShownWithinTenMinutes and isShownWithinThreeDays.
        MmkvUtils.setLong("DefLoginPrivilegeHandler", now);
    }

    /**
     * Builds the right button's report map from a fixed eid plus the listed keys. The keys are
     * copied from the presenter's report data only when the presenter has report info.
     */
    private PreViewButton createPreviewButton(PreViewButtonPresenter presenter) {
        PreViewButton button = new PreViewButton();

        button.setText(getContext().getString(R.string.episode_select_button));
        Map<String, String> data = new HashMap<>();
        data.put("eid", "episode_slct");
        if (presenter != null && presenter.getReportInfo() != null) {
            Map<String, String> reportData = presenter.getReportInfo().reportData;
            String[] copyFields = new String[]{
                    "mod_id_tv",
                    "mod_type",
                    "mod_idx",
                    "grid_idx",
                    "line_idx",
                    "component_idx",
                    "grid_idx",
                    "item_idx",
                    "jump_to",
                    "jump_to_extra",
                    "ds_id",
                    "content_type_tv",
                    "cid",
                    "vid",
                    "pid",
                    "chid",
                    "pull_time",
                    "personality_rec"};
            for (String key : copyFields) {
                data.put(key, reportData.get(key));
            }
        }
        button.dt_report_info = data;
        return button;
    }

    @Override
    public boolean onLeftButtonClick(EventBus2 bus, MediaPlayerManager playerManager) {
        startPayOrLogin(previewButton);
        return true;
    }

    @Override
    public boolean onRightButtonClick(EventBus2 bus, MediaPlayerManager playerManager) {
        AbstractPlayerFragment currentFragment = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        // 弹出的是选集界面
        currentFragment.printLog("menu_view_show",
                InvokeMenuReason.EPISODE_SELECT);
        return true;
    }

    @Override
    public void onShow() {
        // recordShown runs after the base show, so match's three-day cooldown starts from this
        // display.
        super.onShow();
        recordShown();
        PrivilegeStatReporter.reportLoginShow(previewButton, playerContext.getPlayerData());
    }

    @Override
    protected void bindLeftButton(PreViewButton dataPreviewButton, PreViewButtonPresenter viewPresenter) {
        super.bindLeftButton(dataPreviewButton, viewPresenter);
        // 保存数据PreviewButton，用于点击时使用
        if (dataPreviewButton != null) {
            // A null argument leaves any earlier button and flag in place.
            previewButton = dataPreviewButton;
            hasPreviewButton = true;
        }
    }

    @Override
    protected void bindRightButton(PreViewButton dataPreviewButton, PreViewButtonPresenter viewPresenter) {
        // 如果pre-auth接口没有返回有效按钮，则不显示第二个按钮
        if (!hasPreviewButton) {
            viewPresenter.updateViewData(null);
            return;
        }

        // Report data comes from the left button's presenter, so the left side must be bound
        // before this.
        PreViewButton preViewButton = createPreviewButton(getLeftPresenter());
        loginButton = preViewButton;
        loginButton.setText(getContext().getString(R.string.episode_select_button));
        viewPresenter.updateViewData(loginButton);
    }

    @Override
    protected void updateTips(PreAuthData dataPreAuthData, PreviewView view) {
        // Null data or empty text clears the tips.
        if (dataPreAuthData == null || TextUtils.isEmpty(dataPreAuthData.text)) {
            view.setTipsText(null);
            return;
        }


        view.setTipsText(dataPreAuthData.text);
    }
}
