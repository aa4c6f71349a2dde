/*
 * Tests whether a drawable view matches the given focus and pressed states.
 */
package app.ui.state;

import app.ui.text.BaseDrawableView;

public interface NodeMatcher<T extends BaseDrawableView> {

    boolean matches(int focusState, int pressedState, T drawableView);
}
