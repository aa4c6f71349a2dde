/*
 * Contract a floating window offers: showing, hiding and delayed hiding, focus and visibility, and
 * a listener told of show and hide.
 */
package com.lanvenex.aiagent.base.ui.window;

public interface IFloatingWindow {

    interface IWindowListener {
        void onWindowShow();
        void onWindowHide();
    }

    void setListener(IWindowListener listener);
    void setFocusable(boolean focusable);

    void hide();

    void postHide();
    void setHideDelay(long delay);

    void setVisibility(int visibile);

    void release();

    boolean isShowing();

    void setShowUntil(long delay);

    void show();
}
