/*
 * Base for prebuilt subscriber descriptions: it stores the subscriber class and an optional class
 * for the parent description, and resolves named handler methods by reflection into EventBus
 * SubscriberMethod objects. Subclasses call findSubscriberMethod to build their method lists.
 */
package app.subscriber;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbstractSubscriberInfo implements SubscriberInfo {
    private final Class subscriberClass;
    private final Class<? extends SubscriberInfo> infoClass;
    private final boolean checkSuperclass;

    protected AbstractSubscriberInfo(Class subscriberClass, Class<? extends SubscriberInfo> infoClass, boolean checkSuperclass) {
        this.subscriberClass = subscriberClass;
        this.infoClass = infoClass;
        this.checkSuperclass = checkSuperclass;
    }

    @Override
    public Class getSubscriberClass() {
        return subscriberClass;
    }

    @Override
    public SubscriberInfo getSuperSubscriberInfo() {
        // A null info class means there is no parent description.
        if (infoClass == null) {
            return null;
        }
        try {
            // Creates a fresh instance through the no-argument constructor on every call, and
            // reflection failures are rethrown unchecked.
            return infoClass.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    protected SubscriberMethod findSubscriberMethod(String methodName, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        try {
            // Looks only at methods declared on subscriberClass itself that take exactly one
            // parameter of eventType, so inherited methods are not found, and a miss becomes an
            // EventBusException.
            Method method = subscriberClass.getDeclaredMethod(methodName, eventType);
            return new SubscriberMethod(method, eventType, threadMode, priority, sticky);
        } catch (NoSuchMethodException e) {
            throw new EventBusException("Could not find subscriber method in " + subscriberClass +
                    ". Maybe a missing ProGuard rule?", e);
        }
    }
}
