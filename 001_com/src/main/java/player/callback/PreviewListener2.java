/*
 * Second ListData2 LiveDataProvider, with the same empty shape as PreviewListener.
 */
package player.callback;

import app.config2.LiveDataProvider;
import app.listdata.ListData2;

public interface PreviewListener2 extends LiveDataProvider<ListData2> {
}
