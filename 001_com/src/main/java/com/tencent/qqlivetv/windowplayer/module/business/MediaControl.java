/*
 * Connects an Android MediaSessionCompat to the player so that outside controllers can drive
 * playback and see its state. Transport controls and custom actions arrive through sessionCallback
 * and become calls on mMediaPlayerMgr, window changes or episode changes. Player events received
 * in onEvent are mapped back to PlaybackStateCompat states. onEnter must run first: it checks a
 * config switch, subscribes to player topics, prepares the command proxy, creates the session and
 * handler, and publishes STATE_NONE, while onExit undoes all of this. Custom command results,
 * whether returned at once or delivered later through MSFeedbackEvent, are sent back to the
 * controller as a session event.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.BaseDataPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.business.voice.MSFeedbackEvent;
import com.tencent.qqlivetv.windowplayer.module.business.voice.ProtocolResult;

import annotation.EnterTrack;

import app.config2.PlayerUtils;

import java.util.ArrayList;

import ad2.TVMediaPlayerUtils;

import app.keys.KeyEventUtils2;
import app.keys.MediaEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.player4.PlayerVideoInfo;

/**
 * 通过MediaSession接收外部的播放控制命令，并同步播放状态（updatePlaybackState）。
 */
@EnterTrack(enterTime = EnterTime.open, quickResponse = true)
public class MediaControl extends BaseDataPlayerPresenter {

    private static final String TAG = "MediaControl";

    private MediaSessionCompat mediaSession;
    /**
     * Last state published while the session was active; stateUpdateTask reads it so that each
     * periodic refresh repeats the same state with a new position.
     */
    public int playbackState;
    /**
     * Main-looper handler created by createMediaSession and kept across later sessions; while it
     * is null, startPeriodicUpdate and stopPeriodicUpdate do nothing.
     */
    public Handler handler;

    /**
     * Republishes playbackState with the current position, then posts itself again 5000 ms later,
     * so one post starts a chain that runs until stopPeriodicUpdate removes it.
     */
    private Runnable stateUpdateTask = new Runnable() {
        @Override
        public void run() {
            updatePlaybackState(playbackState);
            // 当媒体正在播放时，每隔一段时间去刷新播放位置和进度信息
            if (handler != null) {
                handler.postDelayed(this, 5000L);
            }
        }
    };

