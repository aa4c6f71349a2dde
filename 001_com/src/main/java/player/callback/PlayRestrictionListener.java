/*
 * Narrows LiveDataProvider to PlayRestriction values and adds no members.
 */
package player.callback;

import app.config2.LiveDataProvider;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayRestriction;

public interface PlayRestrictionListener extends LiveDataProvider<PlayRestriction> {
}
