/*
 * Runs a small embedded video player that plays either a carousel of channel videos or a trailer
 * list, with the mode held in the static sCarouselType. The open calls pick the mode, start the
 * matching data logic and size a video view. setVideoViewState then sets mIsBoxOnEnter and posts
 * the resume or pause runnables on the main-looper handler, which build or tear down the player.
 * Playback begins in player_start or player_trailer_start only when a player exists, data is
 * ready, the box is entered and nothing is playing, so either data arrival or a resume can be the
 * call that starts it. Player callbacks push buffering states and logo rectangles to native code
 * on the GL thread, move to the next video on completion, ramp the music volume after preparation
 * and send play statistics.
 */
package com.tencent.qqlivetv.model.carousel;

import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import com.lanvenex.video.logic.stat.StatHelper;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.activity.CarouselPlayerActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.report.IRSIVTDataReport;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.trailers.TrailerVideo;
import com.tencent.qqlivetv.model.trailers.TrailerVideoDataLogic;
import com.tencent.qqlivetv.start.AppStartFactory;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Listens to three sources: carousel data changes (OnDataChange), end-of-video signals from the
 * position logic (OnVideoEnd) and trailer data readiness (OnTrailerDataChange). Each of them leads
 * back to updateNextVideoStatus or one of the two start methods.
 */
