/*
 * Implements the simple ad player interface over a PlayerCore from PlayerCoreFactory, driven by
 * its own handler thread. The constructor prepares the looper before it builds the core on it, and
 * it registers one TVKAdPlayerCallback for all core events. The listener setters only store
 * MediaPlayer-style listeners, which that callback invokes with a null player argument. Once
 * release has set the core to null, most calls return at once, and many of them log failures
 * instead of throwing.
 */
package com.tencent.ads.tvkbridge;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerCoreFactory;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.PlayerCore;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.player.TPPlayerConstructParams;
import com.tencent.thumbplayer.asset.TPUrlMediaAsset;

import threadpool.ThreadManager2;

public class QAdSimpleTVKMediaPlayer implements IQAdSimpleMediaPlayer {

    /**
     * Read by TVKAdPlayerCallback at each event; while one is null, that event is only logged.
     */
    MediaPlayer.OnCompletionListener onCompletionListener;
    MediaPlayer.OnErrorListener onErrorListener;
    MediaPlayer.OnPreparedListener onPreparedListener;
    MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;

    private Context mContext;
    private HandlerThread mHandlerThread;
    private Looper mLooper;

    /**
     * Shared by all instances to give each handler thread a distinct name suffix; the first
     * thread's name ends in -0.
     */
    private static int seq = 0;

    /**
     * Null after release; the null checks below then turn later calls into no-ops.
     */
    PlayerCore player;
    /**
     * initLooper must run first, since createPlayer hands mLooper to the factory.
     */
    public QAdSimpleTVKMediaPlayer(Context context) {
        mContext = context;
        initLooper();
        player = createPlayer();
    }

    /**
     * The core gets one construct-time queue option, and then all six of its event types are
     * routed to a single callback, which is also kept in mMediaPlayerListner.
     */
    private PlayerCore createPlayer() {
        PlayerCore localPlayer = null;
        TPPlayerConstructParams tpPlayerConstructParams = new TPPlayerConstructParams();
        TPOptionalParam opt = TPOptionalParam.buildQueueInt("construct_id_queue_int_core_type",
                new int[]{2});
        tpPlayerConstructParams.addOptionalParam(opt);
        localPlayer = PlayerCoreFactory.createPlayer(mContext, mLooper, tpPlayerConstructParams);

        mMediaPlayerListner = new TVKAdPlayerCallback();

        localPlayer.setOnCompletionListener(mMediaPlayerListner);
        localPlayer.setOnPreparedListener(mMediaPlayerListner);
        localPlayer.setOnErrorListener(mMediaPlayerListner);
        localPlayer.setOnInfoListener(mMediaPlayerListner);
        localPlayer.setOnSeekCompleteListener(mMediaPlayerListner);
        localPlayer.setOnVideoSizeChangedListener(mMediaPlayerListner);

        return localPlayer;
    }

    /**
     * Uses the new thread's looper. If it has none, this falls back to the calling thread's looper
     * and then to the main looper, so mLooper is never null afterwards.
     */
    private void initLooper() {
        mHandlerThread = ThreadManager2.getInstance().createHandlerThread("TVK-TSJ-" + seq);
        AdLogger.i("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]" , "create QAdSimpleTVKMediaPlayer:name=" + mHandlerThread.getName() + ",seq=" + seq);
        seq++;
        mLooper = mHandlerThread.getLooper();
        if(mLooper == null) {
            mLooper = Looper.myLooper();
            if (mLooper == null) {
                mLooper = Looper.getMainLooper();
            }
        }
    }

