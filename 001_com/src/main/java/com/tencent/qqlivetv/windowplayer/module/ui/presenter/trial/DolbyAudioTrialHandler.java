/*
 * Runs the Dolby audio trial preview: it binds the preview's two buttons, keeping their data, sets
 * the tip text, and turns clicks into pay actions or a direct switch to Dolby audio. The stored
 * left-button data decides that click's path. With data, the current video info is marked as
 * coming from a trial, given an audio track by pay type, and a pay action starts. Without data,
 * the player switches to Dolby at once.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.trial;

import app.keys.EventBus2;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import app.viewmodel2.PreViewButtonPresenter;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.pgc.PgcTrialHelper;
import com.tencent.qqlivetv.tvplayer.DolbyAudioUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import app.privilege.stat.PrivilegeStatReporter;
import com.tencent.qqlivetv.windowplayer.module.ui.view.PreviewView;

public final class DolbyAudioTrialHandler extends TrialHandler {

    private PreViewButton mLeftButton = null;
    private PreViewButton mRightButton = null;
    private final MediaPlayerManager mPlayerMgr;

    public DolbyAudioTrialHandler(PreviewView ui, MediaPlayerManager playerManager) {
        super(ui);
        mPlayerMgr = playerManager;
    }

    public boolean shouldSkipTrial() {
        return false;
    }

    @Override
    protected void bindLeftButton(PreViewButton data, PreViewButtonPresenter v) {
        mLeftButton = data;
        // mLeftButton keeps the null when no data is given, so the button is still shown with a
        // blank PreViewButton while a click takes the direct-switch path.
        PreViewButton bindData = data == null ? new PreViewButton() : data;
        // Empty button text is filled from DolbyAudioUtils for the trial type; when data is
        // non-null this writes into the caller's object.
        if (TextUtils.isEmpty(bindData.getText())) {
            bindData.setText(DolbyAudioUtils.getButtonText(mPlayerMgr, getTrialType()));
        }
        v.updateViewData(bindData);
        v.setVisibility3(View.VISIBLE);
    }

    @Override
    protected void bindRightButton(PreViewButton data, PreViewButtonPresenter v) {
        super.bindRightButton(data, v);
        mRightButton = data;
        // The right button is hidden when no data is bound, and onRightButtonClick then does
        // nothing.
        v.setVisibility3(data == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void updateTips(PreAuthData preAuthData, PreviewView ui) {
        // Pay tips win over plain tips, and empty strings are skipped. For example, empty payTips
        // and tips "X" give "X"; with both empty, or no pre-auth data, the DolbyAudioUtils tip
        // text is used.
        String authTips = preAuthData != null ? !TextUtils.isEmpty(preAuthData.payTips)
                ? preAuthData.payTips : !TextUtils.isEmpty(preAuthData.tips) ? preAuthData.tips : null : null;
        ui.setTipsText(TextUtils.isEmpty(authTips) ? DolbyAudioUtils.getTipsText(mPlayerMgr, getTrialType()) : authTips);
    }

    @Override
    public void onShow() {
        super.onShow();
        //设置预览皮肤状态
        PlayerVideoInfo videoInfo = mPlayerMgr.getVideoInfo();
        PgcTrialHelper.setPreviewSkinState(videoInfo != null && videoInfo.isPreviewSkin());
    }

    @Override
    public boolean onLeftButtonClick(EventBus2 eventBus, MediaPlayerManager playerManager) {
        handleLeftClick(playerManager);
        // Always reports the click as handled, even when it led to the direct switch.
        return true;
    }

    private void handleLeftClick(MediaPlayerManager mediaPlayerMgr) {
        PreViewButton buttonData = mLeftButton;
        if (buttonData != null) {
            PlayerVideoInfo videoInfo = mediaPlayerMgr.getVideoInfo();
            PrivilegeStatReporter.reportFullscreenButton("click", buttonData.getReport_info(), videoInfo);

            if (videoInfo != null) {
                videoInfo.setFromTrial(true);
                videoInfo.setTrialVid(mediaPlayerMgr.getPlayerHelper().getVid());
                Video video = videoInfo.getCurrentVideo();
                if (video != null) {
                    // Pay type picks the audio track: a VIP pay type gets the paid track, any
                    // other the free one.
                    if (DolbyAudioUtils.isVipPayType(video.payType)) {
                        videoInfo.setAudioTrack(DolbyAudioUtils.AUDIO_TRACK_PAID);
                    } else {
                        videoInfo.setAudioTrack(DolbyAudioUtils.AUDIO_TRACK_FREE);
                    }
                } else {
                    TVCommonLog.w("DolbyAudioTrialHandler", "onLeftButtonClicked: missing current video");
                }
            }

            // The first source and the action's requestCode are set before startPayAction is given
            // the action.
            VipSourceManager.getInstance().setFirstSource(747);
            TvVideoUtils.setLongArg(buttonData.action, "requestCode", 1235L);
            MediaPlayerLifecycleManager.getInstance().startPayAction(buttonData.action);
        } else {
            DolbyAudioUtils.switchToDolby(mediaPlayerMgr);
            PgcTrialHelper.reportDefaultClick(mediaPlayerMgr.getPlayerHelper());
        }
    }

    @Override
    public boolean onRightButtonClick(EventBus2 eventBus, MediaPlayerManager playerManager) {
        PreViewButton buttonData = this.mRightButton;
        if (buttonData != null) {
            PlayerVideoInfo videoInfo = playerManager.getVideoInfo();
            PrivilegeStatReporter.reportFullscreenButton("click", buttonData.getReport_info(), videoInfo);
            MediaPlayerLifecycleManager.getInstance().startPayAction(buttonData.action);
            return true;
        }
        // Returns false when no right-button data is bound, unlike the left button's click.
        return false;
    }

    public static boolean isSupported(MediaPlayerManager mediaPlayerMgr) {
        return DolbyAudioUtils.isDolbyAudioAvailable(mediaPlayerMgr);
    }
}
