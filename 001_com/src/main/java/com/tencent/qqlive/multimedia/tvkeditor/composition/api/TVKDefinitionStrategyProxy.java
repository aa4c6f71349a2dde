/*
 * Gives one shared access point for turning media compositions and definition lists into standard
 * output definitions and ratios. Most calls pass straight to a strategy object, which the private
 * constructor sets to TVKDefaultDefinitionStrategy when the lazily created singleton is first
 * used. convertFirstVideoDefinition works on its own: it reads the size of the first usable clip
 * on the first video track.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

import util.LogUtil;
import com.tencent.qqlive.multimedia.tvkeditor.composition.strategy.TVKDefaultDefinitionStrategy;

public final class TVKDefinitionStrategyProxy {
    private static final String TAG = "MediaPlayerMgr[TVKDefinitionStrategyProxy]";
    /**
     * Static, yet assigned in the instance constructor, so it stays null until getInstance has
     * been called once.
     */
    private static ITVKDefinitionStrategy mStrategy;

    public static final TVKDefinitionStrategyProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class loads only on the first getInstance call, so the instance and its strategy
     * are created lazily and only once.
     */
    private static class SingletonHolder {
        private static TVKDefinitionStrategyProxy INSTANCE = new TVKDefinitionStrategyProxy();
    }

    private TVKDefinitionStrategyProxy() {
        mStrategy = new TVKDefaultDefinitionStrategy();
    }

    public ITVKDefinitionStrategy.Definition convertStandardDefinition(ITVKMediaComposition mediaComposition) {
        return mStrategy.convertStandardDefinition(mediaComposition);
    }

    public ITVKDefinitionStrategy.Definition convertStandardDefinition(ITVKDefinitionStrategy.Definition[] definitions) {
        return mStrategy.convertStandardDefinition(definitions);
    }

    public int convertStandardRatio(ITVKDefinitionStrategy.Definition[] definitions) {
        return mStrategy.convertStandardRatio(definitions);
    }

    public int convertStandardRatio(ITVKDefinitionStrategy.Definition definition) {
        return mStrategy.convertStandardRatio(definition);
    }

    public ITVKDefinitionStrategy.Definition convertFirstVideoDefinition(ITVKMediaComposition composition) {
        // Falls back to STANDARD_9_16_RATIO_480P when there is no composition, no video track, or
        // the first track has no clips.
        if (composition == null
                || composition.getAllVideoTracks() == null
                || composition.getAllVideoTracks().size() <= 0
                || composition.getAllVideoTracks().get(0).getAllTrackClips() == null
                || composition.getAllVideoTracks().get(0).getAllTrackClips().size() <= 0) {
            LogUtil.i(TAG, "definition strategy , use default");
            return ITVKDefinitionStrategy.STANDARD_9_16_RATIO_480P;
        }

        for (int i = 0, size = composition.getAllVideoTracks().get(0).getAllTrackClips().size(); i < size; ++i) {
            ITVKMediaTrackClip clip = composition.getAllVideoTracks().get(0).getAllTrackClips().get(i);
            // Skips null clips and clips with no media info, a non-positive duration, or zero
            // width or height. The first remaining clip decides the result.
            if (clip == null || clip.getMediaInfo() == null
                    || clip.getOriginalDuration() <= 0 || clip.getMediaInfo().videoWidth == 0 || clip.getMediaInfo().videoHeight == 0) {
                continue;
            }
            LogUtil.i(TAG, "definition strategy clip , width : "
                    + clip.getMediaInfo().videoWidth
                    + " - height : " + clip.getMediaInfo().videoHeight
                    + " - rotate : " + clip.getMediaInfo().videoRotation);
            // Swaps width and height when rotation divided by 90 (integer division) is odd. So 90
            // and 270 swap, 0 and 180 keep their order, and 45 counts as 0. Example: 1920x1080
            // rotated 90 gives Definition(1080, 1920).
            if (((clip.getMediaInfo().videoRotation/90)+1)%2 == 0) {
                return new ITVKDefinitionStrategy.Definition(clip.getMediaInfo().videoHeight, clip.getMediaInfo().videoWidth);
            } else {
                return new ITVKDefinitionStrategy.Definition(clip.getMediaInfo().videoWidth, clip.getMediaInfo().videoHeight);
            }
        }
        // Reached when every clip on the first track was skipped.
        LogUtil.i(TAG, "definition strategy , use default");
        return ITVKDefinitionStrategy.STANDARD_9_16_RATIO_480P;
    }
}
