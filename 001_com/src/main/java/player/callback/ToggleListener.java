/*
 * Narrows LiveDataProvider to Boolean values and adds no members.
 */
package player.callback;

import app.config2.LiveDataProvider;

public interface ToggleListener extends LiveDataProvider<Boolean> {
}
