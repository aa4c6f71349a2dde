/*
 * Pending task that, once the main-thread handler reaches its target uptime, flushes the center's
 * intercepted events using the event it was created with.
 */
package com.tencent.qqlivetv.windowplayer.base;

import app.keys.MediaEvent;

class DelayedInterceptEvent extends PlayerModuleCenter.PendingTask {
    final PlayerModuleCenter playerCenter;
    final MediaEvent event;

    DelayedInterceptEvent(PlayerModuleCenter center, long time, MediaEvent event) {
        center.super(time);
        playerCenter = center;
        this.event = event;
    }

    @Override
    public void execute() {
        playerCenter.flushInterceptedEvents(event);
    }
}