    /**
     * Returns 0 once released.
     */
    @Override
    public int getVideoHeight() {
        if(player == null){
            return 0;
        }
        return player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        if(player == null){
            return 0;
        }
        return player.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void pause() {
        if(player == null){
            return;
        }
        try{
            player.pause();
        } catch (Throwable t) {
            AdLogger.e("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]" , t);
        }
    }

    /**
     * This also uses the core's asynchronous prepare, so it returns before preparation ends and
     * callers must wait for the prepared listener before start.
     */
    @Override
    public void prepare() {
        try{
            if(player == null){
                return;
            }
            player.prepareAsync();
        }catch (Throwable t) {
           AdLogger.e("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]", t);
        }
    }

    @Override
    public void prepareAsync() {
        try{
            if(player == null){
                return;
            }
            player.prepareAsync();
        }catch (Throwable t) {
            AdLogger.e("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]", t);
        }
    }

    /**
     * The thread is recycled first. The core is set to null even if its release throws, so a
     * second release returns early and does not recycle the thread twice.
     */
    @Override
    public void release() {
        if(player == null){
            return;
        }

        ThreadManager2.getInstance().recycle(mHandlerThread, null);
        try{
            player.release();
        } catch (Throwable t) {
            AdLogger.e("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]", t);
        }
        player = null;
    }

    @Override
    public void reset() {
        if(player == null){
            return;
        }
        try{
            player.reset();
        } catch (Throwable t) {
            AdLogger.e("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]", t);
        }

    }

    @Override
    public void seekTo(int msec) {
        if(player == null){
            return;
        }
        try{
            player.seekTo(msec);
        } catch (Throwable t) {
            AdLogger.e("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]", t);
        }

    }

    /**
     * Any exception is only printed, so the caller gets no signal that the source was not set.
     */
    @Override
    public void setDataSource(String path) {
        if(player == null){
            return;
        }
        try {
            TPUrlMediaAsset playUrlMediaAsset = new TPUrlMediaAsset(path);
            player.setDataSource(playUrlMediaAsset);

            TPOptionalParam optionalParam = TPOptionalParam.buildQueueInt("optional_id_before_queue_int_video_decoder_type",
                    new int[]{
                            101,
                    });
            player.setOptionalParam(optionalParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps to the core's setLoopback and, unlike most calls here, is not wrapped in a try block.
     */
    @Override
    public void setLooping(boolean looping) {
        if(player == null){
            return;
        }
        player.setLoopback(looping);
    }

    /**
     * Only stored; the callback reads the field at each event, so a new listener applies from the
     * next event on.
     */
    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this. onPreparedListener = onPreparedListener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    /**
     * Not wrapped in a try block, so a core exception reaches the caller.
     */
    @Override
    public void setSurface(Surface surface) {
        if(player == null){
            return;
        }
        player.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {

    }

    @Override
    public void start() {
        if(player == null){
            return;
        }
        try{
            player.start();
        } catch (Throwable t) {
            AdLogger.e("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]", t);
        }
    }

    @Override
    public void stop() {
        // Logged before the null check, so a stop after release still shows in the log.
        AdLogger.i("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]", "stop");
        if(player == null){
            return;
        }
        try{
            player.stop();
        } catch (Throwable t) {
            AdLogger.e("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]", t);
        }
    }

    /**
     * Set in createPlayer; the same object serves as every listener of the core.
     */
    private TVKAdPlayerCallback mMediaPlayerListner;
    /**
     * Forwards core events to the stored MediaPlayer listeners, passing null where a MediaPlayer
     * is expected, so those listeners must not use that argument.
     */
    public class TVKAdPlayerCallback  implements  PlayerCore.PreparedListener, PlayerCore.CompletionListener, PlayerCore.InfoListener, PlayerCore.ErrorListener, PlayerCore.SeekCompleteListener, PlayerCore.VideoSizeChangedListener {

        @Override
        public void onPrepared(PlayerCore iMediaPlayer) {
            AdLogger.i("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]", "PlayerEvent : onPrepared");
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(null);
            }
        }

        @Override
        public void onCompletion(PlayerCore iMediaPlayer) {
            AdLogger.i("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]", "PlayerEvent : onCompletion");
            if(onCompletionListener != null) {
                onCompletionListener.onCompletion(null);
            }

        }

        @Override
        public void onSeekComplete(PlayerCore iMediaPlayer) {
            AdLogger.i("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]", "PlayerEvent : onSeekComplete");
            if(onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(null);
            }

        }

        /**
         * Info events are only logged; no listener is set for them.
         */
        @Override
        public void onInfo(PlayerCore iMediaPlayer, int what, TPOnInfoParam param) {
            AdLogger.i("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]", "PlayerEvent onInfo: what:" + what );

        }

        @Override
        public void onError(PlayerCore iMediaPlayer, int errorType, int errorCode, long detailInfo, long params) {
            AdLogger.i("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]", "PlayerEvent onError: errorType:" + errorType + ", errorCode:" + errorCode +
                    ", arg1:" + detailInfo + ", arg2:" + params);
            // errorType and errorCode are passed as what and extra. detailInfo and params are only
            // logged, and the listener's return value is ignored.
            if(onErrorListener != null) {
                onErrorListener.onError(null, errorType, errorCode);
            }
        }

        @Override
        public void onVideoSizeChanged(PlayerCore iMediaPlayer, long width, long height) {
            AdLogger.i("TVKPlayer-AD[QAdSimpleTVKMediaPlayer.java]", "PlayerEvent onVideoSizeChanged: width:" + width +
                    ", height:" + height );
            // The long sizes are narrowed to int, so values beyond int range would wrap.
            if(onVideoSizeChangedListener != null) {
                onVideoSizeChangedListener.onVideoSizeChanged(null, (int) width, (int) height);
            }
        }
    }
}
