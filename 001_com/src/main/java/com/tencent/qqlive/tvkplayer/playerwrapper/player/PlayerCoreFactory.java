package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.tvkplayer.standin.PlaybackEngine;
import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.common.TPTrackInfo;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.player.TPPlayerConstructParams;
import com.tencent.thumbplayer.api.report.v1.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.snapshot.TPSnapshotParams;
import com.tencent.thumbplayer.asset.TPUrlMediaAsset;

/**
 * Makes player cores. There is no native player core in this build, so the core made here plays on
 * the stand-in playback clock: it opens url assets, reports prepared, seek complete, completion and
 * errors on the given looper, and decodes and draws nothing (no frames, tracks or snapshots).
 */
public class PlayerCoreFactory {

    public static PlayerCore createPlayer(Context context, Looper looper, TPPlayerConstructParams params) {
        return new StandInPlayerCore(context, looper);
    }

    public static PlayerCore create(Context context, Looper looper, TPPlayerConstructParams params) {
        return createPlayer(context, looper, params);
    }

    private static class StandInPlayerCore implements PlayerCore, PlaybackEngine.Listener {
        private final Context context;
        private final Handler callbackHandler;
        private final PlaybackEngine engine = new PlaybackEngine(this);
        private ITPMediaAsset asset;
        private long startPositionMs;
        private boolean loopback;
        private PreparedListener preparedListener;
        private CompletionListener completionListener;
        private SeekCompleteListener seekCompleteListener;
        private SnapshotListener snapshotListener;
        private ErrorListener errorListener;
        private VideoSizeChangedListener videoSizeChangedListener;

        StandInPlayerCore(Context context, Looper looper) {
            this.context = context;
            this.callbackHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }

        @Override
        public void onPreparing() {
        }

        @Override
        public void onPrepared() {
            callbackHandler.post(() -> {
                if (preparedListener != null) preparedListener.onPrepared(this);
            });
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            callbackHandler.post(() -> {
                if (videoSizeChangedListener != null) videoSizeChangedListener.onVideoSizeChanged(this, width, height);
            });
        }

        @Override
        public void onSeekComplete() {
            callbackHandler.post(() -> {
                if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(this);
            });
        }

        @Override
        public void onCompletion() {
            if (loopback) {
                engine.start();
                return;
            }
            callbackHandler.post(() -> {
                if (completionListener != null) completionListener.onCompletion(this);
            });
        }

        @Override
        public void onError(int what, int extra, String detail) {
            callbackHandler.post(() -> {
                if (errorListener != null) errorListener.onError(this, what, extra, 0, 0);
            });
        }

        @Override
        public void setDataSource(ITPMediaAsset mediaAsset) {
            setDataSourceAt(mediaAsset, 0);
        }

        @Override
        public void setDataSourceAt(ITPMediaAsset mediaAsset, long startTime) {
            if (mediaAsset == null) throw new IllegalArgumentException("no media asset");
            asset = mediaAsset;
            startPositionMs = startTime;
        }

        @Override
        public void prepareAsync() {
            if (asset == null) throw new IllegalStateException("no data source");
            if (asset instanceof TPUrlMediaAsset) {
                TPUrlMediaAsset urlAsset = (TPUrlMediaAsset) asset;
                engine.open(context, urlAsset.getUrl(), urlAsset.getHttpHeader(), startPositionMs, 0);
            } else {
                engine.failOpen(PlaybackEngine.ERROR_OPEN_FAILED, "only url assets can be opened");
            }
        }

        @Override
        public void start() {
            engine.start();
        }

        @Override
        public void pause() {
            engine.pause();
        }

        @Override
        public void stop() {
            engine.stop();
        }

        @Override
        public void reset() {
            engine.stop();
            asset = null;
            startPositionMs = 0;
        }

