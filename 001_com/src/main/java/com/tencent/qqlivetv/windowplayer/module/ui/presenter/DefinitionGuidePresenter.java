/*
 * Shows a full-screen guide that pauses playback when the user picks HDR10, IMAX, 3D or a Dolby
 * vision or audio mode. The guide offers pay, trial, VIP or switch actions. A def_guide_show event
 * carries the target name. From it the presenter picks the guide type and works out whether
 * payment is needed and whether switching would cut the current stream. For the two Dolby audio
 * modes it also sets the trial and pay buttons from the video's pay type, the user's VIP status
 * and the chosen audio track. The audio track and pay type chosen there are read later by the
 * audio try and pay events. The exit paths hide the guide and remove the view, and some also
 * resume playback or switch definition.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.DolbyAudioUtils;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import ad2.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.AudioTrackObject;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.DefinitionGuideView;

/**
 * 清晰度引导的Presenter
 */
public class DefinitionGuidePresenter extends BasePresenter<DefinitionGuideView> implements DefinitionGuideView.GuideListener {
    private static final String TAG = "DefinitionGuidePresenter";

    /**
     * Overwritten by each def_guide_show event. The initial value matters only before the first
     * show.
     */
    private String mCurrentDefinition = "dolbyVision";//要切换的清晰度
    private boolean mIsSVip = false;
    /**
     * These keep their previous value, initially 8, when the video info has no collection or
     * current video.
     */
    private int collectionPayType = 8;
    private int vidPayType = 8;
    private boolean isPreview = false;
    /**
     * Set only for the surround and Atmos modes, so a Dolby Vision show leaves the track from an
     * earlier show in place.
     */
    private AudioTrackObject.AudioTrackInfo audioTrackInfo;
    private int audioPayType = DolbyAudioUtils.AUDIO_PAY_TYPE_VIDEO;

