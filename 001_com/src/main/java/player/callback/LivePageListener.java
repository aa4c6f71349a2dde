/*
 * Narrows LiveDataProvider to LivePlayPage values and adds no members.
 */
package player.callback;

import app.config2.LiveDataProvider;
import com.lanvenex.video.data.jce.tvVideoSuper.LivePlayPage;

public interface LivePageListener extends LiveDataProvider<LivePlayPage> {
}
