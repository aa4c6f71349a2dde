/*
 * Narrows LiveDataProvider to DetailHeaderInfo values and adds no members.
 */
package player.callback;

import app.config2.LiveDataProvider;
import app.viewstate.DetailHeaderInfo;

public interface VideoInfoListener extends LiveDataProvider<DetailHeaderInfo> {
}
