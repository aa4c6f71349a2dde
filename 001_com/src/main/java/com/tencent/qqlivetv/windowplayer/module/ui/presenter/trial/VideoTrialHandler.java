/*
 * Handles the pay-to-watch video preview. matches accepts three cases: a preview movie when no
 * pre-auth data came back, an incentive-ad video, or content that isFreeToPlay does not count as
 * free. A left click starts payment, either through the pay panel or through startPay, which uses
 * the button's action or falls back to a default purchase. The right button is always an
 * episode-select button built locally and is shown only when the left one is. leftShown and
 * rightShown record what was bound, for clearReports. On an immersive player, fade-on-active is
 * forced on with a 5000 ms countdown.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.trial;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.IncentiveAdInfo;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.projection.PrivateCastPay;
import com.lanvenex.video.projection.ProjectionUtils;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.InvokeMenuReason;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRequest;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelViewModel;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PreviewView;

import app.playback.model.PlaybackContext;

import app.keys.EventBus2;

import app.session.PlayerEventManager;

import app.privilege.stat.PrivilegeStatReporter;

import app.viewmodel2.PreViewButtonPresenter;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import app.player.base.BasePlayerData;

import app.player.base.MediaInfo;

import ad2.TVMediaPlayerUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频试看功能
 */
public final class VideoTrialHandler extends TrialHandler {

    private static String TAG = "VideoTrialHandler";

    /**
     * Set by the bind hooks. A later null bind does not clear leftButton, so clicks and panel pay
     * keep using the last non-null left button.
     */
    private PreViewButton leftButton = null;
    private PreViewButton rightButton = null;
    /**
     * True when the matching bind hook shows a button; clearReports reads these, and
     * bindRightButton depends on leftShown.
     */
    private boolean leftShown = false;
    private boolean rightShown = false;
    private final PlayerVideoInfo videoInfo;

    public VideoTrialHandler(PreviewView previewView, PlayerVideoInfo videoInfo) {
        super(previewView);
        this.videoInfo = videoInfo;
    }

    /**
     * create right menu text button
     */
    private PreViewButton createReportButton(PreViewButtonPresenter presenter) {
        final PreViewButton button = new PreViewButton();
        button.setText(getContext().getString(R.string.previewEpisodeSelect));
        Map<String, String> reportInfo = new HashMap<>();
        reportInfo.put("eid", "episode_slct");
        if (presenter != null && presenter.getReportInfo() != null &&
                presenter.getReportInfo().reportData != null) {
            Map<String, String> content = presenter.getReportInfo().reportData;
            final String[] contents = {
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
                    "personality_rec"
            };
            // A key missing from the source map is still put, with a null value.
            for (String key : contents) {
                String value = content.get(key);
                reportInfo.put(key, value);
            }
        }
        button.dt_report_info = reportInfo;
        return button;
    }

    /**
     * Returns one of two fixed flags depending on whether the current player type is immersive; it
     * is used as the default VIP source and as a pay panel parameter.
     */
    private int getPlayerFlag() {
        PlayerType currentPlayerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        return currentPlayerType != null && currentPlayerType.isImmerse() ?
                786 : 719;
    }

    private void startPay(EventBus2 bus, MediaPlayerManager playerManager, PreViewButton button) {
        // 预览引导点击
        TVMediaPlayerUtils.postEventWithArgs(bus, "previewPay");

        // Posts the click event and sets the full-screen flag before any payment path runs.
        playerManager.setFullScreenFlag(true);
        // 默认支付来源
        int vipSource = getPlayerFlag();
        // 支付requestCode
        int requestCode = 1235;
        // In a cast session with cast pay open, both the VIP source and the request code are
        // replaced and cast pay is prepared; the request code is only used on the action path
        // below.
        if (ProjectionUtils.isCastSession(playerManager.getPlayerData()) && PrivateCastPay.isCastPayOpen()) {
            vipSource = 1264;
            requestCode = 1238;
            PrivateCastPay.getInstance().preparePay(PrivateCastPay.CastPayScene.PRIVATE_CAST_PAY_SCENE_VIP);
        }
        Video v = videoInfo.getVideo();
        // With no button or no action, a default purchase runs through the lifecycle manager.
        if (button == null || button.action == null) {
            BasePlayerData data = playerManager.getPlayerData();
            boolean isSubtitleOn = data.isSubtitleOn();
            // 字幕开：subvid不为空，cid为空； 字幕关或普通视频cid不为空， subvid为空字符串
            int fromType = isSubtitleOn ? 206 : 201;
            String cid = isSubtitleOn ? "" : data.getCid();
            String subVid = isSubtitleOn ? data.getCid() : "";
            String realOfficialVid = data.getCoverId();
            // When the video has a trailer URL and its vid equals the cover id, the positive vid
            // is passed instead.
            if (TVMediaPlayerUtils.hasTrailerUrl(v) && TextUtils.equals(v.vid, realOfficialVid))
                realOfficialVid = v.positiveVid;
            VipSourceManager.getInstance().setFirstSource(vipSource);
            PTagManager.setPTag("play.preauth");
            MediaPlayerLifecycleManager.getInstance().startPay(-1, 1, cid, subVid, realOfficialVid, fromType, "", videoInfo.getChannelId(), videoInfo.getExtras());
            PrivilegeStatReporter.reportBuyClick(data);
        } else {
            VipSourceManager.getInstance().setFirstSource(vipSource);
            PTagManager.setPTag("play.preauth");
            PrivilegeStatReporter.reportFullscreenButton("click", button.getReport_info(), videoInfo);
            // The request code is written into the action as a long argument before the action
            // runs.
            TvVideoUtils.setLongArg(button.action, "requestCode", requestCode);
            MediaPlayerLifecycleManager.getInstance().startPayAction(button.action);
        }
    }

