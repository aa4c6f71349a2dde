/*
 * Add and remove pairs for focus-change, global-layout and pre-draw listeners, implemented both by
 * ViewTreeListenerHub and by its adapter over a ViewTreeObserver, which lets one hub use another
 * hub as its target.
 */
package app.detail2;

import android.view.ViewTreeObserver;

public interface ViewTreeListenerTarget {
    void addFocusListener(ViewTreeObserver.OnGlobalFocusChangeListener listener);

    void addGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener);

    void removePreDrawListener(ViewTreeObserver.OnPreDrawListener listener);

    void removeFocusListener(ViewTreeObserver.OnGlobalFocusChangeListener listener);

    void removeGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener);

    void addPreDrawListener(ViewTreeObserver.OnPreDrawListener listener);
}
