package app.keys;

import com.tencent.qqlivetv.windowplayer.base.BindableStyle;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import java.util.List;

/**
 * Registration and posting surface of the player event bus; listeners are keyed by event name and
 * priority.
 */
public interface EventBus2 {
    void addBatchEventListener(List<String> list, MediaPlayerConstants.EventPriority priority, BindableStyle bindableStyle);

    void addEventListener(String eventName, MediaPlayerConstants.EventPriority priority, BindableStyle bindableStyle);

    /**
     * Registers at the default priority.
     */
    void addEventListener(String eventName, BindableStyle bindableStyle);

    void addEventListeners(List<String> list, BindableStyle bindableStyle);

    MediaPlayerEventBus getEventBus();

    boolean postEvent(MediaEvent mediaEvent);

    void postEventWithArgs(String eventName, Object... args);

    /**
     * A null or empty event name removes the listener from every event.
     */
    void removeEventListener(BindableStyle bindableStyle, String eventName);

    void removeListener(BindableStyle bindableStyle);

    void setFastForwardListener(BindableStyle bindableStyle);

    void setHideTipsListener(BindableStyle bindableStyle);

    void setRewindListener(BindableStyle bindableStyle);
}
