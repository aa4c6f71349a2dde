/*
 * Drives a carousel-style video player window that plays the current channel's videos one after
 * another, using one of two modes chosen by a capability flag. In the mode where mIsSupportP2pDw
 * is true, player_next only queues the next video on the media player and in mToPlayList. A timer
 * module then tracks the position in seconds, and when eight seconds remain, a tips runnable shows
 * the coming title and a switch runnable pops the queue. In the other mode, player_next advances
 * the selected index and reopens the player at once, and the position comes from the media player
 * itself. A once-a-second UI runnable feeds the progress presenter and, in that mode, also drives
 * the end-of-video check. Lifecycle hooks, error events, pause and channel switches all clear the
 * queue so no stale video is switched in.
 */
package com.tencent.qqlivetv.windowplayer.ui;

import com.lanvenex.video.logic.stat.StatHelper;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlivetv.model.Rotate.PlayerListener;
import com.tencent.qqlivetv.model.Rotate.RotateDataManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.rotateplayer.RotateChannelPayinfo;
import com.tencent.qqlivetv.model.rotateplayer.RotateDataLogic;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerChannelInfo;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerVideoInfo;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.ITVMediaPlayerEventListener;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.module.IModuleBase;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseWindowPlayerFragment;
import com.tencent.qqlivetv.windowplayer.factory.PresenterFactory;
import com.tencent.qqlivetv.windowplayer.module.RotateTimerModule;
import com.tencent.qqlivetv.windowplayer.module.RotateUpdatePositionCallback;
import com.tencent.qqlivetv.windowplayer.module.presenter.RotateNextVideoTipsPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.RotateSmallWindowProgressPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.SmallWindowTitlePresenter;
import com.tencent.qqlivetv.windowplayer.presenter.RotatePlayerPresenter;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RotatePlayerFragment extends BaseWindowPlayerFragment<RotatePlayerPresenter> implements PlayerListener,RotateUpdatePositionCallback{
    private static final String TAG = "RotatePlayerFragment";
    /**
     * Minimum number of seconds left to play that player_start keeps when it seeks to a video's
     * time offset.
     */
    private static final int ROTATE_LEAST_LEFTTIME = 12;
    /**
     * Seconds before the end of the current video at which checkUpdateCurVideo shows the
     * next-video tips and schedules the switch.
     */
    private static final int ROTATE_END_TIPS_TIME = 8;
    private RotateTimerModule mRotateTimerModule;
    private RotateNextVideoTipsPresenter mRotateNextVideoTipsPresenter;
    private RotateSmallWindowProgressPresenter mRotateSmallWindowProgressPresenter;
    private SmallWindowTitlePresenter mSmallWindowTitlePresenter;
    private Handler mUiHandler;
    /**
     * Selects the playback mode for the whole fragment. It is fixed in the constructor, and nearly
     * every method branches on it.
     */
    private boolean mIsSupportP2pDw=false;
    /**
     * Videos already handed to the media player by player_next in the queued mode, waiting to be
     * switched in. The head entry is the next video to play. It is cleared on start, pause, exit,
     * channel switch and player errors.
     */
    private List<RotatePlayerVideoInfo> mToPlayList = null;
    /**
     * The video whose duration and time offset are used for progress and end checks. It is set by
     * player_start, by the non-queued branch of player_next, and by switchCurPlayingVideo.
     */
    private RotatePlayerVideoInfo mPlayingRotateVideo = null;

    /**
     * Pushes the duration and position to the progress presenter, then reposts itself after 1000
     * ms, so it runs until removed. Callers remove it before posting to keep a single copy in the
     * queue. Because it calls getCurrentPosition, in the non-queued mode it also runs the
     * end-of-video check once a second.
     */
    private Runnable mUpdateProcessRunnable = new Runnable() {
        @Override
        public void run() {
            mRotateSmallWindowProgressPresenter.updateProgress(getDuration(),getCurrentPosition());
            mUiHandler.postDelayed(mUpdateProcessRunnable, 1000);
        }
    };

    public RotatePlayerFragment(Context context) {
        super(context);
        // The capability value defaults to 1, so the queued mode is on unless the capability is
        // set to some other value.
        mIsSupportP2pDw=CapabilityProxy.getValue(QQLiveApplication.getAppContext(),"rotate_model",1)==1;
        mToPlayList =  new ArrayList();
        // mActivity is set by the base constructor, so this must follow super; all UI-side
        // runnables of this class are posted on this handler.
        mUiHandler = new Handler(mActivity.getMainLooper());
    }

    @Override
    public void addSpecialModule(LinkedList<IModuleBase> modules) {
        super.addSpecialModule(modules);
        // The timer module is created here and added after the base modules, so every later use
        // checks it for null in case this hook has not run.
        mRotateTimerModule = new RotateTimerModule();
        modules.add(mRotateTimerModule);
        //small windows progress
        mRotateSmallWindowProgressPresenter = (RotateSmallWindowProgressPresenter) mModulePresenters.get("vs_rotate_small_window_progress_view");
        //rotate next video tips presenter
        mRotateNextVideoTipsPresenter = (RotateNextVideoTipsPresenter) mModulePresenters.get("vs_roate_next_video_tips_view");
        // The presenters come from a lookup by key and may be null if the layout lacks that view.
        mSmallWindowTitlePresenter = (SmallWindowTitlePresenter)mModulePresenters.get("vs_small_window_title_view");
    }

    @Override
    protected RotatePlayerPresenter getFragmentPresenter() {
        return (RotatePlayerPresenter)PresenterFactory.getInstance().getRotatePlayerPresenter();
    }

    @Override
    public String getLayoutName() {
        return "mediaplayer_rotate_layout";
    }

    @Override
    public String getWindowType() {
        return "rotate";
    }

    @Override
    public void onEnter() {
        super.onEnter();
        ArrayList<String> eventNames = new ArrayList<>();
        eventNames.add("error");
        eventNames.add("errorBeforPlay");
        // Only the two error events are routed to onEvent, where they clear the queue.
        mMediaPlayerEventBus.addBatcEventListener(eventNames,this);
        // Registers for the data manager's PlayerListener callbacks, such as player_start,
        // player_next and switch_channel, until onExit clears the registration.
        RotateDataManager.getInstance().setPlayerListener(this);
        // Lets the timer module call onPositionChanged, which drives the end-of-video check in the
        // queued mode.
        if(mRotateTimerModule!=null) mRotateTimerModule.setRotatePostionCallback(this);
    }

    @Override
    public void onExit() {
        // The timer callback is detached before the base exit runs, so no position tick reaches a
        // fragment that is shutting down.
        if(mRotateTimerModule!=null) mRotateTimerModule.setRotatePostionCallback(null);
        super.onExit();
        RotateDataManager.getInstance().setPlayerListener(null);
        // Stops the once-a-second progress loop. reset does not remove this runnable, so exit is
        // one of the places that stops it.
        mUiHandler.removeCallbacks(mUpdateProcessRunnable);
        if(mToPlayList!=null){
            mToPlayList.clear();
        }
    }

    @Override
    public JSONObject getPlayData() {
        return null;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onEvent(PlayerEvent playerEvent) {
        // After a player error the queued video will not follow, so the queue is emptied. A
        // pending switch runnable then finds it empty, returns false and keeps reposting every 5
        // seconds until reset removes it.
        if (TextUtils.equals(playerEvent.getEvent(), "error")
                ||TextUtils.equals(playerEvent.getEvent(), "errorBeforPlay")) {
            if(mToPlayList!=null)mToPlayList.clear();
        }
        return null;
    }

    @Override
    public ITVMediaPlayerEventListener.EventResult onAsyncEvent(PlayerEvent playerEvent) {
        return null;
    }

    @Override
    public void openPlayerVideo(Bundle bundle) {
        // Resumes and shows the video view before starting, and creates the fragment presenter
        // lazily if the base class has not already done so.
        if(mVideoViewPresenter!=null) mVideoViewPresenter.handleResume();
        if(mView!=null) mView.setVisibility(View.VISIBLE);
        if(mPlayerPresenter==null){
            mPlayerPresenter = getFragmentPresenter();
        }
        if (mPlayerPresenter != null) {
            if(mPlayerPresenter.isNeedShowLoadingView() && mLoadingViewPresenter!=null) {
                // The loading view is shown only when the presenter asks for it, using the title
                // held by the data manager.
                mLoadingViewPresenter.showLoading(RotateDataManager.getInstance().getLoadingTitle());
            }
        }
        player_start();
    }

    @Override
    public void switch_channel() {
        TVCommonLog.i(TAG, "switch_channel");
        // Cancels the pending tips and switch runnables and resets the timer module, so nothing
        // from the old channel fires on the new one.
        reset();
        if(mToPlayList!=null){
          mToPlayList.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mToPlayList!=null){
           mToPlayList.clear();
        }
        if(mPlayerPresenter!=null){
            // Stopping the player with the queue cleared means a resumed session starts again
            // through openPlayerVideo and player_start.
            mPlayerPresenter.stopPlayer();
        }
    }

    /**
     * Remaining seconds are the duration minus the timer module's position. The check fires only
     * on an exact match with ROTATE_END_TIPS_TIME. For example, with a 300-second video at
     * position 292, 300 minus 292 is 8, so updateCurrentVideo(8000) runs.
     */
    private void checkUpdateCurVideo(){
        if(mPlayingRotateVideo!=null) {
            // This uses mRotateTimerModule without a null check, so it relies on addSpecialModule
            // having run.
            long leftTime = mPlayingRotateVideo.getDuration() - mRotateTimerModule.getCurVidPosition();
            if (leftTime == ROTATE_END_TIPS_TIME) {
                updateCurrentVideo(leftTime * 1000);
            }
        }
    }

    private void reset() {
        TVCommonLog.i(TAG, "reset");
        if(mRotateTimerModule!=null)mRotateTimerModule.reset();
        // Removal from both handlers covers both places these runnables could have been posted.
        mUiHandler.removeCallbacks(mShowNextVideoTipsRunnnable);
        mUiHandler.removeCallbacks(mSwitchVideoRunnable);
        // the tips and switch runnables are posted on mHandler
        if (mHandler != null) {
            mHandler.removeCallbacks(mShowNextVideoTipsRunnnable);
            mHandler.removeCallbacks(mSwitchVideoRunnable);
        }
    }

    /**
     * The tips are shown at once. In the queued mode the switch is scheduled for when the video
     * should end, leftTime milliseconds later; in the other mode player_next opens the next video,
     * so no switch is scheduled.
     */
    private void updateCurrentVideo(long leftTime) {
        TVCommonLog.i(TAG, "updateCurrentVideo");
        mHandler.post(mShowNextVideoTipsRunnnable);
        if (mIsSupportP2pDw) {
            mHandler.postDelayed(mSwitchVideoRunnable, leftTime);
        }
    }

    private Runnable mShowNextVideoTipsRunnnable = new Runnable() {
        @Override
        public void run() {
            // In the queued mode, tips are shown only if player_next has queued a video, so no
            // title appears for a switch that cannot happen.
            if (mIsSupportP2pDw) {
                TVCommonLog.i(TAG, "mShowNextVideoTipsRunnnable "+mToPlayList);
                if (mToPlayList==null||mToPlayList.isEmpty()) {
                    return;
                } else {
                    showNextVideoTips();
                }
            } else {
                showNextVideoTips();
            }
        }
    };

    private void showNextVideoTips() {
        TVCommonLog.i(TAG, "showNextVideoTips");
        if (mRotateNextVideoTipsPresenter != null) {
            // The tip text is a fixed prefix followed by the next title, which may be empty if no
            // next video is known.
            String videoTitle = "即将播放：" + getNextVideoTitle();
            mRotateNextVideoTipsPresenter.showNextVideoTips(videoTitle);
        }
        // The hide runnable is anonymous, so reset cannot cancel it; it always hides the tips 6000
        // ms after they were shown.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRotateNextVideoTipsPresenter != null) {
                    mRotateNextVideoTipsPresenter.hideNextVideoTips();
                }
            }
        }, 6000);
    }

    private Runnable mSwitchVideoRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i(TAG, "mSwitchVideoRunnable mToPlayList = empty ?" + (mToPlayList == null || mToPlayList.isEmpty()));
            // If the queue is still empty, for example because player_next has not delivered the
            // next video yet, the switch is tried again every 5000 ms until it succeeds or reset
            // removes it.
            if(!switchCurPlayingVideo()){
              mHandler.postDelayed(mSwitchVideoRunnable, 5000);
            }
        }
    };

    /**
     * The queued head wins. Otherwise the title is read from the entry after the selected index.
     * For example, with three videos and index 1, entry 2 is used; with index 2, 3 is past the
     * last entry 2, so the title stays empty.
     */
    public String getNextVideoTitle(){
        String videoTitle = "";
        if(mToPlayList!=null&&!mToPlayList.isEmpty()){
            RotatePlayerVideoInfo nextVideo = mToPlayList.get(0);
            if(nextVideo!=null) videoTitle=nextVideo.getTitle();
        }else {
            final RotateDataLogic.NextVideoData nextVideoData = RotateDataManager.getInstance().getRotateDataLogic().getNextVideoData();
            if(nextVideoData!=null){
                List<RotatePlayerVideoInfo> rotatePlayerVideoInfos =  nextVideoData.getVideos();
                if(rotatePlayerVideoInfos!=null&&!rotatePlayerVideoInfos.isEmpty()  &&(nextVideoData.getSelectedIndex()+1<=rotatePlayerVideoInfos.size()-1)){
                    videoTitle = nextVideoData.getVideos().get(nextVideoData.getSelectedIndex()+1).getTitle();
                }
            }
        }

        TVCommonLog.i(TAG, "getNextVideoTitle title="+videoTitle);
        return videoTitle;
    }

    /**
     * Returns milliseconds. In the queued mode the timer module's seconds are scaled up. Otherwise
     * the media player position is read and written back to the timer module in whole seconds, so
     * checkUpdateCurVideo sees the same clock in both modes.
     */
    public long getCurrentPosition() {
        long ret = 0l;
        if(mIsSupportP2pDw) {
            ret = mRotateTimerModule.getCurVidPosition() * 1000;
        }else{
            if(mMediaPlayerLogic!=null&&mMediaPlayerLogic.getTVMediaPlayerMgr()!=null){
                ret = mMediaPlayerLogic.getTVMediaPlayerMgr().getCurrentPostion();
            }
            // A position of zero or below is not written back, so the end check runs only once
            // real playback time is known.
            if(mPlayingRotateVideo!=null&&ret>0) {
                mRotateTimerModule.setCurVidPosition(ret/1000);
                checkUpdateCurVideo();
            }
        }
        return ret;
    }

    /**
     * The video's duration in seconds, scaled to milliseconds to match getCurrentPosition; it is 0
     * while no video is set.
     */
    public long getDuration() {
        long ret = 0;
        if(mPlayingRotateVideo!=null) {
            ret = mPlayingRotateVideo.getDuration() * 1000;
        }
        return ret;
    }

    /**
     * Moves the queued head into mPlayingRotateVideo and advances the data logic's selected index
     * by one, keeping it in step with the video the player has moved on to. It returns true on a
     * switch. With an empty queue it cancels the timer's position task and returns false, which
     * makes the switch runnable retry.
     */
    private boolean switchCurPlayingVideo() {
        TVCommonLog.i(TAG, "switchCurPlayingVideo");
        boolean bSuccess = false;
        if(mToPlayList!=null&&!mToPlayList.isEmpty()) {
            mPlayingRotateVideo = mToPlayList.get(0);
            mToPlayList.remove(0);
            if (RotateDataManager.getInstance().getRotateDataLogic().getNextVideoData() != null) {
                int currentIndex = RotateDataManager.getInstance().getRotateDataLogic().getNextVideoData().getSelectedIndex();
                currentIndex += 1;
                RotateDataManager.getInstance().getRotateDataLogic().refreshNextVideoState(currentIndex);
            }
            if (mRotateTimerModule != null) {
                // The position starts negative by the ad time divided by 1000, so it counts up
                // through the ad and reaches 0 when the video proper starts. For example, an ad
                // time of 15000 gives -15. The ad time is then cleared so the next switch does not
                // count it again.
                mRotateTimerModule.setCurVidPosition(0-mRotateTimerModule.getAdTime()/1000);
                mRotateTimerModule.setAdTime(0);
                mRotateTimerModule.startPostionTask();
            }
            bSuccess = true;
        }else {
            if (mRotateTimerModule != null) {
                mRotateTimerModule.cancelPostionTask();
            }
        }
        TVCommonLog.i(TAG, "switchCurPlayingVideo success = "+bSuccess);
        return bSuccess;
    }

    /**
     * Returns the bid of the first pay entry of the channel at the given index, or -1 if the
     * channel data, that channel or its pay list is missing, or if the index is not below the
     * channel count.
     */
    private  int getChannalBid(int activeChannelId){
        int bid = -1;
        RotateDataLogic.ChannelData channelsData = RotateDataManager.getInstance().getRotateDataLogic().getChannelData();
        if(channelsData!=null &&channelsData.getChannels()!=null&&!channelsData.getChannels().isEmpty()){
            if(channelsData.getChannels().size()>activeChannelId){
               RotatePlayerChannelInfo channelInfo = channelsData.getChannels().get(activeChannelId);
               if(channelInfo!=null&&channelInfo.getPayList()!=null&&channelInfo.getPayList().size()>0){
                   return ((RotateChannelPayinfo) channelInfo.getPayList().get(0)).getBid();
               }
            }
        }
        return bid;
    }

    @Override
    public void setFocus(boolean hasFocus) {
        if(mSmallWindowTipsPresenter!=null){
            boolean showFullTips = false;
            // The small-window tips need to know whether the full tips view is showing as well as
            // the focus state, so both are passed together.
            if(mTipsViewPresenter!=null)showFullTips = mTipsViewPresenter.isShowingTips();
            mSmallWindowTipsPresenter.updateTips(hasFocus,showFullTips);
        }

        if(mSmallWindowTitlePresenter!=null){
            mSmallWindowTitlePresenter.setFocused(hasFocus);
        }
    }

    /**
     * Only a positive bid requires VIP status, so the -1 from getChannalBid and a bid of 0 let
     * anyone play.
     */
    private boolean isUserVipForBid(int bid) {
        boolean bRet = true;
        if (bid > 0) {
            bRet = VipManagerProxy.isVip();
        }
        TVCommonLog.i(TAG,"isUserVipForBid bid="+bid+",isValid="+bRet);
        return bRet;
    }

    private void showVipTipsView(int channalId) {
        // Resets the timer position and stops the player before recording the channel as active
        // and sending the showTips state change with the value 2 on the event bus.
        if(mRotateTimerModule!=null)mRotateTimerModule.setCurVidPosition(0);
        mPlayerPresenter.stopPlayer();
        RotateDataManager.getInstance().getRotateDataLogic().setActiveChannel(channalId);
        TVMediaPlayerUtils.notifStateChange(mMediaPlayerEventBus, "showTips", Integer.valueOf(2));
    }

    @Override
    public void player_start() {
        TVCommonLog.i(TAG, "player_start");
        RotateDataLogic rotateDataLogic = RotateDataManager.getInstance().getRotateDataLogic();
        if (rotateDataLogic != null) {
            final RotateDataLogic.NextVideoData nextVideoData = RotateDataManager.getInstance().getRotateDataLogic().getNextVideoData();
            // Plays the data logic's current video. If it is missing, only a stat report is sent
            // and nothing is opened.
            if (nextVideoData != null && nextVideoData.getCurrentVideo() != null) {
                RotatePlayerVideoInfo rpvideo = nextVideoData.getCurrentVideo();
                // 保存当前正在播放的视频
                mPlayingRotateVideo = rpvideo;
                RotateDataLogic.ChannelData channelsData = RotateDataManager.getInstance().getRotateDataLogic().getChannelData();
                //check the ability
                boolean bUserVip = isUserVipForBid(getChannalBid(rotateDataLogic.getChannelIndex()));
                if (!bUserVip) {
                    showVipTipsView(rotateDataLogic.getChannelIndex());
                    return;
                }
                TVK_UserInfo userInfo = new TVK_UserInfo();
                // The cookie is set before setVip, and both come from the account state at the
                // moment of the call.
                setPlayerCookie(userInfo);
                userInfo.setVip(VipManagerProxy.isVip());
                TVK_PlayerVideoInfo videoInfo = new TVK_PlayerVideoInfo();
                videoInfo.setVid(rpvideo.getSvid());
                videoInfo.setCid(rpvideo.getCid());
                // The queued mode uses play type 8 and a forced player type taken from the active
                // channel. The other mode uses play type 2 and sets no forced type. Both use the
                // LOOP_PRE ad strategy here, while player_next uses LOOP.
                if (mIsSupportP2pDw) {
                    videoInfo.setReportInfoMap(getReportMap(rotateDataLogic.getActiveChannelId()));
                    videoInfo.setPlayType(8);
                    Map<String, Object> maps = videoInfo.getAdParamsMap();
                    if (maps == null) maps = new HashMap<>();
                    maps.put("PLAY_STRATEGY", "LOOP_PRE");
                    videoInfo.setAdParamsMap(maps);
                    RotatePlayerChannelInfo activeChannel = rotateDataLogic.getCurrentChannel();
                    if (activeChannel != null) {
                        // Channel player values 1 and 2 are passed through as given; any other
                        // value becomes 0.
                        if (activeChannel.getPlayer()==1) {
                            videoInfo.addConfigMap("player_forcetype",String.valueOf(1) );
                        } else if(activeChannel.getPlayer()==2) {
                            videoInfo.addConfigMap("player_forcetype",String.valueOf(2));
                        }else{
                            videoInfo.addConfigMap("player_forcetype", String.valueOf(0));
                        }
                    }
                } else {
                    videoInfo.setPlayType(2);
                    Map<String, Object> maps = videoInfo.getAdParamsMap();
                    if (maps == null) maps = new HashMap<>();
                    maps.put("PLAY_STRATEGY", "LOOP_PRE");
                    videoInfo.setAdParamsMap(maps);
                    videoInfo.setReportInfoMap(getReportMap(rotateDataLogic.getActiveChannelId()));
                }

                boolean bDrm = false;
                // Charging follows the video's own DRM flag, where any non-zero value counts, and
                // not the channel's pay info.
                if(rpvideo.getDrm()!=0){
                    bDrm = true;
                }
                videoInfo.setNeedCharge(bDrm);//need drm cal by origial item ,do not use channel info
                String defsetting = AppUtils.getSystemDefinitionSetting(mActivity);

                // A video with neither cid nor vid is still opened; this only sends a stat report.
                if(TextUtils.isEmpty(rpvideo.getCid()) && TextUtils.isEmpty(rpvideo.getSvid())){
                    StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4, "rotatePlayer", 1009, 1, "cid and vid is null");
                }

                //offset update for p2p
                long offset = rpvideo.getTimeOffset();
                // Clamps the seek offset, in seconds, so at least ROTATE_LEAST_LEFTTIME seconds
                // remain. For example, with duration 100 and offset 95, only 5 seconds remain, so
                // the offset becomes 88. With duration 10 and offset 5 it becomes -2 and is raised
                // to 0.
                if ((rpvideo.getDuration() - offset) < ROTATE_LEAST_LEFTTIME) {
                    offset = rpvideo.getDuration() - ROTATE_LEAST_LEFTTIME;
                    if(offset<0)offset = 0;
                }
                // In the queued mode the timer module is the position clock, so it must start at
                // the same offset the player seeks to.
                if(mIsSupportP2pDw&&mRotateTimerModule!=null) mRotateTimerModule.setCurVidPosition(offset);

                TVCommonLog.i(TAG, "offset："+offset);
                // The offset is passed in milliseconds.
                mPlayerPresenter.OpenMediaPlayer(userInfo, videoInfo, defsetting, offset * 1000,0, RotateDataManager.getInstance().getLoadingTitle());
                if(WindowPlayerProxy.isHidePlaying()){
                    hideWindowPlayer(false);
                }

                // Removing the runnable before posting it keeps a single once-a-second progress
                // loop after repeated starts.
                mUiHandler.removeCallbacks(mUpdateProcessRunnable);
                mUiHandler.post(mUpdateProcessRunnable);

                // A fresh start discards anything player_next queued for the old video, and the
                // timer's buffering and ad time are reset to 0.
                if (mToPlayList != null) mToPlayList.clear();
                if (mRotateTimerModule != null) mRotateTimerModule.setBufferingAndAdTime(0);
                StringBuilder logInfo = new StringBuilder();
                logInfo.append("RotatePlayerFragment player_start channeltitle =");
                // The channel title is logged only when the channel index is within the channel
                // list.
                if (channelsData != null && channelsData.getChannels() != null && rotateDataLogic.getChannelIndex()<channelsData.getChannels().size()) {
                    logInfo.append(channelsData.getChannels().get(rotateDataLogic.getChannelIndex()).getChannelTitle())
                            .append(" channelId=")
                            .append(channelsData.getChannels().get(rotateDataLogic.getChannelIndex()).getChannelId())
                            .append(" cid = ").append(rpvideo.getCid())
                            .append(" vid=").append(rpvideo.getSvid());
                } else {
                    logInfo.append("null ,channelsdata = null");
                }
                logInfo.append(" player = ").append(videoInfo.getConfigMapValue("player_forcetype" , ""));
                TVCommonLog.i(TAG, logInfo.toString());
            } else {
                StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4, "rotatePlayer", 1009, 1, "video to play is null");
            }
        }
    }


    @Override
    public void player_next() {
        RotateDataLogic rotateDataLogic = RotateDataManager.getInstance().getRotateDataLogic();
        final RotateDataLogic.NextVideoData nextVideoData = rotateDataLogic.getNextVideoData();
        if (nextVideoData != null && nextVideoData.getCurrentVideo()!=null) {
            if(!mIsSupportP2pDw){
                int currentIndex = nextVideoData.getSelectedIndex();
                currentIndex += 1;
                // Both the NextVideoData index and the data logic's state are moved forward, so
                // getCurrentVideo below returns the advanced video.
                rotateDataLogic.getNextVideoData().setSelectedIndex(currentIndex);
                rotateDataLogic.refreshNextVideoState(currentIndex);
            }
            RotatePlayerVideoInfo rpvideo = nextVideoData.getCurrentVideo();
            TVK_UserInfo userInfo = new TVK_UserInfo();
            TVK_PlayerVideoInfo videoInfo = new TVK_PlayerVideoInfo();
            setPlayerCookie(userInfo);
            userInfo.setVip(VipManagerProxy.isVip());
            videoInfo.setVid(rpvideo.getSvid());
            videoInfo.setCid(rpvideo.getCid());
            if(rpvideo.getDrm()!=0){
                videoInfo.setNeedCharge(true);
            }else {
                videoInfo.setNeedCharge(false);
            }
            final String defsetting = AppUtils.getSystemDefinitionSetting(mActivity);

            if(TextUtils.isEmpty(rpvideo.getCid()) && TextUtils.isEmpty(rpvideo.getSvid())){
                StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4, "rotatePlayer", 1009, 1, "cid and vid is null");
            }
            if(mIsSupportP2pDw) {
                videoInfo.setReportInfoMap(getReportMap(rotateDataLogic.getActiveChannelId()));
                videoInfo.setPlayType(8);
                RotatePlayerChannelInfo activeChannel = rotateDataLogic.getCurrentChannel();
                if (activeChannel != null) {
                    if (activeChannel.getPlayer()==1) {
                        videoInfo.addConfigMap("player_forcetype",String.valueOf(1) );
                    } else if(activeChannel.getPlayer()==2) {
                        videoInfo.addConfigMap("player_forcetype",String.valueOf(2));
                    }else{
                        videoInfo.addConfigMap("player_forcetype", String.valueOf(0));
                    }
                }
                Map<String,Object> maps = videoInfo.getAdParamsMap();
                if(maps==null) maps = new HashMap<>();
                maps.put("PLAY_STRATEGY","LOOP");
                videoInfo.setAdParamsMap(maps);
                // setNextVideoInfo only queues the video; the switch to it is tracked by
                // switchCurPlayingVideo when the timer reaches the end of the current video.
                mMediaPlayerLogic.setNextVideoInfo(videoInfo,"");
                // Each call appends, so the list can hold several videos if player_next runs again
                // before a switch; switchCurPlayingVideo consumes them from the head.
                if (mToPlayList == null) mToPlayList = new ArrayList();
                mToPlayList.add(rpvideo);
                TVCommonLog.i(TAG, "RotatePlayerFragment player_next cid = " + videoInfo.getCid()
                        + " vid=" + videoInfo.getVid()
                        + " title = " + rpvideo.getTitle()
                        +" player = "+videoInfo.getConfigMapValue("player_forcetype", ""));
            }else{
                videoInfo.setPlayType(2);
                Map<String,Object> maps = videoInfo.getAdParamsMap();
                if(maps==null) maps = new HashMap<>();
                maps.put("PLAY_STRATEGY","LOOP");
                videoInfo.setAdParamsMap(maps);
                videoInfo.setReportInfoMap(getReportMap(RotateDataManager.getInstance().getRotateDataLogic().getActiveChannelId()));
                mPlayerPresenter.OpenMediaPlayer(userInfo, videoInfo, defsetting, 0,0, RotateDataManager.getInstance().getLoadingTitle());
                mUiHandler.removeCallbacks(mUpdateProcessRunnable);
                mUiHandler.post(mUpdateProcessRunnable);
                // In this mode the new video becomes current at once and nothing stays queued.
                mPlayingRotateVideo = rpvideo;
                if (mToPlayList != null) mToPlayList.clear();
                TVCommonLog.i(TAG, "RotatePlayerFragment ONLINE_VOD mRotatePlayerVideoView.OpenMediaPlayer cid = " + videoInfo.getCid() + "vid=" + videoInfo.getVid());
            }
        } else {
            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4, "rotatePlayer", 1009, 1, "video to play is null");
        }
    }

    /**
     * Flattens the report JSON into a string map, then adds the whole JSON, cut to 2048
     * characters, as extraInfo, plus the current and previous tupe values. If flattening throws,
     * the map stays empty apart from these added keys.
     */
    public Map<String, String> getReportMap(final String channelId) {
        HashMap<String, String> reportMap = new HashMap<>();
        final JSONObject reportJson = getReportJsonObject(channelId);
        try {
            reportMap = (HashMap<String, String>) TVMediaPlayerUtils.jsonToMap(reportJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This mutates reportJson after the map was built, so multimode appears inside extraInfo
        // but not as a key of its own in the map.
        addMultiModeReportTo(reportJson);
        if(reportJson!=null) reportMap.put("extraInfo", StatUtil.getLengthLimitedString(reportJson.toString(), 2048));
        reportMap.put("tupe", StatHelper.getCurrentTupe());
        reportMap.put("ref_tupe", StatHelper.getPreviousTupe());
        return reportMap;
    }

    private void addMultiModeReportTo(JSONObject reportJson) {
        if (reportJson == null) {
            // getReportJsonObject never returns null, so callers here always pass an object; a new
            // object made here would be local and lost.
            reportJson = new JSONObject();
        }
        try {
            reportJson.put("multimode", StatHelper.sMultiMode);
        } catch (JSONException e) {
            TVCommonLog.d(TAG, "mReportJson E=" + e);
        }
    }

    /**
     * The same properties as getReportMap, but as a JSON string and without the multimode field.
     */
    public String getReportString(final String channelId) {
        final JSONObject reportJson = getReportJsonObject(channelId);
        return reportJson == null ? "" : reportJson.toString();
    }

    private JSONObject getReportJsonObject(String channelId) {
        // Starts from the common login properties, or an empty object, then adds device, player
        // path and channel fields. A failed put is logged and the fields added so far are kept.
        JSONObject reportJson = TVUtils.getLoginCommonProperties();
        if (reportJson == null) reportJson = new JSONObject();
        try {
            reportJson.put("guid", TvBaseHelper.getGUID());
            reportJson.put("qua", TvBaseHelper.getTvAppQUA(false));
            reportJson.put("player_path", AndroidNDKSyncHelper.getUserRoutesImpl());
            reportJson.put("video_type", AndroidNDKSyncHelper.getVideoTypeImpl());
            reportJson.put("person_status", AndroidNDKSyncHelper.getPersonStatusImpl());
            reportJson.put("ChannelID", channelId);
            reportJson.put("PlayScene", 3);
            reportJson.put("round_play_id", RotateDataManager.getInstance().getRotateDataLogic().getCategoryId());
            reportJson.put("cms_name", RotateDataManager.getInstance().getRotateDataLogic().getCmsName());
            String strPage = "RotatePlayerActivity";
            reportJson.put("page", strPage);
        } catch (final JSONException e) {
            TVCommonLog.d(TAG, e.getMessage());
        }
        return reportJson;
    }

    private void setPlayerCookie(TVK_UserInfo userInfo) {
        if (userInfo != null) {
            StringBuilder stbCookie = new StringBuilder("");
            // Builds the cookie by login type. The qq type sets open API credentials and leaves
            // the cookie empty. The wx type writes the user, session and open ID fields. Any other
            // type writes the user and session only. An expired login or no login leaves it empty.
            if (AccountProxy.isLoginNotExpired()) {
                TVCommonLog.i(TAG, "videoPlayerStart kt login:" + AccountProxy.getKtLogin());
                if (TextUtils.equals("qq", AccountProxy.getKtLogin())) {
                    userInfo.setOpenApi(AccountProxy.getOpenID(), AccountProxy.getAccessToken(), AccountProxy.getAppId(), "qzone");
                } else if (TextUtils.equals(AccountProxy.getKtLogin(), "wx")) {
                    userInfo.setLogintype(TVK_UserInfo.LOGINTYPE.LOGIN_WX);
                    stbCookie.append("vuserid=").append(AccountProxy.getVuserid());
                    stbCookie.append(";vusession=").append(AccountProxy.getVuSession());
                    stbCookie.append(";main_login=wx");
                    stbCookie.append(";openid=").append(AccountProxy.getOpenID());
                    stbCookie.append(";appid=").append(AccountProxy.getAppId());
                    stbCookie.append(";access_token=").append(AccountProxy.getAccessToken());
                    TVCommonLog.i(TAG, "openMediaPlayer wx cookie built");
                } else {
                    final String cookie = "vuserid=" + AccountProxy.getVuserid() + ";vusession=" + AccountProxy.getVuSession() + ";main_login=vu";
                    TVCommonLog.i(TAG, "videoPlayerStart cookie built");
                    stbCookie.append(cookie);
                }
            } else {
                TVCommonLog.e(TAG, "Account status error, accountInfo:" + AccountProxy.getAccount2String());
            }
            /*拼接其他cookie字段*/
            final String otherCookie = AndroidNDKSyncHelper.getAppRequestCookie();
            // The app request cookie is appended only when an account cookie was built. In the qq
            // and logged-out cases the login cookie is therefore an empty string.
            if (!TextUtils.isEmpty(stbCookie.toString()) && !TextUtils.isEmpty(otherCookie)) {
                stbCookie.append(";");
                stbCookie.append(otherCookie);
            }
            userInfo.setLoginCookie(stbCookie.toString());
        }
    }

    @Override
    public void onPositionChanged() {
        // The timer module calls this on its position ticks, so in the queued mode this is what
        // triggers the tips and the switch.
        checkUpdateCurVideo();
    }

    @Override
    public void onPlayerError() {
        // Only the progress loop stops here; the queue is cleared separately by the error events
        // handled in onEvent.
        mUiHandler.removeCallbacks(mUpdateProcessRunnable);
    }
}
