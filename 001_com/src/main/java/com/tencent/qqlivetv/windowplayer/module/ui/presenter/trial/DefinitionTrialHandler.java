/*
 * Handles a trial preview prompt whose left button starts payment and whose right button
 * acknowledges the definition. The left button pays through the pre-auth button's action when
 * bindLeftButton kept one, which happens only in player state 7. Otherwise it makes a generic
 * startPay call with ids taken from the current player data. The right button carries know-button
 * text only for the suhd definition, and clicking it posts a request_def_auth event.
 * bindLeftButton sets previewButton and bindRightButton sets hasSuhdText; onShow reads both to
 * choose its show reports, so binding must come before onShow.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.trial;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.lanvenex.video.projection.PrivateCastPay;
import com.lanvenex.video.projection.ProjectionUtils;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PreviewView;

import ad2.TVMediaPlayerUtils;
import app.keys.EventBus2;
import app.playback.model.PlaybackContext;
import app.player.base.BasePlayerData;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import app.privilege.stat.PrivilegeStatReporter;
import app.viewmodel2.PreViewButtonPresenter;

public final class DefinitionTrialHandler extends TrialHandler {
    private final MediaPlayerManager playerContext;

    // 用于"预览支付"的按钮
    private PreViewButton previewButton = null;
    /**
     * Set by bindRightButton when the know-button text is present; onShow uses it to report that
     * button.
     */
    private boolean hasSuhdText = false;

    public DefinitionTrialHandler(PreviewView view, MediaPlayerManager playerContext) {
        super(view);
        this.playerContext = playerContext;
    }

    public static boolean isPreviewAvailable(BasePlayerData player) {
        // True only for non-null player data whose isLive() is true.
        return (player != null) && player.isLive();
    }

    /**
     * 发起预览支付
     */
    private void startPreviewPay(EventBus2 bus, MediaPlayerManager playerManager) {
        TVMediaPlayerUtils.postEventWithArgs(bus, "previewPay");
        playerManager.setFullScreenFlag(true);

        PlayerVideoInfo videoInfo = playerManager.getVideoInfo();
        // Stores the current playback position as the video's start position before payment
        // starts.
        if (videoInfo != null && playerContext.getPlayerData() != null) {
            videoInfo.setStartPosition(playerContext.getPlayerData().getPosition());
        }

        final int FROM_TRIAL = 1235;
        if (previewButton != null) {
            VipSourceManager.getInstance().setFirstSource(719);
            PrivilegeStatReporter.reportFullscreenButton("click", previewButton.getReport_info(), videoInfo);

            // Tags the pay action with requestCode 1235 before it is started.
            CommonUtils2.setLongArg(previewButton.action, "requestCode", FROM_TRIAL);
            MediaPlayerLifecycleManager.getInstance().startPayAction(previewButton.action);
        } else {
            BasePlayerData playerData = playerContext.getPlayerData();
            // If video info or player data is missing, no pay page is started and nothing is
            // reported.
            if (videoInfo != null && playerData != null) {
                boolean isLive = playerData.isSubtitleOn();
                // Collection types 7 and 4 choose 206 when subtitles are on and 201 otherwise; any
                // other type chooses 240. Example: type 4 with subtitles off gives 201.
                final int pageformid = (videoInfo.getCollectionType() == 7 || videoInfo.getCollectionType() == 4) ?
                        (isLive ? 206 : 201) : 240;
                // With subtitles on, the player's vid is passed as pid and vid is empty; with
                // subtitles off it is the reverse, and pid is empty.
                String vid = isLive ? "" : playerData.getVid();
                String pid = isLive ? playerData.getVid() : "";
                String cid = playerData.getCid();

                // A cast session with cast pay open uses source 1264 and prepares the private cast
                // pay; all other cases use 719.
                if (ProjectionUtils.isCastSession(playerManager.getPlayerData()) && PrivateCastPay.isCastPayOpen()) {
                    VipSourceManager.getInstance().setFirstSource(1264);
                    PrivateCastPay.getInstance().preparePay(PrivateCastPay.CastPayScene.PRIVATE_CAST_PAY_SCENE_VIP);
                } else {
                    VipSourceManager.getInstance().setFirstSource(719);
                }

                MediaPlayerLifecycleManager.getInstance().startPay(-1, 1, vid, pid, cid, pageformid,
                        "", videoInfo.getChannelId(), videoInfo.getExtras());
                PrivilegeStatReporter.reportBuyClick(playerData);
            }
        }
    }

    @Override
    public boolean onLeftButtonClick(EventBus2 bus, MediaPlayerManager playerManager) {
        startPreviewPay(bus, playerManager);
        return true;
    }

    @Override
    public boolean onRightButtonClick(EventBus2 bus, MediaPlayerManager playerManager) {
        BasePlayerData playerData = playerManager.getPlayerData();
        // The definition name is null when player data is missing and is reported as is.
        String definitionName = playerData == null ? null : playerData.getDefinitionName();

        TVMediaPlayerUtils.postEventWithArgs(bus, "request_def_auth");
        PrivilegeStatReporter.reportFullscreenKnowButton(false, definitionName);

        return true;
    }

    @Override
    public void onShow() {
        super.onShow();

        BasePlayerData playerData = playerContext.getPlayerData();
        // All show reports are skipped when player data is null.
        if (playerData != null) {
            // 上报 触发场景
            PrivilegeStatReporter.reportBuyShow(playerData.isSubtitleOn());

            // 用于预览支付的上报
            if (previewButton != null) {
                PlayerVideoInfo videoInfo = playerContext.getVideoInfo();
                PrivilegeStatReporter.reportFullscreenButton("show", previewButton.getReport_info(), videoInfo);
            }

            if (hasSuhdText) {
                PrivilegeStatReporter.reportFullscreenKnowButton(true, playerData.getDefinitionName());
            }
        }
    }

    @Override
    protected void bindLeftButton(PreViewButton dataPreviewButton, PreViewButtonPresenter viewPresenter) {
        // The pre-auth button is used only in play mode 7; in every other case a fresh generic
        // definition-pay button replaces it and previewButton is cleared.
        if (dataPreviewButton != null && playerContext.getPlayerState() == 7) {
            this.previewButton = dataPreviewButton;
            if (TextUtils.isEmpty(dataPreviewButton.getText())) {
                dataPreviewButton.setText(getContext().getString(R.string.preview_pay_button));
            }
        } else {
            this.previewButton = null;
            dataPreviewButton = new PreViewButton();
            dataPreviewButton.setText(getContext().getString(R.string.definition_pay_button));
        }

        // The button is enabled whichever branch built it.
        viewPresenter.updateViewData(dataPreviewButton);
        viewPresenter.setButtonEnabled(true);
    }

    @Override
    protected void bindRightButton(PreViewButton dataPreviewButton, PreViewButtonPresenter viewPresenter) {
        BasePlayerData playerData = playerContext.getPlayerData();
        // Know-button text is set only when the current definition name equals suhd; otherwise the
        // text is null.
        String kbText = TextUtils.equals(playerData == null ? null : playerData.getDefinitionName(), "suhd") ?
                getContext().getString(R.string.definition_know_button) : null;

        // The passed button is ignored and replaced by a new one that holds only this text.
        dataPreviewButton = new PreViewButton();
        dataPreviewButton.setText(kbText);
        viewPresenter.updateViewData(dataPreviewButton);
        viewPresenter.setButtonEnabled(true);

        hasSuhdText = !TextUtils.isEmpty(kbText);
    }

    @Override
    protected void updateTips(PreAuthData dataPreviewButton, PreviewView view) {
        // The ternary binds looser than &&, so the custom text is used only when the data and its
        // buttons are non-null and player state is 7.
        final String customizedTipsText = dataPreviewButton != null && dataPreviewButton.buttons != null &&
                playerContext.getPlayerState() == 7 ? dataPreviewButton.text : null;

        PlaybackContext context = playerContext.getPlayerData();
        // The fallback tips read the player's own pre-auth data, not the argument.
        PreAuthData name = context == null ? null : context.getPreAuthData();
        String definitionName = context == null ? null : context.getDefinitionName();

        // Null or empty custom text falls back to the generated definition tips.
        view.setTipsText(TextUtils.isEmpty(customizedTipsText) ?
                PlayDefinitionUtils.getDefTipsText(definitionName, name) : customizedTipsText);
    }

    @Override
    public boolean needAutoHide() {
        // This prompt never auto-hides.
        return false;
    }
}
