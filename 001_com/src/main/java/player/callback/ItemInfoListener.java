/*
 * Narrows LiveDataProvider to ItemInfo values and adds no members.
 */
package player.callback;

import app.config2.LiveDataProvider;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

public interface ItemInfoListener extends LiveDataProvider<ItemInfo> {
}
