/*
 * Shows a guide overlay that offers HDR10, Dolby (Vision, Surround or Atmos audio) or IMAX to the
 * viewer, and pauses playback while the guide is up. Everything arrives through the player event
 * bus. "def_guide_show" pauses the player, builds the view and picks the guide variant from the
 * event's first parameter. The other registered events close the guide and, for the Dolby paths,
 * switch the definition or the audio track. For Dolby guides, initDolbyGuideData fills the fields
 * that setDolbyAudioViewData and the later switch events read, so it must run before them. Button
 * actions in the view come back through the GuideListener callbacks, and Back or Escape dismisses
 * the guide and resumes playback.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVPlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.AudioTrackObject;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.DefinitionGuideView;

import java.util.ArrayList;

//清晰度引导，目前处理hdr,杜比视界，杜比音效，IMAX丛此处实现
public class DefinitionGuidePresenter extends Presenter implements DefinitionGuideView.GuideListener {

    /**
     * Per-show Dolby state: initDolbyGuideData refreshes these on each Dolby guide show, and the
     * audio switch events read them afterwards.
     */
    private boolean isSvip = false;
    private int cidPay = 8;
    private boolean isPreview = false;
    /**
     * Overwritten by setDolbyAudioViewData. It is passed unchanged to switchAudioTrack when
     * "dolby_guide_hide_audio_playpay" arrives.
     */
    private int audioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY;
    /**
     * Assigned only in the surround and atmos branches of initDolbyGuideData; nothing in this
     * class clears it, so it keeps its last value across shows.
     */
    private AudioTrackObject.AudioTrackInfo audioTrackInfo;

    /**
     * Replaced by the first parameter of every "def_guide_show". initDolbyGuideData also tests it,
     * so it has to be assigned before that call.
     */
    private String guideType = "dolbyVision";

    private final String tag = "DefinitionGuidePresenter";

    public DefinitionGuidePresenter(String name, WindowHost host) {
        super(name, host);
    }

    @Override
    public ModuleView createModule(WindowHost host) {
        return createView(host);
    }

    /**
     * Gets the module view from the host, starts it hidden and sets this presenter as its
     * listener, so the guide's buttons call back into onPayRequested, onMemberRightUsed and
     * onSwitchRequested.
     */
    public DefinitionGuideView createView(WindowHost windowHost) {
        windowHost.setLayoutResId(2131361977);
        moduleView = (DefinitionGuideView) windowHost.getModuleView();
        ((DefinitionGuideView) moduleView).setVisibility(View.GONE);
        ((DefinitionGuideView) moduleView).setModuleListener(this);
        return (DefinitionGuideView) moduleView;
    }

    @Override
    public void onEnter(MediaPlayerManager mgr, PlayerContext playerContext) {
        super.onEnter(mgr, playerContext);
        TVCommonLog.i(tag, "### DefinitionGuidePresenter onEnter");
        ArrayList<String> eventList = new ArrayList<>();
        eventList.add("openPlay");
        eventList.add("def_guide_show");
        eventList.add("def_guide_hide");
        eventList.add("dolby_guide_hide_switchdef");
        eventList.add("dolby_guide_hide_defpay");
        eventList.add("play");
        eventList.add("menuViewClose");
        eventList.add("dolby_guide_hide_switchaudio_try");
        eventList.add("dolby_guide_hide_audio_playpay");
        // Only the names registered here are delivered to onEvent.
        getEventBus().registerEvents(eventList, this);
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        TVCommonLog.i(tag, "### doSwitchWindows type:" + windowType);
        super.doSwitchWindows(windowType);
        // A window switch that leaves this presenter inactive posts "def_guide_hide" rather than
        // hiding directly. The guide is then removed and playback resumed by the same handler in
        // onEvent.
        if (!isActive) {
            notifyEventBus("def_guide_hide");
        }
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        if (event == null || TextUtils.isEmpty(event.getName())) {
            return null;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(tag, "onEvent=" + event.getName());
        }
        if (TextUtils.equals(event.getName(), "def_guide_show")) {
            if (mediaPlayerManager == null) {
                return null;
            }
            // Paused before showing. The hide event and the Back key resume playback; the switch,
            // pay and play paths below only close the view.
            mediaPlayerManager.pause();
            // The base createView() makes sure moduleView exists before it is cast and used below.
            createView();
            // The first event parameter is cast to String without a check.
            guideType = (String) event.getParams().get(0);
            // The guide reports a higher definition unless the current one already matches the
            // guide type. For example, playing "hdr10" with guideType "hdr10" gives false. When
            // the current definition is unknown, it stays true.
            boolean isHasHigherDef = true;
            String curDef = mediaPlayerManager.getPlayer() == null ? null : mediaPlayerManager.getPlayer().getCurrentDefinition();
            if (!TextUtils.isEmpty(curDef)) {
                isHasHigherDef = !PlayerUtils.isSameDefinition(curDef, guideType);
            }
            TVMediaPlayerVideoInfo playerVideoInfo = mediaPlayerManager.getVideoInfo();

            // Each branch passes whether switching to that definition needs payment. All three
            // Dolby guide types query the single "dolby" key.
            if (TextUtils.equals(guideType, "hdr10")) {
                ((DefinitionGuideView) moduleView).showDefGuide(
                        DefinitionGuideView.DefGuideViewType.HDR10,
                        TVPlayerUtils.isSwitchDefNeedPay(mediaPlayerManager, "hdr10"),
                        isHasHigherDef);
            } else if (TextUtils.equals(guideType, "dolbyVision")
                    || TextUtils.equals(guideType, "dolbyAudioSurround")
                    || TextUtils.equals(guideType, "dolbyAudioAtmos")) {
                // Must run before showDefGuide, because it sets the Dolby view type and the button
                // texts that the shown guide uses.
                initDolbyGuideData(playerVideoInfo);
                ((DefinitionGuideView) moduleView).showDefGuide(
                        DefinitionGuideView.DefGuideViewType.DOLBY,
                        TVPlayerUtils.isSwitchDefNeedPay(mediaPlayerManager, "dolby"),
                        isHasHigherDef);

            } else if (TextUtils.equals(guideType, "imax")) {
                ((DefinitionGuideView) moduleView).showDefGuide(
                        DefinitionGuideView.DefGuideViewType.IMAX,
                        TVPlayerUtils.isSwitchDefNeedPay(mediaPlayerManager, "imax"),
                        isHasHigherDef);
            }
        } else if (TextUtils.equals(event.getName(), "def_guide_hide")) {
            // Acts only while the guide is visible; playback resumes after the view is removed.
            if (isViewShowing()) {
                ((DefinitionGuideView) moduleView).hideGuide();
                removeModuleView();
                mediaPlayerManager.resume();
            }
        } else if (TextUtils.equals(event.getName(), "dolby_guide_hide_switchdef")
            || TextUtils.equals(event.getName(), "dolby_guide_hide_defpay")) {
            if (isViewShowing()) {
                ((DefinitionGuideView) moduleView).hideGuide();
                removeModuleView();
                // Both events switch to the definition named in the first parameter. A value other
                // than dolby, hdr10 or imax just closes the guide.
                String toDef = (String) event.getParams().get(0);
                if (mediaPlayerManager != null) {
                    if (TextUtils.equals(toDef, "dolby")) {
                        mediaPlayerManager.switchDefinition("dolby");
                    } else if (TextUtils.equals(toDef, "hdr10")) {
                        mediaPlayerManager.switchDefinition("hdr10");
                    } else if (TextUtils.equals(toDef, "imax")) {
                        mediaPlayerManager.switchDefinition("imax");
                    }
                }
            }
        } else if (TextUtils.equals(event.getName(), "menuViewClose")) {
            // Focus goes back to the first visible guide type, checked in the order Dolby, HDR10,
            // IMAX.
            if (isViewShowing()) {
                //menuview 退出后恢复焦点
                if (((DefinitionGuideView) moduleView).isTypeViewVisible(DefinitionGuideView.DefGuideViewType.DOLBY)) {
                    ((DefinitionGuideView) moduleView).requestViewFocus(DefinitionGuideView.DefGuideViewType.DOLBY);
                } else if (((DefinitionGuideView) moduleView).isTypeViewVisible(DefinitionGuideView.DefGuideViewType.HDR10)) {
                    ((DefinitionGuideView) moduleView).requestViewFocus(DefinitionGuideView.DefGuideViewType.HDR10);
                } else if (((DefinitionGuideView) moduleView).isTypeViewVisible(DefinitionGuideView.DefGuideViewType.IMAX)) {
                    ((DefinitionGuideView) moduleView).requestViewFocus(DefinitionGuideView.DefGuideViewType.IMAX);
                }
            }
        } else if (TextUtils.equals(event.getName(), "play")) {
            // Closes the guide without calling resume.
            if (isViewShowing()) {
                ((DefinitionGuideView) moduleView).hideGuide();
                removeModuleView();
            }
        } else if (TextUtils.equals(event.getName(), "dolby_guide_hide_switchaudio_try")) {
            if (isViewShowing()) {
                ((DefinitionGuideView) moduleView).hideGuide();
                removeModuleView();
                if (mediaPlayerManager != null && audioTrackInfo != null) {
                    // Trial listening always switches as a track that needs no payment, whatever
                    // audioPayType holds.
                    TVPlayerUtils.switchAudioTrack(mediaPlayerManager, audioTrackInfo.getAudioTrack(), DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY, false);
                }
            }
        } else if (TextUtils.equals(event.getName(), "dolby_guide_hide_audio_playpay")) {
            if (isViewShowing()) {
                ((DefinitionGuideView) moduleView).hideGuide();
                removeModuleView();
                if (mediaPlayerManager != null && audioTrackInfo != null) {
                    // Paid path: it uses the audioPayType chosen in setDolbyAudioViewData and
                    // passes true as the last flag, whereas the trial path passes false.
                    TVPlayerUtils.switchAudioTrack(mediaPlayerManager, audioTrackInfo.getAudioTrack(), audioPayType, true);
                }
            }
        }
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    protected boolean onAssignedFocus() {
        // Takes focus only when the guide is visible, the presenter is active, and the view
        // already has focus or obtains it.
        return isViewShowing() && (isActive && moduleView != null
                && (((DefinitionGuideView) moduleView).hasFocus() || ((DefinitionGuideView) moduleView).requestFocus()));
    }

    /***
     * 杜比视界以及杜比音效 初始化数据
     */
    private void initDolbyGuideData(TVMediaPlayerVideoInfo videoInfo) {
        // On an early return, the previous field values and the earlier Dolby view type are left
        // as they were.
        if (videoInfo == null || videoInfo.getVideoCollection() == null
                || videoInfo.getCurrentVideo() == null || moduleView == null) {
            return;
        }
        // Refreshes the state that setDolbyAudioViewData reads, so the button choice reflects the
        // current user and video.
        isSvip = VipManagerProxy.isVipForType(1);
        cidPay = videoInfo.getVideoCollection().payType;
        isPreview = mediaPlayerManager != null && mediaPlayerManager.isPreview();
        TVCommonLog.i(tag, "### initDolbyGuidDate isSvip:" + isSvip + ", cidPay:" + cidPay + ", isPreview:" + isPreview + ", vid:" + videoInfo.getCurrentVideoId());
        // Surround and atmos fetch different track entries. If getAudioTrack() is null,
        // audioTrackInfo keeps whatever it held before.
        if ("dolbyAudioSurround".equalsIgnoreCase(guideType)) {
            //杜比环绕声
            if (videoInfo.getAudioTrack() != null) {
                audioTrackInfo = videoInfo.getAudioTrack().getAudioTrackInfo(2);
            }
            ((DefinitionGuideView) moduleView).setDolbyGuideType(DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND);
            setDolbyAudioViewData(videoInfo);
        } else if ("dolbyAudioAtmos".equalsIgnoreCase(guideType)) {
            //杜比全景声
            if (videoInfo.getAudioTrack() != null) {
                audioTrackInfo = videoInfo.getAudioTrack().getAudioTrackInfo(3);
            }
            ((DefinitionGuideView) moduleView).setDolbyGuideType(DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS);
            setDolbyAudioViewData(videoInfo);
        } else {
            ((DefinitionGuideView) moduleView).setDolbyGuideType(DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION);
        }
    }

    /**
     * Decides whether the trial button is offered, picks the confirm button text and sets
     * audioPayType. The rules split on whether the current play is a preview.
     */
    private void setDolbyAudioViewData(TVMediaPlayerVideoInfo videoInfo) {
        boolean isHaveTryBtn = false;
        boolean isVidAlreadyTry = DolbyAudioTrackUtils.isDolbyAudioTryByVid(videoInfo.getCurrentVideoId());
        if (isPreview) {
            // Preview defaults to PLAY_PAY. cidPay values 7 and 4 keep it, and every other value
            // resets it to BID_PAY below.
            audioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_PLAY_PAY;
            // Trial is offered when this video was never tried, the user is not svip, the track is
            // unknown or VIP-only, and Dolby is not already playing. For example,
            // false/false/null/not playing shows the button.
            if (!isVidAlreadyTry && !isSvip && (audioTrackInfo == null || audioTrackInfo.isVip())
                    && !TVPlayerUtils.isDolbyTrackPlaying(mediaPlayerManager)) {
                ((DefinitionGuideView) moduleView).setIsCanDolbyAudioTry(true);
                ((DefinitionGuideView) moduleView).setAudioTryBtnText(DefinitionGuideView.tryListenText);
                isHaveTryBtn = true;
            } else {
                ((DefinitionGuideView) moduleView).setIsCanDolbyAudioTry(false);
            }

            String audioConfText;
            if (7 == cidPay) {
                // Each text follows the same precedence: currently trial listening, then already
                // tried for this video, then the plain offer.
                audioConfText = TVPlayerUtils.isDolbyPreviewTrying(mediaPlayerManager) ? DefinitionGuideView.listeningBuySingleFullText
                        : isVidAlreadyTry ? DefinitionGuideView.watchedBuySingleFullText : DefinitionGuideView.buySingleFullText;
            } else if (4 == cidPay) {
                audioConfText = TVPlayerUtils.isDolbyPreviewTrying(mediaPlayerManager) ? DefinitionGuideView.listeningMemberCouponFullText
                        : isVidAlreadyTry ? DefinitionGuideView.watchedMemberCouponFullText : DefinitionGuideView.memberCouponFullText;
            } else {
                audioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY;
                audioConfText = TVPlayerUtils.isDolbyPreviewTrying(mediaPlayerManager) ? DefinitionGuideView.listeningOpenVipDolbyText
                        : isVidAlreadyTry ? DefinitionGuideView.watchedOpenVipDolbyText : DefinitionGuideView.openVipDolbyText;
            }
            ((DefinitionGuideView) moduleView).setAudioConfBtnText(audioConfText);
        } else {
            // Outside preview, trial additionally needs a known VIP track with a positive pre-play
            // time. A track with pre-play time 0 gets no trial button.
            if (!isVidAlreadyTry && !isSvip && audioTrackInfo != null
                    && audioTrackInfo.isVip() && !TVPlayerUtils.isDolbyTrackPlaying(mediaPlayerManager)
                    && audioTrackInfo != null && audioTrackInfo.getAudioPrePlayTime() > 0) {
                ((DefinitionGuideView) moduleView).setIsCanDolbyAudioTry(true);
                ((DefinitionGuideView) moduleView).setAudioTryBtnText(DefinitionGuideView.tryListenText);
                isHaveTryBtn = true;
            } else {
                ((DefinitionGuideView) moduleView).setIsCanDolbyAudioTry(false);
            }

            String audioConfText;
            // For cidPay 8, an svip user or a non-VIP track enables Dolby directly with
            // NOT_NEDD_PAY. Only a non-svip user on a VIP track gets the open-VIP text with
            // BID_PAY.
            if (8 == cidPay) {
                if (isSvip) {
                    audioConfText = DefinitionGuideView.enableDolbySoundText;
                    audioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY;
                } else {
                    if (audioTrackInfo != null && audioTrackInfo.isVip()) {
                        audioConfText = TVPlayerUtils.isDolbyPreviewTrying(mediaPlayerManager) ? DefinitionGuideView.listeningOpenVipDolbyText
                                : isVidAlreadyTry ? DefinitionGuideView.watchedOpenVipDolbyText : DefinitionGuideView.openVipDolbyText;
                        audioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY;
                    } else {
                        audioConfText = DefinitionGuideView.enableDolbySoundText;
                        audioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY;
                    }
                }
            } else {
                // For other cidPay values, the decision rests only on pre-play time. A positive
                // time leads to the open-VIP text and BID_PAY, while 0 or a null track leads to
                // the enable text and NOT_NEDD_PAY.
                if (audioTrackInfo != null && audioTrackInfo.getAudioPrePlayTime() > 0) {
                    audioConfText = TVPlayerUtils.isDolbyPreviewTrying(mediaPlayerManager) ? DefinitionGuideView.listeningOpenVipDolbyText
                            : isVidAlreadyTry ? DefinitionGuideView.watchedOpenVipDolbyText : DefinitionGuideView.openVipDolbyText;
                    audioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY;
                } else {
                    audioConfText = DefinitionGuideView.enableDolbySoundText;
                    audioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY;
                }
            }
            ((DefinitionGuideView) moduleView).setAudioConfBtnText(audioConfText);
        }
        TVCommonLog.i(tag, "### setDolbyAudioViewData isHaveTryBtn:" + isHaveTryBtn + ", mAudioPayType:" + audioPayType + ", isVidAlreadyTry:" + isVidAlreadyTry);
    }

    @Override
    public void onPayRequested(String guideType) {
        //付费可能是hdr或者imax的付费
        if (TextUtils.equals(guideType, "hdr10")
                || TextUtils.equals(guideType, "imax")) {
            if (isViewShowing()) {
                ((DefinitionGuideView) moduleView).hideGuide();
                removeModuleView();
            }
            mediaPlayerManager.switchDefinition(guideType, false);
        }
    }

    @Override
    public void onMemberRightUsed(String guideType) {
        if (mediaPlayerManager == null) {
            return;
        }
        // The guide closes only when handleMemberRight reports true; otherwise it stays on screen.
        if (PlayerUtils.handleMemberRight(guideType, mediaPlayerManager, windowHost)) {
            if (isViewShowing()) {
                ((DefinitionGuideView) moduleView).hideGuide();
                removeModuleView();
            }
        }
    }

    @Override
    public void onSwitchRequested(String guideType) {
        // Closes the guide for any type, but switches definition only for hdr10 or imax.
        if (isViewShowing()) {
            ((DefinitionGuideView) moduleView).hideGuide();
            removeModuleView();
        }
        if (TextUtils.equals(guideType, "hdr10")
                || TextUtils.equals(guideType, "imax")) {
            mediaPlayerManager.switchDefinition(guideType);
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Both key-down and key-up of Back or Escape are consumed while this handler runs. Down
        // returns true and does nothing else, so the dismissal happens on key-up. Key-up returns
        // false when no guide is showing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
            if (isViewShowing()) {
                mediaPlayerManager.resume();
                ((DefinitionGuideView) moduleView).hideGuide();
                removeModuleView();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onKeyUp(KeyEvent event) {

    }
}
