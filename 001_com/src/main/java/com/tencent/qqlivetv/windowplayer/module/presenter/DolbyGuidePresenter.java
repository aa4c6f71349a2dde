package com.tencent.qqlivetv.windowplayer.module.presenter;

import app.keys.MediaEvent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.DolbyAudioTrackUtils;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.AudioTrackObject;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.base.BaseModulePresenter;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.module.view.DolbyGuideView;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.util.ArrayList;

/**
* @brief 运营层 杜比push
*/
public class DolbyGuidePresenter extends BaseModulePresenter<DolbyGuideView> {

    private final String TAG = "DolbyGuidePresenter";
    private String mDolbyGuideType = "dolbyVision"; //杜比push类型(杜比视界/杜比全景/杜比全景atmos声)
    private AudioTrackObject.AudioTrackInfo mAudioTrackInfo; //音轨相关信息
    private boolean mIsSvip = false; //是否是vip用户
    private int mCidPayStatus = DolbyAudioTrackUtils.CID_PAY_STATUS_FREE;//当前视频(免费/TVOD/SVOD/CVOD)
    private boolean mIsPreviewMovie = false;//是否是预告片
    private int mAudioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY;//音轨支付类型

    public DolbyGuidePresenter(String name, ModuleStub stub) {
        super(name,stub);
    }

    /**
     * 杜比push 文案/按钮控制
     */
    private void initDolbyGuidData(TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo){
        // Leaves all state unchanged when video info, its collection, its current video or the
        // view is missing.
        if (tvMediaPlayerVideoInfo == null || tvMediaPlayerVideoInfo.getVideoCollection() == null ||
                tvMediaPlayerVideoInfo.getCurrentVideo() == null || mView == null) {
            return;
        }

        mIsSvip = VipManagerProxy.isVipForType(1);//是否是vip用户
        mCidPayStatus = tvMediaPlayerVideoInfo.getVideoCollection().payStatus; //当前视频(免费/TVOD/SVOD/CVOD)
        mIsPreviewMovie = tvMediaPlayerVideoInfo.isPreViewMovie();//是否是预告片

        TVCommonLog.i(TAG,"### initDolbyGuidDate isSvip:" + mIsSvip + ", cidPay:" + mCidPayStatus + ", isPreview:" + mIsPreviewMovie + ", vid:" + tvMediaPlayerVideoInfo.getCurrentVideo().getId());

        // Audio type 3 is looked up for Atmos and 2 for surround; mAudioTrackInfo keeps its
        // previous value when there is no audio track object.
        if ("dolbyAudioAtmos".equalsIgnoreCase(mDolbyGuideType)) {//杜比全景Atmos声
            if(tvMediaPlayerVideoInfo.getAudioTrack() != null) {
                mAudioTrackInfo = tvMediaPlayerVideoInfo.getAudioTrack().getAudioTrackByAudioType(3);//音轨相关信息
            }
            mView.setDolbyGuideType(DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS);
            setDolbyAudioViewData(tvMediaPlayerVideoInfo);
        } else if ("dolbyAudioSurround".equalsIgnoreCase(mDolbyGuideType)) {//杜比全景声
            if(tvMediaPlayerVideoInfo.getAudioTrack() != null) {
                mAudioTrackInfo = tvMediaPlayerVideoInfo.getAudioTrack().getAudioTrackByAudioType(2);//音轨相关信息
            }
            mView.setDolbyGuideType(DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND);
            setDolbyAudioViewData(tvMediaPlayerVideoInfo);
        } else {//杜比视界
            mView.setDolbyGuideType(DolbyAudioTrackUtils.DOLBY_GUIDE_VIEW_TYPE_VISION);
        }

    }