    public DefinitionGuidePresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext, TVCommonLog.isDebug());
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_def_guide_view);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        mView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreateEventHandler() {
        listenTo("def_guide_show").onEvent(this::onShowGuide);
        listenTo("def_guide_hide").onAction(this::hideGuide);
        listenTo("dolby_guide_hide_switchdef", "dolby_guide_hide_defpay").onEvent(this::onSwitchDefinition);
        listenTo("play").onAction(this::onPlayStart);
        listenTo("menuViewClose").onAction(this::onMenuViewClose);
        listenTo("dolby_guide_hide_switchaudio_try").onAction(this::onTryAudio);
        listenTo("dolby_guide_hide_audio_playpay").onAction(this::onPayAudio);
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType type) {
        TVCommonLog.i(TAG, "### doSwitchWindows type:" + type);
        super.doSwitchWindows(type);
        if (!mIsFull) {
            // Posts def_guide_hide rather than hiding directly. hideGuide then removes the guide
            // and resumes playback.
            notifyEventBus("def_guide_hide");
        }
    }

    //显示清晰度引导
    private void onShowGuide(PlayerEvent event) {
        if (mMediaPlayerMgr == null) {
            return;
        }
        // Paused before the guide is built; the exit paths either resume, switch, or leave
        // playback to the new stream.
        mMediaPlayerMgr.pausePlayback();
        createView();
        mCurrentDefinition = (String) event.getArgs().get(0);
        String currentDefinition = mMediaPlayerMgr.getDefinitionName();
        // Defaults to true when the player reports no current definition. Otherwise it is false
        // only when the target is the same definition already playing.
        boolean needCutPlay = true;
        if (!TextUtils.isEmpty(currentDefinition)) {
            needCutPlay = !PlayerUtils.isSameDefinition(currentDefinition, mCurrentDefinition);
        }

        PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
        // Names other than these seven show no guide, though the view is already created.
        if (TextUtils.equals(mCurrentDefinition, "hdr10")) {  // HDR10
            mView.showGuide(DefinitionGuideView.DefGuideViewType.HDR10, TVMediaPlayerUtils.needPayForDefinition(getPlayerData(), "hdr10"), needCutPlay, playerVideoInfo);
        } else if (TextUtils.equals(mCurrentDefinition, "dolbyVision")
                || TextUtils.equals(mCurrentDefinition, "dolbyAudioSurround")
                || TextUtils.equals(mCurrentDefinition, "dolbyAudioAtmos")) {
            // Must run before showGuide so the view already has its Dolby type and button texts.
            initDolbyGuideData(playerVideoInfo);
            // All three Dolby names share the "dolby" payment check.
            mView.showGuide(DefinitionGuideView.DefGuideViewType.DOLBY, TVMediaPlayerUtils.needPayForDefinition(getPlayerData(), "dolby"), needCutPlay, playerVideoInfo);
        } else if (TextUtils.equals(mCurrentDefinition, "imax")) { //imax
            mView.showGuide(DefinitionGuideView.DefGuideViewType.IMAX, TVMediaPlayerUtils.needPayForDefinition(getPlayerData(), "imax"), needCutPlay, playerVideoInfo);
        } else if (TextUtils.equals(mCurrentDefinition, "3d")) { // 3D
            mView.showGuide(DefinitionGuideView.DefGuideViewType.THREED, TVMediaPlayerUtils.needPayForDefinition(getPlayerData(), "3d"), needCutPlay, playerVideoInfo);
        }
    }

    /**
     * 隐藏开启引导提示界面
     */
    private void hideGuide() {
        // Resumes unconditionally once the guide was showing, even if playback was paused before
        // it opened.
        if (isShowing()) {
            mView.hideGuide();
            removeView();
            mMediaPlayerMgr.resume();
        }
    }

    //切换清晰度
    private void onSwitchDefinition(PlayerEvent event) {
        if (isShowing()) {
            mView.hideGuide();
            removeView();
            // Only these four values switch. Any other argument just closes the guide.
            String changedDefinition = (String) event.getArgs().get(0);
            if (mMediaPlayerMgr != null) {
                if (TextUtils.equals(changedDefinition, "dolby")) {
                    mMediaPlayerMgr.switchDefinition("dolby");
                } else if (TextUtils.equals(changedDefinition, "hdr10")) {
                    mMediaPlayerMgr.switchDefinition("hdr10");
                } else if (TextUtils.equals(changedDefinition, "imax")) {
                    mMediaPlayerMgr.switchDefinition("imax");
                } else if (TextUtils.equals(changedDefinition, "3d")) {
                    mMediaPlayerMgr.switchDefinition("3d");
                }
            }
        }
    }

    //菜单被关闭
    private void onMenuViewClose() {
        if (isShowing()) {
            // Gives focus back to the first visible guide, checked in the order Dolby, HDR10,
            // IMAX, 3D.
            if (mView.isViewVisible(DefinitionGuideView.DefGuideViewType.DOLBY)) {
                mView.requestViewFocus(DefinitionGuideView.DefGuideViewType.DOLBY);
            } else if (mView.isViewVisible(DefinitionGuideView.DefGuideViewType.HDR10)) {
                mView.requestViewFocus(DefinitionGuideView.DefGuideViewType.HDR10);
            } else if (mView.isViewVisible(DefinitionGuideView.DefGuideViewType.IMAX)) {
                mView.requestViewFocus(DefinitionGuideView.DefGuideViewType.IMAX);
            } else if (mView.isViewVisible(DefinitionGuideView.DefGuideViewType.THREED)) {
                mView.requestViewFocus(DefinitionGuideView.DefGuideViewType.THREED);
            }
        }
    }

    //开始播放时隐藏引导
    private void onPlayStart() {
        // Closes without resuming, since a play event already means playback has started.
        if (isShowing()) {
            mView.hideGuide();
            removeView();
        }
    }

    //试听
    private void onTryAudio() {
        if (isShowing()) {
            mView.hideGuide();
            removeView();
            if (mMediaPlayerMgr != null && audioTrackInfo != null) {
                // A trial switch passes the VIP pay type and false. onPayAudio passes the computed
                // audioPayType and true.
                mMediaPlayerMgr.switchAudioTrack(audioTrackInfo.getAudioTrack(), DolbyAudioUtils.AUDIO_PAY_TYPE_VIP, false);
            }
        }
    }

    //会员购买
    private void onPayAudio() {
        if (isShowing()) {
            mView.hideGuide();
            removeView();
            if (mMediaPlayerMgr != null && audioTrackInfo != null) {
                mMediaPlayerMgr.switchAudioTrack(audioTrackInfo.getAudioTrack(), audioPayType, true);
            }
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        // Takes focus only while showing in full screen, and succeeds if the view has or can get
        // focus.
        return isShowing() && mIsFull && mView != null && (mView.hasFocus() || mView.requestFocus());
    }

    //dolby引导界面数据
    private void initDolbyGuideData(PlayerVideoInfo playerVideoInfo) {
        // With no video info or view, every field keeps its previous value.
        if (playerVideoInfo == null || mView == null) {
            return;
        }
        VideoCollection mVideoCollection = playerVideoInfo.getVideoCollection();
        if (mVideoCollection != null) {
            collectionPayType = mVideoCollection.payType;
        }
        Video video = playerVideoInfo.getCurrentVideo();
        if (video != null) {
            vidPayType = video.payType;
        }
        mIsSVip = VipManagerProxy.isVipForType(1);

        isPreview = mMediaPlayerMgr != null && mMediaPlayerMgr.isPreview();
        TVCommonLog.i(TAG, "### initDolbyGuidDate isSvip:" + mIsSVip + ", cidPay:" + collectionPayType + ", vidPay:" + vidPayType + ", isPreview:" + isPreview + ", vid:" + playerVideoInfo.getVid());
        // Surround and Atmos read different track entries, then fill in the audio buttons. Dolby
        // Vision only sets the guide type, so the audio fields stay as before.
        if ("dolbyAudioSurround".equalsIgnoreCase(mCurrentDefinition)) { // 杜比环绕声
            if (playerVideoInfo.getAudioTracks() != null) {
                audioTrackInfo = playerVideoInfo.getAudioTracks().getTrackInfo(2);
            }
            mView.setDolbyGuideType(DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND);

            setDolbyAudioData(playerVideoInfo);
        } else if ("dolbyAudioAtmos".equalsIgnoreCase(mCurrentDefinition)) { // 杜比全景声
            if (playerVideoInfo.getAudioTracks() != null) {
                audioTrackInfo = playerVideoInfo.getAudioTracks().getTrackInfo(3);
            }
            mView.setDolbyGuideType(DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS);
            setDolbyAudioData(playerVideoInfo);
        } else {
            mView.setDolbyGuideType(DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION);
        }
    }

    /**
     * Maps a video pay type to button text, and unlisted types fall back to the same text as 8.
     * For example, type 7 while not live but already tried gives tipPreviewed followed by
     * buySingleText.
     */
    private String getAudioConfText(int payType, boolean isLive, boolean isVidAlreadyTry) {
        String text;
        switch (payType) {
            case 4:
                text = DefinitionGuideView.memberCouponText;
                break;
            case 5:
                text = DefinitionGuideView.openVipText;
                break;
            case 6:
                text = DefinitionGuideView.openVipLabel;
                break;
            case 7:
                text = DefinitionGuideView.buySingleText;
                break;
            case 8:
                text = DefinitionGuideView.openVipButtonText;
                break;
            case 9:
                text = DefinitionGuideView.unlockEpisodesText;
                break;
            case 10:
                text = DefinitionGuideView.unlockEpisodesLabel;
                break;
            case 11:
                text = DefinitionGuideView.unlockEpisodesAltLabel;
                break;
            case 12:
                text = DefinitionGuideView.unlockEpisodesButtonText;
                break;
            default:
                text = DefinitionGuideView.openVipButtonText;
                break;
        }
        // Live takes precedence: a live stream never gets the already-tried prefix.
        if (isLive) {
            text = DefinitionGuideView.tipPreviewing + text;
        } else if (isVidAlreadyTry) {
            text = DefinitionGuideView.tipPreviewed + text;
        }
        return text;
    }

    //杜比音效综合数据
    private void setDolbyAudioData(PlayerVideoInfo playerVideoInfo) {
        boolean isHaveTryBtn = false;
        // Whether this vid has already used its Dolby audio trial.
        boolean isVidAlreadyTry = DolbyAudioTrackUtils.isDolbyAudioTryByVid(playerVideoInfo.getVid());
        boolean isLive = DolbyAudioUtils.isLive(mMediaPlayerMgr);
        // In preview, a trial is offered when the track is missing or VIP-only. Outside preview,
        // the track must exist and have a preview duration above 0.
        if (isPreview) {
            if (!isVidAlreadyTry && !mIsSVip
                    && (audioTrackInfo == null || audioTrackInfo.isVip())
                    && !DolbyAudioUtils.isTryingAudio(mMediaPlayerMgr)) {
                mView.setIsCanDolbyAudioTry(true);
                mView.setAudioTryBtnText(DefinitionGuideView.tryNowOnceText);
                isHaveTryBtn = true;
            } else {
                mView.setIsCanDolbyAudioTry(false);
            }
            // Preview mode picks the pay type from vidPayType alone, whatever the track or VIP
            // status.
            if (DolbyAudioUtils.isSinglePayType(vidPayType)) {
                audioPayType = DolbyAudioUtils.AUDIO_PAY_TYPE_SINGLE;
            } else {
                audioPayType = DolbyAudioUtils.AUDIO_PAY_TYPE_VIDEO;
            }
            String audioConfText = getAudioConfText(vidPayType, isLive, isVidAlreadyTry);
            mView.setAudioConfBtnText(audioConfText);
        } else {
            if (!isVidAlreadyTry && !mIsSVip
                    && audioTrackInfo != null && audioTrackInfo.isVip()
                    && !DolbyAudioUtils.isTryingAudio(mMediaPlayerMgr)
                    && audioTrackInfo != null && audioTrackInfo.getAudioPrePlayTime() > 0) {
                mView.setIsCanDolbyAudioTry(true);
                mView.setAudioTryBtnText(DefinitionGuideView.tryNowOnceText);
                isHaveTryBtn = true;
            } else {
                mView.setIsCanDolbyAudioTry(false);
            }

            String audioConfText = "";
            // For a paid video, an SVIP user or a track that is not VIP-only gets the VIP effect
            // text and pay type. Otherwise the video's own pay text is used.
            if (DolbyAudioUtils.isPaidVideoType(vidPayType)) {
                if (mIsSVip) {
                    audioConfText = DefinitionGuideView.enableVipDolbyEffectText;
                    audioPayType = DolbyAudioUtils.AUDIO_PAY_TYPE_VIP;
                } else if (audioTrackInfo != null && audioTrackInfo.isVip()) {
                    audioConfText = getAudioConfText(vidPayType, isLive, isVidAlreadyTry);
                    audioPayType = DolbyAudioUtils.AUDIO_PAY_TYPE_VIDEO;
                } else {
                    audioConfText = DefinitionGuideView.enableVipDolbyEffectText;
                    audioPayType = DolbyAudioUtils.AUDIO_PAY_TYPE_VIP;
                }
            } else {
                // For a video that is not a paid type, a track with preview time above 0 uses the
                // video pay type and text. Otherwise, including a null track, it falls back to the
                // VIP effect.
                if (audioTrackInfo != null && audioTrackInfo.getAudioPrePlayTime() > 0) {
                    audioPayType = DolbyAudioUtils.AUDIO_PAY_TYPE_VIDEO;
                    audioConfText = getAudioConfText(vidPayType, isLive, isVidAlreadyTry);
                } else {
                    audioConfText = DefinitionGuideView.enableVipDolbyEffectText;
                    audioPayType = DolbyAudioUtils.AUDIO_PAY_TYPE_VIP;
                }
            }
            mView.setAudioConfBtnText(audioConfText);
        }
        TVCommonLog.i(TAG, "### setDolbyAudioViewData isHaveTryBtn:" + isHaveTryBtn + ", mAudioPayType:" + audioPayType + ", isVidAlreadyTry:" + isVidAlreadyTry);
    }

    @Override
    public void onPayClick(String guideType) {
        // Handles only HDR10, IMAX and 3D, and other guide types do nothing here.
        if (TextUtils.equals(guideType, "hdr10") ||
                TextUtils.equals(guideType, "imax") ||
                TextUtils.equals(guideType, "3d")) {
            if (isShowing()) {
                mView.hideGuide();
                removeView();
            }
            // Opens the pay flow even when the guide was not showing.
            mMediaPlayerMgr.openDefinitionPay(guideType, false);
        }
    }

    @Override
    public void onTryClick(String guideType) {
        if (mMediaPlayerMgr == null) {
            return;
        }
        // The guide closes only when startDefinitionTry returns true. Otherwise it stays open.
        if (PlayerUtils.startDefinitionTry(guideType, mMediaPlayerMgr, mMediaPlayerEventBus) && isShowing()) {
            mView.hideGuide();
            removeView();
        }
    }

    @Override
    public void onVipClick(String guideType) {
        // The guide always closes, but only HDR10, IMAX and 3D then switch definition.
        if (isShowing()) {
            mView.hideGuide();
            removeView();
        }
        if (TextUtils.equals(guideType, "hdr10") ||
                TextUtils.equals(guideType, "imax") ||
                TextUtils.equals(guideType, "3d")) {
            mMediaPlayerMgr.switchDefinition(guideType);
        }
    }


    @Override
    public void onBackClick() {
        if (isShowing()) {
            // Resumes only if paused, unlike hideGuide and the back key path, which resume
            // unconditionally.
            if (mMediaPlayerMgr.isPaused()) {
                mMediaPlayerMgr.resume();
            }
            mView.hideGuide();
            removeView();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            // Every back or escape key-down is consumed. The key-up closes the guide and resumes
            // when it is showing, and returns false when it is not.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (isShowing()) {
                mMediaPlayerMgr.resume();
                mView.hideGuide();
                removeView();
                return true;
            }
        }
        return false;
    }

    @Override
    public void notifyKeyEvent(KeyEvent event) {
    }

    @Override
    public void reportKeyEvent(KeyEvent event) {
    }
}
