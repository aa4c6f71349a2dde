/*
 * Callback contract for start, pause and action-value-map delivery events.
 */
package player.callback;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

public interface ActionHandler {

    void onStart();

    void onPause2();

    void onActionValues(ActionValueMap player);

}
