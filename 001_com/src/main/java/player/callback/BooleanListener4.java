/*
 * Boolean LiveDataProvider alias; its body is empty, like its siblings.
 */
package player.callback;

import app.config2.LiveDataProvider;

public interface BooleanListener4 extends LiveDataProvider<Boolean> {
}
