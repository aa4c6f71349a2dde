/*
 * Positions the player over a sub-rectangle, the canvas, inside an owner view, scaled by the
 * owner's scale factors.
 */
package anchor;

import android.graphics.Rect;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;

import app.ui.text.BaseDrawableView;

/**
 * 承载 {@link #canvas} 来进行定位的预览锚点
 */
public class CanvasAnchor extends ViewAnchor {
    private BaseDrawableView canvas = null;

    public CanvasAnchor(AbstractPlayerFragment host) {
        super(host);
    }

    @Override
    public void computeRect(View player, View owner, View layer, Rect rect) {
        if (canvas == null) {
            return;
        }
        super.computeRect(player, owner, layer, rect);
        if (rect.isEmpty()) {
            return;
        }
        final float scaleX = owner.getScaleX();
        final float scaleY = owner.getScaleY();
        final Rect rect1 = canvas.getRect();

        // Offsets the owner rect by the canvas rect scaled like the owner; right and bottom are
        // built from the already shifted left and top. Example: left 100, canvas left 20, canvas
        // width 40 and scaleX 1.5 give left 130 and right 130 + 60 = 190.
        rect.left = rect.left + (int) (rect1.left * scaleX);
        rect.top = rect.top + (int) (rect1.top * scaleY);
        rect.right = (int) (rect.left + rect1.width() * scaleX);
        rect.bottom = (int) (rect.top + rect1.height() * scaleY);
    }

    @Override
    public void setView(View owner) {
        throw new UnsupportedOperationException("Unsupported!");
    }

    public void setCanvas(View owner, BaseDrawableView canvas) {
        TVCommonLog.i(tag, "setCanvas: owner = [" + owner + "], canvas = [" + canvas + "]");
        // A null owner also drops the canvas, so computeRect returns early until setCanvas is
        // called again with a view.
        if (owner != null) {
            this.canvas = canvas;
        } else {
            this.canvas = null;
        }
        super.setView(owner);
    }
}
