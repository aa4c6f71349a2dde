/*
 * Implemented by a SubComponent's host to place a sub-component at the given layout targets.
 */
package app.component;

import app.ui.component.LayoutToken;

public interface ComponentHost {

    void attachSubComponent(SubComponent component, LayoutToken... targets);
}
