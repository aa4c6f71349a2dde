/*
 * Shows a Dolby promotion overlay on the full-screen player and turns the choices made on it into
 * player actions. onEnter subscribes to the guide events. "dolby_guide_show" pauses playback,
 * creates the view if needed, and reads the guide type from the event. initDolbyGuidData and
 * setDolbyAudioViewData then choose the view type, whether a trial button appears, the purchase
 * button text and the audio pay type. They decide from VIP status, the collection's pay status,
 * the preview flag and the matching audio track. The hide events remove the view and then resume
 * playback, switch to the "dolby" definition, or switch the audio track. mAudioTrackInfo and
 * mAudioPayType are filled when the guide is shown and read when it is hidden, so the audio-switch
 * events depend on an earlier show.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.TVPlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.AudioTrackObject;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.DolbyGuideView;

import java.util.ArrayList;

/**
* @brief 运营层 杜比push
*/
public class DolbyGuidePresenter extends Presenter<DolbyGuideView> {

    private final String TAG = "DolbyGuidePresenter";
    /**
     * Any value other than the two audio type strings falls to the vision branch in
     * initDolbyGuidData.
     */
    private String mDolbyGuideType = "dolbyVision"; //杜比push类型(杜比视界/杜比全景/杜比全景atmos声)
    private AudioTrackObject.AudioTrackInfo mAudioTrackInfo; //音轨相关信息
    private boolean mIsSvip = false; //是否是vip用户
    private int mCidPayStatus = DolbyAudioTrackUtils.CID_PAY_STATUS_FREE;//当前视频(免费/TVOD/SVOD/CVOD)
    private boolean mIsPreviewMovie = false;//是否是预告片
    /**
     * Assigned only in the audio branches, so a vision guide keeps whatever pay type the previous
     * audio guide left.
     */
    private int mAudioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY;//音轨支付类型

    public DolbyGuidePresenter(String name, WindowHost windowHost) {
        super(name, windowHost);
    }

    /**
     * 杜比push 文案/按钮控制
     */
    private void initDolbyGuidData(TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo){
        // Returns before touching any field, so on missing data the track info and pay type from
        // the previous show stay in place.
        if (tvMediaPlayerVideoInfo == null || tvMediaPlayerVideoInfo.getVideoCollection() == null ||
                tvMediaPlayerVideoInfo.getCurrentVideo() == null || moduleView == null) {
            return;
        }

        mIsSvip = VipManagerProxy.isVipForType(1);//是否是vip用户
        mCidPayStatus = tvMediaPlayerVideoInfo.getVideoCollection().payStatus; //当前视频(免费/TVOD/SVOD/CVOD)
        mIsPreviewMovie = tvMediaPlayerVideoInfo.isPreViewMovie();//是否是预告片

        TVCommonLog.i(TAG,"### initDolbyGuidDate isSvip:" + mIsSvip + ", cidPay:" + mCidPayStatus + ", isPreview:" + mIsPreviewMovie + ", vid:" + tvMediaPlayerVideoInfo.getCurrentVideo().getId());

        // Audio type 3 is looked up for Atmos and 2 for surround; mAudioTrackInfo is null
        // when there is no audio track object.
        mAudioTrackInfo = null;
        // The match ignores case, so "DolbyAudioAtmos" and "dolbyaudioatmos" both select the Atmos
        // view.
        if ("dolbyAudioAtmos".equalsIgnoreCase(mDolbyGuideType)) {//杜比全景Atmos声
            if(tvMediaPlayerVideoInfo.getAudioTrack() != null) {
                mAudioTrackInfo = tvMediaPlayerVideoInfo.getAudioTrack().getAudioTrackByAudioType(3);//音轨相关信息
            }
            moduleView.setDolbyGuideType(DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS);
            setDolbyAudioViewData(tvMediaPlayerVideoInfo);
        } else if ("dolbyAudioSurround".equalsIgnoreCase(mDolbyGuideType)) {//杜比全景声
            if(tvMediaPlayerVideoInfo.getAudioTrack() != null) {
                mAudioTrackInfo = tvMediaPlayerVideoInfo.getAudioTrack().getAudioTrackByAudioType(2);//音轨相关信息
            }
            moduleView.setDolbyGuideType(DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND);
            setDolbyAudioViewData(tvMediaPlayerVideoInfo);
        } else {//杜比视界
            // The vision branch looks up no track, so mAudioTrackInfo stays null and the two
            // audio-switch hide events skip their track switch.
            moduleView.setDolbyGuideType(DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION);
        }

    }

