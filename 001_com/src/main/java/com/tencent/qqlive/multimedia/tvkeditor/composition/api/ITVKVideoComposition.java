package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

import java.util.List;

/** How a composition's video is rendered: size, frame rate, render mode and instructions. */
public interface ITVKVideoComposition {

    /** The size used without a composition to measure: the 16:9 480P standard. */
    int DEFAULT_RENDER_WIDTH = 854;
    int DEFAULT_RENDER_HEIGHT = 480;

    void setFramePerSecond(int fps);

    void setVideoRenderSize(int width, int height);

    void setRenderMode(int mode);

    int getVideoRenderWidth();

    int getVideoRenderHeight();

    int getFramePerSecond();

    int getRenderMode();

    void setCompositionListener(ITVKCompositionListener compositionListener);

    ITVKCompositionListener getCompositionListener();

    void enableFaceDetector(boolean enable);

    boolean isEnableFaceDetector();

    Class<ITVKVideoCompositor> getCustomVideoCompositor();

    void setExportAnimationCompositor(Class exportCompositor);

    Class<ITVKExportLayersCompositor> getExportAnimationCompositor();

    void addVideoCompositionInstruction(ITVKVideoInstruction videoCompositionInstruction);

    void removeVideoCompositionInstruction(ITVKVideoInstruction videoCompositionInstruction);

    List<ITVKVideoInstruction> getAllVideoCompositionInstructions();

    void removeAllVideoCompositionInstructions();

    void reset();
}
