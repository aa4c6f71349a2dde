package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

/** Listens to a video composition; set through ITVKVideoComposition.setCompositionListener. */
public interface ITVKCompositionListener {
}