public class CarouselPlayerManager implements CarouselDataLogic.OnDataChangeListener,
        CarouselVideoPositionLogic.OnVideoEndListener, TrailerVideoDataLogic.OnTrailerDataChangeListener {
    /**
     * Lazily created singleton. getInstance builds it on the first call and binds it at once to
     * the application's activity.
     */
    private static CarouselPlayerManager mCarouselPlayerManager = null;

    public static String TAG = "CarouselPlayerManager";

    private Cocos2dxActivity mActivity = null;
    private FrameLayout.LayoutParams mVideoViewParams = null;
    private boolean mIsPlaySuccess = false;

    private IVideoViewBase mTVK_PlayerVideoView = null;

    private TVK_IMediaPlayer mVideoPlayer = null;

    private Handler mHandler = null;
    private static final int HANDLE_PLAYER_DELAY_TIME = 100;

    /**
     * Guard used by both start methods and by onResume. It is set right after openMediaPlayer and
     * cleared on pause, completion, network loss and error, so a second start request during
     * playback does nothing.
     */
    private boolean mIsPlaying = false;

    /**
     * True only between setVideoViewState(1) and setVideoViewState(0). While it is false, onResume
     * returns early and neither start method opens a video.
     */
    private boolean mIsBoxOnEnter = false;

    /**
     * Logo rectangle in source-video pixels as last reported by the player. It is reset on
     * completion and when the player is recycled, so a stale logo is not drawn over the next
     * video.
     */
    private LogoInfo2 mLogoInfo = new LogoInfo2(0, 0, 0, 0, false);

    private static final int TYPE_CAROUSEL = 0;
    private static final int TYPE_TRAILER = 1;
    /**
     * Static mode flag. It stays -1 until openVideoView or openTrailerVideoView sets it, and while
     * it is -1 every branch that checks for TYPE_CAROUSEL or TYPE_TRAILER skips its work.
     */
    private static int sCarouselType = -1;
    
    /**
     * Serial number shared by the start and end statistic events of one play. onPause replaces it
     * with a new random UUID after it sends its end event.
     */
    protected static String mPlaySerialNum = UUID.randomUUID().toString();//play serial num

    /**
     * Creates the instance on the first call and runs init with the application's activity. Later
     * calls return the same object, and init is not run again.
     */
    public static CarouselPlayerManager getInstance() {
        if (mCarouselPlayerManager == null) {
            mCarouselPlayerManager = new CarouselPlayerManager();
            mCarouselPlayerManager.init(QQLiveTV.getInstance());
        }
        return mCarouselPlayerManager;
    }

    private CarouselPlayerManager() {

    }

    /**
     * With a null activity nothing is stored, so mActivity and mHandler stay null. Most later
     * methods post through these two without checking them, so a non-null activity is a
     * precondition.
     */
    public void init(Cocos2dxActivity activity) {
        if (activity != null) {
            mActivity = activity;
            CarouselVideoPositionLogic.getInstance().addVideoListener(this);
            // The pause, resume, volume-ramp and error runnables all run through this handler, so
            // view and player changes happen on the looper that owns the views.
            mHandler = new Handler(mActivity.getMainLooper()); //主线程
        }
    }

    /**
     * Tears the player down after a pause. It detaches the video view, releases the player and
     * undoes any volume ramp that is still running.
     */
    private Runnable mPauseRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTVK_PlayerVideoView != null) {
                mActivity.getContentView().removeView((View) mTVK_PlayerVideoView);
            }
            recycleVideoPlayer();
            // Restores the target volume only if the ramp is unfinished and nobody has changed the
            // volume since the last step. Example: target 7, ramp at 3, system volume 3 gives a
            // reset to 7. If the user has moved the volume to 5, it is left as is.
            if (mAudioMgr != null && mCurVideoVoice < mToMaxVideoVoice
                    && mCurVideoVoice == mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, mToMaxVideoVoice, 0);
                mHandler.removeCallbacks(mVideoVoiceIncreaseRunnable);
            }
            mAudioMgr = null;
            mCurVideoVoice = 0;
            mToMaxVideoVoice = 0;
            // Re-arming this flag means the next onVideoPrepared, after a later resume, starts a
            // new volume ramp.
            mIsNeedAdjustVoice = true;
        }
    };

    /**
     * Rebuilds the player for a resume. It re-attaches the view with the latest layout params,
     * makes a fresh player, and then starts playback in the current mode.
     */
    private Runnable mResumeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTVK_PlayerVideoView != null) {
                TVCommonLog.i(TAG, "mResumeRunnable");
                FrameLayout viewGroup = mActivity.getContentView();

                // A View can only be added to a parent when it has none, and removing a view that
                // is not a child does nothing. So removing first lets addView succeed whether or
                // not the view is still attached.
                viewGroup.removeView((View) mTVK_PlayerVideoView);
                ((View) mTVK_PlayerVideoView).setLayoutParams(mVideoViewParams);
                viewGroup.addView((View) mTVK_PlayerVideoView);
                ((View) mTVK_PlayerVideoView).setVisibility(View.VISIBLE);
                // Any leftover player is released before a new one replaces mVideoPlayer, so its
                // listeners are detached and it is stopped.
                if(mVideoPlayer !=null){
                    recycleVideoPlayer();
                }
                
                
                createMediaPlayer(mActivity, mTVK_PlayerVideoView);
                // Trailer mode reloads its position data before the start, so the start position
                // and the index come from the saved state.
                if (sCarouselType == TYPE_CAROUSEL) {
                    player_start();
                } else if (sCarouselType == TYPE_TRAILER) {
                    TrailerVideoDataLogic.getInstance().initPositionData();
                    player_trailer_start();
                }
            }
        }
    };

    @Override
    public void OnDataChange(int type) {
        if (type == 0) {
            CarouselDataLogic.getInstance().switchToNextChannel();
            updateNextVideoStatus();
            player_start();
        }
    }

    @Override
    public void OnTrailerDataChange() {
        TVCommonLog.i(TAG, "OnTrailerDataChange init completed");

        TrailerVideo currentVideo = TrailerVideoDataLogic.getInstance().getActiveTrailerVideoData();
        TrailerVideo nextVideo = TrailerVideoDataLogic.getInstance().getNextTrailerVideoData();
        int index = 0;

        CarouselDataLogic.PositionData posData = TrailerVideoDataLogic.getInstance().getPositionData();
        if (posData != null) {
            index = posData.position;
        }

        if (currentVideo != null && nextVideo != null) {
            setVideoBufferStatus(0, index, currentVideo.title, nextVideo.title,
                    currentVideo.horizImgUrl);
        }
        // Clearing here keeps a carousel play position from being reused for the trailer list.
        CarouselVideoPositionLogic.getInstance().clearVideoPosition();
        player_trailer_start();
    }

    /**
     * Opens the active trailer in the embedded player. It mirrors player_start but takes its start
     * time and list index from TrailerVideoDataLogic.
     */
    public void player_trailer_start() {
        TVCommonLog.i(TAG, "player_trailer_start");

        TrailerVideo video = TrailerVideoDataLogic.getInstance().getActiveTrailerVideoData();
        // Needs all four conditions. Missing data or a missing player just returns, and the later
        // data callback or resume runnable calls this method again.
        if (mVideoPlayer != null && video != null && !mIsPlaying && mIsBoxOnEnter) {

            TVK_UserInfo info = new TVK_UserInfo();
            setPlayerCookie(info);

            TVK_PlayerVideoInfo videoInfo = new TVK_PlayerVideoInfo();
            videoInfo.setVid(video.vid);
            videoInfo.setCid(video.cover_id);
            videoInfo.setPlayType(2);
            Map<String, Object> loadparams = videoInfo.getAdParamsMap();
            if (loadparams == null) {
                loadparams = new HashMap<String, Object>();
            }
            // The trailer path asks for strategy "DISABLED", while the carousel path uses
            // "SHORT_VIDEO". Any ad parameters the info already holds are kept and this key is
            // added to them.
            loadparams.put("PLAY_STRATEGY", "DISABLED");
            videoInfo.setAdParamsMap(loadparams);
            // The device value is the stored "sdk_device" integer, or 0 when none is stored, sent
            // as a string.
            videoInfo.addExtraRequestParamsMap("device", "" + TvBaseHelper.getIntegerForKey("sdk_device",0));
            
            // HEVC capability is only declared when the player config reports 4K definition
            // support.
            if (MediaPlayerManager.getPlayerConfig().isSupport4kDefinition()) {
                TVMediaPlayerUtils.setHevcCapability(videoInfo);
            }
            
            // Statistic fields attached to the request: a fixed PlayScene plus the current and
            // previous tupe values and the multimode flag from StatHelper.
            HashMap<String,String> report_info_map = new HashMap<String,String>();
            report_info_map.put("PlayScene", String.valueOf(1));
			report_info_map.put("tupe", StatHelper.getCurrentTupe());
			report_info_map.put("ref_tupe", StatHelper.getPreviousTupe());
			report_info_map.put("multimode", ""+StatHelper.sMultiMode);
			videoInfo.setReportInfoMap(report_info_map);

            // A negative stored time is clamped to 0 in the open call below. For example, -1
            // starts the trailer from its beginning, while 30000 starts it at that position.
            long playPos = TrailerVideoDataLogic.getInstance().getInitVideoTime();
            // The player SDK is initialised if needed before the first open, so openMediaPlayer
            // never runs on an uninitialised SDK.
            AppStartFactory.getAppStartManager(mActivity).initPlayerSdkIfNeed();
            mVideoPlayer.openMediaPlayer(mActivity, info, videoInfo, "", (playPos < 0) ? 0 : playPos, 0);
            // Marked as playing as soon as the open is issued, not when the video is prepared, so
            // repeated start requests in the gap are ignored.
            mIsPlaying = true;
            TrailerVideo nextVideo = TrailerVideoDataLogic.getInstance().getNextTrailerVideoData();
            CarouselDataLogic.PositionData posData = TrailerVideoDataLogic.getInstance().getPositionData();
            if (video != null && nextVideo != null) {
                setVideoBufferStatus(0, posData == null ? 0 : posData.position,
                        video.title, nextVideo.title, video.horizImgUrl);
            }
        }
    }
    
	/**
	 * Opens the active carousel video at the position the position logic reports, then shows the
	 * current and next titles with index 0. Carousel mode never passes a list index.
	 */
	public void player_start() {
        Video video = CarouselDataLogic.getInstance().getActiveVideoData();
        if (mVideoPlayer != null && video != null && !mIsPlaying && mIsBoxOnEnter) {

            TVK_UserInfo info = new TVK_UserInfo();
            setPlayerCookie(info);

            TVK_PlayerVideoInfo videoInfo = new TVK_PlayerVideoInfo();
            videoInfo.setVid(video.vid);
            videoInfo.setCid(video.cover_id);
            videoInfo.setPlayType(2);
            Map<String, Object> loadparams = videoInfo.getAdParamsMap();
            if (loadparams == null) {
                loadparams = new HashMap<String, Object>();
            }
            loadparams.put("PLAY_STRATEGY", "SHORT_VIDEO");
            videoInfo.setAdParamsMap(loadparams);
            videoInfo.addExtraRequestParamsMap("device", "" + TvBaseHelper.getIntegerForKey("sdk_device",0));
            
            if (MediaPlayerManager.getPlayerConfig().isSupport4kDefinition()) {
                TVMediaPlayerUtils.setHevcCapability(videoInfo);
            }
            
            HashMap<String,String> report_info_map = new HashMap<String,String>();
            report_info_map.put("PlayScene", String.valueOf(1));
			report_info_map.put("tupe", StatHelper.getCurrentTupe());
			report_info_map.put("ref_tupe", StatHelper.getPreviousTupe());
			report_info_map.put("multimode", ""+StatHelper.sMultiMode);
			videoInfo.setReportInfoMap(report_info_map);

            // The start time comes from CarouselVideoPositionLogic, which tracks where the shared
            // timeline stands, and is clamped at 0 in the open call.
            long playPos = CarouselVideoPositionLogic.getInstance().getCurrentVideoTime();
            AppStartFactory.getAppStartManager(mActivity).initPlayerSdkIfNeed();
            mVideoPlayer.openMediaPlayer(mActivity, info, videoInfo, "", (playPos < 0) ? 0 : playPos, 0);
            mIsPlaying = true;
            Video nextVideo = CarouselDataLogic.getInstance().getNextVideoData();
            if (video != null && nextVideo != null) {
                setVideoBufferStatus(0, 0, video.title, nextVideo.title,
                        video.horizImgUrl);
            }
        }
    }

    /**
     * Only acts on a loss while playing. The player is stopped and mIsPlaying is then cleared;
     * the overlay then shows status 5 for trailers, or the buffering status 0 for carousel,
     * with the current and next titles.
     */
    public void notifyNetWorkChanged(final boolean netWorkAvailable) {
        TVCommonLog.i(TAG, "notifyNetWorkChanged netWorkAvailable = " + netWorkAvailable);
        // After the first loss mIsPlaying is false, so repeated loss signals, or the delayed call
        // from the error listener, have no effect until playback restarts.
        if (!netWorkAvailable && mIsPlaying) {
            if(mVideoPlayer != null && mIsPlaying){
                mVideoPlayer.stop();
            }
            mIsPlaying = false;
            if (sCarouselType == TYPE_TRAILER) {
                CarouselDataLogic.PositionData posData = TrailerVideoDataLogic.getInstance().getPositionData();
                TrailerVideo currentVideo = TrailerVideoDataLogic.getInstance().getActiveTrailerVideoData();
                TrailerVideo nextVideo = TrailerVideoDataLogic.getInstance().getNextTrailerVideoData();
                if (currentVideo != null && nextVideo != null) {
                    setVideoBufferStatus(5, posData == null ? 0 : posData.position, currentVideo.title,
                            nextVideo.title, currentVideo.horizImgUrl);
                }
            } else if (sCarouselType == TYPE_CAROUSEL) {
            	Video currentVideo = CarouselDataLogic.getInstance().getActiveVideoData();
                Video nextVideo = CarouselDataLogic.getInstance().getNextVideoData();
                if (currentVideo != null && nextVideo != null) {
                    setVideoBufferStatus(0, 0, currentVideo.title, nextVideo.title,
                            currentVideo.horizImgUrl);
                }
            }
        }
    }

    /**
     * Entry point for the box being entered (1) or left (0). It runs on the UI thread, and any
     * other value is ignored.
     */
    public void setVideoViewState(final int state) {
        TVCommonLog.i(TAG, "setVideoViewState");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                switch (state) {
                case 0:// onPause
                    mIsBoxOnEnter = false;
                    // Leaving uses a delayed teardown, while entering resumes with the short
                    // default delay, not the longer one.
                    onPause(true);
                    break;
                case 1:// onResume
                    mIsBoxOnEnter = true;
                    onResume(false);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Stops the embedded playback. The player teardown is posted; the state, overlay and
     * statistics updates below run at once, in the caller's thread.
     */
    public void onPause(boolean delay) {
        if (mActivity != null) {
            // Removing both pending runnables first means only the latest of quick pause and
            // resume calls takes effect. For example, a resume followed within 100 ms by a pause
            // never rebuilds the player.
            mHandler.removeCallbacks(mResumeRunnable);
            mHandler.removeCallbacks(mPauseRunnable);
            if(delay){
                mHandler.postDelayed(mPauseRunnable, HANDLE_PLAYER_DELAY_TIME);
            }else{
                mHandler.post(mPauseRunnable);
            }
            
            // The overlay, position and statistics work only happens when a player exists, so a
            // pause with no player only posts the teardown.
            if (mVideoPlayer != null) {
                if (sCarouselType == TYPE_TRAILER) {
                    // The trailer position is saved only if the current video reached
                    // onVideoPrepared, so a failed or still-loading open does not overwrite the
                    // saved position.
                    if(mIsPlaySuccess){
                        long time = CarouselVideoPositionLogic.getInstance().getCurrentVideoTime();
                        TrailerVideoDataLogic.getInstance().savePositionMap(time);
                        // 保存当前列表的第一个视频
                        TrailerVideoDataLogic.getInstance().saveFirstVid();
                    }
                    CarouselDataLogic.PositionData posData = TrailerVideoDataLogic.getInstance().getPositionData();
                    setVideoBufferStatus(4, posData == null ? 0 : posData.position, null,
                            null, null);
                } else if (sCarouselType == TYPE_CAROUSEL) {
                    setVideoBufferStatus(4, 0, null, null, null);
                }
                // Tells the position logic playback has gone to the background. onResume calls
                // onForeground before it rebuilds the player.
                CarouselVideoPositionLogic.getInstance().onBackground();
                mIsPlaying = false;
                mIsPlaySuccess = false;
                if (mTVK_PlayerVideoView != null) {
                    ((View) mTVK_PlayerVideoView).setVisibility(View.GONE);
                }
                
                //start statistic
                isFirstClickReport = true;
                // The end event needs a channel id and an active carousel video, because its
                // fields come from CarouselDataLogic.
                if(!TextUtils.isEmpty(CarouselDataLogic.getInstance().getActiveChannelId()) && CarouselDataLogic.getInstance().getActiveVideoData() != null){
                	long curPlayTimestamp = System.currentTimeMillis();
                	// mPlayTimeSpan holds the prepared timestamp. For example, prepared at 10000
                	// ms and paused at 70000 ms reports a span of 60000. Zeroing it stops a second
                	// pause from reporting again.
                	if(mPlayTimeSpan > 0){
                		long timeSpan = (curPlayTimestamp - mPlayTimeSpan);
                		
                		mPlayTimeSpan = 0;
                		
                        Properties properties = new Properties();
                        properties.put("play_time_span", ""+timeSpan);
                        properties.put("is_play_completed", "false");
                        properties.put("play_serial_num", ""+mPlaySerialNum);
                        // A new serial is made after the end event, so the next play's start and
                        // end events share a fresh one.
                        mPlaySerialNum = UUID.randomUUID().toString();
                        properties.put("channel", CarouselDataLogic.getInstance().getActiveChannelId());
                        properties.put("vid", CarouselDataLogic.getInstance().getActiveVideoData().getId());
                        properties.put("cid", CarouselDataLogic.getInstance().getActiveVideoData().cover_id);
                        StatUtil.reportCustomEvent("frontscreen_played_counted", properties);
                	}
                }
            }
        }
    }
    
    /**
     * Releases mVideoPlayer and sets it to null. The resume runnable and the pause runnable both
     * rely on this before they create a player or finish a teardown.
     */
    protected void recycleVideoPlayer() {
        if (mVideoPlayer != null) {
            	// The stop report reads duration and position from the player, so it must come
            	// before stop and release. It is sent only when the current player reached
            	// prepared and the trailer logic has an active video.
            	if(isVideoPrepared){
            		Video currentVideo = TrailerVideoDataLogic.getInstance().getActiveTrailerVideoData();
        	        if (currentVideo != null) {
        	            TVCommonLog.i(TAG, "carousel video reportIRSStopPlayer vid: " + currentVideo.getId()
        	                    + ", cid: " + currentVideo.cover_id +
        	                    ", duration: " + mVideoPlayer.getDuration() + ", pos: " + mVideoPlayer.getCurrentPostion());
        	            IRSIVTDataReport.getInstance().reportIRSStopPlayer(currentVideo.getId(), currentVideo.cover_id,
        	            												mVideoPlayer.getDuration(),
        	                                                            mVideoPlayer.getCurrentPostion());
        	        }
            	}
                isVideoPrepared = false;
                
                // 将listener置空
                mVideoPlayer.setOnPreAdListener(null);
                mVideoPlayer.setOnVideoPreparedListener(null);
                mVideoPlayer.setOnCompletionListener(null);
                mVideoPlayer.setOnNetVideoInfoListener(null);
                mVideoPlayer.setOnCaptureImageListener(null);
                mVideoPlayer.setOnErrorListener(null);
                mVideoPlayer.setOnNetVideoInfoListener(null);
                mVideoPlayer.setOnSeekCompleteListener(null);
                mVideoPlayer.setOnPermissionTimeoutListener(null);
                mVideoPlayer.setOnInfoListener(null);
                mVideoPlayer.setOnLogoPositonlistener(null);
                mVideoPlayer.setOnVideoSizeChangedListener(null);
                // All listeners are detached before stop and release, so the released player no
                // longer refers to this manager's callbacks. The logo data is cleared between the
                // two calls.
                mVideoPlayer.stop();
                mLogoInfo.reset();
                mVideoPlayer.release();
                mVideoPlayer = null;
        }
    }
    
    /**
     * Schedules a player rebuild. It does nothing without an activity, while already playing, or
     * when the box is not entered.
     */
    public void onResume(boolean delay) {
        if (mActivity == null || mIsPlaying || !mIsBoxOnEnter) {
            return;
        }
        // The position logic is told about the foreground before the rebuild is posted, so
        // player_start later reads an up-to-date current time.
        CarouselVideoPositionLogic.getInstance().onForeground();
        mHandler.removeCallbacks(mResumeRunnable);
        mHandler.removeCallbacks(mPauseRunnable);
        // Callers passing true get a longer wait than HANDLE_PLAYER_DELAY_TIME before the rebuild.
        // Both paths first cancel any pending pause or resume.
        if(delay){
            mHandler.postDelayed(mResumeRunnable, 1500);// 延迟1.5s
        }else{
            mHandler.postDelayed(mResumeRunnable, HANDLE_PLAYER_DELAY_TIME);
	}
    }

    /**
     * Opens full-screen playback for the current mode on the UI thread, passing the voice flag
     * under the "FROM_COICE" extra.
     */
    public void clickVideoView(final boolean voice) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (sCarouselType == TYPE_CAROUSEL) {
                    // With no active carousel video the user gets a loading toast and the overlay
                    // shows status 0 with no titles, and no activity is started.
                    if (CarouselDataLogic.getInstance().getActiveVideoData() == null) {
                        QQLiveTV.getInstance().showToast(ResHelper.getStringResIDByName(mActivity, "video_player_error_server_loading"));
                        setVideoBufferStatus(0, 0, null, null, null);
                    } else {
                        //start statistic
                        Properties properties = new Properties();
                        properties.put("channel", CarouselDataLogic.getInstance().getActiveChannelId());
                        properties.put("vid", CarouselDataLogic.getInstance().getActiveVideoData().getId());
                        properties.put("cid", CarouselDataLogic.getInstance().getActiveVideoData().cover_id);
                        StatUtil.reportCustomEvent("frontscreen_to_fullscreen_counted", properties);

                        // FLAG_ACTIVITY_SINGLE_TOP reuses the full-screen activity if it is
                        // already on top, rather than stacking another one.
                        Intent intent = new Intent(mActivity, CarouselPlayerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("FROM_COICE", voice);
                        FrameManager.getInstance().startActivity(mActivity, intent);
                    }
                } else if (sCarouselType == TYPE_TRAILER) {
                    // Trailer clicks are ignored unless a trailer is playing. The carousel branch
                    // has no such check.
                    if (!mIsPlaying) {
                        TVCommonLog.i(TAG, "clickVideoView mIsPlaying = false , return !!");
                        return;
                    }
                    TrailerVideo curVideo = TrailerVideoDataLogic.getInstance().getActiveTrailerVideoData();
                    if (curVideo == null) {
                        QQLiveTV
                                .getInstance()
                                .showToast(
                                        ResHelper.getStringResIDByName(mActivity, "video_player_error_server_loading"));
                        CarouselDataLogic.PositionData posData = TrailerVideoDataLogic.getInstance().getPositionData();
                        setVideoBufferStatus(0, posData == null ? 0 : posData.position,
                                null, null, null);
                    } else {
                        // The full-screen player gets the whole trailer list, the clicked
                        // trailer's vid and the trailer-mode flag.
                        Intent intent = new Intent(mActivity, TVPlayerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("FROM_COICE", voice);
                        intent.putParcelableArrayListExtra("videoList",
                                TrailerVideoDataLogic.getInstance().getVideoList());
                        intent.putExtra("video_id", curVideo.vid);
                        intent.putExtra("is_trailer_model", true);
                        FrameManager.getInstance().startActivity(mActivity, intent);
                    }
                }
            }
        });
    }

    /**
     * Moves the video view. The layout change is posted to the UI thread because it changes view
     * params.
     */
    public void notifyVideoViewLocation(final int x, final int y, final int width, final int height) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                setVideoViewParams(x, y, width, height);
            }
        });
    }

    /**
     * The mode is set at once on the caller's thread, and listener registration, data init and
     * view sizing happen on the UI thread. The data logic's later callback then starts playback.
     */
    public void openTrailerVideoView(final int x, final int y, final int width, final int height, final String arrues) {
        TVCommonLog.i(TAG, "openTrailerVideoView data = " + arrues);
        sCarouselType = TYPE_TRAILER;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                TrailerVideoDataLogic.getInstance().setDataChangedListener(CarouselPlayerManager.this);
                TrailerVideoDataLogic.getInstance().init(mActivity, arrues);
                if (mActivity != null && mActivity.getContentView() != null) {
                    setVideoViewParams(x, y, width, height);
                }
            }
        });
    }

    /**
     * Carousel counterpart of openTrailerVideoView. It registers for data changes and initialises
     * the carousel data with the same argument string.
     */
    public void openVideoView(final int x, final int y, final int width, final int height, final String arrues) {
        sCarouselType = TYPE_CAROUSEL;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                CarouselDataLogic.getInstance().addDataChangeListener(CarouselPlayerManager.this);
                CarouselDataLogic.getInstance().initDataLogic(mActivity, arrues);
                if (mActivity != null && mActivity.getContentView() != null) {
                    setVideoViewParams(x, y, width, height);
                }
            }
        });
    }

    /**
     * Keeps one LayoutParams object and updates it in place. The same object is reused by the
     * resume runnable and by setLogoPositon for its view size.
     */
    private void setVideoViewParams(final int x, final int y, final int width, final int height) {
        if (mVideoViewParams == null) {
            mVideoViewParams = new FrameLayout.LayoutParams(width, height);
        } else {
            mVideoViewParams.width = width;
            mVideoViewParams.height = height;
        }
        // Top-left gravity with margins places the view at absolute (x, y) inside the content
        // FrameLayout.
        mVideoViewParams.gravity = Gravity.LEFT | Gravity.TOP;
        mVideoViewParams.leftMargin = x;
        mVideoViewParams.topMargin = y;
        // The view is created once and reused. It is not added to a parent here; the resume
        // runnable attaches it.
        if (mTVK_PlayerVideoView == null) {
            mTVK_PlayerVideoView = (TVK_SDKMgr.getProxyFactory().createVideoView(mActivity));
            ((View) mTVK_PlayerVideoView).setBackgroundColor(Color.BLACK);
            ((View) mTVK_PlayerVideoView).setFocusable(false);
        }
        ((View) mTVK_PlayerVideoView).setLayoutParams(mVideoViewParams);
    }

    /**
     * Creates a player bound to the given view and registers every callback. recycleVideoPlayer
     * clears the same set, so the two lists must change together.
     */
    protected void createMediaPlayer(Context context, IVideoViewBase videoView) {
        mVideoPlayer = TVK_SDKMgr.getProxyFactory().createMediaPlayer(context, videoView);

        mVideoPlayer.setOnPreAdListener(viewOnPreAdListener);
        mVideoPlayer.setOnVideoPreparedListener(videoPreparedListener);
        mVideoPlayer.setOnCompletionListener(completionListener);
        mVideoPlayer.setOnNetVideoInfoListener(netVideoInfoListener);
        mVideoPlayer.setOnCaptureImageListener(captureListener);
        mVideoPlayer.setOnErrorListener(errorListener);
        mVideoPlayer.setOnNetVideoInfoListener(netVideoInfoListener);
        mVideoPlayer.setOnSeekCompleteListener(seekCompleteListener);
        mVideoPlayer.setOnPermissionTimeoutListener(permissionTimeoutListener);
        mVideoPlayer.setOnInfoListener(infoListener);
        mVideoPlayer.setOnLogoPositonlistener(logoListener);
        mVideoPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
    }

    /**
     * Fills the login cookie for a player request. A null info is ignored, and an expired or
     * missing login leaves the cookie empty apart from a logged error.
     */
    public static void setPlayerCookie(TVK_UserInfo info) {
        if (info != null) {
            StringBuilder cookieBuilder = new StringBuilder();

            if (AccountProxy.isLoginNotExpired()) {
                TVCommonLog.i(TAG, "videoPlayerStart kt login:" + AccountProxy.getKtLogin());
                // For the open-API login type, credentials go through setOpenApi and the cookie
                // builder stays empty. Only the other login type builds a vuserid/vusession
                // cookie.
                if (TextUtils.equals("qq", AccountProxy.getKtLogin())) {
                    info.setOpenApi(AccountProxy.getOpenID(), AccountProxy.getAccessToken(),
                            AppConstants.OPEN_APP_ID, "qzone");
                } else {
                    String cookie = "vuserid=" + AccountProxy.getVuserid() + ";vusession="
                            + AccountProxy.getVuSession() + ";main_login=vu";
                    TVCommonLog.i(TAG, "videoPlayerStart cookie set, vuserid:" + AccountProxy.getVuserid());
                    cookieBuilder.append(cookie);
                }
            } else {
                TVCommonLog.e(TAG, "Account status error, accountInfo:" + AccountProxy.getAccount2String());
            }

            String requestCookie = AndroidNDKSyncHelper.getAppRequestCookie();
            // The app request cookie is appended only after a non-empty login cookie. So for
            // open-API or logged-out users the login cookie set below is the empty string.
            if (!TextUtils.isEmpty(cookieBuilder.toString()) && !TextUtils.isEmpty(requestCookie)) {
                cookieBuilder.append(";");
                cookieBuilder.append(requestCookie);
            }

            info.setLoginCookie(cookieBuilder.toString());
        }
    }

    /**
     * During a pre-roll ad the logo overlay is hidden, and once the ad is prepared playback starts
     * as it would after a normal prepare.
     */
    TVK_IMediaPlayer.OnPreAdListener viewOnPreAdListener = new TVK_IMediaPlayer.OnPreAdListener() {
        public void onPreAdPreparing(TVK_IMediaPlayer mp) {
            TVCommonLog.i(TAG, "pre ad prepareding!");
            // A zero rectangle with isShow false hides any logo left from the previous video while
            // the ad loads.
            mActivity.runOnGLThread(new Runnable() {
                public void run() {
                    setLogoPositonNative(0, 0, 0, 0, false);
                }
            });
        }

        public void onPreAdPrepared(TVK_IMediaPlayer mp, long duration) {
            TVCommonLog.i(TAG, "pre ad prepared!");
            mActivity.runOnGLThread(new Runnable() {
                public void run() {
                    setLogoPositonNative(0, 0, 0, 0, false);
                }
            });

            int index = 0;
            if (sCarouselType == TYPE_TRAILER) {
                CarouselDataLogic.PositionData posData = TrailerVideoDataLogic.getInstance().getPositionData();
                if (posData != null) {
                    index = posData.position;
                }
            }

            // Status 1 is pushed before start, with the trailer's list index in trailer mode and 0
            // in carousel mode.
            setVideoBufferStatus(1, index, null, null, null);
            mp.start();
            CarouselVideoPositionLogic.getInstance().onStartPlay(mp);
        }
    };
    
    /**
     * Wall-clock time of the last onVideoPrepared, or 0 after onPause has reported it. The pause
     * and completion events use it to compute play_time_span.
     */
    protected long mPlayTimeSpan = 0;
    /**
     * Lets only the first prepared video after construction or a pause send the start event.
     * onPause sets it back to true.
     */
    protected boolean isFirstClickReport = true;

    /**
     * Runs when the main video is ready. It marks success, may ramp the volume, positions the
     * logo, shows status 1, records duration, starts playback and sends the start statistic.
     */
    TVK_IMediaPlayer.OnVideoPreparedListener videoPreparedListener = new TVK_IMediaPlayer.OnVideoPreparedListener() {
        public void onVideoPrepared(TVK_IMediaPlayer mp) {
            mIsPlaySuccess = true;
            isVideoPrepared = true;
            // The ramp runs only on the first prepare after a pause, since the pause runnable is
            // what sets the flag back to true.
            if (mIsNeedAdjustVoice) {
                increaseVideoVoice();
                mIsNeedAdjustVoice = false;
            }
            setLogoPositon(mp);

            int index = 0;
            if (sCarouselType == TYPE_TRAILER) {
                CarouselDataLogic.PositionData posData = TrailerVideoDataLogic.getInstance().getPositionData();
                if (posData != null) {
                    index = posData.position;
                }
            }

            setVideoBufferStatus(1, index, null, null, null);
            
            // The start report is sent only when the trailer logic has an active video.
            Video currentVideo = TrailerVideoDataLogic.getInstance().getActiveTrailerVideoData();
            
            if(currentVideo != null){
            	TVCommonLog.i(TAG, "carousel video reportIRSStartPlayer vid: " + currentVideo.getId() + 
            			", cid: " + currentVideo.cover_id + 
            			", duration: " + mVideoPlayer.getDuration() + 
            			", pos: " + mVideoPlayer.getCurrentPostion());
            	
            	IRSIVTDataReport.getInstance().reportIRSStartPlayer(currentVideo.getId(), 
            												currentVideo.cover_id, 
            												mVideoPlayer.getDuration(), 
            												mVideoPlayer.getCurrentPostion());
            	// The duration is kept for onCompletion, which reports it as both the duration and
            	// the final position.
            	durationFinished = mVideoPlayer.getDuration();
            }
            
            
            mp.start();
            CarouselVideoPositionLogic.getInstance().onStartPlay(mp);
            
          //start statistic
            mPlayTimeSpan = System.currentTimeMillis();
            // The start event fires once per session and needs a carousel channel and active
            // video. In trailer mode without carousel data it is skipped.
            if(isFirstClickReport && !TextUtils.isEmpty(CarouselDataLogic.getInstance().getActiveChannelId()) && CarouselDataLogic.getInstance().getActiveVideoData() != null){
            	isFirstClickReport = false;
            	TVCommonLog.d("CarouselPlayerManager", "______tvdev frontscreen_played_counted timestamp: "+mPlayTimeSpan);
            	Properties properties = new Properties();
                properties.put("play_serial_num", ""+mPlaySerialNum);
                properties.put("channel", CarouselDataLogic.getInstance().getActiveChannelId());
                properties.put("vid", CarouselDataLogic.getInstance().getActiveVideoData().getId());
                properties.put("cid", CarouselDataLogic.getInstance().getActiveVideoData().cover_id);
                StatUtil.reportCustomEvent("frontscreen_played_counted", properties);
            }
        }
    };

    TVK_IMediaPlayer.OnNetVideoInfoListener netVideoInfoListener = new TVK_IMediaPlayer.OnNetVideoInfoListener() {

        public void onNetVideoInfo(TVK_IMediaPlayer mp, TVK_NetVideoInfo data) {
        }
    };

    /**
     * Runs on the UI thread. It reports the trailer stop, advances the overlay to the next video,
     * and starts it in the current mode.
     */
    TVK_IMediaPlayer.OnCompletionListener completionListener = new TVK_IMediaPlayer.OnCompletionListener() {
        public void onCompletion(final TVK_IMediaPlayer mp) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                	if (sCarouselType == TYPE_TRAILER) {
                	// At completion the position equals the end, so durationFinished is passed for
                	// both values of the stop report.
                	Video currentVideo = TrailerVideoDataLogic.getInstance().getActiveTrailerVideoData();
	                    if (currentVideo != null) {
	                        TVCommonLog.i(TAG, "carousel video reportIRSStopPlayer vid: " + currentVideo.getId()
	                                + ", cid: " + currentVideo.cover_id +
	                                ", duration: " + durationFinished + ", pos: " + durationFinished);
	                        IRSIVTDataReport.getInstance().reportIRSStopPlayer(currentVideo.getId(), currentVideo.cover_id,
	                        		durationFinished,
	                                durationFinished);
	                    }
                	}
                    mLogoInfo.reset();
                    // The finished video is read before updateNextVideoStatus advances the data,
                    // so the statistic below names the video that ended, not its successor.
                    final Video finishedVideo = CarouselDataLogic.getInstance().getActiveVideoData();
                    updateNextVideoStatus();
                    // mIsPlaying must be false before the start calls below, or their guard would
                    // block opening the next video.
                    mIsPlaying = false;
                    if (sCarouselType == TYPE_CAROUSEL) {
                        player_start();
                        
                      //start statistic
                        long completeTimestamp = System.currentTimeMillis();
                        // The span runs from the last prepare to now, and the event goes out only
                        // if a prepare was recorded and a finished video exists.
                        if(mPlayTimeSpan > 0 && finishedVideo != null){
                    		long timeSpan = (completeTimestamp - mPlayTimeSpan);
                            Properties properties = new Properties();
                            properties.put("play_time_span", ""+timeSpan);
                            properties.put("is_play_completed", "true");
                            properties.put("play_serial_num", ""+mPlaySerialNum);
                            properties.put("channel", CarouselDataLogic.getInstance().getActiveChannelId());
                            properties.put("vid", finishedVideo.getId());
                            properties.put("cid", finishedVideo.cover_id);
                            StatUtil.reportCustomEvent("frontscreen_played_counted", properties);
                        }
                        
                    } else if (sCarouselType == TYPE_TRAILER) {
                        player_trailer_start();
                    }
                }
            });

        }
    };

    TVK_IMediaPlayer.OnPermissionTimeoutListener permissionTimeoutListener = new TVK_IMediaPlayer.OnPermissionTimeoutListener() {
        public void onPermissionTimeout(TVK_IMediaPlayer mp) {
            TVCommonLog.i(TAG, "video permissionTimeout!!");
        }
    };

    TVK_IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new TVK_IMediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(TVK_IMediaPlayer mp) {
            TVCommonLog.i(TAG, "video seek complete!!");
        }
    };

    TVK_IMediaPlayer.OnCaptureImageListener captureListener = new TVK_IMediaPlayer.OnCaptureImageListener() {
        public void onCaptureImageFailed(TVK_IMediaPlayer mp, int id, int errCode) {

        }

        public void onCaptureImageSucceed(TVK_IMediaPlayer mp, int type, int time, int width, Bitmap bitmap) {

        }
    };
    
	/**
	 * Set on prepare and cleared in recycleVideoPlayer. It decides whether a stop report is sent
	 * when the player is released.
	 */
	private boolean isVideoPrepared = false;
	/**
	 * Duration read at the last prepare. The player is not queried at completion; this value is
	 * used instead.
	 */
	private long durationFinished;

    /**
     * Returns true in every case. The pair (255, 255) is dropped at once; any other error is
     * handled like a network loss one second later.
     */
    TVK_IMediaPlayer.OnErrorListener errorListener = new TVK_IMediaPlayer.OnErrorListener() {
        public boolean onError(TVK_IMediaPlayer mp, int what, int extra, int detailErrCode, String description,
                Object msg) {
            if (what == 255 && extra == 255) {
                return true;
            }
            if (mHandler != null) {
                // One second after the error, notifyNetWorkChanged(false) stops the player and
                // shows the status overlay, and mIsPlaying is cleared so a later resume or data
                // change can start again.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        notifyNetWorkChanged(false);
                        mIsPlaying = false;
                    }
                }, 1000);
            }
            return true;
        }
    };

    /**
     * Maps player info codes to overlay statuses and always returns false.
     */
    TVK_IMediaPlayer.OnInfoListener infoListener = new TVK_IMediaPlayer.OnInfoListener() {
        // 视频播放消息通知
        public boolean onInfo(final TVK_IMediaPlayer mp, int what, final Object extra) {
            TVCommonLog.i(TAG, "video info!!");
            // The index passed to the overlay is the trailer list position only in trailer mode,
            // and 0 otherwise.
            int index = 0;
            switch (what) {
            // 系统播放器
            case 21:
                if (extra != null) {
                    TVCommonLog.i(TAG, "MediaPlayer SDK switch to system player" + extra.toString());
                }
                if (sCarouselType == TYPE_TRAILER) {
                    CarouselDataLogic.PositionData posData = TrailerVideoDataLogic.getInstance().getPositionData();
                    if (posData != null) {
                        index = posData.position;
                    }
                }
                setVideoBufferStatus(2, index, null, null, null);
                break;
            // Code 22 sets status 3 with no titles.
            case 22:
                if (sCarouselType == TYPE_TRAILER) {
                    CarouselDataLogic.PositionData posData = TrailerVideoDataLogic.getInstance().getPositionData();
                    if (posData != null) {
                        index = posData.position;
                    }
                }
                setVideoBufferStatus(3, index, null, null, null);
                break;
            // Code 40 passes empty strings instead of null, with index 0 in both modes: status 5
            // for trailers, status 0 for carousel.
            case 40:
                TVCommonLog.i(TAG, "OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_INNER_START_SWITCH_DEFN");
                if (sCarouselType == TYPE_TRAILER) {
                    setVideoBufferStatus(5, 0, "", "", "");
                } else if (sCarouselType == TYPE_CAROUSEL) {
                    setVideoBufferStatus(0, 0, "", "", "");
                }
                break;
            // Code 41 sets status 1 with the trailer index, the same as a successful prepare.
            case 41:
                TVCommonLog.i(TAG, "OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_INNER_END_SWITCH_DEFN");
                if (sCarouselType == TYPE_TRAILER) {
                    CarouselDataLogic.PositionData posData = TrailerVideoDataLogic.getInstance().getPositionData();
                    if (posData != null) {
                        index = posData.position;
                    }
                }
                setVideoBufferStatus(1, index, null, null, null);

                break;
            default:
                break;
            }
            return false;
        }
    };

    /**
     * The position logic reports a video end, and only the overlay and the stored position advance
     * here. Starting the next video happens in onCompletion.
     */
    @Override
    public void OnVideoEnd(boolean first) {
        updateNextVideoStatus();
    }

    /**
     * Advances the data of the current mode to the next video and shows it. The video returned by
     * notifyNextVideo is shown as current and getNextVideoData as the one after. The overlay is
     * only updated when both are non-null.
     */
    public void updateNextVideoStatus() {
        TVCommonLog.i(TAG, "updateNextVideoStatus sCarouselType = " + sCarouselType);
        if (sCarouselType == TYPE_CAROUSEL) {
            Video nextVideo = CarouselDataLogic.getInstance().notifyNextVideo();
            Video newVideo = CarouselDataLogic.getInstance().getNextVideoData();
            if (nextVideo != null && newVideo != null) {
                setVideoBufferStatus(0, 0, nextVideo.title, newVideo.title,
                        nextVideo.horizImgUrl);
            }
            // The stored position is cleared so the newly active video starts from 0 rather than
            // from the previous video's time.
            CarouselVideoPositionLogic.getInstance().clearVideoPosition();
        } else if (sCarouselType == TYPE_TRAILER) {
            TrailerVideo nextVideo = TrailerVideoDataLogic.getInstance().notifyNextVideo();
            TrailerVideo newVideo = TrailerVideoDataLogic.getInstance().getNextTrailerVideoData();
            CarouselDataLogic.PositionData posData = TrailerVideoDataLogic.getInstance().getPositionData();
            int index = 0;
            if (posData != null) {
                index = posData.position;
            }
            if (nextVideo != null && newVideo != null) {
                setVideoBufferStatus(0, index, nextVideo.title, newVideo.title,
                        nextVideo.horizImgUrl);
            }
            CarouselVideoPositionLogic.getInstance().clearVideoPosition();
        }
    }

    /**
     * Logs the request and forwards it to native code on the GL thread, so callers on any thread
     * can use it.
     */
    public void setVideoBufferStatus(final int status, final int index, final String title, final String nextTitle,
            final String url) {
        TVCommonLog.i(TAG, "setVideoBufferStatus status = " + status + " index = " + index + " title = " + title
                + " next = " + nextTitle + " url = " + url);
        mActivity.runOnGLThread(new Runnable() {
            public void run() {
                // A native method that is not linked throws UnsatisfiedLinkError, which is an
                // Error and not an Exception. The Throwable catch logs that too instead of letting
                // it escape on the GL thread.
                try {
                    setVideoBufferStatusImpl(status, index, title, nextTitle, url);
                } catch (Exception e) {
                    TVCommonLog.e(TAG, "setVideoBufferStatusImpl error exception = " + e.toString());
                } catch (Throwable e) {
                    TVCommonLog.e(TAG, "setVideoBufferStatusImpl error throwable = " + e.toString());
                }
            }

        });
    }

    /**
     * Implemented in native code and called only from setVideoBufferStatus on the GL thread.
     */
    public native void setVideoBufferStatusImpl(int status, int index, String title, String nextTitle, String url);

    // 设置logo位置&显示隐藏
    public void setLogoPositonNative(int x, int y, int h, int w, boolean isShow) {
        // Expected to run on the GL thread. Every caller in this class posts it there through
        // runOnGLThread.
        try {
            setLogoPositonImpl(x, y, h, w, isShow);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "setLogoPositonNative error exception = " + e.toString());
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "setLogoPositonNative error throwable = " + e.toString());
        }
    }

    /**
     * Argument order is x, y, height, width. setLogoPositon passes its values in that order.
     */
    public native void setLogoPositonImpl(int x, int y, int h, int w, boolean isShow);

    /**
     * Stores the logo rectangle reported by the player, in source-video pixels, then maps it to
     * view coordinates.
     */
    private TVK_IMediaPlayer.OnLogoPositonlistener logoListener = new TVK_IMediaPlayer.OnLogoPositonlistener() {
        @Override
        public void onOriginalLogoPosition(TVK_IMediaPlayer mp, int x, int y, int h, int w, boolean isShow) {
            mLogoInfo.set(x, y, h, w, isShow);
            setLogoPositon(mp);
        }
    };

    /**
     * The logo is repositioned whenever the video size changes, because the scaling in
     * setLogoPositon depends on that size.
     */
    private TVK_IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new TVK_IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(TVK_IMediaPlayer mp, int width, int height) {
            setLogoPositon(mp);
        }
    };

    /**
     * Maps the stored logo rectangle from video pixels to view pixels, keeping the aspect-fit
     * letterbox or pillarbox offset. It pads the rectangle, then sends it to native code on the GL
     * thread.
     */
    public void setLogoPositon(TVK_IMediaPlayer mp) {
        TVCommonLog.d(TAG, "setLogoPositonImpl isShow=" + mLogoInfo.visible + ",x=" + String.valueOf(mLogoInfo.positionX)
                + ",y=" + mLogoInfo.positionY + ",h=" + mLogoInfo.height + ",w=" + mLogoInfo.width);
        // A null mp falls back to the current player. With both null there is nothing to measure,
        // so nothing is sent.
        if (mp == null && mVideoPlayer == null) {
            return;
        }

        if (mp == null) {
            mp = mVideoPlayer;
        }
        // A visible logo waits for a known video size, and any logo with zero or negative size is
        // skipped. A hidden logo with a known size continues, so its hidden state still reaches
        // native code.
        if (mLogoInfo.visible && (mp.getVideoHeight() <= 0 || mp.getVideoWidth() <= 0)) {
            return;
        } else if (mLogoInfo.height <= 0 || mLogoInfo.width <= 0) {
            return;
        }
        int logHeight = -1;
        int logWidth = -1;
        int positionX = -1;
        int positionY = -1;

        int adjustX = 0;
        int adjustY = 0;

        // Reads the params set by setVideoViewParams, so an open call must have sized the view
        // first.
        int videoViewWidth = mVideoViewParams.width;
        int videoViewHeight = mVideoViewParams.height;
        int mVideoHeight = mp.getVideoHeight();
        int mVideoWidth = mp.getVideoWidth();
        // LOGO位置需根据拉伸比例计算
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            // Video wider than the view: scale by view width and center vertically. Example:
            // 1920x800 in 960x540 gives scale 0.5 and adjustY = (540 - 400) / 2 = 70.
            if (mVideoWidth * videoViewHeight > videoViewWidth * mVideoHeight) {
                adjustY = (videoViewHeight - (((videoViewWidth * mVideoHeight) / mVideoWidth))) / 2;
                logHeight = mLogoInfo.height * videoViewWidth / mVideoWidth;
                logWidth = mLogoInfo.width * videoViewWidth / mVideoWidth;
                positionX = mLogoInfo.positionX * videoViewWidth / mVideoWidth;
                positionY = mLogoInfo.positionY * videoViewWidth / mVideoWidth;
            } else if (mVideoWidth * videoViewHeight < videoViewWidth * mVideoHeight) {
                // Video taller than the view: scale by view height and center horizontally.
                // Example: 1080x1080 in 960x540 gives scale 0.5 and adjustX = (960 - 540) / 2 =
                // 210.
                adjustX = (videoViewWidth - (mVideoWidth * videoViewHeight) / mVideoHeight) / 2;
                logHeight = mLogoInfo.height * videoViewHeight / mVideoHeight;
                logWidth = mLogoInfo.width * videoViewHeight / mVideoHeight;
                positionX = mLogoInfo.positionX * videoViewHeight / mVideoHeight;
                positionY = mLogoInfo.positionY * videoViewHeight / mVideoHeight;
            } else {
                // Same aspect, so both scales are equal. Example: 1920x1080 in 960x540 turns logo
                // h 60, w 120, x 1700, y 40 into 30, 60, 850, 20.
                logHeight = mLogoInfo.height * videoViewWidth / mVideoWidth;
                logWidth = mLogoInfo.width * videoViewHeight / mVideoHeight;
                positionX = mLogoInfo.positionX * videoViewHeight / mVideoHeight;
                positionY = mLogoInfo.positionY * videoViewWidth / mVideoWidth;
            }
        }

        // 往左边挪22个像素
        if (positionX - 22 > 0) {
            positionX = positionX - 22;
        } else {
            positionX = 0;
        }
        // 往上挪22个像素
        if (positionY - 22 > 0) {
            positionY = positionY - 22;
        } else {
            positionY = 0;
        }

        // Position is moved up-left by 22 and clamped at 0, and the size grows by 44. Continuing
        // the 960x540 example: x 850 becomes 828, y 20 gives -2 and is clamped to 0, and the sent
        // size is 74 by 104.
        final int x = positionX + adjustX;
        final int y = positionY + adjustY;
        // A logo larger than a third of the view in either direction is hidden. In a 960x540 view,
        // for example, a height over 180 or a width over 320 sets visible to false until the
        // player reports a new logo.
        if (mVideoViewParams.height / 3 < logHeight || mVideoViewParams.width / 3 < logWidth) {
            mLogoInfo.visible = false;
        }
        TVCommonLog.d(TAG, "setLogoPositonImpl, logHeight =" + logHeight + ", logWidth=" + logWidth
                + ", mVideoWidth=" + mVideoWidth + ", mVideoHeight=" + mVideoHeight + ", videoViewWidth="
                + videoViewWidth + ", videoViewHeight=" + videoViewHeight + ", isShow=" + mLogoInfo.visible);
        // 高度和宽度加2*22
        final int height = logHeight + 44;
        final int width = logWidth + 44;
        final boolean isShow = mLogoInfo.visible;
        // The values are computed here and posted as finals, so the GL thread receives a fixed
        // snapshot.
        mActivity.runOnGLThread(new Runnable() {
            public void run() {
                setLogoPositonNative(x, y, height, width, isShow);
            }
        });

    }

    /**
     * Mutable logo rectangle in source-video pixels plus a visibility flag, shared between the
     * logo listener and setLogoPositon.
     */
    private class LogoInfo2 {
        int positionX = 0;
        int positionY = 0;
        int height = 0;
        int width = 0;
        boolean visible = false;

        public LogoInfo2(int x, int y, int h, int w, boolean isVisible) {
            this.positionX = x;
            this.positionY = y;
            this.height = h;
            this.width = w;
            this.visible = isVisible;
        }

        public void reset() {
            this.positionX = 0;
            this.positionY = 0;
            this.height = 0;
            this.width = 0;
            this.visible = false;
        }

        public void set(int x, int y, int h, int w, boolean isVisible) {
            this.positionX = x;
            this.positionY = y;
            this.height = h;
            this.width = w;
            this.visible = isVisible;
        }
    }

    /**
     * Set when a ramp starts and cleared by the pause runnable. The ramp runnable assumes it is
     * non-null whenever it runs.
     */
    private AudioManager mAudioMgr = null;
    private boolean mIsNeedAdjustVoice = true;
    /**
     * Ramp target: the music volume read when the ramp began.
     */
    private int mToMaxVideoVoice = 0;
    /**
     * Last volume step the ramp set and read back. 0 means the ramp has not taken its first step.
     */
    private int mCurVideoVoice = 0;

    /**
     * Starts a volume ramp up to the current music volume. It records that volume as the target
     * and steps up from 0 through the handler.
     */
    private void increaseVideoVoice() {
        if (mActivity != null) {
            mAudioMgr = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            if (mAudioMgr != null) {
                mToMaxVideoVoice = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                mCurVideoVoice = 0;
                mHandler.post(mVideoVoiceIncreaseRunnable);
            }
        }
    }

    /**
     * Raises the music stream one step per second until it reaches the target. For target 7 the
     * first run sets 1, and steps follow at 1-second gaps until 7, about seven seconds in all.
     */
    private Runnable mVideoVoiceIncreaseRunnable = new Runnable() {
        @Override
        public void run() {
            // After the first step it goes on only while the system volume still equals the last
            // step. If the user changes the volume, for example to 5 while the ramp is at 3, the
            // ramp stops and leaves that value.
            if (mCurVideoVoice < mToMaxVideoVoice
                    && (mCurVideoVoice <= 0 || mCurVideoVoice == mAudioMgr
                            .getStreamVolume(AudioManager.STREAM_MUSIC))) {
                // The volume is read back after setting, so mCurVideoVoice holds what the system
                // actually applied, which the next comparison depends on.
                mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, mCurVideoVoice + 1, 0);
                mCurVideoVoice = mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                mHandler.postDelayed(mVideoVoiceIncreaseRunnable, 1000);
            } else {
                mHandler.removeCallbacks(mVideoVoiceIncreaseRunnable);
            }
        }
    };
}
