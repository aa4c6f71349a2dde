/*
 * Callback contract for a windowed player: it is told when the window type switches and when a
 * player fragment enters or exits.
 */
package com.tencent.qqlivetv.windowplayer.base;

import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public interface WindowPlayerListener {
    void onSwitchPlayerWindow(MediaPlayerConstants.WindowType windowType);

    void onWindowPlayerExit(AbstractPlayerFragment vidPlayerFragment);

    void onWindowPlayerEnter(AbstractPlayerFragment vidPlayerFragment);
}
