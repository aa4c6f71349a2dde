/*
 * Base for player presenters that declare event handling as a table. A subclass fills the table
 * once through registerEventHandlers by calling createHandler, and each handler pairs an event
 * name with a priority and a consumer. On enter the table is registered with the player context,
 * grouped by priority. onEvent looks up the handler by name and runs its consumer, returning a
 * consumed result only when the consumer says so. While entered, the presenter also observes the
 * current FragmentActivity's lifecycle and forwards resume and pause to overridable hooks.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.fragment.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.eventbus.EventBus;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventDispatcher;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerConstants.EventPriority;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;

import java.util.ArrayList;

/**
 * 基类presenter.
 * 封装了一些基本操作：
 * 1.订阅事件.
 *
 * @param <V> 对应 view
 */
public abstract class BasePresenter<V extends ModuleView> extends Presenter<V> implements PlayerModuleListener {

    //region 组装事件队列
    private final ArrayMap<String, PlayerEventHandler> eventHandlers = new ArrayMap<>();

    /**
     * Called from onEnter while the handler table is empty; subclasses add entries here through
     * createHandler or createHandlerForId.
     */
    protected abstract void registerEventHandlers();

    /**
     * Groups the table by priority so each priority needs one registration call. For example, A
     * and C at the default priority with B at another give two calls: [A, C] and [B].
     */
    private void registerHandlers(PlayerContext context) {
        final int size = eventHandlers.size();
        ArrayMap<TVMediaPlayerConstants.EventPriority, ArrayList<String>> eventNames = new ArrayMap<>();
        for (int i = 0; i < size; i++) {
            PlayerEventHandler handler = eventHandlers.valueAt(i);
            ArrayList<String> nameList = eventNames.get(handler.priority);
            if (nameList == null) {
                nameList = new ArrayList<>();
                eventNames.put(handler.priority, nameList);
            }
            nameList.add(handler.eventName);
        }

        final int size1 = eventNames.size();
        for (int i = 0; i < size1; i++) {
            TVMediaPlayerConstants.EventPriority priority = eventNames.keyAt(i);
            ArrayList<String> nameList = eventNames.valueAt(i);
            context.registerEventsWithPriority(nameList, priority, this, null);
        }
    }
    //endregion

    private final String logTag;
    /**
     * Also switches on per-event logging in onEvent.
     */
    private final boolean useClassNameTag;

    BasePresenter(String name, WindowHost windowHost, boolean useClassNameTag) {
        super(name, windowHost);
        this.useClassNameTag = useClassNameTag;
        if (this.useClassNameTag) {
            // The hash code tells instances of the same class apart in the log.
            this.logTag = getClass().getSimpleName() + "_" + hashCode();
        } else {
            this.logTag = "BasePresenter_" + hashCode();
        }
    }

