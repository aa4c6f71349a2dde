/*
 * Remembers the last registry it was subscribed on and forwards subscription to a delegate that
 * can be swapped at any time. A newly set delegate is immediately subscribed on the remembered
 * registry, and the old delegate is unsubscribed.
 */
package app.syvinor.events;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.event.IEventSubscriber;

/**
 * 可替换的订阅器，将一个订阅器作为自己的实现
 *
 */
public class ReplaceableSubscriber<R> implements IEventSubscriber<R> {
    private R value = null;
    private IEventSubscriber<R> subscriber = null;

    public void setSubscriber(IEventSubscriber<R> subscriber) {
        IEventSubscriber<R> oldSubscriber = this.subscriber;
        if (oldSubscriber == subscriber) {
            return;
        }
        if (oldSubscriber != null) {
            oldSubscriber.doUnsubscribe();
        }
        this.subscriber = subscriber;
        if (subscriber != null) {
            R value = this.value;
            if (value != null) {
                subscriber.subscribeOn(value);
            }
        }
    }

    @Override
    public void doUnsubscribe() {
        value = null;
        IEventSubscriber<R> oldSubscriber = this.subscriber;
        if (oldSubscriber != null) {
            oldSubscriber.doUnsubscribe();
        }
    }

    @Override
    public void subscribeOn(R registry) {
        if (value == registry) {
            return;
        }
        // Unsubscribing first clears the stored registry and detaches the delegate from the old
        // registry before it is attached to the new one.
        doUnsubscribe();
        value = registry;
        IEventSubscriber<R> subscriber = this.subscriber;
        if (subscriber != null) {
            subscriber.subscribeOn(registry);
        }
    }
}
