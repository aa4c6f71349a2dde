/*
 * Declares a player event bus: listeners registered by event name with an optional priority,
 * events posted as objects or as a name plus arguments, listener removal, and single slots for
 * fast-forward, rewind and hide-tips handlers. The default registerEvents just forwards to
 * addEventListeners.
 */
package app.keys;

import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import java.util.List;

public interface EventBus2 {
    void addBatchEventListener(List<String> list, MediaPlayerConstants.EventPriority priority, SyncEventPlayer bindableStyle);

    void addEventListener(String eventName, MediaPlayerConstants.EventPriority priority, SyncEventPlayer bindableStyle);

    void addEventListener(String eventName, SyncEventPlayer bindableStyle);

    void addEventListeners(List<String> list, SyncEventPlayer bindableStyle);

    /**
     * Registers the listener for each of the events, at the default priority.
     */
    default void registerEvents(List<String> list, SyncEventPlayer bindableStyle) {
        addEventListeners(list, bindableStyle);
    }

    MediaPlayerEventBus getEventBus();

    /**
     * Returns whether the event was accepted for later delivery.
     */
    boolean postEvent(MediaEvent mediaEvent);

    void postEventWithArgs(String eventName, Object... args);

    void removeEventListener(SyncEventPlayer bindableStyle, String eventName);

    void removeListener(SyncEventPlayer bindableStyle);

    void setFastForwardListener(SyncEventPlayer bindableStyle);

    void setHideTipsListener(SyncEventPlayer bindableStyle);

    void setRewindListener(SyncEventPlayer bindableStyle);
}
