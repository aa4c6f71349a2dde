/*
 * Binds IEventHandler<MediaEvent> listeners to string event IDs, one ID or a list at a time, and
 * unbinds them per ID, per list, per listener or all together.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event;

import app.keys.MediaEvent;

import java.util.List;

public interface ILegacyEventRegistry {
	void register(String eventID, IEventHandler<MediaEvent> listener);

	void register(List<String> eventList, IEventHandler<MediaEvent> listener);

	void unregister(IEventHandler<MediaEvent> listener);

	void unregister(String eventID, IEventHandler<MediaEvent> listener);

	void unregister(List<String> eventList, IEventHandler<MediaEvent> listener);

	void unregisterAll();
}
