/*
 * Turns a playback input (a single track clip, a video and audio clip pair, a media composition
 * with an optional video composition and audio mix, or a URL with a start and end time) into the
 * values a player needs: a data source string, render size, render mode, frame rate, timing and a
 * numeric play type. Each init overload routes to a private parsing method that first calls
 * resetAllParams, so nothing from an earlier input survives, then fills the fields and asks the
 * XML generators for the data source. Play types are 0 for a URL, 1 for a composition, 2 for a
 * video clip, 3 for an audio clip and 4 for a clip pair. After a composition init,
 * updateVideoComposition and updateAudioMix rebuild the extra XML sources without parsing again.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition.player;

import util.LogUtil;
import com.tencent.qqlive.multimedia.tvkeditor.composition.TVKMediaCompositionXmlGenerator;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKAudioMix;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKAudioMixInputParams;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKCompositionListener;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaComposition;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaTrackClip;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKVideoComposition;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.TVKDefinitionStrategyProxy;
import com.tencent.qqlive.multimedia.tvkeditor.composition.compositor.TVKVideoCompositionXmlGenerator;
import com.tencent.qqlive.multimedia.tvkeditor.composition.strategy.TVKDefaultScaleStrategy;

import java.io.IOException;

public class TVKMediaCompositionParser implements ITVKMediaCompositionParser {

    private static final String TAG = "Composition[TVKMediaCompositionParser.java]";
    /**
     * Holds the URL for URL input, or whatever the XML generator returns for other input; it stays
     * the empty string from resetAllParams when generation throws or the input is rejected.
     */
    private String mDataSource = null;
    private int mRenderWidth;
    private int mRenderHeight;
    private int mRenderMode;
    private int mFramePerSecond;
    /**
     * Only URL input sets start and end; every other path leaves both at 0.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Timeline duration taken from the composition or clip; it stays 0 for URL input, where only
     * start and end are set.
     */
    private long mDuration;

    private int mPlayType;       // 播放前解析的播放模式

    private ITVKVideoComposition mVideoComposition = null;
    private ITVKAudioMix mAudioMix = null;
    private ITVKMediaComposition mMediaComposition = null;
    /**
     * Filter XML built from the video composition; null until one is given, and kept unchanged
     * when an update passes null.
     */
    private String mVideoCompositionSource = null;
    /**
     * Audio effect XML; null until a mix is given, and kept unchanged when an update passes null.
     */
    private String mAudioMixSource = null;
    /**
     * True when the video track is rotated 90 or 270 degrees, which is the case where render width
     * and height are swapped.
     */
    private boolean mIsRotation = false;

    @Override
    public void init(ITVKMediaTrackClip mediaTrack) {
        parsing(mediaTrack);
    }

    @Override
    public synchronized void init(ITVKMediaComposition mediaComposition) {
        parsing(mediaComposition, null, null);
    }

    @Override
    public void init(ITVKMediaComposition mediaComposition,
                     ITVKVideoComposition videoComposition,
                     ITVKAudioMix audioMix) {
        parsing(mediaComposition, videoComposition, audioMix);
    }

    @Override
    public void init(ITVKMediaTrackClip videoTrack,
                     ITVKMediaTrackClip audioTrack) {
        parsing(videoTrack, audioTrack);
    }

    @Override
    public void init(String urlDataSource, long startTime, long endTime) {
        parsing(urlDataSource, startTime, endTime);
    }

    @Override
    public int getParserType() {
        return mPlayType;
    }

    @Override
    public synchronized String getDataSource() {
        return mDataSource;
    }

    @Override
    public synchronized long getStartTime() {
        return mStartTime;
    }

    @Override
    public synchronized long getEndTime() {
        return mEndTime;
    }

    @Override
    public synchronized long getDuration() {
        return mDuration;
    }

    @Override
    public int getRenderWidth() {
        return mRenderWidth;
    }

    @Override
    public int getRenderHeight() {
        return mRenderHeight;
    }

    @Override
    public int getFramePerSecond() {
        return mFramePerSecond;
    }

    @Override
    public int getRenderMode() {
        return mRenderMode;
    }

    /**
     * Media type 1 is handled as video and 2 as audio; any other type keeps the reset values, so
     * the play type stays 0 and the data source stays empty.
     */
    private void parsing(ITVKMediaTrackClip mediaTrack) {
        resetAllParams();
        // do nothing
        if (null == mediaTrack) {
            return;
        }
        if (mediaTrack.getMediaType() == 1) {  //视频轨
            mStartTime = 0;
            mEndTime = 0;
            mDuration = mediaTrack.getTimelineDuration();
            mPlayType = 2;
            // mediaTrackClip 默认指定视频轨
            if (mediaTrack.getMediaInfo().videoRotation == 90
                    || mediaTrack.getMediaInfo().videoRotation == 270) {
                // Rotation of 90 or 270 swaps the stored size: a 1920x1080 clip rotated 90 renders
                // 1080 wide and 1920 high.
                mIsRotation = true;
                mRenderWidth = mediaTrack.getMediaInfo().videoHeight;
                mRenderHeight = mediaTrack.getMediaInfo().videoWidth;
            } else {
                mIsRotation = false;
                mRenderWidth = mediaTrack.getMediaInfo().videoWidth;
                mRenderHeight = mediaTrack.getMediaInfo().videoHeight;
            }
            // Clip input always uses render mode 1, while the composition path takes the mode from
            // the scale strategy or the video composition.
            mRenderMode = 1;
            mFramePerSecond = mediaTrack.getMediaInfo().videoFrameRate;
            try {
                // On IOException the data source keeps the empty string set by resetAllParams,
                // while size, rate and play type keep the values set above.
                mDataSource = TVKMediaCompositionXmlGenerator.buildXmlPathFromVideoClip(mediaTrack);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (mediaTrack.getMediaType() == 2) {  //音频轨
            mStartTime = 0;
            mEndTime = 0;
            mDuration = mediaTrack.getTimelineDuration();
            mPlayType = 3;
            // The audio clip path copies size and frame rate from the media info as they are, with
            // no rotation check.
            mRenderWidth = mediaTrack.getMediaInfo().videoWidth;
            mRenderHeight = mediaTrack.getMediaInfo().videoHeight;
            mRenderMode = 1;
            mFramePerSecond = mediaTrack.getMediaInfo().videoFrameRate;
            try {
                mDataSource = TVKMediaCompositionXmlGenerator.buildXmlPathFromAudioClip(mediaTrack);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null videoComposition makes render mode, size and frame rate come from the default scale
     * and definition strategies, with 25 frames per second. A null audioMix leaves mAudioMixSource
     * null, since resetAllParams clears it.
     */
    private void parsing(ITVKMediaComposition mediaComposition,
                         ITVKVideoComposition videoComposition,
                         ITVKAudioMix audioMix) {
        resetAllParams();
        // do nothing
        if (null == mediaComposition) {
            return;
        }
        mStartTime = 0;
        mEndTime = 0;
        // Duration comes from the composition itself; start and end stay 0.
        mDuration = mediaComposition.getDuration();
        mPlayType = 1;
        mMediaComposition = mediaComposition;
        mVideoComposition = videoComposition;
        mAudioMix = audioMix;
        // 没有videoComposition时，以缩放策略和清晰度策略自动选择
        mRenderMode = (mVideoComposition == null) ? TVKDefaultScaleStrategy.getInstance().getScaleMode() : 
            videoComposition.getRenderMode();
        // The definition strategy is asked once for the width and once for the height, both
        // through convertFirstVideoDefinition on the same composition.
        mRenderWidth = (mVideoComposition == null) ? TVKDefinitionStrategyProxy.getInstance().convertFirstVideoDefinition(
                mediaComposition).width : videoComposition.getVideoRenderWidth();
        mRenderHeight = (mVideoComposition == null) ? TVKDefinitionStrategyProxy.getInstance().convertFirstVideoDefinition(
                mediaComposition).height : videoComposition.getVideoRenderHeight();
        mFramePerSecond = (mVideoComposition == null) ? 25 : videoComposition.getFramePerSecond();
        try {
            // The asset XML is built whether or not a video composition or audio mix is present; a
            // failure here leaves the data source empty without undoing the other fields.
            mDataSource = TVKMediaCompositionXmlGenerator.buildAssetXmlFromComposition(mediaComposition);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //build videoComposition filter (xml) data source
        if (mVideoComposition != null) {
            try {
                // This filter XML is kept apart from the data source and is read later through
                // getVideoCompositionSource.
                mVideoCompositionSource = TVKVideoCompositionXmlGenerator.buildXmlFromVideoComposition(mVideoComposition);
                LogUtil.info(TAG, "build videoComposition xml: " + mVideoCompositionSource);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // build audioMix source
        if (mAudioMix != null) {
            try {
                // Built from the mix together with the composition stored just above; a failure
                // leaves mAudioMixSource null, which the player treats as no mix.
                mAudioMixSource = TVKMediaCompositionXmlGenerator.buildAudioEffectXml(mAudioMix, mMediaComposition);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void parsing(ITVKMediaTrackClip audioTrack, ITVKAudioMixInputParams inputParams) {
        resetAllParams();
        // do nothing
        if (null == audioTrack) {
            return;
        }
        if (audioTrack.getMediaType() != 2) {
            return;
        }
        if (inputParams == null) {
            parsing(audioTrack);
            return;
        }
        mStartTime = 0;
        mEndTime = 0;
        mDuration = audioTrack.getTimelineDuration();
        mPlayType = 3;
        // audioTrackClip 默认指定音频轨
        mRenderWidth = audioTrack.getMediaInfo().videoWidth;
        mRenderHeight = audioTrack.getMediaInfo().videoHeight;
        mRenderMode = 1;
        mFramePerSecond = audioTrack.getMediaInfo().videoFrameRate;
        try {
            mDataSource = TVKMediaCompositionXmlGenerator.buildXmlPathFromAudioClip(audioTrack);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * If both tracks are null, or the video track's type is not 1, or the audio track's type is
     * not 2, the call ends with the reset values. With one side null, the other side goes through
     * single clip parsing, which resets again before filling.
     */
    private void parsing(ITVKMediaTrackClip videoTrack, ITVKMediaTrackClip audioTrack) {
        resetAllParams();
        // do nothing
        if (null == videoTrack && null == audioTrack) {
            return;
        }
        if (null != videoTrack && videoTrack.getMediaType() != 1) {
            return;
        }
        if (null != audioTrack && audioTrack.getMediaType() != 2) {
            return;
        }
        if (null == videoTrack) {
            parsing(audioTrack);
            return;
        }
        if (null == audioTrack) {
            parsing(videoTrack);
            return;
        }
        mStartTime = 0;
        mEndTime = 0;
        // Duration is taken from the video track only; the audio track affects only the generated
        // data source.
        mDuration = videoTrack.getTimelineDuration();
        mPlayType = 4;
        // mediaTrackClip 默认指定视频轨
        if (videoTrack.getMediaInfo().videoRotation == 90
                || videoTrack.getMediaInfo().videoRotation == 270) {
            mIsRotation = true;
            mRenderWidth = videoTrack.getMediaInfo().videoHeight;
            mRenderHeight = videoTrack.getMediaInfo().videoWidth;
        } else {
            mIsRotation = false;
            mRenderWidth = videoTrack.getMediaInfo().videoWidth;
            mRenderHeight = videoTrack.getMediaInfo().videoHeight;
        }
        mRenderMode = 1;
        mFramePerSecond = videoTrack.getMediaInfo().videoFrameRate;
        try {
            mDataSource = TVKMediaCompositionXmlGenerator.buildXmlPathFromMediaTrackClip(videoTrack, audioTrack);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty URL leaves everything reset. Otherwise only start, end and data source
     * change; size, frame rate, render mode and duration stay 0, and play type 0 is the same value
     * a reset parser has.
     */
    private void parsing(String urlDataSource, long startTime, long endTime) {
        resetAllParams();
        // do nothing
        if (null == urlDataSource || "".equals(urlDataSource)) {
            return;
        }
        mStartTime = startTime;
        mEndTime = endTime;
        mPlayType = 0;
        mDataSource = urlDataSource;
    }

    /**
     * Clears mVideoComposition, mAudioMix, mMediaComposition, mIsRotation and the two built
     * XML sources, so none of them outlive a re-init.
     */
    private void resetAllParams() {
        // The data source resets to an empty string rather than null, so getDataSource returns
        // empty for rejected input.
        mDataSource = "";
        mRenderWidth = 0;
        mRenderHeight = 0;
        mRenderMode = 0;
        mFramePerSecond = 0;
        mStartTime = 0;
        mEndTime = 0;
        mDuration = 0;
        mVideoComposition = null;
        mAudioMix = null;
        mMediaComposition = null;
        mVideoCompositionSource = null;
        mAudioMixSource = null;
        mIsRotation = false;
        mPlayType = 0;
    }

    @Override
    public void updateVideoComposition(ITVKVideoComposition videoComposition) {
        mVideoComposition = videoComposition;
        //build videoComposition filter (xml) data source
        if (mVideoComposition != null) {
            try {
                mVideoCompositionSource = TVKVideoCompositionXmlGenerator.buildXmlFromVideoComposition(mVideoComposition);
                LogUtil.info(TAG, "build videoComposition xml: " + mVideoCompositionSource);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mPlayType = 1;
    }

    @Override
    public void updateAudioMix(ITVKAudioMix audioMix) {
        mAudioMix = audioMix;
        // build audioMix source
        if (mAudioMix != null) {
            try {
                mAudioMixSource = TVKMediaCompositionXmlGenerator.buildAudioEffectXml(mAudioMix, mMediaComposition);
                LogUtil.info(TAG, "build AudioMix xml: " + mAudioMixSource);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getVideoCompositionSource() {
        return mVideoCompositionSource;
    }

    public String getAudioMixSource() {
        return mAudioMixSource;
    }

    /**
     * Returns null when no video composition is held, as after a reset, a clip or URL init, or a
     * null update.
     */
    public ITVKCompositionListener getCompositionListener() {
        if (mVideoComposition != null) {
            return mVideoComposition.getCompositionListener();
        }
        return null;
    }

    public boolean hasRotation() {
        return mIsRotation;
    }

}
