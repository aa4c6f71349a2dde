/*
 * Callbacks for a playback window anchor being clipped or shown.
 */
package app.window.anchor;

/**
 * 播放窗口锚点被裁剪或显示时的回调
 */
public interface WindowAnchorListener {
    void onAnchorClipped();

    void onAnchorShown();
}
