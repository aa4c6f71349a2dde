/*
 * Narrows LiveDataProvider to ButtonForPlayerCard values and adds no members.
 */
package player.callback;

import app.config2.LiveDataProvider;
import com.lanvenex.video.data.jce.tvVideoSuper.ButtonForPlayerCard;

public interface ButtonForPlayerCardListener extends LiveDataProvider<ButtonForPlayerCard> {
}