    private boolean isImmersePlayer() {
        PlayerType currentPlayerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        return currentPlayerType != null && currentPlayerType.isImmerse();
    }

    /**
     * True only when the player data, pre-auth data and incentive info are all present and the
     * incentive flag is set.
     */
    private boolean hasIncentiveAd(MediaPlayerManager playerManager) {
        PlaybackContext playbackContext = playerManager.getPlayerData();
        if (playbackContext != null && playbackContext.getPreAuthData() != null && playbackContext.getPreAuthData().incentive_ad != null) {
            IncentiveAdInfo incentive_ad = playbackContext.getPreAuthData().incentive_ad;
            return incentive_ad.is_incentive_ad_vid;
        }
        return false;
    }


    /**
     * For a logged-in user or a cast session, content is free only when text is empty and there
     * are no buttons. For a guest, a null videoInfo or collection type 8 counts as free, as does a
     * missing cid when the video is neither a preview movie nor a trailer. Expects non-null
     * preAuthData, which matches guarantees.
     */
    private static boolean isFreeToPlay(PreAuthData preAuthData, PlayerVideoInfo videoInfo, PlaybackContext playbackContext) {

        TVCommonLog.i(TAG, "isCastPlaySceneWithPhoneInfo:" + ProjectionUtils.isCastSession(playbackContext));

        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin() ||
                ProjectionUtils.isCastSession(playbackContext)) {

            if (TextUtils.isEmpty(preAuthData.text)) {
                return preAuthData.buttons == null || preAuthData.buttons.isEmpty();
            }
            return false;
        }

        if (videoInfo == null || videoInfo.getCollectionType() == 8) {
            return true;
        }

