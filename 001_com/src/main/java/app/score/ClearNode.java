/*
 * Pooled drawable node that wipes the pixels inside its own rectangle. It draws with PorterDuff
 * CLEAR, clipped to its rect. Instances come from and return to the recycler, and reset restores
 * the transparent color.
 */
package app.score;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

import app.recycler.RecyclerHelper;
import app.ui.text.BaseDrawableView;

public class ClearNode extends BaseDrawableView {
    private int color = Color.TRANSPARENT;

    static {
        RecyclerHelper.registerWithRecycler(ClearNode.class,
                ClearNode::new,
                ClearNode::reset,
                BaseDrawableView::recycle);
    }

    protected ClearNode() {
    }

    public static ClearNode obtain() {
        return RecyclerHelper.acquire(ClearNode.class);
    }

    public static void release(ClearNode obj) {
        BaseDrawableView.release(obj);
    }

    @Override
    public void reset() {
        super.reset();
        color = Color.TRANSPARENT;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Save and restore bracket the clip, so only this node's rect is cleared and later drawing
        // is not clipped; in CLEAR mode the color does not affect the result.
        int i = canvas.save();
        canvas.clipRect(getRect());
        canvas.drawColor(color, PorterDuff.Mode.CLEAR);
        canvas.restoreToCount(i);
    }
}
