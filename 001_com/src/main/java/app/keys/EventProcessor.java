/*
 * Handles a MediaEvent and returns a synchronous result.
 */
package app.keys;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;

public interface EventProcessor {
    SyncEventPlayer.SyncEventResult processEvent(MediaEvent mediaEvent);
}
