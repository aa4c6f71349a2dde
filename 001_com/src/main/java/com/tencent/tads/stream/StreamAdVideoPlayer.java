/*
 * Adapts a stream ad player to the DKVideoPlayer interface, where the player is fetched through a
 * getter. Source, loop and listener settings are stored first and only pushed onto that player
 * when start() runs from the stopped state. An int state (1 stopped, 2 playing, 3 paused) decides
 * whether start resumes, configures and starts, or does nothing, and pause and stop check it too.
 * A blank View created in the constructor serves both as this player's view and as the anchor
 * handed to the stream player. Without a getter, calls return early or report -1.
 */
package com.tencent.tads.stream;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.ams.dsdk.view.video.DKVideoPlayer;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import org.json.JSONObject;

public class StreamAdVideoPlayer implements DKVideoPlayer {

    private String mVideoUrl;
    private String mVid;
    // 1: stopped, 2: playing, 3: paused
    private int mState = 1;
    private DKVideoPlayer.OnVideoPlayListener mVideoPlayListener;
    private boolean mLoop;
    private View mAdAnchorView;
    private Context mContext;
    private OnStreamAdPlayerGetter mStreamAdPlayerGetter;

    public StreamAdVideoPlayer(Context context) {
        mContext = context;
        mAdAnchorView = new View(mContext);
    }

    /**
     * Looked up on every call rather than cached, so each call uses whatever the getter returns at
     * that moment. Returns null when no getter has been set.
     */
    private IStreamAdPlayer getStreamAdPlayer() {
        return mStreamAdPlayerGetter != null ? mStreamAdPlayerGetter.get() : null;
    }

    @Override
    public void setVideoParams(JSONObject jsonObject) {

    }

    @Override
    public void setAutoPlay(boolean autoPlay) {

    }

    @Override
    public void setObjectFit(ObjectFit objectFit) {

    }

    @Override
    public void setVideoPath(String url) {
        mVideoUrl = url;
    }

    @Override
    public int getCurrentPosition() {
        IStreamAdPlayer player = getStreamAdPlayer();
        if (player != null) {
            // The long millisecond progress is narrowed to int. A result of -1 means there was no
            // player to ask.
            return (int) player.getProgressMills();
        }
        return -1;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void seekTo(int msec) {

    }

    @Override
    public void start() {
        IStreamAdPlayer player = getStreamAdPlayer();
        if (player == null) {
            return;
        }

        // A paused player is resumed as it is, without applying the source or listeners again.
        if (mState == 3) {
            player.resume();
            mState = 2;
        } else if (mState == 1 && (!TextUtils.isEmpty(mVideoUrl) || !TextUtils.isEmpty(mVid))) {
            // The URL wins when both a URL and a vid are set.
            if (!TextUtils.isEmpty(mVideoUrl)) {
                player.setVideoUrl(mVideoUrl);
            } else if (!TextUtils.isEmpty(mVid)) {
                player.setVid(mVid);
            }
            player.setAnchor(mAdAnchorView);
            player.setLoop(mLoop);
            // The lambdas read mVideoPlayListener when they fire, so a listener set after start
            // still gets onEnded and onPlay.
            player.setOnStopListener(() -> {
                if (mVideoPlayListener != null) {
                    mVideoPlayListener.onEnded();
                }
            });
            player.setOnStartListener(() -> {
                if (mVideoPlayListener != null) {
                    mVideoPlayListener.onPlay();
                }
            });
            player.start();
            // The state becomes playing as soon as start is called, not when the start callback
            // fires.
            mState = 2;
        }
    }

    @Override
    public int getDuration() {
        IStreamAdPlayer player = getStreamAdPlayer();
        if (player != null) {
            return (int) player.getDurationMills();
        }
        return -1;
    }

    @Override
    public void setVolume(float volume) {

    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public void pause() {
        IStreamAdPlayer player = getStreamAdPlayer();
        if (mState == 2 && player != null) {
            player.pause();
            mState = 3;
        }
    }

    @Override
    public void stop() {
        IStreamAdPlayer player =getStreamAdPlayer();
        // Going back to state 1 means the next start applies the source, anchor, loop and
        // listeners afresh.
        if ((mState == 2 || mState == 3) && player != null) {
            player.stop();
            mState = 1;
        }
    }

    @Override
    public View getView() {
        return mAdAnchorView;
    }

    @Override
    public void setLoop(boolean loop) {
        MLog.i("StreamAdVideoPlayer", "loop:" + loop);
        // Only takes effect at the next start from the stopped state.
        mLoop = loop;
    }

    @Override
    public void setVid(String vid) {
        mVid = vid;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setVideoPlayListener(OnVideoPlayListener videoPlayListener) {
        mVideoPlayListener = videoPlayListener;
    }

    public void setStreamAdPlayerGetter(OnStreamAdPlayerGetter streamAdPlayerGetter) {
        mStreamAdPlayerGetter = streamAdPlayerGetter;
    }
}
