/*
 * Plays a video from a URI onto this SurfaceView through a MediaPlayer and answers
 * MediaController's playback queries. A player is opened only once both the URI (setVideoURI) and
 * the surface holder (surfaceCreated) are present, whichever arrives last. It then prepares
 * asynchronously. currentState records what the player has reached, while targetState and
 * seekWhenPrepared record what callers asked for, so start() or seekTo() called during preparation
 * are applied in onPrepared or surfaceChanged. Destroying the surface releases the player, either
 * inline or on a background executor depending on SplashConfigManager, and onMeasure sizes the
 * view to the video's aspect ratio.
 */
package com.tencent.tads.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportMediaPlayer;
import com.tencent.tads.service.SplashConfigManager;

import java.io.IOException;
import java.util.Map;

/**
 * Displays a video on a SurfaceView and acts as the
 * {@link MediaController.MediaPlayerControl} for it.
 */
public class SurfaceVideoView extends SurfaceView
        implements MediaController.MediaPlayerControl {
    private static final String TAG = "SurfaceVideoView";

    /**
     * Takes the size from the player rather than the callback arguments and fixes the surface
     * buffer to it; a zero dimension leaves the buffer size unchanged.
     */
    MediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
            }
        }
    };

    MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mediaPlayer) {
            try {
                // 状态已改变
                if(mediaPlayer != SurfaceVideoView.this.mediaPlayer) {
                    mediaPlayer.release();
                    return;
                }

                currentState = STATE_PREPARED;

                // All three are set to true once prepared, whatever the media is.
                canPause = canSeekBackward = canSeekForward = true;

                if (preparedListener != null) {
                    preparedListener.onPrepared(mediaPlayer);
                }

                if (mediaController != null) {
                    mediaController.setEnabled(true);
                }

                videoWidth = mediaPlayer.getVideoWidth();
                videoHeight = mediaPlayer.getVideoHeight();

                int seekToPosition = seekWhenPrepared;  // seekWhenPrepared may be changed after seekTo() call
                if (seekToPosition != 0) {
                    // In the PREPARED state seekTo() seeks at once and clears seekWhenPrepared.
                    seekTo(seekToPosition);
                }
                // Playback starts here only if start() was requested earlier (targetState
                // PLAYING); media with no video size, such as audio only, still starts but shows
                // no controller.
                if (videoWidth != 0 && videoHeight != 0) {
                    getHolder().setFixedSize(videoWidth, videoHeight);
                    if (targetState == STATE_PLAYING) {
                        start();
                        if (mediaController != null) {
                            mediaController.show();
                        }
                    }
                } else {
                    if (targetState == STATE_PLAYING) {
                        start();
                    }
                }
            } catch (Throwable throwable) {
                AdLogger.e(TAG, "internalPreparedListener", throwable);
            }
        }
    };

    private MediaPlayer.OnCompletionListener internalCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    // PLAYBACK_COMPLETED still counts as a playback state, so start() can replay
                    // without reopening.
                    currentState = STATE_PLAYBACK_COMPLETED;
                    targetState = STATE_PLAYBACK_COMPLETED;
                    if (mediaController != null) {
                        mediaController.hide();
                    }
                    if (completionListener != null) {
                        // Passes the current field rather than the callback argument.
                        completionListener.onCompletion(mediaPlayer);
                    }
                }
            };

    private MediaPlayer.OnInfoListener internalInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer player, int arg1, int arg2) {
            if(null != infoListener) {
                infoListener.onInfo(player, arg1, arg2);
            }
            // Always reports the info as handled, whether or not a listener is set.
            return true;
        }
    };

    private MediaPlayer.OnErrorListener internalErrorListener =
            new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
                    if(null != errorListener) {
                        // The caller's listener runs before the state changes, so it still sees
                        // the state held before the error.
                        errorListener.onError(mp,framework_err,impl_err);
                    }
                    currentState = STATE_ERROR;
                    targetState = STATE_ERROR;
                    if (mediaController != null) {
                        mediaController.hide();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            };
    private MediaPlayer.OnBufferingUpdateListener internalBufferingListener =
            new MediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferPercentage = percent;
                }
            };

    /**
     * Interface definition for a callback to be invoked when the media
     * source is ready for playback.
     */
    MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Interface definition for a callback to be invoked when playback of
     * a media source has completed.
     */
    MediaPlayer.OnCompletionListener completionListener;
    /**
     * Interface definition of a callback to be invoked when an error
     * occurs during playback.
     */
    MediaPlayer.OnErrorListener errorListener;
    MediaPlayer.OnInfoListener infoListener;
    /**
     * Only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED let calls reach the player; see
     * isInPlaybackState.
     */
    int currentState = STATE_IDLE;
    int targetState = STATE_IDLE;
    // All the stuff we need for playing and showing a video
    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;
    /**
     * Zero means no session id yet; once set, every new player is given this same id so audio
     * effects stay attached.
     */
    int audioSessionId;
    // 播放时是否请求音频焦点
    private boolean enableAudioFocus = true;
    boolean pausedByUser = false;
    boolean canPause;
    boolean canSeekBackward;
    boolean canSeekForward;
    int bufferPercentage;
    int seekWhenPrepared;  // recording the seek position while preparing
    int lastVolume;
    int lastBufferedPosition;
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    MediaController mediaController;
    private Uri uri;              // 视频的路径
    private Map<String, String> headers;  // 视频路径所需要添加的头部信息
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            // Playback resumes only when start() was requested and the surface already matches the
            // video size, for example a 640x360 video on a 640x360 surface after setFixedSize.
            boolean isValidState =  (targetState == STATE_PLAYING);
            boolean hasValidSize = (videoWidth == w && videoHeight == h);
            if (mediaPlayer != null && isValidState && hasValidSize) {
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                start();
                if (mediaController != null) {
                    if (mediaController.isShowing()) {
                        // 如果已经显示，先隐藏再显示以校正位置
                        mediaController.hide();
                    }
                    mediaController.show();
                }
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            // Supplies the second precondition of openVideoInternal; if the URI is already set, a
            // new player is opened here.
            openVideoInternal();
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // 切换前后台的时候，holder可能被覆盖，因此这里不清空 surfaceHolder。
            if (mediaController != null) {
                mediaController.hide();
            }
            // Clearing targetState means a player reopened when the surface returns prepares but
            // does not start by itself.
            release(true);
        }
    };
    /*
    * 视频的宽度
    * */
    int videoWidth = 0;
    /*
    * 视频的高度
    * */
    int videoHeight = 0;

    public SurfaceVideoView(Context context) {
        this(context, null);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        SurfaceHolder sh = getHolder();
        // The holder can be null, so registration of the callback is skipped in that case.
        if (sh != null) {
            sh.addCallback(surfaceCallback);
            sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus is needed for onKeyDown to receive media keys.
        requestFocus();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    public int resolveDefaultSize(int desiredSize, int measureSpec) {
        return getDefaultSize(desiredSize, measureSpec);
    }

    /**
     * Keeps targetState, so a later openVideo() will still start playback if start() had been
     * requested.
     */
    public void releasePlayer() {
        release(false);
    }

    /**
     * Does nothing until both the URI and the surface exist; otherwise it replaces any current
     * player.
     */
    public void openVideo() {
        openVideoInternal();
    }

    public boolean isAudioFocusEnabled() {
        return this.enableAudioFocus;
    }

    public CharSequence getAccessibilityClassName() {
        return SurfaceVideoView.class.getName();
    }

    public int getAudioSessionId() {
        // The id is cached; a temporary player is created and released only to read it, and
        // openVideoInternal later applies the same id to the real player.
        if (this.audioSessionId == 0) {
            // 尚未创建播放器时，临时创建一个以获取会话 id
            MediaPlayer mp = new ReportMediaPlayer();
            this.audioSessionId = mp.getAudioSessionId();
            mp.release();
        }
        return this.audioSessionId;
    }

    /**
     * 返回视频缓冲百分比
     */
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        // Reports 0 whenever no player exists, even if an older percentage is still stored.
        return 0;
    }

    public int getCurrentPosition() {
        try {
            MediaPlayer mp = mediaPlayer;
            // The field is copied to a local so that the check and the call use the same player.
            if (isInPlaybackState(mp)) {
                return mp.getCurrentPosition();
            }
        } catch (Throwable throwable) {
            AdLogger.e(TAG, "getCurrentPosition", throwable);
        }

        return 0;
    }

    /**
     * 获取视频总时间
     */
    public int getDuration() {
        try {
            MediaPlayer mp = mediaPlayer;
            if (isInPlaybackState(mp)) {
                return mp.getDuration();
            }
        } catch (Throwable throwable) {
            AdLogger.e(TAG, "getDuration", throwable);
        }

        // Returns -1, not 0, when duration is unknown.
        return -1;
    }

    /**
     * 是否在播放
     */
    public boolean isPlaying() {
        try {
            MediaPlayer mp = mediaPlayer;
            return isInPlaybackState(mp) && mp.isPlaying();
        } catch (Throwable throwable) {
            AdLogger.e(TAG, "isPlaying", throwable);
        }
        return false;
    }

    /**
     * Releases synchronously, unlike release(), and resets both states so nothing restarts on its
     * own.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                currentState = STATE_IDLE;
                targetState = STATE_IDLE;
                if (enableAudioFocus) {
                    AudioManager am = (AudioManager)getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    am.abandonAudioFocus(null);
                }
            } catch (Throwable throwable) {
                AdLogger.e(TAG, "stopPlayback", throwable);
            }
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    /*
    * 设置路径，所需要的头部信息
    * */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        // Clears any pending seek; if the surface does not exist yet, only the URI is stored and
        // surfaceCreated opens it.
        this.uri = uri;
        this.headers = headers;
        seekWhenPrepared = 0;
        openVideoInternal();
        // The video size can change with the new source, so layout is requested again.
        requestLayout();
        invalidate();
    }

    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        // Does nothing until a player exists; openVideoInternal attaches the controller again
        // after creating one.
        attachMediaController();
    }

    final void openVideoInternal() {
        if (uri == null || surfaceHolder == null) {
            // not ready for playback just yet, will try again later
            return;
        }
        // release(false) keeps targetState, so a start() issued before opening is honoured when
        // preparation finishes.
        release(false);
        try {
            if (enableAudioFocus) {
                Context context = getContext().getApplicationContext();
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            this.mediaPlayer = new ReportMediaPlayer();
            // Reuses a session id fetched earlier by getAudioSessionId, otherwise adopts the new
            // player's id.
            if (0 != this.audioSessionId) {
                this.mediaPlayer.setAudioSessionId(this.audioSessionId);
            } else {
                this.audioSessionId = this.mediaPlayer.getAudioSessionId();
            }
            this.mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
            this.mediaPlayer.setOnVideoSizeChangedListener(this.internalVideoSizeListener);
            this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
            this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
            this.mediaPlayer.setOnInfoListener(this.internalInfoListener);
            this.mediaPlayer.setOnBufferingUpdateListener(this.internalBufferingListener);
            // The percentage is reset so a value from the previous source is not reported.
            this.bufferPercentage = 0;
            this.mediaPlayer.setDataSource(this.getContext().getApplicationContext(), this.uri, this.headers);
            this.mediaPlayer.setDisplay(this.surfaceHolder);
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; the result arrives through internalPreparedListener or
            // internalErrorListener.
            this.mediaPlayer.prepareAsync();
            // we don't set the target state here either, but preserve the
            // target state that was there before.
            currentState = STATE_PREPARING;
            attachMediaController();
        } catch (IOException ex) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (Throwable t) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            // The controller is anchored to the parent view when there is one, otherwise to this
            // view, and is enabled only once the player is playable.
            View anchorView = this.getParent() instanceof View ?
                    (View)this.getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(isInPlaybackState(mediaPlayer));
        }
    }

    private void toggleMediaControllerVisibility() {
        if (mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN toggles the controller, and only while playable; the event still goes
        // on to the superclass.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState(mediaPlayer) && mediaController != null) {
            toggleMediaControllerVisibility();
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState(mediaPlayer) && mediaController != null) {
            toggleMediaControllerVisibility();
        }

        return super.onTrackballEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys are never handled here and always go straight to the
        // superclass.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE &&
                keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL &&
                keyCode != KeyEvent.KEYCODE_ENDCALL;
        MediaPlayer mp = mediaPlayer;
        if (isInPlaybackState(mp) && isKeyCodeSupported && mediaController != null) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mp.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }

                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (!mp.isPlaying()) {
                    start();
                    mediaController.hide();
                }

                return true;
            } else if (keyCode != KeyEvent.KEYCODE_MEDIA_STOP && keyCode != KeyEvent.KEYCODE_MEDIA_PAUSE) {
                toggleMediaControllerVisibility();
            } else {
                // MEDIA_STOP and MEDIA_PAUSE both pause rather than stop, so playback can resume.
                if (mp.isPlaying()) {
                    pause();
                    mediaController.show();
                }

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the player is not yet playable, only targetState is recorded and onPrepared or
     * surfaceChanged starts playback later; a pending seek is applied before starting.
     */
    public void start() {
        try {
            MediaPlayer mp = mediaPlayer;
            if (isInPlaybackState(mp)) {
                if (seekWhenPrepared != 0) {
                    seekTo(seekWhenPrepared);
                }
                mp.start();
                currentState = STATE_PLAYING;
            }
            targetState = STATE_PLAYING;
        } catch (Throwable throwable) {
            AdLogger.e(TAG, "start", throwable);
        }
    }

    /**
     * Pauses the player only if it is actually playing, but always sets targetState so a player
     * still preparing will not start on its own.
     */
    public void pause() {
        try {
            MediaPlayer mp = mediaPlayer;
            if (isInPlaybackState(mp)) {
                if (mp.isPlaying()) {
                    mp.pause();
                    currentState = STATE_PAUSED;
                }
            }
            targetState = STATE_PAUSED;
        } catch (Throwable throwable) {
            AdLogger.e(TAG, "pause", throwable);
        }
    }

    /**
     * Example: seekTo(5000) while preparing stores 5000, then onPrepared seeks to 5000 and resets
     * the stored value to 0.
     */
    public void seekTo(int msec) {
        try {
            MediaPlayer mp = mediaPlayer;
            if (isInPlaybackState(mp)) {
                mp.seekTo(msec);
                seekWhenPrepared = 0;
            } else {
                seekWhenPrepared = msec;
            }
        } catch (Throwable throwable) {
            AdLogger.e(TAG, "seekTo", throwable);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a video size is known, both sizes come from getDefaultSize with a desired size of
        // 0.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // Fits the video inside both exact sizes; for a 1920x1080 video in 1080x1080,
                // 1920*1080 > 1080*1080, so height = 1080*1080/1920 = 607 with integer division.
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // 宽度固定，按视频比例计算高度，不超过可用高度
                int desiredHeight = width * videoHeight / videoWidth;
                // The computed height is used unless it exceeds an AT_MOST limit, in which case
                // height stays at the limit and the ratio is not kept.
                if (heightSpecMode != MeasureSpec.AT_MOST || desiredHeight <= height) {
                    height = desiredHeight;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // 高度固定，按视频比例计算宽度，不超过可用宽度
                int desiredWidth = height * videoWidth / videoHeight;
                if (widthSpecMode != MeasureSpec.AT_MOST || desiredWidth <= width) {
                    width = desiredWidth;
                }
            } else {
                // With no exact side, start from the video's own size and shrink it to fit each
                // AT_MOST limit in turn, first height and then width, keeping the ratio.
                int w = videoWidth;
                int h = videoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && h > height) {
                    w = height * videoWidth / videoHeight;
                    h = height;
                }

                if (widthSpecMode == MeasureSpec.AT_MOST && w > width) {
                    h = width * videoHeight / videoWidth;
                    w = width;
                }

                width = w;
                height = h;
            }
        }

        setMeasuredDimension(width, height);
    }

    public boolean canPause() {
        return canPause;
    }

    public boolean canSeekBackward() {
        return canSeekBackward;
    }

    public boolean canSeekForward() {
        return canSeekForward;
    }

    /**
     * PREPARING is excluded because MediaPlayer calls made before onPrepared are not valid.
     */
    private boolean isInPlaybackState(MediaPlayer mp) {
        return mp != null && currentState != STATE_ERROR &&
                currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    /**
     * Sets the callback to be invoked when media source is ready for playback.
     *
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    /**
     * Sets the callback to be invoked when media playback has completed.
     *
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    /**
     * Sets the callback to be invoked when an error occurs
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    /**
     * Sets the callback to be invoked when an info/warning is available
     * @param l The callback that will be run
     */
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        infoListener = l;
    }

    private void release(boolean cleartargetstate) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            // reset() runs on the calling thread before any deferred release; the field is then
            // nulled at once, so later calls never reach the old player.
            mediaPlayer.reset();
            if (SplashConfigManager.getInstance().isAsyncReleaseMediaPlayer()) {
                final MediaPlayer mpClone = mediaPlayer;
                WorkThreadManager.getInstance().getHighPriorityExecutor().execute(new Runnable() {
                    public void run() {
                        releaseAsync(mpClone);
                    }
                });
            } else {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (cleartargetstate) {
                targetState = STATE_IDLE;
            }
        } catch (Throwable throwable) {
            AdLogger.e(TAG, "release", throwable);
            // If reset or release throws, the method returns without changing the state fields or
            // abandoning audio focus.
            return;
        }
        if (enableAudioFocus) {
            try {
                AudioManager am = (AudioManager)getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                am.abandonAudioFocus(null);
            } catch (Throwable ignored) {
                // 释放音频焦点失败时忽略
            }
        }
    }

    /**
     * Runs on the executor's thread and only logs a failed release.
     */
    private static void releaseAsync(MediaPlayer mp) {
        try {
            mp.release();
        } catch (Throwable throwable) {
            AdLogger.e(TAG, "release", throwable);
        }
    }

    /**
     * Takes effect at the next open, stop or release; focus is not requested or abandoned here.
     */
    public void setAudioFocusEnabled(boolean enableAudioFocus) {
        this.enableAudioFocus = enableAudioFocus;
    }

}
