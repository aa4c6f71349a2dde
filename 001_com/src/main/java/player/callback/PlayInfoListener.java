/*
 * Narrows LiveDataProvider to PlaylistGroup values and adds no members.
 */
package player.callback;

import app.config2.LiveDataProvider;
import playback.control.PlaylistGroup;

public interface PlayInfoListener extends LiveDataProvider<PlaylistGroup> {
}
