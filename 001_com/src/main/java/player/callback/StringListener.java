/*
 * Narrows LiveDataProvider to String values and adds no members.
 */
package player.callback;

import app.config2.LiveDataProvider;

public interface StringListener extends LiveDataProvider<String> {
}
