// Stand-in for the builder members of the maker's EventBus fork that served EventBus 3.3.1 lacks
// (EventBusProvider calls them): h (weak-reference subscribers; the served bus holds subscribers
// strongly, so the switch is only kept) and e (install the default bus, as installDefaultEventBus,
// keeping a default bus that already exists). It sits in EventBus's package to reach the builder's
// package-private constructor. The bus it builds calls a public subscriber method of a class that
// is not public (an anonymous subscriber, say) as Android's runtime does: a JVM refuses that call
// unless the method is made accessible, which register does here.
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

    @Override
    public EventBusBuilderFork throwSubscriberException(boolean throwSubscriberException) {
        super.throwSubscriberException(throwSubscriberException);
        return this;
    }

    @Override
    public EventBus build() {
        return new ForkEventBus(this);
    }

    /** The bus: register makes the subscriber's methods accessible, then registers as usual. */
    static final class ForkEventBus extends EventBus {
        private final SubscriberMethodFinder finder;

        ForkEventBus(EventBusBuilder builder) {
            super(builder);
            // the finder's method cache is shared, so these are the Method objects the bus calls
            finder = new SubscriberMethodFinder(builder.subscriberInfoIndexes,
                    builder.strictMethodVerification, builder.ignoreGeneratedIndex);
        }

        @Override
        public void register(Object subscriber) {
            for (SubscriberMethod method : finder.findSubscriberMethods(subscriber.getClass())) {
                method.method.setAccessible(true);
            }
            super.register(subscriber);
        }
    }

    public EventBusBuilderFork h(boolean weakReference) {
        this.weakReference = weakReference;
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
