/*
 * Adapts the platform media player to the simple ad player interface, with one MediaPlayer per
 * object.
 */
package com.tencent.ads.tvkbridge;

import android.media.MediaPlayer;
import android.view.Surface;

import com.tencent.qqlive.module.videoreport.dtreport.audio.playback.ReportMediaPlayer;

import java.io.IOException;

/**
 * IQAdSimpleMediaPlayer backed by an Android MediaPlayer, created here as a ReportMediaPlayer.
 * Calls pass straight through, so MediaPlayer state rules apply and IllegalStateException reaches
 * the caller; prepare passes an IOException on as one, only setDataSource swallows its IOException.
 */
public class  QAdSimpleSystemMediaPlayer implements IQAdSimpleMediaPlayer  {



    /**
     * Every call goes to this one player; after release, calls to it throw IllegalStateException.
     */
    MediaPlayer mediaPlayer = new ReportMediaPlayer();

    /**
     * Returns 0 while the size is not yet known.
     */
    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void prepare() {
        // An IOException is printed and passed to the caller as an IllegalStateException.
        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareAsync() {
        // Every exception is printed and passed on, including IllegalStateException for a call made
        // in the wrong state.
        try {
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Frees the native player; call it once when done, since this object cannot be used again.
     */
    @Override
    public void release() {
        mediaPlayer.release();
    }

    /**
     * Returns the player to the idle state, so setDataSource must run again before prepare.
     */
    @Override
    public void reset() {
        mediaPlayer.reset();
    }

    /**
     * The position is in milliseconds.
     */
    @Override
    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    /**
     * When the IOException is swallowed the player stays idle, so a following prepare throws
     * IllegalStateException. Unchecked exceptions such as IllegalArgumentException still reach the
     * caller.
     */
    @Override
    public void setDataSource(String path) {
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * With looping on, the completion listener is not called at the end of playback.
     */
    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    /**
     * Each listener gets this MediaPlayer as its argument, and a later call replaces the earlier
     * listener.
     */
    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(onCompletionListener);
        }
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(onErrorListener);
        }
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(onPreparedListener);
        }
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        }
    }

    /**
     * A null surface detaches video output while audio keeps playing.
     */
    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    /**
     * Each channel is scaled from 0.0, silent, to 1.0, full volume.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * Start must follow a finished prepare, or the prepared callback of prepareAsync.
     */
    @Override
    public void start() {
        mediaPlayer.start();
    }

    /**
     * Stop leaves the player stopped; it must be prepared again before start.
     */
    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    interface IQAdMediaPlayerBusinessCallBack {
        public void onMediaPlayerStatusCallback(int status);
    }


    interface IQAdMediaPlayerCallBack {
        void onEvent(int eventID,int arg1, int arg2, Object obj);
    }
}
