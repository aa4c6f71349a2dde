/*
 * Adds a window type change callback to the anchor clip and show callbacks.
 */
package app.window.anchor;

import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

/**
 * 在锚点回调之外，还监听窗口类型变更。
 */
public interface WindowTypeListener extends WindowAnchorListener{
    void onWindowTypeChanged(MediaPlayerConstants.WindowType windowType);
}