    @Override
    public void onEnter(MediaPlayerManager playerManager, PlayerContext context) {
        super.onEnter(playerManager, context);
        // just init once.
        if (eventHandlers.isEmpty()) {
            registerEventHandlers();
        }
        registerHandlers(context);

        // Lifecycle callbacks only arrive when the current context is a FragmentActivity;
        // otherwise activity stays null and isInState returns false.
        activity = StringUtils.castIfInstance(WindowPlayerManager.getInstance().getCurrentContext(), FragmentActivity.class);
        if (activity != null) {
            activity.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void onKeyEventIgnored(KeyEvent event) {

    }

    @Override
    public void onExit() {
        super.onExit();

        // Stops lifecycle callbacks and drops the activity reference after the base exit.
        if (activity != null) {
            activity.getLifecycle().removeObserver(lifecycleObserver);
            activity = null;
        }
    }

    /**
     * Final, so subclasses cannot handle asynchronous events; all handling goes through the
     * synchronous table.
     */
    @Override
    public final EventResult onAsyncEvent(PlayerEvent playerEvent) {
        return null;
    }

    /**
     * Final, so subclasses supply consumers instead of overriding. A null event gives null.
     */
    @Override
    public final EventResult onEvent(PlayerEvent event) {
        if (useClassNameTag) {
            final String name = event == null ? null : event.getEventName();
            TVCommonLog.i(logTag, "onEvent: eventName = [" + name + "]");
        }

        if (event != null) {
            return dispatchEvent(event);
        }
        return null;
    }

    /**
     * Each mustNot guard stops dispatch with null when it reports its condition: an inactive
     * presenter, an empty event name, or no player manager or video info. A name with no handler
     * or consumer also gives null. The event is marked consumed only when the consumer returns
     * true.
     */
    private EventResult dispatchEvent(PlayerEvent event) {
        if (DevAssertion.mustNot(!isActive)) {
            return null;
        }

        final String eventName = event.getEventName();
        if (DevAssertion.mustNot(TextUtils.isEmpty(eventName))) {
            return null;
        }

        PlayerEventHandler handler = eventHandlers.get(eventName);
        if (handler == null) {
            return null;
        }

        EventConsumer3 consumer = handler.consumer;
        if (consumer == null) {
            return null;
        }

        final MediaPlayerManager playerManager = mediaPlayerManager;
        if (DevAssertion.mustNot(playerManager == null)) {
            return null;
        }

        TVMediaPlayerVideoInfo videoInfo = mediaPlayerManager.getVideoInfo();
        if (DevAssertion.mustNot(videoInfo == null)) {
            return null;
        }

        boolean consumed = consumer.onEvent(eventName, playerManager, videoInfo);
        if (consumed) {
            return new EventResult(event, true);
        }
        return null;
    }

    protected PlayerEventHandler createHandler(final String eventName) {
        return createHandler(eventName, EventPriority.EVENT_PRIORITY_DEFAULT);
    }

    /**
     * Resolves the numeric id to an event name through PlayerEventDispatcher, then registers it
     * the same way createHandler does.
     */
    protected PlayerEventHandler createHandlerForId(int eventId) {
        return createHandlerForId(eventId, EventPriority.EVENT_PRIORITY_DEFAULT);
    }

    protected PlayerEventHandler createHandlerForId(int eventId, EventPriority priority) {
        String eventName = PlayerEventDispatcher.getEventName(eventId, 1);
        return createHandler(eventName, priority);
    }

    /**
     * Returns the handler so the caller can attach a consumer with setAction. A later handler for
     * the same name replaces the earlier one in the table.
     */
    protected PlayerEventHandler createHandler(
            final String eventName,
            EventPriority priority) {
        PlayerEventHandler handler = new PlayerEventHandler(eventName, priority);
        addHandler(handler);
        return handler;
    }


    /**
     * Before enter, the entry is only stored and is registered later by registerHandlers. While
     * active, a new name is registered at once. A replaced name is re-registered only when its
     * priority changed, since the same priority is already registered.
     */
    private void addHandler(PlayerEventHandler handler) {
        PlayerEventHandler oldHandler = eventHandlers.put(handler.eventName, handler);
        if (!isActive) {
            return;
        }

        if (oldHandler != null) {
            if (oldHandler.priority != handler.priority) {
                getPlayerContext().unregisterEvent(this, handler.eventName);
                getPlayerContext().registerEventWithPriority(handler.eventName, handler.priority, this, null);
            }
        } else {
            getPlayerContext().registerEventWithPriority(handler.eventName, handler.priority, this, null);
        }
    }

    protected void registerEventBus() {
        // Checks first, so a repeated call does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void notifyEventBus(String name, Object... params) {
        super.notifyEventBus(name, params);
    }

    //region activity lifecycle
    private FragmentActivity activity = null;
    private final LifecycleObserver lifecycleObserver = new LifecycleObserver();

    /**
     * Forwards resume and pause of the observed activity to onActivityResumed and
     * onActivityPaused.
     */
    private class LifecycleObserver implements androidx.lifecycle.LifecycleObserver {

        @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
        public void onResume() {
            onActivityResumed();
        }

        @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            onActivityPaused();
        }

    }

    protected void onActivityResumed() {
    }

    protected void onActivityPaused() {
    }

    /**
     * True when the observed activity's lifecycle has reached at least the given state; false when
     * no activity is attached.
     */
    public boolean isInState(Lifecycle.State state) {
        final Lifecycle lifecycle = activity == null ? null : activity.getLifecycle();
        final Lifecycle.State currentState = lifecycle == null ? null : lifecycle.getCurrentState();
        return currentState != null && currentState.isAtLeast(state);
    }
    //endregion

    public interface EventConsumer0 {
        boolean onEvent();
    }

    public interface NonBlockEventConsumer0 {
        void onEvent();
    }

    public interface EventConsumer1 {
    }

    public interface NonBlockEventConsumer1 {
    }

    public interface EventConsumer2 {

    }

    public interface NonBlockEventConsumer2 {

    }

    /**
     * Every consumer is adapted to this form; returning true marks the event consumed.
     */
    public interface EventConsumer3 {
        boolean onEvent(String eventName, MediaPlayerManager playerManager, TVMediaPlayerVideoInfo videoInfo);
    }

    public interface NonBlockEventConsumer3 {

    }

    /**
     * Name and priority are fixed, but the consumer can be replaced at any time and is read again
     * on each dispatch.
     */
    public static class PlayerEventHandler {
        private final String eventName;
        private final EventPriority priority;
        private EventConsumer3 consumer = null;

        private PlayerEventHandler(String eventName, EventPriority priority) {
            this.eventName = eventName;
            this.priority = priority;
        }

        public void setConsumer(EventConsumer0 consumer) {
            // Adapts a no-argument consumer; the event name, manager and video info are dropped.
            this.consumer = (eventName, playerManager, videoInfo) -> invokeConsumer(consumer, eventName, playerManager, videoInfo);
        }

        /**
         * A non-blocking consumer is run and then reported as not consuming, so dispatch returns
         * null for it.
         */
        public void setNonBlockConsumer(NonBlockEventConsumer0 consumer) {
            this.consumer = (eventName, playerManager, videoInfo) ->
                    invokeNonBlockConsumer(consumer, eventName, playerManager, videoInfo);
        }

        /**
         * A consumer that answers whether it consumed the event, or one that never consumes it.
         */
        public void setAction(EventConsumer0 consumer) {
            setConsumer(consumer);
        }

        public void setAction(NonBlockEventConsumer0 consumer) {
            setNonBlockConsumer(consumer);
        }

        private static boolean invokeConsumer(EventConsumer0 consumer, String eventName, MediaPlayerManager playerManager, TVMediaPlayerVideoInfo videoInfo) {
            return consumer.onEvent();
        }

        private static boolean invokeNonBlockConsumer(NonBlockEventConsumer0 consumer, String eventName, MediaPlayerManager playerManager, TVMediaPlayerVideoInfo videoInfo) {
            consumer.onEvent();
            return false;
        }
    }
}
