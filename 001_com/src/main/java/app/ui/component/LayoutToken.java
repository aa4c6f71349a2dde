package app.ui.component;

import android.graphics.Canvas;

import app.util3.StateColor;

/**
 * The scheduler, focus colour and item listener are supplied through setters.
 */
public interface LayoutToken {
    boolean isPrepared();

    void setScheduler(ViewRunner runner);

    void setFocusListener(StateColor stateColor);

    @Deprecated
    void setVisibleState(int state);

    boolean fillStates(int[] states);

    void setItemListener(TreeListener listener);

    //绘制到画布
    boolean draw(Canvas canvas);
}
