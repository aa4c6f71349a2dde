/*
 * Holds the output settings for rendering a video composition: render size, frame rate, render
 * mode, optional compositor classes, a listener, a face detection flag and an ordered list of
 * video instructions. The starting render size comes from TVKDefinitionStrategyProxy for the given
 * media composition, or from the interface defaults when none is given. That definition is kept so
 * reset can restore it. Setters store values as given, without checks. Instruction-list methods
 * are synchronized, and the list exists only from the first add until everything is removed.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition.compositor;

import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKCompositionListener;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKDefinitionStrategy;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKExportLayersCompositor;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKMediaComposition;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKVideoComposition;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKVideoCompositor;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKVideoInstruction;
import com.tencent.qqlive.multimedia.tvkeditor.composition.api.TVKDefinitionStrategyProxy;

import java.util.ArrayList;
import java.util.List;

public class TVKVideoComposition implements ITVKVideoComposition {

    /**
     * Stored as a raw Class and returned as Class<ITVKVideoCompositor>; setCustomVideoCompositor
     * does not check that the class implements that interface.
     */
    private Class mCustomVideoCompositorClass = null;
    private int mRenderWidth;
    private int mRenderHeight;
    private int mFramePerSecond;
    private int mRenderMode;
    private List<ITVKVideoInstruction> mVideoCompositionInstructions = null;
    private ITVKCompositionListener mCompositionListener = null;
    private Class mExportAnimationCompositor = null;
    private boolean mEnableFaceDetector = false;
    /**
     * Null when constructed without a media composition, in which case reset falls back to the
     * default size.
     */
    private ITVKDefinitionStrategy.Definition mDefinition;

    public TVKVideoComposition(ITVKMediaComposition mediaComposition) {
        if (mediaComposition != null) {
            // Reads the strategy's size once, so later changes to the composition do not update
            // the render size.
            mDefinition = TVKDefinitionStrategyProxy.getInstance().convertStandardDefinition(mediaComposition);
            mRenderWidth = mDefinition.width;
            mRenderHeight = mDefinition.height;
        } else {
            mRenderWidth = ITVKVideoComposition.DEFAULT_RENDER_WIDTH;
            mRenderHeight = ITVKVideoComposition.DEFAULT_RENDER_HEIGHT;
        }
        // Defaults shared with reset: 25 frames per second and render mode 1.
        mFramePerSecond = 25;
        mRenderMode = 1;
    }

    @Override
    public void setFramePerSecond(int fps) {
        mFramePerSecond = fps;
    }

    @Override
    public void setVideoRenderSize(int width, int height) {
        mRenderWidth = width;
        mRenderHeight = height;
    }

    @Override
    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    @Override
    public int getVideoRenderWidth() {
        return mRenderWidth;
    }

    @Override
    public int getVideoRenderHeight() {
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

    @Override
    public void setCompositionListener(ITVKCompositionListener compositionListener) {
        mCompositionListener = compositionListener;
    }

    @Override
    public ITVKCompositionListener getCompositionListener() {
        return mCompositionListener;
    }

    @Override
    public void enableFaceDetector(boolean enable) {
        mEnableFaceDetector = enable;
    }

    @Override
    public boolean isEnableFaceDetector() {
        return mEnableFaceDetector;
    }

    public void setCustomVideoCompositor(Class customVideoCompositor) {
        mCustomVideoCompositorClass = customVideoCompositor;
    }

    @Override
    public Class<ITVKVideoCompositor> getCustomVideoCompositor() {
        return mCustomVideoCompositorClass;
    }

    @Override
    public void setExportAnimationCompositor(Class exportCompositor) {
        mExportAnimationCompositor = exportCompositor;
    }

    @Override
    public Class<ITVKExportLayersCompositor> getExportAnimationCompositor() {
        return mExportAnimationCompositor;
    }

    @Override
    public synchronized void addVideoCompositionInstruction(ITVKVideoInstruction videoCompositionInstruction) {
        if (videoCompositionInstruction == null) {
            return;
        }
        // Because the list is created lazily, getAllVideoCompositionInstructions returns null
        // until something is added.
        if (mVideoCompositionInstructions == null) {
            mVideoCompositionInstructions = new ArrayList<>();
        }
        // Duplicates by equals are ignored, so each instruction is kept at most once.
        if (mVideoCompositionInstructions.contains(videoCompositionInstruction)) {
            return;
        }
        mVideoCompositionInstructions.add(videoCompositionInstruction);
    }

    @Override
    public synchronized void removeVideoCompositionInstruction(ITVKVideoInstruction videoCompositionInstruction) {
        if (videoCompositionInstruction == null
                || mVideoCompositionInstructions == null
                || mVideoCompositionInstructions.size() == 0) {
            return;
        }
        mVideoCompositionInstructions.remove(videoCompositionInstruction);
    }

    @Override
    public synchronized List<ITVKVideoInstruction> getAllVideoCompositionInstructions() {
        // Returns the internal list itself, or null before the first add and after
        // removeAllVideoCompositionInstructions.
        return mVideoCompositionInstructions;
    }

    @Override
    public synchronized void removeAllVideoCompositionInstructions() {
        if (mVideoCompositionInstructions != null) {
            for (ITVKVideoInstruction item : mVideoCompositionInstructions) {
                // Each instruction is released before the list is cleared and dropped.
                // removeVideoCompositionInstruction, by contrast, removes one instruction without
                // calling release.
                item.release();
            }
            mVideoCompositionInstructions.clear();
            mVideoCompositionInstructions = null;
        }
    }

    /**
     * Restores size, frame rate, render mode and custom compositor to their construction values
     * and releases every instruction. The listener, export compositor and face detector flag keep
     * their current values.
     */
    @Override
    public void reset() {
        if (mDefinition != null) {
            mRenderWidth = mDefinition.width;
            mRenderHeight = mDefinition.height;
        } else {
            mRenderWidth = ITVKVideoComposition.DEFAULT_RENDER_WIDTH;
            mRenderHeight = ITVKVideoComposition.DEFAULT_RENDER_HEIGHT;
        }
        mFramePerSecond = 25;
        mRenderMode = 1;
        mCustomVideoCompositorClass = null;
        removeAllVideoCompositionInstructions();
    }
}
