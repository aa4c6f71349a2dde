/*
 * Holds one player window type in a public field, set at construction and replaceable later.
 */
package app.keys;

import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class WindowTypeHolder {
    public MediaPlayerConstants.WindowType windowType;

    public WindowTypeHolder(MediaPlayerConstants.WindowType windowType) {
        this.windowType = windowType;
    }
}
