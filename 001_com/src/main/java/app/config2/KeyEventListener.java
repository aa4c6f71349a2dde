/*
 * Callback contract for key events, plain or with a key-down flag.
 */
package app.config2;

import android.view.KeyEvent;

public interface KeyEventListener {

    boolean onKey(KeyEvent event);

    boolean onKeyWithFlag(KeyEvent event, boolean isDown);

}
