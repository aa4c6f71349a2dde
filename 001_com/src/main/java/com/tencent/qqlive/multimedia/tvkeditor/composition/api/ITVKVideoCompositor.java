package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

/** A custom video compositor, given to a video composition by its class. */
public interface ITVKVideoCompositor {
}