    /**
     * Handles transport controls sent to the session; most handlers skip the player call when
     * mMediaPlayerMgr is null, and the unsupported ones only log and defer to the base class.
     */
    private MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {

        @Override
        public void onPlay() {
            TVCommonLog.i(TAG, "receive callback onPlay");
            if (mMediaPlayerMgr != null) {
                mMediaPlayerMgr.play();
            }
        }

        @Override
        public void onPause() {
            TVCommonLog.i(TAG, "receive callback onPause");
            if (mMediaPlayerMgr != null) {
                mMediaPlayerMgr.pausePlayback();
            }
        }

        @Override
        public void onFastForward() {
            TVCommonLog.i(TAG, "receive callback onFastForward");
            // Fast forward and rewind are not seeks here; mockFastSeek turns them into simulated
            // media key events, so the player's own key handling decides the step.
            mockFastSeek(true);

        }

        @Override
        public void onRewind() {
            TVCommonLog.i(TAG, "receive callback onRewind");
            mockFastSeek(false);
        }

        @Override
        public void onSkipToPrevious() {
            TVCommonLog.i(TAG, "receive callback onSkipToPrevious");
            skipToNextOrPrevious(false);
        }

        @Override
        public void onSkipToNext() {
            TVCommonLog.i(TAG, "receive callback onSkipToNext");
            skipToNextOrPrevious(true);
        }

        @Override
        public void onSkipToQueueItem(long id) {
            TVCommonLog.w(TAG, "receive callback onSkipToQueueItem, not support");
            // nothing to do
            super.onSkipToQueueItem(id);
        }

        @Override
        public void onSeekTo(long pos) {
            TVCommonLog.i(TAG, "receive callback onSeekTo:" + pos);
            if (mMediaPlayerMgr != null) {
                // The session gives a long position, and the cast to int keeps only its low 32
                // bits, so values above Integer.MAX_VALUE do not reach the player intact.
                mMediaPlayerMgr.seekTo((int) pos);
            }
        }

        @Override
        public void onSetRepeatMode(int repeatMode) {
            TVCommonLog.i(TAG, "receive callback onSetRepeatMode:" + repeatMode);
            setRepeatMode(repeatMode);
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            TVCommonLog.w(TAG, "receive callback onPlayFromMediaId, not support");
            // nothing to do
            super.onPlayFromMediaId(mediaId, extras);
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            TVCommonLog.w(TAG, "receive callback onPlayFromSearch, not support");
            // nothing to do
            super.onPlayFromSearch(query, extras);
        }

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            TVCommonLog.w(TAG, "receive callback onPlayFromUri, not support");
            // nothing to do
            super.onPlayFromUri(uri, extras);
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            TVCommonLog.w(TAG, "receive callback onCustomAction " + action);
            super.onCustomAction(action, extras);

            // Every custom action below reads its arguments from extras, so an action without
            // extras is refused before the switch; unknown action names fall through the switch
            // and do nothing.
            if (null == extras) {
                TVCommonLog.w(TAG, "refuse action, there is no extra.");
                return;
            }

            switch (action) {
                case "android.tv_player_control.chooseEpisode":
                    // The episode arrives as one-based digit text, so "3" selects index 2; empty
                    // or non-digit text is ignored.
                    String chooseEpisode = extras.getString("chooseEpisode");
                    if (!TextUtils.isEmpty(chooseEpisode) && TextUtils.isDigitsOnly(chooseEpisode)) {
                        int episode = Integer.valueOf(chooseEpisode);
                        changeEpisode(episode - 1);
                    }
                    break;
                case "android.tv_player_control.screen":
                    String screenMode = extras.getString("screen");
                    if (TextUtils.equals(screenMode, "full_screen")) {
                        changeWindowState(true);
                    } else if (TextUtils.equals(screenMode, "half_screen")) {
                        changeWindowState(false);
                    } else {
                        TVCommonLog.w(TAG, "refuse action, not expected extra:" + screenMode);
                    }
                    break;
                case "android.tv_player_control.command":
                    // The whole extras bundle is forwarded, because the command proxy reads
                    // _action, _command and position from it.
                    handleCommand(extras);
                    break;
            }

        }

