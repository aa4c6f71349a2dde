/*
 * Narrows LiveDataProvider to CoverControlInfo values and adds no members.
 */
package player.callback;

import app.config2.LiveDataProvider;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;

public interface CoverControlListener extends LiveDataProvider<CoverControlInfo> {
}