    private void setDolbyAudioViewData(TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo){
        boolean isVidAlreadyTry = DolbyAudioTrackUtils.isDolbyAudioTryByVid(tvMediaPlayerVideoInfo.getCurrentVideo().getId());//是否试听过
        boolean isHaveTryBtn = false;
        // Preview films use play-pay by default; the try button may show even when track info is
        // missing.
        if (mIsPreviewMovie) {//预告片
            mAudioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_PLAY_PAY;
            /** 未试听过, 非vip用户, 音轨收费或无音轨信息, 正在播放的不是杜比音轨时, 显示试听按钮 */
            if (!isVidAlreadyTry && !mIsSvip && (mAudioTrackInfo == null || mAudioTrackInfo.isVip() == 1) && !DolbyAudioTrackUtils.isPlayingDoblyAudioTrack(mMediaPlayerMgr)) {
                mView.setIsCanDolbyAudioTry(true);
                isHaveTryBtn = true;
                mView.setAudioTryBtnText(DolbyGuideView.DOLBY_AUDIO_TRY_TEXT);
            } else {
                mView.setIsCanDolbyAudioTry(false);
            }

            String dolbyAudioBtnText = "";
            if(DolbyAudioTrackUtils.CID_PAY_STATUS_TVOD == mCidPayStatus){
                //当前正试听的是否是该杜比
                if(DolbyAudioTrackUtils.isDolbyAudioPreviewTring(mMediaPlayerMgr)){
                    //正在试听杜比音轨
                    dolbyAudioBtnText = DolbyGuideView.DOLBY_AUDIO_PAY_TRYING_TVOD_TEXT;
                } else {
                    //未试听（试听结束）
                    dolbyAudioBtnText = isVidAlreadyTry ? DolbyGuideView.DOLBY_AUDIO_PAY_ALREADY_TRY_TVOD_TEXT : DolbyGuideView.DOLBY_AUDIO_PAY_TVOD_TEXT;
                }
            } else if(DolbyAudioTrackUtils.CID_PAY_STATUS_TCVOD == mCidPayStatus){
                if(DolbyAudioTrackUtils.isDolbyAudioPreviewTring(mMediaPlayerMgr)){
                    //正在试听杜比音轨
                    dolbyAudioBtnText = DolbyGuideView.DOLBY_AUDIO_PAY_TRYING_CVOD_TEXT;
                } else {
                    //未试听（试听结束）
                    dolbyAudioBtnText = isVidAlreadyTry? DolbyGuideView.DOLBY_AUDIO_PAY_ALREADY_TRY_CVOD_TEXT : DolbyGuideView.DOLBY_AUDIO_PAY_CVOD_TEXT;
                }
            } else {
                mAudioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY;
                if(DolbyAudioTrackUtils.isDolbyAudioPreviewTring(mMediaPlayerMgr)){
                    //正在试听杜比音轨
                    dolbyAudioBtnText = DolbyGuideView.DOLBY_AUDIO_PAY_TRYING_SVOD_TEXT;
                } else {
                    //未试听（试听结束）
                    dolbyAudioBtnText = isVidAlreadyTry ? DolbyGuideView.DOLBY_AUDIO_PAY_ALREADY_TRY_SVOD_TEXT : DolbyGuideView.DOLBY_AUDIO_PAY_SVOD_TEXT;
                }
            }
            mView.setAudioConfBtnText(dolbyAudioBtnText);
        } else {
            /** 未试听过, 非vip用户, 音轨收费, 正在播放的不是杜比音轨, 且试听时长大于0时, 显示试听按钮 */
            if (!isVidAlreadyTry && !mIsSvip && (mAudioTrackInfo != null && mAudioTrackInfo.isVip() == 1)
                    && !DolbyAudioTrackUtils.isPlayingDoblyAudioTrack(mMediaPlayerMgr)  && mAudioTrackInfo != null && mAudioTrackInfo.getAudioPrePlayTime() > 0) {
                mView.setIsCanDolbyAudioTry(true);
                isHaveTryBtn = true;
                mView.setAudioTryBtnText(DolbyGuideView.DOLBY_AUDIO_TRY_TEXT);
            } else {
                mView.setIsCanDolbyAudioTry(false);
            }

            String dolbyAudioBtnText = "";
            // Only a free video with a paid track and a non-VIP user is charged; otherwise the
            // track is treated as needing no payment.
            if (DolbyAudioTrackUtils.CID_PAY_STATUS_FREE == mCidPayStatus) {//当前视频免费
                if (!mIsSvip && (mAudioTrackInfo != null && mAudioTrackInfo.isVip() == 1)) {//音轨需付费
                    if(DolbyAudioTrackUtils.isDolbyAudioPreviewTring(mMediaPlayerMgr)){
                        dolbyAudioBtnText = DolbyGuideView.DOLBY_AUDIO_PAY_TRYING_SVOD_TEXT;
                    } else {
                        dolbyAudioBtnText = isVidAlreadyTry ? DolbyGuideView.DOLBY_AUDIO_PAY_ALREADY_TRY_SVOD_TEXT : DolbyGuideView.DOLBY_AUDIO_PAY_SVOD_TEXT;
                    }
                    mAudioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_BID_PAY;
                } else {//音轨可免费看
                    dolbyAudioBtnText = DolbyGuideView.DOLBY_AUDIO_PAY_FREE_TEXT;
                    mAudioPayType = DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY;
                }
            } else {//当前视频非免费
                if(mAudioTrackInfo != null && mAudioTrackInfo.getAudioPrePlayTime() > 0) {
                    if(DolbyAudioTrackUtils.isDolbyAudioPreviewTring(mMediaPlayerMgr)){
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
            mView.setAudioConfBtnText(dolbyAudioBtnText);
        }
        TVCommonLog.i(TAG,"### setDolbyAudioViewData isHaveTryBtn:" + isHaveTryBtn + ", mAudioPayType:" + mAudioPayType + ", isVidAlreadyTry:" + isVidAlreadyTry);
    }


    @Override
    public DolbyGuideView onCreateView(ModuleStub moduleStub) {
        // The layout name must be set before inflate, which uses it.
        moduleStub.setLayoutName("mediaplayer_module_dolby_guide_view");
        mView = (DolbyGuideView) moduleStub.inflate();
        mView.setModuleListener(this);
        return mView;
    }

    @Override
    public void onEnter(TVMediaPlayerMgr playerMgr, TVMediaPlayerEventBus eventBus) {
        super.onEnter(playerMgr, eventBus);
        TVCommonLog.i(TAG,"### DolbyGuidePresenter onEnter");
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
        // Only these event names are delivered to onEvent.
        getEventBus().addEventListeners(arrayList, this);
    }

    @Override
    public void onExit() {
        super.onExit();
    }

    @Override
    public void doSwitchWindows(WindowPlayerPresenter.WindowType type) {
        TVCommonLog.i(TAG,"### doSwitchWindows type:" + type);
        super.doSwitchWindows(type);
        // Leaving full screen hides the guide through the same event path as an explicit hide.
        if (!mIsFull) {
            notifyEventBus("dolby_guide_hide");
        }
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onEvent(MediaEvent event) {
        if (event == null || TextUtils.isEmpty(event.getEvent())) {
            return null;
        }
        TVCommonLog.i(TAG,"### event=" + event.getEvent() + " mDolbyGuideView:" + mView);
        //收到播放事件时隐藏杜比push
        if (TextUtils.equals(event.getEvent(), "dolby_guide_show")) {//运营层 杜比push 展示
            // Playback is paused while the guide shows; the plain hide event resumes it.
            if(mMediaPlayerMgr != null && !mMediaPlayerMgr.isPauseing()){
                mMediaPlayerMgr.pausePlayback(false, false);
            }
            if (!isInflatedView()) {
                // The view is created lazily before use, since initDolbyGuidData does nothing
                // while mView is null.
                createView();
            }
            // Element 0 of the source vector must be the guide type string; it selects which track
            // and view variant to set up.
            mDolbyGuideType = (String) event.getSourceVector().get(0);//杜比push类型(杜比视界/杜比全景/杜比全景atmos声)
            // Reads mMediaPlayerMgr before the null check below, so this path assumes it is set.
            initDolbyGuidData(mMediaPlayerMgr.getCurrentVideoInfo());
            if(mMediaPlayerMgr != null) {
                mView.showDolbyGuideView(mMediaPlayerMgr.isSwitchDefNeedPay("dolby"));
            }
        } else if (TextUtils.equals(event.getEvent(), "dolby_guide_hide")) {//运营层 杜比push 隐藏
            if (isShowing()) {
                mView.hideDolbyGuideView();
                removeView();
                if (mMediaPlayerMgr != null && mMediaPlayerMgr.isPauseing()) {
                    // Resumes whenever the player is paused, including pauses made elsewhere.
                    mMediaPlayerMgr.play();
                }
            }
        } else if(TextUtils.equals(event.getEvent(), "dolby_guide_hide_switchdef")
                || TextUtils.equals(event.getEvent(), "dolby_guide_hide_defpay")){//运营层 杜比push 隐藏 顺便 切换清晰度
            if (isShowing()) {
                mView.hideDolbyGuideView();
                removeView();
                if (mMediaPlayerMgr != null) {
                    // Hides and switches to the "dolby" definition without calling play here.
                    mMediaPlayerMgr.switchDefinition("dolby");
                }
            }
        } else if(TextUtils.equals(event.getEvent(), "menuViewClose")){
            if (isShowing()) {
                mView.requestViewFocus();
            }
        } else if (TextUtils.equals(event.getEvent(), "play")) {
            // An external play event only removes the guide; the player is already resuming.
            if (isShowing()) {
                mView.hideDolbyGuideView();
                removeView();
            }
        } else if (TextUtils.equals(event.getEvent(), "dolby_guide_hide_switchaudio_try")) {
            if (isShowing()) {//切换音轨 并试听
                mView.hideDolbyGuideView();
                removeView();
                if (mMediaPlayerMgr != null && mAudioTrackInfo != null) {
                    // Try mode switches the track as not needing payment and passes false for the
                    // last argument.
                    mMediaPlayerMgr.switchAudioTrack(mAudioTrackInfo.getAudioTrack(), DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY, false);
                }
            }
        } else if (TextUtils.equals(event.getEvent(), "dolby_guide_hide_audio_playpay")) {
            if (isShowing()) {
                mView.hideDolbyGuideView();
                removeView();
                if (mMediaPlayerMgr != null && mAudioTrackInfo != null) {//切换音轨 并立即支付/点播
                    // Uses the pay type chosen when the guide was built, and passes true for the
                    // last argument.
                    mMediaPlayerMgr.switchAudioTrack(mAudioTrackInfo.getAudioTrack(), mAudioPayType, true);
                }
            }
        }
        return null;
    }

    @Override // 不作处理
    public void onPlayStateUpdate(int playState) {

    }

    @Override
    public void notifyEventBus(String event, Object... args) {
        // Routes events through the shared utility with this presenter's bus and player manager.
        TVMediaPlayerUtils.notifStateChange(mMediaPlayerEventBus, event, mMediaPlayerMgr, args);
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }
}
