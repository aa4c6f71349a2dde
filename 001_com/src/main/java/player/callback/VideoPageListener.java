/*
 * Narrows LiveDataProvider to VideoPlayPage values and adds no members.
 */
package player.callback;

import app.config2.LiveDataProvider;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayPage;

public interface VideoPageListener extends LiveDataProvider<VideoPlayPage> {
}