        @Override
        public void release() {
            reset();
            callbackHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void seekTo(int msec) {
            engine.seekTo(msec);
        }

        @Override
        public void seekTo(int msec, int mode) {
            // The stand-in clock has a single way to seek, so the mode changes nothing.
            engine.seekTo(msec);
        }

        @Override
        public void setPlaySpeedRatio(float ratio) {
            engine.setSpeed(ratio);
        }

        @Override
        public void setLoopback(boolean loopback) {
            this.loopback = loopback;
        }

        /** Loops the whole media: a range is not kept. */
        @Override
        public void setLoopback(boolean loopback, long startPositionMs, long endPositionMs) {
            this.loopback = loopback;
        }

        @Override
        public int getState() {
            return engine.getState();
        }

        @Override
        public int getVideoWidth() {
            return engine.getVideoWidth();
        }

        @Override
        public int getVideoHeight() {
            return engine.getVideoHeight();
        }

        @Override
        public long getCurrentPositionMs() {
            return engine.getCurrentPosition();
        }

        @Override
        public long getDurationMs() {
            return engine.getDuration();
        }

        @Override
        public TPTrackInfo[] getTrackInfo() {
            return new TPTrackInfo[0];
        }

        @Override
        public String getTrackLanguage(int trackIndex) {
            throw new IllegalStateException("no track " + trackIndex);
        }

        @Override
        public long getTrackDurationMs(int trackIndex) {
            throw new IllegalStateException("no track " + trackIndex);
        }

        @Override
        public int getBufferPercent() {
            return 0;
        }

        @Override
        public ITPBusinessReportManager getReportManager() {
            return null;
        }

        @Override
        public void snapshotAsync(TPSnapshotParams tpSnapshotParams, long timeInNanos) {
            callbackHandler.post(() -> {
                if (snapshotListener != null) snapshotListener.onSnapshotFailed(-1);
            });
        }

        @Override
        public void setOnPreparedListener(PreparedListener listener) {
            preparedListener = listener;
        }

        @Override
        public void setOnCompletionListener(CompletionListener listener) {
            completionListener = listener;
        }

        @Override
        public void setOnSeekCompleteListener(SeekCompleteListener listener) {
            seekCompleteListener = listener;
        }

        @Override
        public void setOnSnapshotListener(SnapshotListener listener) {
            snapshotListener = listener;
        }

        @Override
        public void setOnErrorListener(ErrorListener listener) {
            errorListener = listener;
        }

        @Override
        public void setOnVideoSizeChangedListener(VideoSizeChangedListener listener) {
            videoSizeChangedListener = listener;
        }

        /** No frames are decoded, so these listeners are never called. */
        @Override
        public void setOnAudioFrameListener(AudioFrameListener listener) {
        }

        @Override
        public void setOnVideoFrameListener(VideoFrameListener listener) {
        }

        @Override
        public void setOnSubtitleDataListener(SubtitleDataListener listener) {
        }

        /** No info events are raised and no assets are requested. */
        @Override
        public void setOnInfoListener(InfoListener listener) {
        }

        @Override
        public void setOnAssetRequestListener(AssetRequestListener listener) {
        }

        /** Nothing is decoded or drawn, so output, surface and download settings have nothing to act on. */
        @Override
        public void setOptionalParam(TPOptionalParam optionalParam) {
        }

        @Override
        public void setOutputMute(boolean mute) {
        }

        @Override
        public void setAudioGainRatio(float gain) {
        }

        @Override
        public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        }

        @Override
        public void setSurface(Surface surface) {
        }

        @Override
        public void pauseDownload() {
        }

        @Override
        public void resumeDownload() {
        }

        @Override
        public void selectTrack(int trackIndex, int seekOptionMSec) {
            throw new IllegalStateException("no track " + trackIndex);
        }

        @Override
        public void deselectTrack(int trackIndex, long opaque) {
            throw new IllegalStateException("no track " + trackIndex);
        }

        @Override
        public void setTrackSeekPosition(int trackIndex, long seekPosition) {
        }

        @Override
        public void setTrackOffsetMs(int index, long offset) {
        }

        @Override
        public void addAudioTrackSource(ITPMediaAsset assetItem, String url) {
            throw new UnsupportedOperationException("no external tracks");
        }

        @Override
        public void addSubtitleSource(ITPMediaAsset assetItem, String url) {
            throw new UnsupportedOperationException("no external tracks");
        }

        @Override
        public void addTrackSource(ITPMediaAsset mediaAsset, int type, long offsetMs) {
            throw new UnsupportedOperationException("no external tracks");
        }
    }
}
