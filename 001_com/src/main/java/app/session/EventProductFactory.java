/*
 * Builds MediaEvent objects from an event name: createEvent chooses the numeric type from the
 * name, and createEventWithType constructs the event.
 */
package app.session;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import app.keys.MediaEvent;

public class EventProductFactory {

    /**
     * The names keyEvent, completion, stop and keyEvent-singleClick get type 1; every other name,
     * null included, gets type 0.
     */
    public static MediaEvent createEvent(String eventName) {
        if (!TextUtils.equals(eventName, "keyEvent") && !TextUtils.equals(eventName, "completion")
                && !TextUtils.equals(eventName, "stop") && !TextUtils.equals(eventName, "keyEvent-singleClick")) {
            return createEventWithType(eventName, 0);
        }
        return createEventWithType(eventName, 1);
    }

    /**
     * An empty or null name is only logged, and the event is still built with it.
     */
    public static MediaEvent createEventWithType(String eventName, int eventType) {
        if (TextUtils.isEmpty(eventName)) {
            TVCommonLog.e("TVMediaPlayerEventFactory", "createEventProduct error,eventName is empty");
        }
        return new MediaEvent(eventName, eventType);
    }
}
