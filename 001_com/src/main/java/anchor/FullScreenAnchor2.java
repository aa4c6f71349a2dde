/*
 * Keeps the player either on a screen-sized rect or on a small off-screen rect, switched by
 * visibility. setScreenRect pushes a new rect only while visible, so a size set while hidden
 * appears on the next show. Before activating, setActive copies the same choice into the player
 * rect.
 */
package anchor;

import android.graphics.Rect;

import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;

public class FullScreenAnchor2 extends BaseAnchor implements VisibilityAware {

    /**
     * A 10 by 10 rect above and left of the origin, used while hidden.
     */
    private static final Rect hiddenRect = new Rect(-10, -10, 0, 0);
    /**
     * Screen size is read once at construction; setScreenRect replaces it.
     */
    private final Rect screenRect = new Rect(0, 0, AppUtils.getScreenWidth(), AppUtils.getScreenHeight());
    private boolean visible = false;

    public FullScreenAnchor2(AbstractPlayerFragment fragment) {
        super(fragment);
    }

    public void applyVisibility(boolean visible) {
        final Rect rect;
        this.visible = visible;
        if (visible) {
            rect = screenRect;
            super.setAnchorRect(rect.left, rect.top, rect.right, rect.bottom);
        } else {
            rect = hiddenRect;
            super.setAnchorRect(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    public void setScreenRect(int left, int top, int right, int bottom) {
        screenRect.set(left, top, right, bottom);
        if (visible) {
            Rect rect = screenRect;
            super.setAnchorRect(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    public void setScreenRect(Rect rect) {
        setScreenRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    public void setVisible(boolean visible) {
        applyVisibility(visible);
    }

    @Override
    public void setActive(boolean active) {
        if (active) {
            if (visible) {
                final Rect rect = screenRect;
                setPlayerRect(rect.left, rect.top, rect.right, rect.bottom);
            } else {
                final Rect rect = hiddenRect;
                setPlayerRect(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
        super.setActive(active);
    }
}
