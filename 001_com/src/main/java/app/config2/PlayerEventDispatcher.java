/*
 * Relays player events from a host's EventBus2 to local subscriptions keyed by event name.
 * Subscriptions are built through the subscribe methods. They are attached either by
 * registerToEventBus, which registers every name grouped by priority, or directly when a new name
 * is subscribed while the host is alive. The bus calls onSyncEvent, which goes through
 * dispatchSync into handleEvent. That method checks the host, fetches the player and its current
 * video info, lets the host intercept, then tries subscriptions in order until one filter returns
 * true; detach unregisters and drops every subscription.
 */
package app.config2;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import app.keys.EventBus2;
import app.keys.KeyEventUtils2;
import app.keys.MediaEvent;
import app.player2.MediaPlayerManager;
import app.player4.PlayerVideoInfo;
import collection.ParamMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PlayerEventDispatcher implements SyncEventPlayer {


    /**
     * Host class simple name plus this object's hash, so logs from several dispatchers can be told
     * apart.
     */
    private final String tag;

    /**
     * Event name to subscriptions in the order they were added; handleEvent walks each list in
     * that order.
     */
    private final ParamMap<String, List<EventSubscription>> subscriptions = new ParamMap<>();

    /**
     * 注册事件监听器
     */
    private void subscribe(List<String> eventNames, EventSubscription subscription) {
        for (String eventName : eventNames) {
            List<EventSubscription> list = subscriptions.get(eventName);
            // valid is true when the name already had a list; only the first subscription to a
            // name registers with the bus here, and only while the host is alive, so a later
            // subscription with another priority just joins the list.
            boolean valid = true;
            if (list == null) {
                valid = false;
                list = new ArrayList<>();
                subscriptions.put(eventName, list);
            }
            list.add(subscription);
            if (!this.host.isAlive() || valid) {
                continue;
            }
            // 宿主仍是活的，宿主的EventBus也不为空，
            // 且数据结构有变（表明宿主的EventBus还未注册该事件）
            EventBus2 eventBus2 = this.host.getEventBus();
            // Also remembers the host's bus in eventBus so that detach can unregister from it.
            if ((this.eventBus = eventBus2) == null) {
                continue;
            }
            eventBus2.addEventListener(eventName, subscription.priority, this);
        }
    }

    /**
     * 服务监听器装配函数
     */
    public static class EventSubscription {
        /**
         * The step run for each event; returning true consumes the event and stops dispatch. Each
         * setter below replaces it, so only the last one set applies.
         */
        public EventPlayerFilter        filter      = null;
        /**
         * Optional pre-check run before filter; when it rejects the event, the subscription is
         * skipped.
         */
        public EventFilter              eventFilter = null;
        public final MediaPlayerConstants.EventPriority priority;

        private static boolean callNoArgCondition(NoArgCondition action,
                MediaEvent event, MediaPlayerManager playerMgr, PlayerVideoInfo videoInfo) {
            // Ignores the event, player and video info; of these wrappers only this one can return
            // true and end dispatch.
            return action.isSatisfied();
        }
        // return false
        private static boolean callNoArgAction(NoArgCallback action,
                MediaEvent event, MediaPlayerManager playerMgr, PlayerVideoInfo videoInfo) {
            action.run();
            // Actions never consume the event, so dispatch goes on to the next subscription.
            return false;
        }

        private static boolean callEventAction(EventCallback action,
                MediaEvent event, MediaPlayerManager playerMgr, PlayerVideoInfo videoInfo) {
            action.handle(event);
            return false;
        }
        private static boolean callPlayerAction(PlayerEventCallback action,
                MediaEvent event, MediaPlayerManager playerMgr, PlayerVideoInfo videoInfo) {
            action.handle(event, playerMgr);
            return false;
        }
        private static boolean callPlayerHandler(EventWithPlayerCallback handler,
                MediaEvent event, MediaPlayerManager playerMgr, PlayerVideoInfo videoInfo) {
            handler.handle(event, playerMgr, videoInfo);
            return false;
        }

        /**
         * 过滤事件然后执行操作
         *
         */
        public void setNoArgCondition(NoArgCondition condition) {
            // The condition's result alone decides whether the event is consumed.
            filter = (event, playerMgr, videoInfo) -> callNoArgCondition(condition, event, playerMgr, videoInfo);
        }

        /**
         * 执行操作
         */
        public void setNoArgAction(NoArgCallback callback) {
            filter = (event, playerMgr, videoInfo) -> callNoArgAction(callback, event, playerMgr, videoInfo);
        }

        /**
         * 执行操作
         */
        public void setEventAction(EventCallback callback) {
            filter = (event, playerMgr, videoInfo) -> callEventAction(callback, event, playerMgr, videoInfo);
        }

        /**
         * 执行操作
         */
        public void setPlayerAction(PlayerEventCallback callback) {
            filter = (event, playerMgr, videoInfo) -> callPlayerAction(callback, event, playerMgr, videoInfo);
        }

        /**
         * 执行操作
         */
        public void setPlayerHandler(EventWithPlayerCallback callback) {
            filter = (event, playerMgr, videoInfo) -> callPlayerHandler(callback, event, playerMgr, videoInfo);
        }
        /** Same as {@link #setNoArgAction(NoArgCallback)}. */
        public void setAction(NoArgCallback callback) {
            setNoArgAction(callback);
        }

        /** Same as {@link #setPlayerHandler(EventWithPlayerCallback)}. */
        public void setHandler(EventWithPlayerCallback callback) {
            setPlayerHandler(callback);
        }

        private static boolean callEventFilter(NoArgFilter filter, MediaEvent event) {
            // The event is ignored; the filter answers from its own state.
            return filter.isAllowedNoArg();
        }
        public EventSubscription withEventFilter(NoArgFilter filter) {
            // Replaces any filter set through withFilter, since both write eventFilter; returns
            // this for chaining.
            this.eventFilter = (event) -> callEventFilter(filter, event);
            return this;
        }
        public EventSubscription withFilter(EventFilter filter) {
            this.eventFilter = filter;
            return this;
        }

        /**
         * Private, so subscriptions come only from subscribeList, which also files them under
         * their names.
         */
        private EventSubscription(MediaPlayerConstants.EventPriority priority) {
            this.priority = priority;
        }
    }

    public interface EventWithPlayerCallback {
        /**
         * 执行
         */
        void handle(MediaEvent event, MediaPlayerManager playerMgr, PlayerVideoInfo videoInfo);
    }

    public interface PlayerEventCallback {
        /**
         * 执行
         */
        void handle(MediaEvent event, MediaPlayerManager playerMgr);
    }

    public interface EventCallback {
        /**
         * 执行
         */
        void handle(MediaEvent event);
    }

    public interface NoArgCallback {
        /**
         * 执行
         */
        void run();
    }

    public interface EventPlayerFilter {
        /**
         * 判断过滤规则
         */
        boolean check(MediaEvent event, MediaPlayerManager playerMgr, PlayerVideoInfo playerVideoInfo);
    }

    public interface NoArgCondition {
        /**
         * 判断条件
         */
        boolean isSatisfied();
    }

    public interface EventFilter {
        /**
         * 判断过滤规则
         */
        boolean isAllowed(MediaEvent event);
    }

    public static List<String> toList(String[] eventNames) {
        // Zero names give an empty immutable list, one name a singleton list, and more a
        // fixed-size list backed by the array.
        return eventNames.length == 0 ? Collections.emptyList()
                : (eventNames.length == 1 ? Collections.singletonList(eventNames[0]) : Arrays.asList(eventNames));
    }

    private SyncEventResult handleEvent(MediaEvent event) {
        // Each failed check below returns null instead of a result.
        if (DevAssertion.mustNot(!this.host.isAlive())) {
            return null;
        }
        String eventName = event.getName();
        if (DevAssertion.mustNot(TextUtils.isEmpty(eventName))) {
            return null;
        }
        List<EventSubscription> list = this.subscriptions.get(eventName);
        // Events with no subscriptions end here, before the player is looked up.
        if (list == null || list.isEmpty()) {
            return null;
        }
        MediaPlayerManager playerMgr = this.host.getPlayerMgr();
        if (DevAssertion.mustNot(playerMgr == null)) {
            return null;
        }
        PlayerVideoInfo videoInfo = playerMgr.getCurrentVideoInfo();
        if (DevAssertion.mustNot(videoInfo == null)) {
            return null;
        }
        // The host sees every event first; returning true stops dispatch before any subscription
        // runs.
        if (this.host.onBeforeDispatch(event, playerMgr, videoInfo)) {
            return null; // 被拦截了
        }
        for (EventSubscription subscr : list) {
            if (subscr == null) continue;
            EventPlayerFilter filter = subscr.filter;
            // A subscription without a filter is skipped even if it has an eventFilter.
            if (filter == null) {
                continue;
            }
            EventFilter eventFilter = subscr.eventFilter;
            if (eventFilter != null) {
                if (!eventFilter.isAllowed(event)) {
                    continue;
                }
            }
            if (filter.check(event, playerMgr, videoInfo)) {
                // The first subscription whose filter returns true ends dispatch with a result
                // built with true; later ones never see the event.
                return new SyncEventResult(event, true);
            }
        }
        return null;
    }

    /**
     * 播放器宿主
     */
    public interface PlayerHost {
        /**
         * 是否存活
         *
         * @return true-是活的，false-可能就废了
         */
        boolean isAlive();

        /**
         * 获取宿主的播放器事件总线
         */
        EventBus2 getEventBus();

        /**
         * 获取播放器
         */
        MediaPlayerManager getPlayerMgr();

        /**
         * 事件派发前回调
         */
        boolean onBeforeDispatch(MediaEvent event, MediaPlayerManager playerMgr, PlayerVideoInfo playerVideoInfo);

    }

    private final PlayerHost host;
    private final boolean    debugLogs;
    private final boolean    quickResponse;
    /**
     * Set by registerToEventBus or by subscribe; cleared by detach.
     */
    private EventBus2        eventBus = null;

    public PlayerEventDispatcher(PlayerHost host, boolean debugLogs) {
        this.host = host;
        this.debugLogs = debugLogs;
        this.tag = host.getClass().getSimpleName() + "_" + this.hashCode();
        this.quickResponse = false;
    }

    public PlayerEventDispatcher(PlayerHost host, boolean debugLogs, boolean quickResponse) {
        this.host = host;
        this.debugLogs = debugLogs;
        this.tag = host.getClass().getSimpleName() + "_" + this.hashCode();
        this.quickResponse = quickResponse;
    }

    public void detach() {
        // The field is cleared before removal, so a repeated detach finds nothing to remove.
        EventBus2 eventBus = this.eventBus;
        this.eventBus = null;
        if (eventBus != null) {
            eventBus.removeListener(this);
        }
        // After this the dispatcher needs new subscriptions before it handles events again.
        this.subscriptions.clear(); // 释放引用
    }

    public SyncEventResult dispatchSync(MediaEvent event) {
        if (debugLogs) {
            String eventName = (event == null) ? null : event.getName();
            TVCommonLog.i(tag, "onEvent: eventName = [" + eventName + "]");
        }
        // A null event is logged when debugging is on, then ignored with a null result.
        return event == null ? null : handleEvent(event);
    }

    /**
     * 监听器事件监听注册
     *
     * @param eventName  监听的事件名称
     * @param priority   监听优先级
     */
    public EventSubscription subscribeOne(String eventName, MediaPlayerConstants.EventPriority priority) {
        List<String> list = Collections.singletonList(eventName);
        return this.subscribeList(list, priority);
    }

    /**
     * 监听器事件监听注册
     *
     * @param list       监听的事件名称 列表
     * @param priority   监听优先级
     */
    public EventSubscription subscribeList(List<String> list, MediaPlayerConstants.EventPriority priority) {
        // The returned subscription does nothing until a filter or action is set on it, because
        // handleEvent skips a null filter.
        EventSubscription subscription = new EventSubscription(priority);
        this.subscribe(list, subscription);
        return subscription;
    }

    /**
     * 监听器事件监听注册
     *
     * @param eventNames 监听的事件名称 数组
     */
    public EventSubscription subscribeAll(String... eventNames) {
        List<String> list = toList(eventNames);
        return subscribeList(list, MediaPlayerConstants.EventPriority.EVENT_PRIORITY_DEFAULT);
    }

    /**
     * 监听器事件监听注册
     *
     * @param type 监听的事件类型
     */
    public EventSubscription subscribeTypeDefault(int type) {
        return subscribeType(type, MediaPlayerConstants.EventPriority.EVENT_PRIORITY_DEFAULT);
    }

    /**
     * 监听器事件监听注册
     *
     * @param type     监听的事件类型
     * @param priority 监听优先级
     */
    public EventSubscription subscribeType(int type, MediaPlayerConstants.EventPriority priority) {
        // Key event name built from the type with 0; subscribeSecondaryType uses 1 for the same
        // type.
        String eventName = KeyEventUtils2.buildKeyEventName(type, 0);
        return subscribeOne(eventName, priority);
    }
    @Override
    public boolean isQuickResponse() {
        // Returns the constructor flag, which is false from the two-argument constructor.
        return quickResponse;
    }
    /**
     * 监听器事件监听注册
     *
     * @param type 监听的事件类型
     */
    public EventSubscription subscribeSecondaryDefault(int type) {
        return subscribeSecondaryType(type, MediaPlayerConstants.EventPriority.EVENT_PRIORITY_DEFAULT);
    }

    /**
     * 监听器事件监听注册
     *
     * @param type 监听的事件类型
     */
    public EventSubscription subscribeSecondaryType(int type, MediaPlayerConstants.EventPriority priority) {
        String eventName = KeyEventUtils2.buildKeyEventName(type, 1);
        return subscribeOne(eventName, priority);
    }

    /**
     * 挂接到事件总线上，注册总线事件转发
     */
    public void registerToEventBus() {
        // Stores the host's bus even when it is null, which leaves detach nothing to remove.
        EventBus2 eventBus2 = this.host.getEventBus();
        this.eventBus = eventBus2;
        if (eventBus2 != null) {
            // Groups names by priority so that each priority needs one batch call, e.g. play and
            // stop at default plus seek at high make two calls: [play, stop] at default and [seek]
            // at high.
            final int size = this.subscriptions.size();
            ParamMap<MediaPlayerConstants.EventPriority, List<String>> toAdd = new ParamMap<>();
            for (int i = 0; i < size; i++) {
                String name = this.subscriptions.keyAt(i);
                List<EventSubscription> subscriptions = this.subscriptions.valueAt(i);
                for (EventSubscription subscription : subscriptions) { // 相同事件可能有多个优先级
                    MediaPlayerConstants.EventPriority priority = subscription.priority;
                    List<String> mapped = toAdd.get(priority);
                    if (mapped == null) {
                        mapped = new ArrayList<>();
                        toAdd.put(priority, mapped);
                    }
                    mapped.add(name);
                }
            }
            for (int i = 0, limit = toAdd.size(); i < limit; i++) {
                MediaPlayerConstants.EventPriority priority = toAdd.keyAt(i);
                List<String> eventNames = toAdd.valueAt(i);
                eventBus2.addBatchEventListener(eventNames, priority, this);
            }
        }
    }

    /**
     * 清除监听器事件监听注册
     */
    public void clearSubscriptions() {
        // Drops local subscriptions without unregistering from the bus, so later events find no
        // list and return null.
        this.subscriptions.clear();
    }

    @Override
    public SyncEventResult onSyncEvent(MediaEvent event) {
        // Bus entry point; it takes the same path as dispatchSync.
        return dispatchSync(event);
    }

    public interface NoArgFilter {
        boolean isAllowedNoArg();
    }
}
