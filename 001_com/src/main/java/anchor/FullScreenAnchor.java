/*
 * A FullScreenAnchor2 that, on construction, covers the screen from (0, 0) to the screen width and
 * height and is made visible.
 */
package anchor;

import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;

/**
 * 全屏窗口的预览锚点
 */
public class FullScreenAnchor extends FullScreenAnchor2 {

    public FullScreenAnchor(AbstractPlayerFragment host) {
        super(host);
        setScreenRect(0, 0, AppUtils.getScreenWidth(), AppUtils.getScreenHeight());
        applyVisibility(true);
    }
}
