/*
 * Pooled horizontal progress bar. It draws a fixed-color background over its rect, then a
 * left-to-right gradient whose width is the progress percentage of that width. Progress is clamped
 * to 0 through 100. Until setGradientColors is called, only the background draws.
 */
package app.score;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import app.ui.text.BaseDrawableView;

public class ProgressNode extends BaseDrawableView {
    private final Paint background;
    private GradientDrawable gradient;
    private int progress;

    static {
        RecyclerUtils.registerClass(ProgressNode.class,
                ProgressNode::new,
                ProgressNode::reset,
                ProgressNode::release, null);
    }

    private ProgressNode() {
        background = new Paint();
        // Set once per instance; reset does not change it.
        background.setColor(0x4CFFFFFF);
    }

    public static ProgressNode obtain() {
        return RecyclerUtils.acquire(ProgressNode.class);
    }

    /**
     * Registered as the recycler's release callback above; it only resets a non-null node.
     */
    public static void release(ProgressNode obj) {
        if (obj != null) {
            obj.reset();
        }
    }

    @Override
    public void reset() {
        super.reset();
        gradient = null;
        progress = 0;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        Rect rect = getRect();
        canvas.drawRect(rect, background);
        if (gradient != null) {
            // Multiplying before dividing keeps integer precision: left 0, width 200, progress 30
            // gives a right edge of 200*30/100 = 60.
            gradient.setBounds(rect.left, rect.top, rect.left + rect.width() * progress / 100, rect.bottom);
            gradient.draw(canvas);
        }
    }

    public void setProgress(int progress) {
        // Clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, 100));
    }

    public void setGradientColors(int startColor, int endColor) {
        // Builds a new drawable on each call, going from startColor on the left to endColor on the
        // right.
        gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
    }
}
