// Stand-in for the thumbplayer SDK's ITPPlayer: a player core.
package com.tencent.thumbplayer.api.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.thumbplayer.api.asset.ITPMediaAsset;
import com.tencent.thumbplayer.api.common.TPProgramInfo;
import com.tencent.thumbplayer.api.common.TPTimeoutException;
import com.tencent.thumbplayer.api.common.TPTrackInfo;
import com.tencent.thumbplayer.api.connection.ITPPlayerSynchronizer;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;
import com.tencent.thumbplayer.api.report.v1.ITPBusinessReportManager;
import com.tencent.thumbplayer.api.report.v2.ITPReportExtendedController;
import com.tencent.thumbplayer.api.richmedia.ITPRichMediaSynchronizer;
import com.tencent.thumbplayer.api.snapshot.TPSnapshotParams;

/** A player core: plays a media asset on a surface and reports to its listeners. */
public interface ITPPlayer {
    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    void setSurface(Surface surface);

    void setOnDebugTrackingInfoListener(ITPPlayerListener.IOnDebugTrackingInfoListener listener);

    void setOnSnapshotListener(ITPPlayerListener.IOnSnapshotListener listener);

    void setOnStopAsyncCompleteListener(ITPPlayerListener.IOnStopAsyncCompleteListener listener);

    void setOnVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener listener);

    void setOnInfoListener(ITPPlayerListener.IOnInfoListener listener);

    void setOnErrorListener(ITPPlayerListener.IOnErrorListener listener);

    void setOnPreparedListener(ITPPlayerListener.IOnPreparedListener listener);

    void setOnCompletionListener(ITPPlayerListener.IOnCompletionListener listener);

    void setOnSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener listener);

    void setOnVideoFrameOutListener(ITPPlayerListener.IOnVideoFrameOutListener listener);

    void setOnAudioFrameOutListener(ITPPlayerListener.IOnAudioFrameOutListener listener);

    void setOnSubtitleDataOutListener(ITPPlayerListener.IOnSubtitleDataOutListener listener);

    void setOnGetRemainTimeBeforePlayListener(ITPPlayerListener.IOnGetRemainTimeBeforePlayListener listener);

    void addAudioTrackSource(ITPMediaAsset mediaAsset, String urlRenderName) throws IllegalArgumentException;

    void addSubtitleTrackSource(ITPMediaAsset mediaAsset, String urlRenderName) throws IllegalArgumentException;

    void addOptionalParam(TPOptionalParam<?> param) throws IllegalStateException;

    void deselectTrackAsync(int itemId);

    void deselectTrackAsync(int itemId, long timeoutMS);

    long getAvailablePositionMs();

    int getCurrentState() throws TPTimeoutException;

    long getCurrentPositionMs();

    long getDurationMs();

    int getHeight();

    int getPlayerCoreType();

    TPProgramInfo[] getProgramInfo();

    String getProperty(String key) throws IllegalStateException;

    ITPReportExtendedController getReportExtendedController();

    ITPBusinessReportManager getReportManager();

    TPTrackInfo[] getTrackInfo();

    int getWidth();

    void pause() throws IllegalStateException;

    void pauseDownload() throws IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void release();

    void removeTrack(int index) throws IllegalArgumentException;

    void reset();

    void resumeDownload();

    void seekToAsync(long timeMS) throws IllegalStateException;

    void seekToAsync(long timeMS, long timeoutMS) throws IllegalStateException;

    void seekToAsync(long timeMS, int seekMode) throws IllegalStateException;

    void seekToAsync(long timeMS, int seekMode, long timeoutMS) throws IllegalStateException;

    void selectProgramAsync(int programId);

    void selectProgramAsync(int programId, long timeoutMS);

    void selectTrackAsync(int trackId);

    void selectTrackAsync(int trackId, long timeoutMS);

    void setAudioMute(boolean mute);

    void setAudioNormalizeVolumeParams(String params);

    void setAudioVolume(float volume);

    void setDataSource(ITPMediaAsset mediaAsset) throws IllegalArgumentException, IllegalStateException;

    void setLogTagPrefix(String prefix);

    void setLoopback(boolean loop);

    void setLoopback(boolean loop, long loopStartMs, long loopEndMs);

    void setOnAudioProcessFrameOutListener(ITPPlayerListener.IOnAudioProcessFrameOutListener listener);

    void setOnMediaAssetExpireListener(ITPPlayerListener.IOnMediaAssetExpireListener listener);

    void setOnStateChangedListener(ITPPlayerListener.IOnStateChangedListener listener);

    void setPlaySpeedRatio(float speedRatio);

    void setRichMediaSynchronizer(ITPRichMediaSynchronizer richMediaSynchronizer);

    void snapshotAsync(TPSnapshotParams param) throws IllegalStateException;

    void snapshotAsync(TPSnapshotParams param, long timeoutMs) throws IllegalStateException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    ITPPlayerSynchronizer getSynchronizer();

    void stopAsync() throws IllegalStateException;

    void switchDataSourceAndSelectTrackAsync(ITPMediaAsset mediaAsset, int type, int[] selectedIndex, long timeoutMS) throws IllegalStateException, IllegalArgumentException, UnsupportedOperationException;

    void switchDataSourceAsync(ITPMediaAsset mediaAsset) throws IllegalStateException, IllegalArgumentException, UnsupportedOperationException;

    void switchDataSourceAsync(ITPMediaAsset mediaAsset, long timeoutMS) throws IllegalStateException, IllegalArgumentException;

    void switchDataSourceAsync(ITPMediaAsset mediaAsset, int handlePolicy) throws IllegalStateException, IllegalArgumentException, UnsupportedOperationException;

    void switchDataSourceAsync(ITPMediaAsset mediaAsset, int handlePolicy, long timeoutMS) throws IllegalStateException, IllegalArgumentException;
}
