package draw;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.View;

/**
 * Wraps the drawing of a list's children, so that the list can draw around them; with nothing set
 * on it, it draws the children alone. A vertical offset moves the children down when they are
 * drawn (the home pager makes room for the focus ad this way) and can be animated back to 0.
 */
public class EdgeDrawHelper {
    private final View host;
    private int offset;
    private ValueAnimator resetAnimator;

    public EdgeDrawHelper(View host) {
        this.host = host;
    }

    /**
     * Draws the host's children through drawChildren, moved down by the current offset.
     */
    public void dispatchDraw(Canvas canvas, Runnable drawChildren) {
        if (offset == 0) {
            drawChildren.run();
            return;
        }
        int saveCount = canvas.save();
        canvas.translate(0, offset);
        drawChildren.run();
        canvas.restoreToCount(saveCount);
    }

    /**
     * Draws the children the given number of pixels lower from now on; a running reset stops.
     */
    public void setOffset(int offset) {
        cancelReset();
        this.offset = offset;
        host.invalidate();
    }

    /**
     * Animates the offset back to 0 over the given number of milliseconds.
     */
    public void resetOffset(int durationMs) {
        cancelReset();
        if (offset == 0) {
            return;
        }
        resetAnimator = ValueAnimator.ofInt(offset, 0);
        resetAnimator.setDuration(durationMs);
        resetAnimator.addUpdateListener(animation -> {
            offset = (Integer) animation.getAnimatedValue();
            host.invalidate();
        });
        resetAnimator.start();
    }

    private void cancelReset() {
        if (resetAnimator != null) {
            resetAnimator.cancel();
            resetAnimator = null;
        }
    }
}
