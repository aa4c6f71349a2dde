/*
 * Puts greenrobot EventBus behind the IEventBus wrapper. The constructor configures an
 * EventBusBuilderFork from config and debug flags, and each interface method forwards to
 * EventBus.getDefault(). EventBusLogger routes the bus's log output to TVCommonLog by level.
 */
package eventbus;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.EventSubscriberIndex;
import com.tencent.qqlivetv.infmgr.inf.IEventBus;

import java.util.logging.Level;

import app.config5.CommonCfgUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilderFork;
import org.greenrobot.eventbus.Logger;

/**
 * 将 eventbus 适配到接口框架
 */

public class EventBusProvider extends IEventBus.Wrapper {

    public EventBusProvider() {
        initEventBus();
    }

    /**
     * Runs on every construction of a provider. The subscriber index is added only when config
     * enables it. Subscriber exceptions are thrown only when TVCommonLog reports debug. The
     * weak-reference flag is passed to h before e ends the chain.
     */
    private synchronized void initEventBus() {
        EventBusBuilderFork builder = new EventBusBuilderFork();
        if (CommonCfgUtils.isEnableEventbusIndex()) {
            builder.addIndex(new EventSubscriberIndex());
        }
        builder.logger(new EventBusLogger())
                .h(CommonCfgUtils.isEventbusWeakReference())
                .throwSubscriberException(TVCommonLog.isDebug())
                .e();
    }

    @Override
    public <T> T getStickyEvent(Class<T> eventType) {
        return EventBus.getDefault().getStickyEvent(eventType);
    }

    @Override
    public boolean hasSubscriberForEvent(Class<?> eventClass) {
        return EventBus.getDefault().hasSubscriberForEvent(eventClass);
    }

    @Override
    public boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    @Override
    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    @Override
    public void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    @Override
    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    @Override
    public <T> T removeStickyEvent(Class<T> eventType) {
        return EventBus.getDefault().removeStickyEvent(eventType);
    }

    @Override
    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    @Override
    public void removeStickyEvent(Object event) {
        EventBus.getDefault().removeStickyEvent(event);
    }

    private static class EventBusLogger implements Logger {
        @Override
        public void log(Level level, String msg) {
            // Outside debug, messages below INFO are dropped. In debug they pass this gate but
            // match no branch below, so levels under INFO are never logged. For example, SEVERE
            // (1000) goes to e, WARNING (900) to w and INFO (800) to i.
            if (level.intValue() >= Level.INFO.intValue() || TVCommonLog.isDebug()) {
                if (level.intValue() >= Level.SEVERE.intValue()) {
                    TVCommonLog.e("EventBus", msg);
                } else if (level.intValue() >= Level.WARNING.intValue()) {
                    TVCommonLog.w("EventBus", msg);
                } else if (level.intValue() >= Level.INFO.intValue()) {
                    TVCommonLog.i("EventBus", msg);
                }
            }
        }

        @Override
        public void log(Level level, String msg, Throwable th) {
            // With a throwable the threshold outside debug is WARNING, and each accepted message
            // is logged as an error whatever its level.
            if (level.intValue() >= Level.WARNING.intValue() || TVCommonLog.isDebug()) {
                TVCommonLog.e("EventBus", msg, th);
            }
        }
    }
}
