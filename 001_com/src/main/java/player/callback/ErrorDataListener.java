/*
 * Narrows LiveDataProvider to TVErrorUtil.TVErrorData values and adds no members.
 */
package player.callback;

import app.config2.LiveDataProvider;
import com.lanvenex.video.logic.stat.TVErrorUtil;

public interface ErrorDataListener extends LiveDataProvider<TVErrorUtil.TVErrorData> {
}
