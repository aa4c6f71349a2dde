/*
 * Trial handler for definition previews. bindButton keeps the server button only while the host's
 * player state is 7; otherwise it shows a default-text button and clears previewButton. tryPay
 * then either starts that button's pay action or builds a pay request from the video and player
 * data. Tips follow the same state rule, falling back to text from PlayDefinitionUtils for the
 * current definition. Fading on activation is switched off.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.preauth;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.lanvenex.video.projection.PrivateCastPay;
import com.lanvenex.video.projection.ProjectionUtils;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PreAuthView;

import ad2.TVMediaPlayerUtils;
import app.playback.model.PlaybackContext;
import app.player2.MediaPlayerManager;
import app.player.base.BasePlayerData;
import app.keys.EventBus2;
import app.privilege.stat.PrivilegeStatReporter;
import app.player4.PlayerVideoInfo;
import app.viewmodel2.PreAuthButtonViewModel;

/**
 * 清晰度
 */
public final class DefinitionTrialHandler extends TrialHandler {
    private final MediaPlayerManager host;
    /**
     * Server button kept from the last bind, or null when the default button was used.
     */
    private PreViewButton previewButton = null;

    public DefinitionTrialHandler(PreAuthView view, MediaPlayerManager host) {
        super(view);
        this.host = host;
    }

    private void startPay4(EventBus2 eventBus, MediaPlayerManager manager) {
        // Posts the previewPay event and switches to full screen before either pay path.
        TVMediaPlayerUtils.postEventWithArgs(eventBus, "previewPay");
        manager.setFullScreenFlag(true);
        PlayerVideoInfo videoInfo = manager.getVideoInfo();
        // Copies the current playback position into the video info as its start position.
        if (videoInfo != null && host.getPlayerData() != null)
            videoInfo.setStartPosition(host.getPlayerData().getPosition());
        if (previewButton != null) {
            VipSourceManager.getInstance().setFirstSource(719);
            PrivilegeStatReporter.reportFullscreenButton("click", previewButton.getReport_info(), videoInfo);
            // The button's action gets a requestCode of 1235 before it is started.
            TvVideoUtils.setLongArg(previewButton.action, "requestCode", (long) 1235);
            MediaPlayerLifecycleManager.getInstance().startPayAction(previewButton.action);
        } else {
            BasePlayerData playerData = host.getPlayerData();
            // Without video info or player data, nothing is started or reported.
            if (videoInfo != null && playerData != null) {
                boolean isLive = playerData.isLive();
                int channelId;
                // The channel id depends on collection type and liveness: type 7 or 4 not live
                // gives 201, type 7 or 4 live gives 206, and any other type gives 240.
                if (videoInfo.getCollectionType() != 7 && videoInfo.getCollectionType() != 4) {
                    channelId = 240;
                } else if (!isLive) {
                    channelId = 201;
                } else {
                    channelId = 206;
                }
                // Live videos put the video id in the second source slot and others in the first;
                // the unused slot is empty.
                String sourceId1 = isLive ? "" : playerData.getVideoId();
                String sourceId2 = isLive ? playerData.getVideoId() : "";
                String coverId = playerData.getCoverId();
                // Cast sessions with cast pay open use source 1264 and prepare the private cast
                // VIP scene; every other case uses 719.
                if (ProjectionUtils.isCastSession(manager.getPlayerData()) && PrivateCastPay.isCastPayOpen()) {
                    VipSourceManager.getInstance().setFirstSource(1264);
                    PrivateCastPay.getInstance().preparePay(PrivateCastPay.CastPayScene.PRIVATE_CAST_PAY_SCENE_VIP);
                } else {
                    VipSourceManager.getInstance().setFirstSource(719);
                }
                MediaPlayerLifecycleManager.getInstance().startPay(
                        -1,
                        1,
                        sourceId1,
                        sourceId2,
                        coverId,
                        channelId,
                        "",
                        videoInfo.getChannelId(),
                        videoInfo.getExtras()
                );
                PrivilegeStatReporter.reportBuyClick(playerData);
            }
        }
    }

    /**
     * True only for non-null live player data.
     */
    public static boolean hasPayOption(BasePlayerData playerData) {
        return playerData != null && playerData.isLive();
    }

    @Override
    protected void applyData(PreAuthData preAuthData) {
        super.applyData(preAuthData);
        setShrinkText(data, view);
    }

    @Override
    public boolean isFadeOnActive() {
        // Never fades on activation, whatever the server data says.
        return false;
    }

    @Override
    public boolean tryPay(EventBus2 eventBus, MediaPlayerManager manager) {
        startPay4(eventBus, manager);
        return true;
    }

    @Override
    public void reportShow() {
        super.reportShow();
        // The buy show is reported only when player data exists; the fullscreen button show also
        // needs a kept server button.
        BasePlayerData playerData = host.getPlayerData();
        if (playerData != null) {
            PrivilegeStatReporter.reportBuyShow(playerData.isLive());
            if (previewButton != null) {
                PlayerVideoInfo videoInfo = host.getVideoInfo();
                PrivilegeStatReporter.reportFullscreenButton("show", previewButton.getReport_info(), videoInfo);
            }
        }
    }

    @Override
    protected void bindButton(PreViewButton preViewButton, PreAuthButtonViewModel controller) {
        // The server button is kept only for player type 7. Otherwise a new default-text button
        // replaces the argument and previewButton is cleared.
        if (preViewButton != null && host.getPlayerState() == 7) {
            previewButton = preViewButton;
            // An empty server text is replaced in place with the preview default string.
            if (TextUtils.isEmpty(previewButton.getText())) {
                previewButton.setText(getContext().getString(R.string.preview_button_default_text));
            }
        } else {
            previewButton = null;
            preViewButton = new PreViewButton();
            preViewButton.setText(getContext().getString(R.string.definition_trial_default_button_text));
        }
        controller.updateViewData(preViewButton);
        controller.setLegacyFlag(true);
    }

    @Override
    protected void setTips(PreAuthData data, PreAuthView view) {
        // Server text is used only when data and its button list exist and the player state is 7.
        // Otherwise tips come from the definition name and the pre-auth data stored on the player
        // data, not from the argument.
        String tips = data == null || data.buttons == null || host.getPlayerState() != 7 ? null : data.text;
        if (TextUtils.isEmpty(tips)) {
            String definitionDescription = null;
            String definition = null;
            PreAuthData defPreAuthData = null;
            PlaybackContext playbackContext = host.getPlayerData();
            if (playbackContext != null) {
                definition = playbackContext.getDefinitionName();
                defPreAuthData = playbackContext.getPreAuthData();
            }
            definitionDescription = PlayDefinitionUtils.getDefTipsText(definition, defPreAuthData);
            view.setTipsText(definitionDescription);
        } else {
            view.setTipsText(tips);
        }
    }
}
