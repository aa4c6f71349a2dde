package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

/** The compositor of the animation layers of an export, given to a video composition by its class. */
public interface ITVKExportLayersCompositor {
}
