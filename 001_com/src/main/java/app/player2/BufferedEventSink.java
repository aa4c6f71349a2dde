/*
 * Queues media events until a delegate is set, then forwards them. setDelegate first replays the
 * queue in arrival order, and later events go straight through. Both paths hold the object's lock,
 * so no event slips past the replay. reset drops the delegate and discards queued events.
 */
package app.player2;

import app.keys.EventListener2;
import app.keys.MediaEvent;

import java.util.LinkedList;
import java.util.Queue;

public class BufferedEventSink implements EventListener2 {
    private final Queue<MediaEvent> pendingEvents = new LinkedList<>();
    private volatile EventListener2 delegate = null;

    @Override
    public void processEvent(MediaEvent event) {
        synchronized (this) {
            EventListener2 delegate = this.delegate;
            if (delegate != null) {
                delegate.processEvent(event);
            } else {
                pendingEvents.offer(event);
            }
        }
    }

    public void setDelegate(EventListener2 delegate) {
        synchronized (this) {
            // Setting the same delegate again does nothing and replays nothing.
            if (this.delegate != delegate) {
                this.delegate = delegate;
                while (!pendingEvents.isEmpty()) {
                    delegate.processEvent(pendingEvents.poll());
                }
            }
        }
    }

    public void reset() {
        synchronized (this) {
            delegate = null;
            pendingEvents.clear();
        }
    }
}