        // 判断当前用户是游客且是普通视频
        if (TextUtils.isEmpty(playbackContext.getCid())) {
            Video video = playbackContext.getPlayer().getVideo2();
            if (!playbackContext.isPreviewMovie() && !TVMediaPlayerUtils.hasTrailerUrl(video)) {
                TVCommonLog.i(TAG, "isPreAuthPassed: no cid ,not preview or trailer");
                return true;
            }
        }
        return false;
    }

    /**
     * For example, with data present, no incentive ad, a logged-in user and non-empty text,
     * isFreeToPlay returns false, so this returns true.
     */
    public static boolean matches(PlaybackContext playbackContext, PlayerVideoInfo videoInfo) {
        PreAuthData preAuthData = playbackContext.getPreAuthData();
        if (preAuthData == null) {
            TVCommonLog.i(TAG, "match:request preAuthData failed");
            if (playbackContext.isPreviewMovie()) {
                TVCommonLog.i(TAG, "match: preview movie");
                return true;
            }
            return false;
        }
        IncentiveAdInfo incentive_ad = preAuthData.incentive_ad;
        if (incentive_ad != null && incentive_ad.is_incentive_ad_vid) {
            return true;
        }
        boolean freeToPlay = isFreeToPlay(preAuthData, videoInfo, playbackContext);
        if(freeToPlay) {
            TVCommonLog.i(TAG, "match: current cid is free");
            return false;
        }
        TVCommonLog.i(TAG, "match: cid need pay");
        return true;
    }


    /**
     * Uses the stored left button's action, which may be null; getFrom falls back to 206 or 201
     * depending on subtitles.
     */
    private void startPanelPay(MediaPlayerManager playerManager) {
        Action action = leftButton == null ? null : leftButton.action;
        PlaybackContext data = playerManager.getPlayerData();
        String fromType = TvVideoUtils.getFrom(action, data.isSubtitleOn() ? 206 : 201);
        PayPanelViewModel.startPayPanel(0, PayPanelInfoRequest.buildParams(data, fromType, String.valueOf(getPlayerFlag()), "play.preauth"), action);
    }

    /**
     * Reads the global dispatcher rather than a manager passed in. An incentive-ad video counts
     * here too, but only once the media info and its video are non-null.
     */
    private boolean hasTrailerWithoutVid() {
        MediaPlayerManager playerManager = PlayerEventManager.getInstance().getDispatcher();
        MediaInfo mediaInfo = playerManager.getMediaInfo();
        if (mediaInfo == null) {
            return false;
        }
        Video v = (Video) mediaInfo.getVideo();
        if (v == null) {
            return false;
        }

        if (hasIncentiveAd(playerManager)) {
            return true;
        }
        return v.isTrailer && TextUtils.isEmpty(v.positiveVid);
    }

    @Override
    public boolean onLeftButtonClick(EventBus2 bus, MediaPlayerManager playerManager) {
        // Always returns true; the pay panel is used whenever PayPanelViewModel reports that it is
        // needed.
        if (PayPanelViewModel.isCurrentNeedPayPanel()) {
            startPanelPay(playerManager);
        } else {
            startPay(bus, playerManager, leftButton);
        }
        return true;
    }

    @Override
    public boolean onRightButtonClick(EventBus2 bus, MediaPlayerManager playerManager) {
        // Only passes a menu_view_show entry with the episode-select reason to the current player
        // fragment's printLog.
        MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment().printLog("menu_view_show", InvokeMenuReason.EPISODE_SELECT);
        return true;
    }


    @Override
    public void clearReports() {
        // After the base clears the report params, sends show reports for each button marked
        // shown, then always sends a buy-show report.
        super.clearReports();
        if (leftShown && leftButton != null) {
            PrivilegeStatReporter.reportFullscreenButton("show", leftButton.getReport_info(), videoInfo);
        }
        if (rightShown) {
            if (rightButton != null) {
                PrivilegeStatReporter.reportFullscreenButton("show", rightButton.getReport_info(), videoInfo);
            } else {
                PrivilegeStatReporter.reportPreviewShow();
            }
        }
        PrivilegeStatReporter.reportBuyShow(videoInfo.isVipContent());
    }

    @Override
    protected void setDefaultFocus(PreAuthData preAuthData, PreviewView previewView) {
        // Focus goes left only when the first server button has is_focus set; otherwise, including
        // when there are no buttons, focus goes to index 1.
        boolean isLeftButtonFocus = false;
        if (preAuthData != null && preAuthData.buttons != null && !preAuthData.buttons.isEmpty()) {
            isLeftButtonFocus = preAuthData.buttons.get(0).getIs_focus();
        }

        TVCommonLog.i(TAG, "setDefaultFocusButtonIndex, isLeftButtonFocus" + isLeftButtonFocus);

        if (isLeftButtonFocus) {
            previewView.setDefaultButtonIndex(0);
        } else {
            previewView.setDefaultButtonIndex(1);
        }
    }

    @Override
    protected void applyDefaultStyle(PreviewView previewView, PreViewButtonPresenter leftPresenter, PreViewButtonPresenter rightPresenter) {
        previewView.setTipsText(getContext().getString(R.string.previewDefaultTips));
        // An empty PreViewButton still counts as shown, so it gets the default pay text and the
        // right episode-select button appears as well.
        bindLeftButton(new PreViewButton(), leftPresenter);
        bindRightButton(null, rightPresenter);
    }

    @Override
    protected void bindLeftButton(PreViewButton button, PreViewButtonPresenter presenter) {
        if (button == null) {
            leftShown = false;
            presenter.updateViewData(null);
        } else {
            leftShown = true;
            leftButton = button;
            // An empty label is filled with the default pay text by changing the server's button
            // object directly.
            if (TextUtils.isEmpty(button.getText())) {
                button.setText(getContext().getString(R.string.previewPayButtonText));
            }
            presenter.updateViewData(button);
            presenter.setFocused(true);
        }
    }

    @Override
    public void setPreAuthData(PreAuthData preAuthData) {
        // Runs after super has already applied the data, so the forced immersive values replace
        // the server's fade values only after applyData has run.
        super.setPreAuthData(preAuthData);
        if (preAuthData != null) {
            if (isImmersePlayer()) {
                fadeOnActive = true;
                fadeCountdownMillis = 5000L;
            }
        }
    }

    @Override
    protected void bindRightButton(PreViewButton button, PreViewButtonPresenter presenter) {
        // Depends on leftShown, so this must run after bindLeftButton, as updateData does. The
        // server's right button is ignored and an episode-select button is built in its place.
        if (!leftShown) {
            rightShown = false;
            presenter.updateViewData(null);
            return;
        }
        rightShown = true;
        // Report fields are copied from the left presenter's report info.
        rightButton = createReportButton(getLeftPresenter());
        rightButton.setText(getContext().getString(R.string.previewEpisodeSelect));
        presenter.updateViewData(rightButton);
    }

    @Override
    protected void updateTips(PreAuthData preAuthData, PreviewView previewView) {
        // Unlike the base, this ignores top_tips and shows only text.
        if (preAuthData != null && !TextUtils.isEmpty(preAuthData.text)) {
            previewView.setTipsText(preAuthData.text);
        } else {
            previewView.setTipsText(null);
        }
    }

    @Override
    protected void updateData(PreAuthData preAuthData) {
        // Also runs on the null-data path. When the video is a trailer without a positive vid, or
        // an incentive-ad video, it clears the tips, hides both buttons and recomputes the empty
        // state.
        super.updateData(preAuthData);
        if (hasTrailerWithoutVid()) {
            TVCommonLog.i(TAG, "updateData: trailer but no official vid");
            previewView.setTipsText(null);
            getLeftPresenter().setVisibility3(View.INVISIBLE);
            getRightPresenter().setVisibility3(View.INVISIBLE);
            previewView.updateEmptyState();
        }
    }
}
