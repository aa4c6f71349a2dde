/*
 * Receives a play state change together with the model and the id it was registered under.
 */
package playmodel;

import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.PlayState;

public interface PlayStateListener {
    void onPlayStateChanged(String id, BasePlayModel model, PlayState playState);
}