        @Override
        public void onStop() {
            TVCommonLog.i(TAG, "receive callback onStop");
            if (mMediaPlayerMgr != null) {
                mMediaPlayerMgr.stopMediaPlayer();
            }
        }
    };

    /**
     * Index is zero-based into the collection's items, and an empty list or an out-of-range index
     * returns silently. The start position is reset to 0 so the chosen episode starts from its
     * beginning, and the same PlayerVideoInfo is reopened with its current video replaced.
     */
    public void changeEpisode(int index) {
        TVCommonLog.i(TAG, "onChangeEpisode, index:" + index);
        if (mMediaPlayerMgr == null) {
            return;
        }

        PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getVideoInfo();
        if (playerVideoInfo == null || playerVideoInfo.getVideoCollection() == null
                || playerVideoInfo.getVideoCollection().items == null
                || playerVideoInfo.getVideoCollection().items.isEmpty()) {
            // return when empty video list
            return;
        }

        if (index < 0 || index >= playerVideoInfo.getVideoCollection().items.size()) {
            // return when over video index.
            return;
        }

        playerVideoInfo.setStartPosition(0);// reset start time.
        playerVideoInfo.getVideoCollection().setCurrentVideo(playerVideoInfo.getVideoCollection().items.get(index));
        mMediaPlayerMgr.openMediaPlayer(playerVideoInfo);
    }

    public void changeWindowState(boolean full) {
        // true asks the lifecycle manager singleton for full screen, and false restores the small
        // window.
        TVCommonLog.i(TAG, "onChangeWindowState, full screen:" + full);
        if (full) {
            MediaPlayerLifecycleManager.getInstance().setFullScreen();
        } else {
            MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        }
    }

    public void handleCommand(Bundle extras) {
        // The result is sent back under the original _action. No reply is sent when the proxy
        // returns null, which includes the case where its handlers are not initialised, or when
        // the speech text starts with NOT_EXECUTE.
        String action = extras.getString("_action");
        ProtocolResult protocolResult = customProxy.dispatch(extras, mMediaPlayerMgr, mMediaPlayerEventBus);
        if (protocolResult == null) {
            TVCommonLog.e(TAG, "protocolResult == null");
            return;
        }
        if (!TextUtils.isEmpty(protocolResult.speech) && protocolResult.speech.startsWith("NOT_EXECUTE")) {
            TVCommonLog.i(TAG, "flag is not execute");
            return;
        }
        sendProtocolResult(action, protocolResult);
    }

    private void releaseMediaSession() {
        // Cancels the refresh chain first, because stateUpdateTask reposts itself whether or not a
        // session exists and would otherwise keep running after exit.
        stopPeriodicUpdate();
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.release();
        }
        mediaSession = null;
    }

    private void createMediaSession() {
        // The session is flagged to handle media buttons and transport controls and made active
        // before the callback is set. The handler is created only once and reused if onEnter runs
        // again.
        mediaSession = new MediaSessionCompat(ApplicationConfig.getAppContext(), TAG);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setActive(true);
        mediaSession.setCallback(sessionCallback);
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 切换循环播放模式
     */
    public void setRepeatMode(int repeatMode) {
        // Maps the session repeat mode onto two PlayerVideoInfo flags: ONE sets cached true and
        // playable false, ALL sets false and true, and NONE sets both false. Any other mode leaves
        // both flags unchanged, and nothing happens without a manager or video info.
        if (mMediaPlayerMgr == null || mMediaPlayerMgr.getVideoInfo() == null) {
            TVCommonLog.e(TAG, "can not set repeat mode with empty mgr or video info");
            return;
        }
        PlayerVideoInfo videoInfo = mMediaPlayerMgr.getVideoInfo();
        if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE) {
            videoInfo.setCached(true); // 设置单集循环
            videoInfo.setPlayable(false);
        } else if (repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL) {
            videoInfo.setCached(false); // 设置全部循环
            videoInfo.setPlayable(true);
        } else if (repeatMode == PlaybackStateCompat.REPEAT_MODE_NONE) {
            videoInfo.setCached(false);
            videoInfo.setPlayable(false);
        }
    }

    /**
     * 设置下一集或者上一集
     */
    public void skipToNextOrPrevious(boolean toNext) {
        // Both the next and previous controls and the media key events route here, so a missing
        // manager or video info only logs.
        if (null == mMediaPlayerMgr || mMediaPlayerMgr.getVideoInfo() == null) {
            TVCommonLog.e(TAG, "can not skip to next or previous with empty mgr or video info");
            return;
        }

        PlayerVideoInfo videoInfo = mMediaPlayerMgr.getVideoInfo();
        VideoCollection videoCollection = videoInfo.getVideoCollection();
        Video currentVideo = videoInfo.getCurrentVideo();
        // In children mode with single cycle, both directions replay the current video from
        // position 0 instead of moving.
        if (videoInfo.isChildrenMode() && videoInfo.isSingleCycle()) { // 儿童模式单集循环，重播当前视频
            TVCommonLog.i(TAG, "ChildrenMode Singlecycle,this video play again");
            videoInfo.setStartPosition(0);
            mMediaPlayerMgr.openMediaPlayer(videoInfo);
            return;
        }
        
        // Without a video list or a current video there is nothing to move from, so the user gets
        // a toast and playback is left as it is.
        if (null == videoCollection ||
            null == videoCollection.items ||
            videoCollection.items.isEmpty() ||
            null == currentVideo) {
            TVCommonLog.w(TAG, "can't find videos,call stop, currentVideo:" + currentVideo);
            TipsToastManager.getInstance().showToast(ApplicationConfig.getAppContext().getString(R.string.video_list_empty_tips));
            return;
        }

        final int videoCount = videoCollection.items.size();
        // The current position in the list is found by vid and then stepped one place in the
        // requested direction.
        int videoIndex = PlayerUtils.indexOfItem(videoCollection.items, currentVideo.vid);
        if (toNext) {
            videoIndex++;
        } else {
            videoIndex--;
        }
        TVCommonLog.i(TAG, "current Video"+ currentVideo.vid + " | " + currentVideo.title);

        // 当前最后一个了，如果是全部循环模式，则下一个到开始video,上一个到最后一个video。
        // 否则弹出播放完毕结束
        if (videoIndex >= videoCount || videoIndex < 0) {
            // Out-of-range handling: with all-cycle on and 5 videos, next from index 4 gives 5 and
            // wraps to 0, and previous from 0 gives -1 and wraps to 4. Children mode with more
            // than one video wraps the same way only when the children info has at most one cover
            // id, and it also sets playable true. Every other case shows a toast and stops.
            TVCommonLog.i(TAG, "current video index ="+videoIndex+" , isAllCycle ="+videoInfo.isAllCycle());
            // 如果播到头了,并且设置全部循环，则重新开始
            if(videoInfo.isAllCycle()){
                videoIndex = toNext ? 0 : (videoCount - 1);
            }else if (videoInfo.isChildrenMode() && videoCount > 1) {
                if(videoInfo.getChildrenInfo() != null &&
                        videoInfo.getChildrenInfo().coverIdArray != null &&
                        videoInfo.getChildrenInfo().coverIdArray.length > 1){
                    TVCommonLog.i(TAG, "All videos is finish");
                    TipsToastManager.getInstance().showToast(ApplicationConfig.getAppContext().getString(toNext ? R.string.no_next_video_tips : R.string.no_previous_video_tips));
                    return;
                }
                TVCommonLog.i(TAG, "ChildrenMode mCoverIdArray is empty");
                videoInfo.setPlayable(true);
                videoIndex = toNext ? 0 : (videoCount - 1);
            }else{
                TVCommonLog.i(TAG, "All videos is finish");
                TipsToastManager.getInstance().showToast(ApplicationConfig.getAppContext().getString(toNext ? R.string.no_next_video_tips : R.string.no_previous_video_tips));
                return;
            }


        }

        // 判断本集能否播放，不能播放时，判断是否允许跳过不能播放的本集
        for (; toNext ? videoIndex < videoCount : videoIndex >= 0;) {
            // Scans in the direction of travel for the first video that is playable, ignores its
            // play status or has playStatus 0. Each video skipped on the way that carries tips
            // shows them (a toast in full screen, otherwise a showTips event) and becomes the
            // collection's current video. The scan stops at the list edge without wrapping.
            final Video video = videoCollection.items.get(videoIndex);
            if (null != video) {
                TVCommonLog.i(TAG, "next Video" + video.vid + " | " + video.title + " playStatus:"+video.playStatus
                        + " "+video.ignorePlayStatus);
                if (video.playable || video.ignorePlayStatus || video.playStatus == 0) {
                    break;
                }
                if (!TextUtils.isEmpty(video.tips)) {
                    if (mIsFull) {
                        TipsToastManager.getInstance().showToast(video.tips + "\n自动播放下一集");
                    } else {
                        PlayerUtils.reportEvent(mMediaPlayerEventBus, "showTips", 5, video.tips);
                    }
                    videoCollection.setCurrentVideo(video);
                }
            }
            videoIndex += toNext ? 1 : -1;
        }
        boolean result = true;
        if (toNext) {
            // The all-cycle flag is passed to the manager's open call. On success the manager is
            // given the updated videoInfo; on failure a toast tells the user.
            result = mMediaPlayerMgr.openNextVideo(videoInfo.isAllCycle(), true);
        } else {
            result = mMediaPlayerMgr.openPrev(videoInfo.isAllCycle());
        }
        if (result) {
            mMediaPlayerMgr.updateVideoInfo(videoInfo);
        } else {
            TVCommonLog.i(TAG, "open next or previous fail");
            TipsToastManager.getInstance().showToast(ApplicationConfig.getAppContext().getString(R.string.open_video_failed_tips));
        }
    }

    private void sendProtocolResult(String action, ProtocolResult protocolResult) {
        // Packs the action, speech and code under fixed keys into one session event; the result is
        // dropped without notice when the session is missing or inactive.
        TVCommonLog.e(TAG, "protocolResult == " + protocolResult.speech);
        Bundle bundle = new Bundle();
        bundle.putString("key_from_action", action);
        bundle.putString("key_result_msg", protocolResult.speech);
        bundle.putInt("key_result_code", protocolResult.code);
        if (mediaSession != null && mediaSession.isActive()) {
            mediaSession.sendSessionEvent("event_custom_tv_control_command_result",
                    bundle);
        }
    }

    /**
     * Created with the presenter, but its handlers are registered only in onEnter, so command
     * dispatch before that returns null.
     */
    private final MediaControlCustomProxy customProxy = new MediaControlCustomProxy();

    private long getCurrentPosition2() {
        // Position reported in every PlaybackStateCompat; 0 when there is no player manager.
        return (mMediaPlayerMgr != null) ? mMediaPlayerMgr.getPlayPosition() : 0;
    }

