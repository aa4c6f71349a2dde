/*
 * Shows the video preview prompt when the player is in video-trial mode or the current video is a
 * pre-play item. Texts come from pre-auth data, with local fallbacks. bindTipsAndButtons also
 * records the buttons and which of them are enabled, and onShown reads these for its reports. Both
 * actions share onButtonClick, which runs a server action or opens the pay page.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter.trial;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.pgc.PgcReporter;
import app.privilege.stat.PrivilegeStatReporter;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.view.PreviewView;

/**
 * <p>
 * 视频预览提示框
 */
public final class VideoTrialHandler extends TrialHandler {

    public static boolean isTrialRequired(MediaPlayer<?> player, TVMediaPlayerVideoInfo videoInfo) {
        // Either the player's trial flag or the current video's isPrePlay flag is enough.
        if (player != null && player.isVideoTrial()) {
            return true;
        }
        return videoInfo != null && videoInfo.getCurrentVideo() != null && videoInfo.getCurrentVideo().isPrePlay;
    }

    private final TVMediaPlayerVideoInfo videoInfo;
    private PreViewButton firstButton = null;
    private PreViewButton secondButton = null;
    /**
     * Set by bindTipsAndButtons from whether each displayed button text is non-empty. The early
     * tips-only return clears both.
     */
    private boolean firstEnabled = false;
    private boolean secondEnabled = false;

    public VideoTrialHandler(PreviewView previewView, TVMediaPlayerVideoInfo videoInfo) {
        super(previewView);
        this.videoInfo = videoInfo;
    }

    @Override
    public void refresh() {
        // 若没有数据，需要绑定提示文案
        if (authData == null) {
            bindTipsAndButtons(null);
        }
    }

    @Override
    protected void bindAuthData(PreAuthData data) {
        bindTipsAndButtons(data);
    }

    private void bindTipsAndButtons(PreAuthData authData) {
        Context ctx = previewView.getContext();

        String tips = null, button1 = null, button2 = null;
        if (authData != null) {
            // top_tips takes priority over tips when both are set.
            if (!TextUtils.isEmpty(authData.top_tips)) {
                tips = authData.top_tips;
            } else if (!TextUtils.isEmpty(authData.tips)) {
                tips = authData.tips;
            }
        }

        if (authData != null && authData.buttons != null) {
            int size = authData.buttons.size();
            PreViewButton b1, b2;
            // Null entries are skipped, but a button is kept even if its text is empty.
            if (size >= 1 && (b1 = authData.buttons.get(0)) != null) {
                button1 = b1.text;
                firstButton = b1;
            }
            if (size >= 2 && (b2 = authData.buttons.get(1)) != null) {
                button2 = b2.text;
                secondButton = b2;
            }
            // 无按钮但有提示文案时，只显示文案
            if (size == 0 && !TextUtils.isEmpty(tips)) {
                previewView.setTipsText(tips);
                previewView.setLeftButtonText(null, true);
                previewView.setRightButtonText(null, true);
                firstEnabled = false;
                secondEnabled = false;
                return;
            }
        }

        if (TextUtils.isEmpty(tips)) {// 都没有tips时的兜底
            tips = ctx.getString(2131493230);
        }
        // The left button always has text after this point. For example, an empty list with no
        // tips gets both the fallback tip and the default label.
        if (TextUtils.isEmpty(button1)) {
            button1 = ctx.getString(2131493224);
        }

        previewView.setTipsText(tips);
        previewView.setLeftButtonText(button1, true);
        previewView.setRightButtonText(button2, true);

        firstEnabled = !TextUtils.isEmpty(button1);
        secondEnabled = !TextUtils.isEmpty(button2);

    }

    @Override
    public boolean onFirstAction(PlayerContext context, MediaPlayerManager player) {
        onButtonClick(context, player, firstButton);
        return true;
    }

    @Override
    public boolean onSecondAction(PlayerContext context, MediaPlayerManager player) {
        onButtonClick(context, player, secondButton);
        return true;
    }

    @Override
    public void onShown() {
        super.onShown();

        // A first button with no bound object is not reported on show.
        if (firstEnabled && firstButton != null) {
            PrivilegeStatReporter.reportFullscreenButton("show", firstButton.getReport_info(), null);
        }
        // An enabled second button with no bound object falls back to a generic preview-show
        // report.
        if (secondEnabled) {
            if (secondButton != null) {
                PrivilegeStatReporter.reportFullscreenButton("show", secondButton.getReport_info(), null);
            } else {
                PrivilegeStatReporter.reportPreviewShow();
            }
        }

        boolean vip = videoInfo.isVipVideo();
        PrivilegeStatReporter.reportBuyShow(vip);
    }

    private void onButtonClick(PlayerContext context, MediaPlayerManager player, PreViewButton button) {
        PlayerUtils.notifyEvent(context, "previewPay");

        // getPlayer() must be non-null here because both branches use it unchecked.
        player.getPlayer().setPreviewPaying(true);

        if (button != null) {
            PrivilegeStatReporter.reportFullscreenButton("click", button.getReport_info(), null);
            WindowPlayerManager.getInstance().startAction(button.action);
        } else {
            MediaPlayer mediaPlayer = player.getPlayer();
            boolean isLive = mediaPlayer.isLive();
            // Chooses only between 206 and 201 by live state, with no collection-type check.
            int naUrlSourceType = isLive ? 206 : 201;

            String defn = !isLive ? mediaPlayer.getCurrentDefinition() : "";
            String defn_live = isLive ? mediaPlayer.getCurrentDefinition() : "";
            String defaultDefn = mediaPlayer.getDefaultDefinition();
            Video video = videoInfo.getCurrentVideo();
            // For a pre-play video whose trial definition equals the default definition, the pay
            // definition is sent as the default instead.
            if (video != null && video.isPrePlay) {
                if (TextUtils.equals(video.trialDefinition, defaultDefn)) {
                    defaultDefn = video.payDefinition;
                }
            }
            VipSourceManager.getInstance().setFirstSource(719);
            WindowPlayerManager.getInstance().openPayPage(-1, 1,
                    defn, defn_live, defaultDefn, naUrlSourceType, "", videoInfo.getExtraTag(), videoInfo.getExtras());
            PgcReporter.reportActionClick(mediaPlayer);
        }
    }
}