    /**
     * Relies on the current video being non-null, which initDolbyGuidData checks before calling
     * here.
     */
    private void setDolbyAudioViewData(TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo){
        // The trial state is kept per video id, so an earlier trial on another episode does not
        // count.
        boolean isVidAlreadyTry = DolbyAudioTrackUtils.isDolbyAudioTryByVid(tvMediaPlayerVideoInfo.getCurrentVideo().getId());//是否试听过
        boolean isHaveTryBtn = false;
        // Preview branch: pay type starts as play-pay and becomes bid-pay only when the collection
        // is neither TVOD nor TCVOD.
        if (mIsPreviewMovie) {//预告片
            mAudioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_PLAY_PAY;
            /** 未试听过, 非vip用户, 音轨收费或无音轨信息, 正在播放的不是杜比音轨时, 显示试听按钮 */
            if (!isVidAlreadyTry && !mIsSvip && (mAudioTrackInfo == null || mAudioTrackInfo.isVip()) && !TVPlayerUtils.isDolbyTrackPlaying(mediaPlayerManager)) {
                // Unlike the non-preview branch, a missing track still allows the trial button
                // here; for example, a non-VIP who has not tried this id while no Dolby track
                // plays sees it.
                moduleView.setIsCanDolbyAudioTry(true);
                isHaveTryBtn = true;
                moduleView.setAudioTryBtnText(DolbyGuideView.DOLBY_AUDIO_TRY_TEXT);
            } else {
                moduleView.setIsCanDolbyAudioTry(false);
            }

            // Each pay status picks among three texts: trial running now, trial already used, or
            // not yet tried.
            String dolbyAudioBtnText = "";
            if(DolbyAudioTrackUtils.CID_PAY_STATUS_TVOD == mCidPayStatus){
                //当前正试听的是否是该杜比
                if(TVPlayerUtils.isDolbyPreviewTrying(mediaPlayerManager)){
                    //正在试听杜比音轨
                    dolbyAudioBtnText = DolbyGuideView.DOLBY_AUDIO_PAY_TRYING_TVOD_TEXT;
                } else {
                    //未试听（试听结束）
                    dolbyAudioBtnText = isVidAlreadyTry ? DolbyGuideView.DOLBY_AUDIO_PAY_ALREADY_TRY_TVOD_TEXT : DolbyGuideView.DOLBY_AUDIO_PAY_TVOD_TEXT;
                }
            } else if(DolbyAudioTrackUtils.CID_PAY_STATUS_TCVOD == mCidPayStatus){
                if(TVPlayerUtils.isDolbyPreviewTrying(mediaPlayerManager)){
                    //正在试听杜比音轨
                    dolbyAudioBtnText = DolbyGuideView.DOLBY_AUDIO_PAY_TRYING_CVOD_TEXT;
                } else {
                    //未试听（试听结束）
                    dolbyAudioBtnText = isVidAlreadyTry? DolbyGuideView.DOLBY_AUDIO_PAY_ALREADY_TRY_CVOD_TEXT : DolbyGuideView.DOLBY_AUDIO_PAY_CVOD_TEXT;
                }
            } else {
                // For example, a preview in an SVOD or free collection ends with the bid-pay type
                // and the SVOD texts.
                mAudioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY;
                if(TVPlayerUtils.isDolbyPreviewTrying(mediaPlayerManager)){
                    //正在试听杜比音轨
                    dolbyAudioBtnText = DolbyGuideView.DOLBY_AUDIO_PAY_TRYING_SVOD_TEXT;
                } else {
                    //未试听（试听结束）
                    dolbyAudioBtnText = isVidAlreadyTry ? DolbyGuideView.DOLBY_AUDIO_PAY_ALREADY_TRY_SVOD_TEXT : DolbyGuideView.DOLBY_AUDIO_PAY_SVOD_TEXT;
                }
            }
            moduleView.setAudioConfBtnText(dolbyAudioBtnText);
        } else {
            /** 未试听过, 非vip用户, 音轨收费, 正在播放的不是杜比音轨, 且试听时长大于0时, 显示试听按钮 */
            if (!isVidAlreadyTry && !mIsSvip && (mAudioTrackInfo != null && mAudioTrackInfo.isVip())
                    && !TVPlayerUtils.isDolbyTrackPlaying(mediaPlayerManager)  && mAudioTrackInfo != null && mAudioTrackInfo.getAudioPrePlayTime() > 0) {
                // Outside previews the trial button needs a known VIP-only track with a trial time
                // above zero; a track with trial time 0 hides it.
                moduleView.setIsCanDolbyAudioTry(true);
                isHaveTryBtn = true;
                moduleView.setAudioTryBtnText(DolbyGuideView.DOLBY_AUDIO_TRY_TEXT);
            } else {
                moduleView.setIsCanDolbyAudioTry(false);
            }

            String dolbyAudioBtnText = "";
            // For a free collection, the track's VIP flag and the user's VIP status decide between
            // paying and free.
            if (DolbyAudioTrackUtils.CID_PAY_STATUS_FREE == mCidPayStatus) {//当前视频免费
                if (!mIsSvip && (mAudioTrackInfo != null && mAudioTrackInfo.isVip())) {//音轨需付费
                    if(TVPlayerUtils.isDolbyPreviewTrying(mediaPlayerManager)){
                        dolbyAudioBtnText = DolbyGuideView.DOLBY_AUDIO_PAY_TRYING_SVOD_TEXT;
                    } else {
                        dolbyAudioBtnText = isVidAlreadyTry ? DolbyGuideView.DOLBY_AUDIO_PAY_ALREADY_TRY_SVOD_TEXT : DolbyGuideView.DOLBY_AUDIO_PAY_SVOD_TEXT;
                    }
                    mAudioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY;
                } else {//音轨可免费看
                    // Reached for VIP users, a free track or no track, so playing the track needs
                    // no payment.
                    dolbyAudioBtnText = DolbyGuideView.DOLBY_AUDIO_PAY_FREE_TEXT;
                    mAudioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY;
                }
            } else {//当前视频非免费
                // For a paid collection, the track's trial time alone decides, not VIP status: a
                // trial time of 0 gives the free text and no-pay type even for a non-VIP user.
                if(mAudioTrackInfo != null && mAudioTrackInfo.getAudioPrePlayTime() > 0) {
                    if(TVPlayerUtils.isDolbyPreviewTrying(mediaPlayerManager)){
                        dolbyAudioBtnText = DolbyGuideView.DOLBY_AUDIO_PAY_TRYING_SVOD_TEXT;
                    } else{
                        dolbyAudioBtnText = isVidAlreadyTry ? DolbyGuideView.DOLBY_AUDIO_PAY_ALREADY_TRY_SVOD_TEXT : DolbyGuideView.DOLBY_AUDIO_PAY_SVOD_TEXT;
                    }
                    mAudioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY;
                } else {
                    dolbyAudioBtnText = DolbyGuideView.DOLBY_AUDIO_PAY_FREE_TEXT;
                    mAudioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY;
                }
            }
            moduleView.setAudioConfBtnText(dolbyAudioBtnText);
        }
        TVCommonLog.i(TAG,"### setDolbyAudioViewData isHaveTryBtn:" + isHaveTryBtn + ", mAudioPayType:" + mAudioPayType + ", isVidAlreadyTry:" + isVidAlreadyTry);
    }


