/*
 * Pending task that replays a queued sync event at its target uptime: it runs the event's
 * remaining enter-time objects, then dispatches it through the center's current dispatcher.
 */
package com.tencent.qqlivetv.windowplayer.base;

import app.keys.MediaEvent;

class DelayedSyncEvent extends PlayerModuleCenter.PendingTask {
    final PlayerModuleCenter playerCenter;
    final MediaEvent event;

    DelayedSyncEvent(PlayerModuleCenter center, long time, MediaEvent event) {
        center.super(time);
        playerCenter = center;
        this.event = event;
    }

    @Override
    public void execute() {
        playerCenter.handleEnterTimeEvent(event, false);
        playerCenter.dispatcher.dispatchEvent(event);
    }
}
