// Stand-in for the builder members of the maker's EventBus fork that served EventBus 3.3.1 lacks
// (EventBusProvider calls them): h (weak-reference subscribers; the served bus holds subscribers
// strongly, so the switch is only kept), f (throw subscriber exceptions, as
// throwSubscriberException) and e (install the default bus, as installDefaultEventBus, keeping a
// default bus that already exists). It sits in EventBus's package to reach the builder's
// package-private constructor.
package org.greenrobot.eventbus;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class EventBusBuilderFork extends EventBusBuilder {

    /** The fork's weak-reference switch; read by nothing in the served bus. */
    boolean weakReference;

    public EventBusBuilderFork() {
        super();
    }

    @Override
    public EventBusBuilderFork addIndex(SubscriberInfoIndex index) {
        super.addIndex(index);
        return this;
    }

    @Override
    public EventBusBuilderFork logger(Logger logger) {
        super.logger(logger);
        return this;
    }

    public EventBusBuilderFork h(boolean weakReference) {
        this.weakReference = weakReference;
        return this;
    }

    public EventBusBuilderFork f(boolean throwSubscriberException) {
        throwSubscriberException(throwSubscriberException);
        return this;
    }

    /**
     * Installs this configuration as the default bus; once a default bus exists (installed or
     * already used) it stays, and that bus is returned.
     */
    public EventBus e() {
        try {
            return installDefaultEventBus();
        } catch (EventBusException e) {
            return EventBus.getDefault();
        }
    }
}
