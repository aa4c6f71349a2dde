/*
 * Contract for a player that handles media events synchronously: it reports whether it responds
 * quickly, and it returns a result that pairs the event with whether it was consumed.
 */
package com.tencent.qqlivetv.windowplayer.base;

import app.keys.MediaEvent;

public interface SyncEventPlayer {

    public static class SyncEventResult {
        public MediaEvent event;
        public boolean consumed;

        public SyncEventResult(MediaEvent event, boolean b) {
            this.event = event;
            this.consumed = b;
        }
    }

    public boolean isQuickResponse();

    public SyncEventResult onSyncEvent(MediaEvent event);

}
