/*
 * Narrows LiveDataProvider to MatchControlInfo values and adds no members.
 */
package player.callback;

import app.config2.LiveDataProvider;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;

public interface MatchControlListener extends LiveDataProvider<MatchControlInfo> {
}
