/*
 * Describes a subscriber from a fixed array of method records, resolving each into a
 * SubscriberMethod on request, and it never has a parent description.
 */
package app.subscriber;

import org.greenrobot.eventbus.SubscriberMethod;

public class SimpleSubscriberInfo extends AbstractSubscriberInfo {
    private final SubscriberMethodInfo[] subscriberMethodInfos;

    public SimpleSubscriberInfo(Class subscriberClass, boolean checkSuperclass, SubscriberMethodInfo[] subscriberMethodInfos) {
        super(subscriberClass, null, checkSuperclass);
        this.subscriberMethodInfos = subscriberMethodInfos;
    }

    @Override
    public synchronized SubscriberMethod[] getSubscriberMethods() {
        // Builds a new array on each call, in the same order as the records. An empty record array
        // yields an empty result, and one unresolved name throws before anything is returned.
        int size = subscriberMethodInfos.length;
        SubscriberMethod[] methods = new SubscriberMethod[size];
        for (int i = 0; i < size; i++) {
            SubscriberMethodInfo info = subscriberMethodInfos[i];
            methods[i] = findSubscriberMethod(
                    info.methodName, info.eventType, info.threadMode, info.priority, info.sticky);
        }
        return methods;
    }

}