// 是否开启此功能
    private static boolean isMediaControlSupported() {
        // Only a config value of exactly 1 enables the feature.
        return ConfigManager.getInstance().getConfigIntValue("is_support_media_control") == 1;
    }

    @Override
    public void onEnter(PlayerSession session) {
        // The base presenter is entered even when the feature is off. In that case the early
        // return leaves mediaSession and handler null, so every later state update does nothing.
        super.onEnter(session);
        try {
            if (!isMediaControlSupported()) {
                TVCommonLog.e(TAG, "media control not supported");
                return;
            }
            // These are the player topics that onEvent maps to session states, plus the media next
            // and previous key events, which are handled as skips.
            ArrayList<String> topics = new ArrayList<>();
            topics.add("prepared");
            topics.add("play");
            topics.add("pause");
            topics.add("stop");
            topics.add("error");
            topics.add("completion");
            topics.add(KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_MEDIA_NEXT, 1)); // MEDIA_EVENT_NEXT
            topics.add(KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_MEDIA_PREVIOUS, 1)); // MEDIA_EVENT_PREVIOUS
            mMediaPlayerEventBus.addEventListeners(topics, this);

            customProxy.initHandlers();
            TVCommonLog.i(TAG, "createMediaSession success!");
            // The session must exist before the first updatePlaybackState, which publishes only to
            // an active session.
            createMediaSession();
            updatePlaybackState(PlaybackStateCompat.STATE_NONE);

            // Registers for MSFeedbackEvent, so command results produced later can still reach the
            // controller.
            InterfaceTools.getEventBus().register(this);

        } catch (Exception e) {
            // Any exception ends setup at that point; for example, if session creation throws, the
            // global event bus registration is skipped.
            TVCommonLog.e(TAG, "onEnter error:" + e.getMessage());
        }
    }

    @Override
    public SyncEventPlayer.SyncEventResult onEvent(MediaEvent event) {
        // prepared and play publish PLAYING and start the refresh chain. pause publishes PAUSED
        // but leaves the refresh running, so PAUSED is republished every 5 s. stop, completion and
        // error publish their state and cancel the refresh. Every path returns null.
        String action = event.getName();
        TVCommonLog.i(TAG, "onEvent: " + action);
        // 播放状态事件转换成对应的PlaybackStateCompat状态
        if (TextUtils.equals(action, KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_MEDIA_NEXT, 1))) {
            skipToNextOrPrevious(true);
        } else if (TextUtils.equals(action, KeyEventUtils2.buildKeyEventName(KeyEvent.KEYCODE_MEDIA_PREVIOUS, 1))) {
            skipToNextOrPrevious(false);
        } else if (TextUtils.equals(action, "pause")) {
            updatePlaybackState(PlaybackStateCompat.STATE_PAUSED);
        } else if (TextUtils.equals(action, "prepared")
                || TextUtils.equals(action, "play")) {
            updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
            startPeriodicUpdate();
        } else if (TextUtils.equals(action, "stop")
                || TextUtils.equals(action, "completion")) {
            updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
            stopPeriodicUpdate();
        } else if (TextUtils.equals(action, "error")) {
            updatePlaybackState(PlaybackStateCompat.STATE_ERROR);
            stopPeriodicUpdate();
        }
        return null;
    }

    @Override
    public void onPlayStateUpdate(int state) {
        // state changes are handled in onEvent
    }

    @Override
    public SyncEventPlayer.SyncEventResult onAsyncEvent(MediaEvent messageEvent) {
        return null;
    }

    @Override
    public void onExit() {
        try {
            // The teardown order is proxy, then session (which also cancels the refresh), then bus
            // unregistration; an exception in an earlier step skips the later ones.
            customProxy.release();
            releaseMediaSession();
            InterfaceTools.getEventBus().unregister(this);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "onExit error:" + e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackResultEvent(MSFeedbackEvent event) {
        TVCommonLog.i(TAG, "onFeedbackResultEvent");
        if (event != null && event.result != null) {
            sendProtocolResult(event.message, event.result);
        }
    }

    /**
     * Only these actions are advertised to controllers in each published state.
     */
    private final static long SUPPORTED_ACTIONS = PlaybackStateCompat.ACTION_STOP |
            PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_REWIND |
            PlaybackStateCompat.ACTION_FAST_FORWARD | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SET_REPEAT_MODE;

    /**
     * Publishes only while the session is active, and only then saves state for the refresh task.
     * Each call builds a fresh PlaybackStateCompat with SUPPORTED_ACTIONS, the command custom
     * action, the current position and speed 1.0.
     */
    public void updatePlaybackState(int state) {
        if (mediaSession != null && mediaSession.isActive()) {
            playbackState = state; // 保存状态，供定时刷新使用
            mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(SUPPORTED_ACTIONS)
                .addCustomAction("android.tv_player_control.command", "android.tv_player_control.command", R.drawable.player_control_command_icon)
                .setState(state, getCurrentPosition2(), 1.0f)
                .build()
            );
        }
    }

    private void startPeriodicUpdate() {
        if (handler != null) {
            // Removing any pending run before posting keeps repeated play or prepared events from
            // starting parallel chains; the first refresh comes 5 s later.
            handler.removeCallbacks(stateUpdateTask);
            handler.postDelayed(stateUpdateTask, 5000L);
        }
    }

    private void stopPeriodicUpdate() {
        if (handler != null) {
            handler.removeCallbacks(stateUpdateTask);
        }
    }

    /**
     * 快进快退通过模拟按键触发
     */
    public void mockFastSeek(boolean isForward) {
        // Only an ACTION_UP key event is sent, and nothing is sent when there is no player event
        // bus.
        TVCommonLog.i(TAG, "mockFastSeekEvent, isForward" + isForward);
        if (mMediaPlayerEventBus != null) {
            int keyCode = isForward ? KeyEvent.KEYCODE_MEDIA_FAST_FORWARD : KeyEvent.KEYCODE_MEDIA_REWIND;
            notifyKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }
}
