package draw;

import android.graphics.Canvas;
import android.view.View;

/**
 * Wraps the drawing of a list's children, so that the list can draw around them; with nothing set
 * on it, it draws the children alone.
 */
public class EdgeDrawHelper {
    public EdgeDrawHelper(View host) {
    }

    /**
     * Draws the host's children through drawChildren.
     */
    public void dispatchDraw(Canvas canvas, Runnable drawChildren) {
        drawChildren.run();
    }
}
