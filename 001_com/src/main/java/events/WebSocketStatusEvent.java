package events;

/**
 * Posted when the state of a login web socket changes; the key tells which socket.
 */
public class WebSocketStatusEvent {
    public final String uniqueKey;

    public WebSocketStatusEvent(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }
}
