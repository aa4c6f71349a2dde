/*
 * Plays a media composition, a track clip or clip pair, or a URL through a TVKPlayerManager bound
 * to the given video view. Each open overload except the user-info one builds a fresh
 * TVKMediaCompositionParser and inits it with its input. openMediaPlayerInner then hands the
 * parser's data source and time range to the manager as a URL open flagged with the composition
 * play mode, followed by any audio mix XML. The parser is kept so that later audio mix updates and
 * loop ranges can use it; stop and release drop it along with the recorded track IDs, and the
 * other calls forward to the manager.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import util.LogUtil;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKAudioMix;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaComposition;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaCompositionPlayer;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrack;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrackClip;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKVideoComposition;
import com.tencent.qqlive.multimedia.tvkmonet.api.ITVKPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.multimedia.tvkplayer.logic.TVKPlayerManager;
import com.tencent.qqlive.multimedia.tvkplayer.renderview.TVKPlayerVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TVKMediaCompositionPlayer implements ITVKMediaCompositionPlayer {

    private static final String TAG = "MediaPlayerMgr[TVKMediaCompositionPlayer.java]";

    private static final String FORCE_SOFT_PLAYER_KEY = "software_play";  // 软解播放模式配置键
    /**
     * Sent as the playmode config value on every parser-based open.
     */
    private static final String PLAY_MODE_VAL = "video_composition";
    private TVKPlayerManager mPlayerManager = null;
    private ITVKVideoViewBase mVideoView = null;
    /**
     * Parser for the current open; replaced on each parser-based open and set to null by stop and
     * release, so the update methods do nothing until the next such open.
     */
    private TVKMediaCompositionParser mCompositionParser = null;
    private boolean mIsEditorMode = false;
    /**
     * Track ID of the first video track of each composition opened; it grows with every
     * composition open and is emptied only by stop and release.
     */
    private List<Integer> mTrackIDs = new ArrayList<Integer>();

    public TVKMediaCompositionPlayer(Context context, ITVKVideoViewBase videoView) {
        mVideoView = videoView;
        mPlayerManager = new TVKPlayerManager(context, videoView);
    }

    @Override
    public void openMediaPlayer(Context context, ITVKMediaComposition mediaComposition) {
        // Reads index 0, so the composition needs at least one video track; only that track's ID
        // is recorded.
        ITVKMediaTrack videoTrack = mediaComposition.getAllVideoTracks().get(0);
        mTrackIDs.add(videoTrack.getTrackId());
        mCompositionParser = new TVKMediaCompositionParser();
        mCompositionParser.init(mediaComposition);
        openMediaPlayerInner(context, mCompositionParser);
    }

    @Override
    public void openMediaPlayer(Context context,
                                ITVKMediaComposition mediaComposition,
                                ITVKVideoComposition videoComposition,
                                ITVKAudioMix audioMix) {
        // Same first-track rule as the two-argument composition open.
        ITVKMediaTrack videoTrack = mediaComposition.getAllVideoTracks().get(0);
        mTrackIDs.add(videoTrack.getTrackId());
        mCompositionParser = new TVKMediaCompositionParser();
        mCompositionParser.init(mediaComposition, videoComposition, audioMix);
        openMediaPlayerInner(context, mCompositionParser);
    }

    @Override
    public void openMediaPlayer(Context context, ITVKMediaTrackClip videoTrack) {
        // Clip opens record no track IDs.
        mCompositionParser = new TVKMediaCompositionParser();
        mCompositionParser.init(videoTrack);
        openMediaPlayerInner(context, mCompositionParser);
    }

    @Override
    public void openMediaPlayer(Context context,
                                ITVKMediaTrackClip videoTrack,
                                ITVKMediaTrackClip audioTrack) {
        mCompositionParser = new TVKMediaCompositionParser();
        mCompositionParser.init(videoTrack, audioTrack);
        openMediaPlayerInner(context, mCompositionParser);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String urlDataSource, long startTime,
                                     long endTime) {
        mCompositionParser = new TVKMediaCompositionParser();
        mCompositionParser.init(urlDataSource, startTime, endTime);
        openMediaPlayerInner(context, mCompositionParser);
    }

    /**
     * Bypasses the parser: the data source and range go straight to the manager, so
     * mCompositionParser keeps whatever an earlier open left, and setLoopback still uses that
     * parser's duration.
     */
    @Override
    public void openMediaPlayer(Context context, TVKUserInfo userInfo,
                                TVKPlayerVideoInfo videoInfo, String urlDataSource,
                                long startTime, long endTime) {
        mPlayerManager.openMediaPlayer(context, userInfo, videoInfo, urlDataSource, startTime,
                endTime);
    }

    @Override
    public void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
                                           String multiDefinition) {
        mPlayerManager.switchDefinitionWithReopen(userInfo, videoInfo, multiDefinition);
    }

    @Override
    public void setPlaySpeedRatio(float speedratio) {
        mPlayerManager.setPlaySpeedRatio(speedratio);
    }

    @Override
    public void start() {
        mPlayerManager.start();
    }

    @Override
    public void pause() {
        mPlayerManager.pause();
    }

    @Override
    public void stop() {
        // The manager is stopped before the view is reset; the manager and view are kept, so a
        // later open reuses them.
        mPlayerManager.stop();
        resetView();
        mCompositionParser = null;
        mTrackIDs.clear();
    }

    @Override
    public void release() {
        // Unlike stop, this also drops the view reference and sets the track list itself to null.
        mPlayerManager.release();
        resetView();
        mVideoView = null;
        mCompositionParser = null;
        mTrackIDs.clear();
        mTrackIDs = null;
    }

    @Override
    public void seekTo(int msec) {
        mPlayerManager.seekTo(msec);
    }

    @Override
    public void seekToAccuratePos(int msec) {
        mPlayerManager.seekToAccuratePos(msec);
    }

    @Override
    public void seekToAccuratePosFast(int msec) {
        mPlayerManager.seekToAccuratePosFast(msec);
    }

    @Override
    public boolean setOutputMute(boolean bool) {
        return mPlayerManager.setOutputMute(bool);
    }

    @Override
    public boolean getOutputMute() {
        return mPlayerManager.getOutputMute();
    }

    @Override
    public void setLoopback(boolean isloopback) {
        mPlayerManager.setLoopback(isloopback);
    }

    /**
     * The third argument is subtracted from the media duration to get the loop end, while
     * starttime is passed on unchanged. Duration comes from the parser, or from the manager when
     * the parser reports 0 or less, as URL opens do; with no parser it stays 0.
     */
    @Override
    public void setLoopback(boolean isloopback, long starttime, long dstatrtime) {
        long mediaDuration = 0;
        if (null != mCompositionParser) {
            mediaDuration = mCompositionParser.getDuration();
            if (mediaDuration <= 0 && null != mPlayerManager) {
                mediaDuration = mPlayerManager.getDuration();
            }
        }

        // Example: duration 10000 and offset 2000 give end 8000; offset 12000 gives -2000, which
        // is clamped to 0.
        long endTime = mediaDuration - dstatrtime;
        if(endTime < 0) {
            endTime = 0;
        }
        if (null != mPlayerManager) {
            mPlayerManager.setLoopbackWithRange(isloopback, starttime, endTime);
        }
    }

    @Override
    public boolean isLoopback() {
        return mPlayerManager.isLoopBack();
    }

    @Override
    public long getDuration() {
        return mPlayerManager.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mPlayerManager.getCurrentPosition();
    }

    @Override
    public int getVideoWidth() {
        return mPlayerManager.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mPlayerManager.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mPlayerManager.isPlaying();
    }

    @Override
    public boolean isPausing() {
        return mPlayerManager.isPausing();
    }

    @Override
    public void setOnVideoPreparingListener(ITVKMediaPlayer.OnVideoPreparingListener l) {
        mPlayerManager.setOnVideoPreparingListener(l);
    }

    @Override
    public void setOnVideoPreparedListener(ITVKMediaPlayer.OnVideoPreparedListener l) {
        mPlayerManager.setOnVideoPreparedListener(l);
    }

    @Override
    public void setOnCompletionListener(ITVKMediaPlayer.OnCompletionListener l) {
        mPlayerManager.setOnCompletionListener(l);
    }

    @Override
    public void setOnLoopbackChangedListener(ITVKMediaPlayer.OnLoopBackChangedListener l) {
        mPlayerManager.setOnLoopbackChangedListener(l);
    }

    @Override
    public void setOnSeekCompleteListener(ITVKMediaPlayer.OnSeekCompleteListener l) {
        mPlayerManager.setOnSeekCompleteListener(l);
    }

    @Override
    public void setOnErrorListener(ITVKMediaPlayer.OnErrorListener l) {
        mPlayerManager.setOnErrorListener(l);
    }

    @Override
    public void setOnInfoListener(ITVKMediaPlayer.OnInfoListener l) {
        mPlayerManager.setOnInfoListener(l);
    }

    @Override
    public void setOnNetVideoInfoListener(ITVKMediaPlayer.OnNetVideoInfoListener l) {
        mPlayerManager.setOnNetVideoInfoListener(l);
    }

    @Override
    public void setAudioGainRatio(float ratio) {
        mPlayerManager.setAudioGainRatio(ratio);
    }

    /**
     * Only the parser's stored composition and filter XML change; nothing is sent to the manager
     * here.
     */
    @Override
    public void updateVideoComposition(ITVKVideoComposition videoComposition) {
        if (mCompositionParser != null) {
            mCompositionParser.updateVideoComposition(videoComposition);
        }
    }

    /**
     * The parser's current XML is sent to the manager as it is, which may be null, or may be the
     * previous XML when the new mix is null.
     */
    @Override
    public void updateAudioMix(ITVKAudioMix audioMix) {
        if (mCompositionParser != null) {
            mCompositionParser.updateAudioMix(audioMix);
            if (mPlayerManager != null) {
                mPlayerManager.setAudioMixXml(mCompositionParser.getAudioMixSource());
                LogUtil.info(TAG, "updateAudioMix: " + mCompositionParser.getAudioMixSource());
            }
        }
    }


    /**
     * Audio mix XML is read from mCompositionParser, the same instance every caller passes as
     * parser. The manager gets a new empty TVKUserInfo, and the mix XML, when non-empty, is set
     * only after the open call.
     */
    private void openMediaPlayerInner(Context context, ITVKMediaCompositionParser parser) {
        TVKPlayerVideoInfo videoInfo = configPlayer(parser);
        LogUtil.info(TAG, "open inner - params \n" + parser.getDataSource() + "\n start time :" + parser.getStartTime() + "\n end time :" + parser.getEndTime());
        String audioMixParser = "";
        if (mCompositionParser != null) {
            audioMixParser = mCompositionParser.getAudioMixSource();
            LogUtil.info(TAG, "open inner - audio params \n" + (audioMixParser != null ? audioMixParser : ""));
        }
        mPlayerManager.openMediaPlayerByUrl(context, parser.getDataSource(), parser.getStartTime(),
                parser.getEndTime(), new TVKUserInfo(), videoInfo);
        // TextUtils.isEmpty skips both null and empty XML, so a composition opened without a mix
        // sends none.
        if (!TextUtils.isEmpty(audioMixParser)) {
            mPlayerManager.setAudioMixXml(audioMixParser);
        }
    }


    /**
     * Every open gets the same settings: playmode set to the composition value and an empty
     * edit-parameter map.
     */
    private TVKPlayerVideoInfo configPlayer(ITVKMediaCompositionParser parser) {
        TVKPlayerVideoInfo videoInfo = new TVKPlayerVideoInfo();
        HashMap<Integer, Integer> confMap = new HashMap<>();

        // 通过playmode字段告知播放器当前为音视频合成模式
        videoInfo.addConfigMap("playmode", PLAY_MODE_VAL);
        videoInfo.setVideoEditParametersMap(confMap);

        return videoInfo;
    }

    @Override
    public void setEditorMode(boolean isEditorMode) {
        mIsEditorMode = isEditorMode;
    }

    /**
     * Calls resetView(true) when a view is held; after release the view is null and this does
     * nothing.
     */
    private void resetView() {
        if (mVideoView != null) {
            mVideoView.resetView(true);
        }
    }

    private Surface getViewSurface() {
        Surface surface = null;
        if (mVideoView instanceof TVKPlayerVideoView) {
            TVKPlayerVideoView playerVideoView = (TVKPlayerVideoView) mVideoView;
            try {
                playerVideoView.readyRender();
                Object obj = playerVideoView.getRenderObject();
                if (null != obj && obj instanceof SurfaceHolder) {
                    surface = ((SurfaceHolder) obj).getSurface();
                } else if (null != obj && obj instanceof SurfaceTexture
                        && Build.VERSION.SDK_INT > 14) {
                    surface = new Surface((SurfaceTexture) obj);
                } else if (null != obj && obj instanceof Surface) {
                    surface = (Surface) obj;
                }
            } catch (Exception e) {
                LogUtil.error(TAG, e);
            }
        }
        return surface;
    }


    /**
     * Returns null only when there is no manager.
     */
    @Override
    public ITVKPlayerProcess getProcess() {
        return mPlayerManager != null ? mPlayerManager.getProcess() : null;
    }
}
