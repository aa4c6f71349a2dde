/*
 * Anchor that switches between a small window and a window filling the whole layer. While in full
 * mode it keeps the small rect in miniAnchorRect, so that setMiniScreen(true) can restore it. In
 * full mode the anchor rect also follows the player rect. Detaching resets the mode to the
 * constructor's default and forgets the saved rect.
 */
package anchor;

import android.graphics.Rect;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

/**
 * 小窗口的预览锚点
 *
 * <p> 利用 {@link #setAnchorRect(int, int, int, int)} 和 {@link #setMiniScreen(boolean)} 来设置窗口的形态
 */
public class MiniScreenAnchor extends BaseAnchor {
    private final boolean defaultMini;
    private final Rect miniAnchorRect;
    private boolean miniScreen;

    public MiniScreenAnchor(AbstractPlayerFragment host) {
        this(host, true);
    }

    private void applyRect(Rect rect) {
        setAnchorRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    protected void setMiniAnchorRect(int left, int top, int right, int bottom) {
        // Only takes effect in full mode, where it updates the rect that setMiniScreen(true) will
        // restore; in mini mode the call is dropped.
        if (miniScreen) {
            return;
        }
        miniAnchorRect.set(left, top, right, bottom);
    }

    @Override
    public final boolean isMiniMode() {
        return miniScreen;
    }

    public Anchor.AnchorListener listener;

    public MiniScreenAnchor(AbstractPlayerFragment host, boolean defaultMiniScreen) {
        super(host);
        defaultMini = defaultMiniScreen;
        miniAnchorRect = new Rect();
        miniScreen = defaultMiniScreen;
    }

    @Override
    protected void onAttach(PlayerLayer layer) {
        super.onAttach(layer);
        if (!miniScreen) {
            layer.requestLayout();
        }
    }

    @Override
    protected void onDetach(PlayerLayer layer) {
        super.onDetach(layer);
        // detach 时恢复默认的小屏状态
        if (isMiniMode() != defaultMini) {
            setMiniScreen(defaultMini);
        }
        miniAnchorRect.setEmpty();
    }

    @Override
    protected void setMiniScreen(boolean miniScreen) {
        // Does nothing while layer is null, so the mode and both rects stay as they are.
        if (layer == null) {
            return;
        }
        if (this.miniScreen != miniScreen) {
            this.miniScreen = miniScreen;
            if (listener != null) {
                // The listener receives true when the anchor enters full mode and false when it
                // returns to mini.
                listener.onAnchorChanged(!this.miniScreen);
            }
            if (this.miniScreen) {
                // Restores the saved small rect, or a zero rect when none was saved, and then
                // clears the saved copy.
                if (!miniAnchorRect.isEmpty()) {
                    applyRect(miniAnchorRect);
                } else {
                    setAnchorRect(0, 0, 0, 0);
                }
                miniAnchorRect.setEmpty();
            } else {
                // Saves the current small rect before overwriting it with the layer bounds; for
                // example, a 1920x1080 layer gives (0, 0, 1920, 1080).
                miniAnchorRect.set(anchorRect);
                setAnchorRect(0, 0, layer.getWidth(), layer.getHeight());
                if (layer.getWidth() == 0 || layer.getHeight() == 0) {
                    TVCommonLog.w(tag, "setMiniScreen: layer is not laid out");
                }
                layer.requestLayout();
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + ", mMiniScreen = [" + miniScreen + "]" +
                ", mMiniAnchorRect = [" + miniAnchorRect + "]";
    }

    @Override
    protected void setPlayerRect(int l, int t, int r, int b) {
        super.setPlayerRect(l, t, r, b);
        // 非小屏时锚点区域跟随播放器区域
        if (!isMiniMode()) {
            super.setAnchorRect(l, t, r, b);
        }
    }
}