    @Override
    public ModuleView onCreateView(WindowHost host) {
        // The layout is looked up by its name, as the module stub did.
        return (DolbyGuideView) host.inflate(ResHelper.getLayoutResIDByName(host.getContext(), "mediaplayer_module_dolby_guide_view"));
    }

    @Override
    public void onEnter(MediaPlayerManager playerMgr, PlayerContext eventBus) {
        super.onEnter(playerMgr, eventBus);
        TVCommonLog.i(TAG,"### DolbyGuidePresenter onEnter");
        // Only the listed names reach onEvent; "openPlay" is subscribed, but no onEvent branch
        // matches it, so it returns null with no effect.
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add("openPlay");
        arrayList.add("dolby_guide_show");
        arrayList.add("dolby_guide_hide");
        arrayList.add("dolby_guide_hide_switchdef");
        arrayList.add("dolby_guide_hide_defpay");
        arrayList.add("play");
        arrayList.add("menuViewClose");
        arrayList.add("dolby_guide_hide_switchaudio_try");
        arrayList.add("dolby_guide_hide_audio_playpay");
        getEventBus().registerEvents(arrayList, this);
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType type) {
        TVCommonLog.i(TAG,"### doSwitchWindows type:" + type);
        super.doSwitchWindows(type);
        // Leaving full screen posts the hide event, which removes a showing guide and resumes
        // playback if it was paused.
        if (!fullScreen) {
            notifyEventBus("dolby_guide_hide");
        }
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        if (event == null || TextUtils.isEmpty(event.getEvent())) {
            return null;
        }
        TVCommonLog.i(TAG,"### event=" + event.getEvent() + " mDolbyGuideView:" + moduleView);
        //收到播放事件时隐藏杜比push
        if (TextUtils.equals(event.getEvent(), "dolby_guide_show")) {//运营层 杜比push 展示
            // Playback is paused while the guide is up; the plain hide event resumes it.
            if(mediaPlayerManager != null && !mediaPlayerManager.isPaused()){
                mediaPlayerManager.pause();
            }
            if (!isInflated()) {
                // The view is created lazily before use, since initDolbyGuidData does nothing
                // while moduleView is null.
                createView();
            }
            // The type must be stored before initDolbyGuidData, which reads it to pick the view
            // and track; a non-String first argument would throw here.
            mDolbyGuideType = (String) event.getArgs().get(0);//杜比push类型(杜比视界/杜比全景/杜比全景atmos声)
            // Reads mediaPlayerManager before the null check below, so this path assumes it is set.
            initDolbyGuidData(mediaPlayerManager.getCurrentVideoInfo());
            if(mediaPlayerManager != null) {
                // The definition check with "dolby" is passed to the view, which decides how to
                // present the definition option.
                moduleView.showDolbyGuideView(TVPlayerUtils.isSwitchDefNeedPay(mediaPlayerManager, "dolby"));
            }
        } else if (TextUtils.equals(event.getEvent(), "dolby_guide_hide")) {//运营层 杜比push 隐藏
            // Each hide path checks isShowing, so a hide event with no guide on screen neither
            // removes views nor resumes playback.
            if (isShowing()) {
                moduleView.hideDolbyGuideView();
                removeModuleView();
                // Resumes only if paused, so a player already playing is not sent play() again.
                if (mediaPlayerManager != null && mediaPlayerManager.isPaused()) {
                    mediaPlayerManager.play();
                }
            }
        } else if(TextUtils.equals(event.getEvent(), "dolby_guide_hide_switchdef")
                || TextUtils.equals(event.getEvent(), "dolby_guide_hide_defpay")){//运营层 杜比push 隐藏 顺便 切换清晰度
            // Both events switch to the "dolby" definition instead of calling play() directly.
            if (isShowing()) {
                moduleView.hideDolbyGuideView();
                removeModuleView();
                if (mediaPlayerManager != null) {
                    mediaPlayerManager.switchDefinition("dolby");
                }
            }
        } else if(TextUtils.equals(event.getEvent(), "menuViewClose")){
            if (isShowing()) {
                // Returns focus to the guide after a menu closes over it.
                moduleView.requestViewFocus();
            }
        } else if (TextUtils.equals(event.getEvent(), "play")) {
            // The guide is removed without calling play(), since the "play" event itself marks
            // playback resuming.
            if (isShowing()) {
                moduleView.hideDolbyGuideView();
                removeModuleView();
            }
        } else if (TextUtils.equals(event.getEvent(), "dolby_guide_hide_switchaudio_try")) {
            if (isShowing()) {//切换音轨 并试听
                moduleView.hideDolbyGuideView();
                removeModuleView();
                if (mediaPlayerManager != null && mAudioTrackInfo != null) {
                    // The trial switch always uses the no-pay type and false, unlike the pay path
                    // below, which uses the computed pay type and true.
                    TVPlayerUtils.switchAudioTrack(mediaPlayerManager, mAudioTrackInfo.getAudioTrack(), DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY, false);
                }
            }
        } else if (TextUtils.equals(event.getEvent(), "dolby_guide_hide_audio_playpay")) {
            if (isShowing()) {
                moduleView.hideDolbyGuideView();
                removeModuleView();
                if (mediaPlayerManager != null && mAudioTrackInfo != null) {//切换音轨 并立即支付/点播
                    // Uses the mAudioPayType computed when the guide was last shown, so it
                    // reflects that show's VIP and pay status.
                    TVPlayerUtils.switchAudioTrack(mediaPlayerManager, mAudioTrackInfo.getAudioTrack(), mAudioPayType, true);
                }
            }
        }
        // Every event, handled or not, returns null.
        return null;
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }
}
