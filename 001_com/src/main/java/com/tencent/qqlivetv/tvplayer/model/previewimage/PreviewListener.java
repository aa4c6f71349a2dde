package com.tencent.qqlivetv.tvplayer.model.previewimage;

/**
 * Told when the user starts or stops holding a key on the preview list.
 */
public interface PreviewListener {
    void onUserLongPress(boolean longPressing);
}
