/*
 * Second Integer LiveDataProvider, shaped exactly like IntegerListener, with an empty body.
 */
package player.callback;

import app.config2.LiveDataProvider;

public interface IntegerListener2 extends LiveDataProvider<Integer> {}
