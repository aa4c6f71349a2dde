/*
 * Contract for a handler that consumes key events, exposes its view, and hides.
 */
package guide;

import android.view.KeyEvent;
import android.view.View;

public interface GuideKeyHandler {

    boolean onKeyEvent(KeyEvent event);

    View getView();

    void onHide();
}
