/*
 * Shows the preview prompt for definition-trial playback. It mixes server tips and buttons with
 * local strings chosen by the current definition key, "hdr10" or "imax". bindTipsAndButtons
 * recomputes the texts, trialButton and hasFeatureTip on every call, and onShown and the actions
 * read those fields. The first action runs the trial button's action or, without one, opens the
 * pay page. The second action sends a definition-guide event. The prompt is never persistent.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter.trial;

import android.content.Context;
import android.text.TextUtils;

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
 * HDR/IMAX 等清晰度不支持时的提示框
 */
public final class DefinitionTrialHandler extends TrialHandler {

    public static boolean isTrialEnabled(MediaPlayer<?> player) {
        // A null player means no trial.
        return player != null && player.isDefinitionTrial();
    }

    private final MediaPlayerManager player;
    private PreViewButton trialButton = null;
    /**
     * Set only by bindTipsAndButtons. It is true when a right-button text was chosen, which
     * happens only for the hdr10 and imax keys.
     */
    private boolean hasFeatureTip = false; // 是否带有特性提示(HDR/IMAX)

    public DefinitionTrialHandler(PreviewView previewView, MediaPlayerManager player) {
        super(previewView);
        this.player = player;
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

    @Override
    public void onShown() {
        super.onShown();
        MediaPlayer mediaPlayer = player.getPlayer();
        // Nothing is reported without a media player. The buy-show report receives the live flag.
        if (mediaPlayer != null) {
            boolean isLive = mediaPlayer.isLive();
            PrivilegeStatReporter.reportBuyShow(isLive);
            if (trialButton != null) {
                TVMediaPlayerVideoInfo videoInfo = player.getVideoInfo();
                PrivilegeStatReporter.reportFullscreenButton("show", trialButton.getReport_info(), null);
            }

            if (hasFeatureTip) {
                String defName = mediaPlayer.getDefinitionKey();
                PrivilegeStatReporter.reportFullscreenKnowButton(true, defName);
            }

        }
    }

    @Override
    public boolean onFirstAction(PlayerContext context, MediaPlayerManager player) {
        // The event and the preview-paying flag are set before branching. getPlayer() must be
        // non-null here because it is used unchecked.
        PlayerUtils.notifyEvent(context, "previewPay");

        player.getPlayer().setPreviewPaying(true);

        if (trialButton != null) {
            TVMediaPlayerVideoInfo videoInfo = player.getVideoInfo();
            PrivilegeStatReporter.reportFullscreenButton("click", trialButton.getReport_info(), null);
            WindowPlayerManager.getInstance().startAction(trialButton.action);
        } else {
            MediaPlayer mediaPlayer = this.player.getPlayer();
            TVMediaPlayerVideoInfo videoInfo = player.getVideoInfo();
            if (videoInfo != null && mediaPlayer != null) {
                boolean isLive = mediaPlayer.isLive();
                int naUrlSourceType;
                // Collection types other than 7 and 4 get source type 240. For those two types it
                // is 206 when live and 201 otherwise; for example, collection type 4 on a non-live
                // stream gives 201.
                if (videoInfo.getCollectionType() != 7
                        && videoInfo.getCollectionType() != 4) {
                    naUrlSourceType = 240;
                } else {
                    naUrlSourceType = (isLive) ? 206 : 201;
                }
                videoInfo.setPlayerIntent(mediaPlayer.getPlayerIntent());

                // The current definition goes into defn when not live and into defn_live when
                // live; the other one stays empty.
                String defn = !isLive ? mediaPlayer.getCurrentDefinition() : "";
                String defn_live = isLive ? mediaPlayer.getCurrentDefinition() : "";
                String defaultDefn = mediaPlayer.getDefaultDefinition();

                VipSourceManager.getInstance().setFirstSource(719);
                WindowPlayerManager.getInstance().openPayPage(-1, 1,
                        defn, defn_live, defaultDefn,
                        naUrlSourceType,
                        "", videoInfo.getExtraTag(), videoInfo.getExtras());
                PgcReporter.reportActionClick(mediaPlayer);
            }
        }
        return true;
    }

    @Override
    public boolean onSecondAction(PlayerContext context, MediaPlayerManager player) {
        MediaPlayer mediaPlayer = player.getPlayer();
        // Without a player, both the event and the report receive a null key.
        String key = mediaPlayer == null ? null : mediaPlayer.getDefinitionKey();
        PlayerUtils.notifyEventWithValue(context, "def_guide_show", key);
        PrivilegeStatReporter.reportFullscreenKnowButton(false, key);
        return true;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    /**
     * 绑定提示文案及按钮，区分清晰度类型
     */
    private void bindTipsAndButtons(PreAuthData authData) {
        Context ctx = previewView.getContext();

        MediaPlayer mediaPlayer = player.getPlayer();
        int state = mediaPlayer != null ? mediaPlayer.getDataState() : -1;

        String tips = null, leftText = null, rightText = null;
        // Reset first so a button from an earlier bind cannot carry over when the new data has
        // none.
        trialButton = null;

        // Server tips and buttons are used only when a button list exists and the player's data
        // state is 7. Otherwise only local strings apply.
        if (authData != null && authData.buttons != null
                && state == 7) {
            tips = authData.tips;

            if (!authData.buttons.isEmpty()) {
                PreViewButton button = authData.buttons.get(0);
                if (button != null) {
                    trialButton = button;
                    leftText = button.text;
                }
            }

            // If the first server button is missing or has no text, a local default label is used.
            if (TextUtils.isEmpty(leftText)) {
                leftText = ctx.getString(2131493224);
            }
        }

        String key = null;
        if (mediaPlayer != null) {
            key = mediaPlayer.getDefinitionKey();
        }
        // Local tips exist only for hdr10 and imax; any other key with no server tips leaves the
        // tips empty.
        if (TextUtils.isEmpty(tips)) {
            if (TextUtils.equals(key, "hdr10")) {
                tips = ctx.getString(2131493227);
            } else if (TextUtils.equals(key, "imax")) {
                tips = ctx.getString(2131493228);
            }
        }

        // From here on the left button always has text, whether or not server data was used.
        if (TextUtils.isEmpty(leftText)) {
            leftText = ctx.getString(2131493221);
        }

        // The right button depends only on the definition key, not on server data; for example,
        // key "imax" always gets the imax label.
        if (TextUtils.equals(key, "hdr10")) {
            rightText = ctx.getString(2131493222);
        } else if (TextUtils.equals(key, "imax")) {
            rightText = ctx.getString(2131493223);
        }

        previewView.setTipsText(tips);
        previewView.setLeftButtonText(leftText, true);
        previewView.setRightButtonText(rightText, true);
        // Derived from the right text so that onShown and the second action stay in step with what
        // is displayed.
        hasFeatureTip = !TextUtils.isEmpty(rightText);
    }
}
