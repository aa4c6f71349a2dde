/*
 * Forwards posted events to a delivery target, or queues them while no target is set, and flushes
 * the queue in order once emitTo supplies one. The queue is created lazily and capped at
 * maxPending; events beyond the cap, or all events when maxPending is zero or less, are dropped.
 * stop clears the target, so later events queue again.
 */
package app.syvinor.events;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventDelivery;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventEmitter;

import java.util.LinkedList;
import java.util.Queue;

public class BufferedEventDelivery<E> implements IEventDelivery<E>, IEventEmitter<IEventDelivery<E>> {
    private final int maxPending;
    private IEventDelivery<E> delivery = null;
    private Queue<E> pending = null;

    private void setDelivery(IEventDelivery<E> newDelivery) {
        this.delivery = newDelivery;
        if (newDelivery != null && pending != null) {
            while (!pending.isEmpty()) {
                E event = pending.poll();
                if (event != null) delivery.post(event);
            }
        }
    }

    public BufferedEventDelivery() {
        this(Integer.MAX_VALUE);
    }

    public BufferedEventDelivery(int maxPending) {
        this.maxPending = maxPending;
    }

    @Override
    public void emitTo(IEventDelivery<E> target) {
        setDelivery(target);
    }

    @Override
    public void post(E event) {
        if (delivery != null) {
            delivery.post(event);
            return;
        }
        if (maxPending <= 0) return;
        if (pending == null) pending = new LinkedList<>();
        // The newest event is dropped once the queue is full; for example, with maxPending 2, a
        // third event posted before emitTo is lost.
        if (pending.size() >= maxPending) return;
        pending.offer(event);
    }

    @Override
    public void stop() {
        setDelivery(null);
    }
}
