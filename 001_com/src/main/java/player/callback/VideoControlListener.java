/*
 * Narrows LiveDataProvider to VideoControlInfo values and adds no members.
 */
package player.callback;

import app.config2.LiveDataProvider;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoControlInfo;

public interface VideoControlListener extends LiveDataProvider<VideoControlInfo> {
}
