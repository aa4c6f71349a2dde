/*
 * Callback told when a named focus class gains or loses focus.
 */
package app.channel;

public interface FocusCallback {
    void onFocusChanged(String focusClass, boolean hasFocus);
}
