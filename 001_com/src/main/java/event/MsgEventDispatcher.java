package event;

import android.content.Context;

import com.tencent.qqlivetv.infmgr.InterfaceTools;

/**
 * Hands events of the message module (an event id and one argument; MsgConfigManager sends 22 when
 * the message display timings change) to the app's event bus, where subscribers receive them as a
 * {@link MsgEvent}.
 */
public class MsgEventDispatcher {

    public static void dispatch(Context context, int eventId, int arg) {
        InterfaceTools.getEventBus().post(new MsgEvent(eventId, arg));
    }

    /**
     * One dispatched message-module event.
     */
    public static class MsgEvent {
        public final int eventId;
        public final int arg;

        public MsgEvent(int eventId, int arg) {
            this.eventId = eventId;
            this.arg = arg;
        }
    }
}
