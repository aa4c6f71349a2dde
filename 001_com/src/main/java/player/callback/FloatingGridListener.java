/*
 * Narrows LiveDataProvider to VideoPlayFloatingGridInfo values for the floating grid and adds no
 * members.
 */
package player.callback;

import app.config2.LiveDataProvider;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.floatinginfo.VideoPlayFloatingGridInfo;

public interface FloatingGridListener extends LiveDataProvider<VideoPlayFloatingGridInfo> {
}
