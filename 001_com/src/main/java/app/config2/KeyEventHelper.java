/*
 * Static key-dispatch helper that returns false for every listener and event.
 */
package app.config2;

import android.view.KeyEvent;

public final class KeyEventHelper {

    public static boolean dispatchKey(KeyEventListener listener, KeyEvent event) {
        return false;
    }
}
