/*
 * Combines the state, scheduling, layout and focus contracts, and adds a content description
 * setter.
 */
package app.ui.component;

public interface ViewHost extends StateHost, ViewRunner, LayoutHost, FocusHost {

    void setContentDescription(CharSequence description);
}
