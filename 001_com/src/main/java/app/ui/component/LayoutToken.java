package app.ui.component;

import android.graphics.Canvas;

import app.util3.StateColor;

/**
 * An element drawn inside a host (a component's snapshot or a view). The scheduler, the state
 * handler and the parent are supplied through setters.
 */
public interface LayoutToken {
    /**
     * Whether a state handler decides from the drawable state if the element is shown.
     */
    boolean hasStateHandler();

    void setCallback(ViewRunner runner);

    void setStateHandler(StateColor stateColor);

    void setZOrder(int zOrder);

    /**
     * @return whether the element's shown status changed
     */
    boolean setDrawableState(int[] states);

    void setParent(TreeListener listener);

    /**
     * Draws the element when it is shown.
     *
     * @return whether another frame is needed (an animation runs)
     */
    boolean drawIfVisible(Canvas canvas);
}
