/*
 * Extends LiveDataProvider in raw form, so it fixes no value type.
 */
package player.callback;

import app.config2.LiveDataProvider;

public interface EventListener2 extends LiveDataProvider {
}
