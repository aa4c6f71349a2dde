/*
 * Keeps player event subscriptions in one insertion-ordered map per EventPriority and sends posted
 * PlayerEvents to the listeners subscribed to that event name. Registration, removal, dispatch and
 * teardown are all posted to a main-looper Handler, so they run one after another in posting order
 * and never overlap. A sync post calls each listener's onEvent on the main thread. An async post
 * gathers the matching subscribers and hands them as one batch to a lazily created background
 * HandlerThread, which calls onAsyncEvent. Fast-forward, fast-rewind and hide-tips listeners are
 * held in single slots and called directly, outside the map.
 */
package com.tencent.qqlivetv.tvplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.utils.GlobalCompileConfig;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

public class TVMediaPlayerEventBus {

    private static final String TAG = "TVMediaPlayerEventBus";

    /**
     * Background thread for async batches. It is started by createThreadHandler and quit by
     * destroy.
     */
    private HandlerThread thread;
    /**
     * Bound to the main looper in the constructor. Every map change and every dispatch lookup is
     * posted through it, so they run in posting order on the main thread.
     */
    private Handler mUiHandler = null; //UI handler
    /**
     * Stays null until the first async event that has subscribers. Its null check decides whether
     * a new background thread must be created.
     */
    private Handler threadHandler; //异步线程 handler,不是UIhandler

    /**
     * Holds one map per EventPriority value, indexed by ordinal, from event name to an
     * insertion-ordered set of subscribers. It is null before the first registration and again
     * after destroy, and events are dropped while it is null.
     */
    private List<LinkedHashMap<String, LinkedHashSet>> mEventMapList = null; //事件列表

    /**
     * These single-slot listeners are kept outside the priority maps. Setting one replaces the
     * previous listener.
     */
    private ITVMediaPlayerEventListener fastRewindEventListener; //快退监听
    private ITVMediaPlayerEventListener fastForwardEventListener; //快进监听

    /**
     * Despite the name, only one listener is kept. A second call replaces the first, and passing
     * null clears the slot.
     */
    public void addFastRewindEventListener(ITVMediaPlayerEventListener eventListener) {
        fastRewindEventListener = eventListener;
    }

    public void addFastForwardEventListener(ITVMediaPlayerEventListener eventListener) {
        fastForwardEventListener = eventListener;
    }

    /**
     * Calls the listener directly and synchronously on the caller's thread, with no handler or
     * map. Returns true only when a listener was set, so the caller can tell when nothing handled
     * the event.
     */
    public boolean postFastForwardEvent(PlayerEvent event) {
        boolean isHas = false;
        if (fastForwardEventListener != null) {
            isHas = true;
            TVCommonLog.i(TAG, "call fastForwardEventListener :" + fastForwardEventListener);
            fastForwardEventListener.onEvent(event);
        }

        return isHas;
    }

    /**
     * Same as the fast-forward path, but uses the rewind slot.
     */
    public boolean postFastRewindEvent(PlayerEvent event) {
        boolean isHas = false;
        if (fastRewindEventListener != null) {
            isHas = true;
            TVCommonLog.i(TAG, "call fastRewindEventListener :" + fastRewindEventListener);
            fastRewindEventListener.onEvent(event);
        }

        return isHas;
    }

    /**
     * Pairs a subscriber with the event it should receive, so an async batch can be run later on
     * the background thread.
     */
    private class EventSubscriberTask {
        public EventSubscriber subscriber;
        public PlayerEvent playerEvent;

        public EventSubscriberTask(EventSubscriber subscriber, PlayerEvent playerEvent) {
            this.subscriber = subscriber;
            this.playerEvent = playerEvent;
        }
    }

    /**
     * Needs the application context to be ready. The handler uses the main looper whatever thread
     * builds the bus.
     */
    public TVMediaPlayerEventBus() {
        TVCommonLog.i(TAG, "TVMediaPlayerEventBus create");
        mUiHandler = new Handler(QQLiveApplication.getAppContext().getMainLooper());//创建一个全员都可以调用到的handler
    }

    /**
     * 创建执行异步事件回调的后台线程
     */
    private void createThreadHandler() {
        // This check keeps at most one live thread. It is only reached from the dispatch runnable,
        // which runs on the main thread.
        if (threadHandler == null) {
            thread = new HandlerThread("TVMediaPlayerEventBusThread");
            // The thread must be started before getLooper, which waits until the looper is ready.
            thread.start();                    // 以线程的方式 来获取线程的消息
            threadHandler = new Handler(thread.getLooper());
        }
    }

    /**
     * Uses default priority and no callback.
     */
    public synchronized void addEventListener(String event, ITVMediaPlayerEventListener eventListener) {
        addEventListener(event, TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_DEFAULT, eventListener, null);
    }

    /**
     * 订阅事件，优先级取默认
     */
    public synchronized void addEventListener(String event, ITVMediaPlayerEventListener eventListener, IAddEventCallBack callBack) {
        addEventListener(event, TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_DEFAULT, eventListener, callBack);
    }

    /**
     * 批量订阅事件，优先级取默认
     */
    public synchronized void addBatcEventListener(ArrayList<String> events, ITVMediaPlayerEventListener eventListener) {
        // Delegates with default priority and no callback.
        addBatchEventListener(events, TVMediaPlayerConstants.EventPriority.EVENT_PRIORITY_DEFAULT, eventListener, null);
    }

    /**
     * 批量订阅事件，指定优先级
     */
    public synchronized void addBatchEventListener(final ArrayList<String> events, final TVMediaPlayerConstants.EventPriority priority, final ITVMediaPlayerEventListener eventListener, final IAddEventCallBack addEventCallBack) {
        // Checked on the caller's thread before posting. A rejected call only logs and never
        // invokes the callback.
        if (events == null || events.isEmpty() || eventListener == null) {
            TVCommonLog.e(TAG, "addEventListener fail check name and listener,eventNames:" + events + " listener:" + eventListener);
            return;
        }

        // Registration is deferred to the main thread, so this returns before the listener is
        // stored. The outcome arrives later through the callback.
        mUiHandler.post(new Runnable() {
            @Override
            public synchronized void run() {
                // Creates one empty map per priority, so get(priority.ordinal()) always finds a
                // map. For example, with three priority values the indices are 0 to 2.
                if (mEventMapList == null) {
                    mEventMapList = new ArrayList<>();
                    for (int i = 0; i < TVMediaPlayerConstants.EventPriority.values().length; i++) {
                        mEventMapList.add(new LinkedHashMap<String, LinkedHashSet>());
                    }
                }

                for (String event : events) {
                    if (GlobalCompileConfig.isDebugVersion()) {
                        TVCommonLog.i(TAG, "add " + event + " Subscriber " + eventListener + " time:" + System.currentTimeMillis());
                    }
                    // The lookup uses only the chosen priority. The same listener registered at
                    // another priority is not treated as a duplicate and will be called once per
                    // priority.
                    LinkedHashSet<EventSubscriber> linkedHashSet = mEventMapList.get(priority.ordinal()).get(event);
                    if (linkedHashSet == null) {
                        linkedHashSet = new LinkedHashSet<>();
                    } else {
                        //判断不能新增已有的订阅者
                        boolean isContain = false;
                        for (EventSubscriber eventSubscriber : linkedHashSet) {
                            // Duplicates are found by reference identity, while removal matches
                            // with equals.
                            if (eventSubscriber.listener == eventListener) {
                                isContain = true;
                                break;
                            }
                        }

                        if (isContain) {
                            TVCommonLog.e(TAG, "repeat  eventSubscriber " + eventListener);
                            if (addEventCallBack != null) {
                                addEventCallBack.onFinish(new AddEventResult(-2, null));
                            }

                            // A duplicate is skipped. Events later in the list are still
                            // registered, and the callback gets this -2 result for the skipped one.
                            continue;
                        }
                    }
                    // Each accepted registration gets code 0 and a fresh random UUID. That id is
                    // the handle removeEventListener(AddEventResult) matches on.
                    EventSubscriber eventSubscriber = new EventSubscriber(eventListener, new AddEventResult(0, UUID.randomUUID().toString()), event);
                    linkedHashSet.add(eventSubscriber);
                    // The put is needed when the set was just created. For an existing set it
                    // stores the same object again, and LinkedHashMap keeps the key's original
                    // position.
                    mEventMapList.get(priority.ordinal()).put(event, linkedHashSet);

                    // The callback runs once per event name, on the main thread. For example,
                    // three names with one duplicate give two code-0 results and one -2 result.
                    if (addEventCallBack != null) {
                        addEventCallBack.onFinish(eventSubscriber.result);
                    }
                }
            }
        });
    }

    /**
     * 订阅事件，指定优先级
     */
    public synchronized void addEventListener(final String event, final TVMediaPlayerConstants.EventPriority priority, final ITVMediaPlayerEventListener eventListener, final IAddEventCallBack addEventCallBack) {
        // Same argument checks as the batch form; an empty name is rejected here.
        if (TextUtils.isEmpty(event) || eventListener == null) {
            TVCommonLog.e(TAG, "addEventListener fail check name and listener,eventName:" + event + " listener:" + eventListener);
            return;
        }

        mUiHandler.post(new Runnable() {
            @Override
            public synchronized void run() {
                if (mEventMapList == null) {
                    mEventMapList = new ArrayList<>();
                    for (int i = 0; i < TVMediaPlayerConstants.EventPriority.values().length; i++) {
                        mEventMapList.add(new LinkedHashMap<String, LinkedHashSet>());
                    }
                }

                TVCommonLog.i(TAG, "add " + event + " Subscriber " + eventListener + " time:" + System.currentTimeMillis());
                // The duplicate check is per priority, as in the batch form.
                LinkedHashSet<EventSubscriber> linkedHashSet = mEventMapList.get(priority.ordinal()).get(event);
                if (linkedHashSet == null) {
                    linkedHashSet = new LinkedHashSet<>();
                } else {
                    //判断不能新增已有的订阅者
                    for (EventSubscriber eventSubscriber : linkedHashSet) {
                        if (eventSubscriber.listener == eventListener) {
                            TVCommonLog.e(TAG, "repeat  eventSubscriber " + eventListener);
                            if (addEventCallBack != null) {
                                addEventCallBack.onFinish(new AddEventResult(-2, null));
                            }

                            // A duplicate ends this registration after the -2 callback, so no
                            // subscriber is added.
                            return;
                        }
                    }
                }
                EventSubscriber eventSubscriber = new EventSubscriber(eventListener, new AddEventResult(0, UUID.randomUUID().toString()), event);
                linkedHashSet.add(eventSubscriber);
                mEventMapList.get(priority.ordinal()).put(event, linkedHashSet);

                if (addEventCallBack != null) {
                    addEventCallBack.onFinish(eventSubscriber.result);
                }
            }
        });
    }

    /**
     * 移除订阅者
     */
    private synchronized void removeEventListenerByResultOrListener(AddEventResult addEventResult, ITVMediaPlayerEventListener listener, String eventName) {
        // Nothing has been registered yet, or destroy already ran, so there is nothing to remove.
        if (mEventMapList == null) {
            return;
        }

        // The mode depends on which argument is set: a result takes precedence, then an event
        // name, then the listener alone.
        for (int priority = 0; priority < TVMediaPlayerConstants.EventPriority.values().length; priority++) {
            LinkedHashMap<String, LinkedHashSet> linkedHashMapList = mEventMapList.get(priority);
            for (LinkedHashSet<EventSubscriber> linkedHashSet : linkedHashMapList.values()) {

                if (addEventResult != null) {
                    Iterator iterator = linkedHashSet.iterator();
                    while (iterator.hasNext()) {
                        EventSubscriber eventSubscriber = (EventSubscriber) iterator.next();
                        // A -2 result has a null id, so equals(null) is false and nothing is
                        // removed. The method returns after the first match because each
                        // subscriber's UUID is distinct.
                        if (eventSubscriber != null && eventSubscriber.result.id.equals(addEventResult.id)) {
                            iterator.remove();
                            if (GlobalCompileConfig.isDebugVersion()) {
                                TVCommonLog.i(TAG, "" + addEventResult.id + " removed");
                            }
                            return;//按id移除
                        }
                    }
                } else if (!TextUtils.isEmpty(eventName)) {
                    // By-name mode looks the name up directly in each priority map. It stops after
                    // the first equals match, so if the listener is registered for this event at
                    // several priorities, only the lowest-ordinal entry goes.
                    LinkedHashSet<EventSubscriber> linkedHashSetByName = linkedHashMapList.get(eventName);
                    if (linkedHashSetByName == null) {
                        continue;
                    }

                    Iterator iterator = linkedHashSetByName.iterator();
                    while (iterator.hasNext()) {
                        EventSubscriber eventSubscriber = (EventSubscriber) iterator.next();
                        if (eventSubscriber != null && eventSubscriber.listener.equals(listener)) {
                            iterator.remove();
                            if (GlobalCompileConfig.isDebugVersion()) {
                                TVCommonLog.i(TAG, eventName + " removed," + "time:" + System.currentTimeMillis());
                            }
                            return;
                        }
                    }
                } else if (listener != null) {
                    // Listener-only mode does not return early. It removes every match from every
                    // event at every priority, and iterator.remove keeps the loop valid while it
                    // removes.
                    Iterator iterator = linkedHashSet.iterator();
                    while (iterator.hasNext()) {
                        EventSubscriber eventSubscriber = (EventSubscriber) iterator.next();
                        if (eventSubscriber != null && eventSubscriber.listener.equals(listener)) {
                            iterator.remove();
                            if (GlobalCompileConfig.isDebugVersion()) {
                                TVCommonLog.i(TAG, eventSubscriber.eventName + " remove " + listener + " time:" + System.currentTimeMillis());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 按订阅返回移除订阅者
     */
    public synchronized void removeEventListener(final AddEventResult addEventResult) {
        // Because removal goes through the same handler, a removal posted after an add runs after
        // it.
        mUiHandler.post(new Runnable() {
            @Override
            public synchronized void run() {
                // The null check runs inside the posted runnable, so a null argument only logs on
                // the main thread.
                if (addEventResult == null) {
                    TVCommonLog.e(TAG, "removeEventListener fail,AddEventResult is null");
                    return;
                }
                removeEventListenerByResultOrListener(addEventResult, null, null);
            }
        });
    }

    /**
     * 移除订阅者
     * @param listener 且事件名跟订阅的事件名 相同时，才移除订阅者
     */
    public synchronized void removeEventListener(final ITVMediaPlayerEventListener listener, final String eventName) {
        // An empty eventName falls through to listener-only mode and removes the listener from
        // every event.
        mUiHandler.post(new Runnable() {
            @Override
            public synchronized void run() {
                if (listener == null) {
                    TVCommonLog.e(TAG, "removeEventListener fail,listener is null");
                    return;
                }
                removeEventListenerByResultOrListener(null, listener, eventName);
            }
        });
    }

    /**
     * 只按监听者移除订阅者，所有事件都移除此订阅者
     */
    public synchronized void removeEventListener(final ITVMediaPlayerEventListener listener) {
        mUiHandler.post(new Runnable() {
            @Override
            public synchronized void run() {
                if (listener == null) {
                    TVCommonLog.e(TAG, "removeEventListener fail,listener is null");
                    return;
                }
                removeEventListenerByResultOrListener(null, listener, null);
            }
        });
    }

    /**
     * Both modes post to the main thread and return true at once. isAsyn decides whether onEvent
     * runs on the main thread or onAsyncEvent runs on the background thread.
     */
    private boolean callEventSubscriber(final PlayerEvent event, final boolean isAsyn) {
        TVCommonLog.d(TAG, "callEventSubscriber " + event.getEvent() + " isAsync:" + isAsyn);
        mUiHandler.post(new Runnable() {
            @Override
            public synchronized void run() {

                TVCommonLog.d(TAG, "in event thread check event:" + event.getEvent());

                //遍历mEventMapList，按EventPriority列表来获取事件对应的订阅者列表
                if (mEventMapList == null) {
                    TVCommonLog.e(TAG, "callEventSubscriber event:" + event.getEvent() + " fail,mEventMapList is empty");
                    return;
                }

                LinkedHashSet<EventSubscriberTask> eventSubscriberTaskSet = new LinkedHashSet<EventSubscriberTask>();//根据事件查找出对应的订阅者
                //查找对应事件的事件队列
                Iterator iterator = mEventMapList.iterator();
                // Walks the list in ordinal order, then each set in insertion order, so listeners
                // at a lower ordinal are reached first.
                while (iterator.hasNext()) {
                    LinkedHashMap<String, LinkedHashSet> linkedHashMap = (LinkedHashMap) iterator.next();
                    LinkedHashSet<EventSubscriber> linkedHashSet = linkedHashMap.get(event.getEvent());
                    if (linkedHashSet == null) {
                        continue;
                    }

                    for (EventSubscriber eventSubscriber : linkedHashSet) {
                        if (!isAsyn) {
                            //同步调用
                            if (GlobalCompileConfig.isDebugVersion()) {
                                TVCommonLog.d(TAG, "onEvent:" + event.getEvent() + " " + eventSubscriber.listener + " event type:" + event.getEventType());
                            }
                            ITVMediaPlayerEventListener.EventResult eventResult = eventSubscriber.listener.onEvent(event);
                            // Only type 1 events can be stopped. A blocking result returns from
                            // the whole runnable, so no later listener at any priority runs; other
                            // types ignore isBlock.
                            if (event.getEventType() == 1 && eventResult != null && eventResult.isBlock) {//串行
                                //如果拦截了事件，则退出
                                TVCommonLog.i(TAG, "this SEQUENCE event is block");
                                return;
                            }
                        } else {//异步调用
                            // Gathers tasks from all priorities into one set. Each task is a new
                            // object, so the set never merges entries.
                            eventSubscriberTaskSet.add(new EventSubscriberTask(eventSubscriber, event));
                        }
                    }
                }

                if (!eventSubscriberTaskSet.isEmpty()) {
                    //执行订阅回调
                    TVCommonLog.i(TAG, "callEventSubscriber event:" + event.getEvent() + " find end,size:" + eventSubscriberTaskSet.size() + " time:" + System.currentTimeMillis());
                    // The background thread is created lazily on the first async event that has
                    // subscribers. Once destroy has quit the thread, threadHandler is cleared
                    // and a new thread is created here.
                    if (threadHandler == null) {
                        createThreadHandler();
                    }
                    TVCommonLog.i(TAG, "post mSyncEventCallRunnable:" + event.getEvent() + " time:" + System.currentTimeMillis());
                    // The batch is a set built for this event alone, so map changes made after
                    // this point do not alter which listeners it calls.
                    AsyncEventCallRunnable asyncEventCallRunnable = new AsyncEventCallRunnable(eventSubscriberTaskSet, event);
                    threadHandler.post(asyncEventCallRunnable);
                } else {
                    TVCommonLog.i(TAG, "async.no register this event:" + event.getEvent());
                    //没有订阅者
                }
            }
        });

        return true;
    }


    /**
     * Runs synchronously on the caller's thread and does nothing when no listener is set.
     */
    public void postHideTipsViewEventListener() {
        if (hideTipsViewEventListener != null) {
            PlayerEvent event = EventFactory.creatEventProduct("hideTips");
            hideTipsViewEventListener.onEvent(event);
        }

    }

    private ITVMediaPlayerEventListener hideTipsViewEventListener; //隐藏提示监听

    public void setHideTipsViewEventListener(ITVMediaPlayerEventListener hideTipsViewEventListener) {
        this.hideTipsViewEventListener = hideTipsViewEventListener;
    }

    /**
     * 调用同步事件 eventSubscriberTaskSet
     */
    private void callSyncEvent(LinkedHashSet<EventSubscriberTask> eventSubscriberTaskSet) {
        // Dispatch only posts non-empty sets, so this guard covers direct misuse.
        if (eventSubscriberTaskSet == null || eventSubscriberTaskSet.isEmpty()) {//无效判断
            TVCommonLog.e(TAG, "callSyncEvent eventSubscriberTaskLink empty");
            return; //直接返回，不用通知接口
        }

        Iterator iterator = eventSubscriberTaskSet.iterator();
        while (iterator.hasNext()) {
            EventSubscriberTask eventSubscriberTask = (EventSubscriberTask) iterator.next();
            StringBuilder sb = new StringBuilder("callSyncEvent ");
            sb.append(eventSubscriberTask.subscriber.eventName).append(" ");
            sb.append(eventSubscriberTask.subscriber.listener).append(" ");
            sb.append("event type:").append(eventSubscriberTask.playerEvent.getEventType());
            long startTime = System.currentTimeMillis();
            TVCommonLog.i(TAG, sb.toString());
            // Runs on the background thread. The time each listener takes is logged.
            ITVMediaPlayerEventListener.EventResult eventResult = eventSubscriberTask.subscriber.listener.onAsyncEvent(eventSubscriberTask.playerEvent);
            long endTime = System.currentTimeMillis();

            sb.append(" use time:").append(endTime - startTime);
            TVCommonLog.i(TAG, sb.toString());

            //同样支持该逻辑,如果拦截事件，则不往下传递事件
            if (eventSubscriberTask.playerEvent.getEventType() == 1 && eventResult != null && eventResult.isBlock) {
                TVCommonLog.i(TAG, "this SEQUENCE event is block");
                return;
            }
        }

        TVCommonLog.i(TAG, "callSyncEvent call all event end time:" + System.currentTimeMillis());
    }

    /**
     * Always returns true. The listeners run later on the main thread, not within this call.
     */
    public synchronized boolean postEvent(PlayerEvent event) {
        return callEventSubscriber(event, false);
    }

    public synchronized boolean postAsyncEvent(PlayerEvent event) {
        return callEventSubscriber(event, true);
    }

    /**
     * 清空eventbus里面的数据
     */
    public synchronized boolean destroy() {
        // Always returns true, since the actual clearing happens later on the main thread.
        boolean isSuccess = true;

        mUiHandler.post(new Runnable() {
            @Override
            public synchronized void run() {
                // Empties each set, then each map, then the list, and sets it to null. The next
                // registration rebuilds the per-priority maps.
                if (mEventMapList != null) {
                    for (LinkedHashMap linkedHashMap : mEventMapList) {
                        Collection<LinkedHashSet> linkedHashSetCollection = linkedHashMap.values();
                        for (LinkedHashSet linkedHashSet : linkedHashSetCollection) {
                            linkedHashSet.clear();
                        }
                        linkedHashMap.clear();
                    }

                    mEventMapList.clear();
                    mEventMapList = null;
                }

                if (threadHandler != null) {
                    // The thread is captured because a later async event may create a new thread
                    // and overwrite the field. Quit is queued behind batches already posted, so
                    // those still run first.
                    final HandlerThread quitThread = thread;
                    threadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            quitThread.quit();
                        }
                    });
                    // Clearing this lets the next async event with subscribers start a fresh
                    // thread.
                    threadHandler = null;
                }
            }
        });

        return isSuccess;
    }

    /**
     * Receives each registration outcome on the main thread.
     */
    public interface IAddEventCallBack {
        void onFinish(AddEventResult addEventResult);
    }

    /**
     * Runs on the background looper and calls every task in its batch in order.
     */
    private class AsyncEventCallRunnable implements Runnable {

        private LinkedHashSet eventSubscriber;
        private PlayerEvent playerEvent; //事件

        AsyncEventCallRunnable(LinkedHashSet eventSubscriber, PlayerEvent playerEvent) {
            this.eventSubscriber = eventSubscriber;
            this.playerEvent = playerEvent;
        }

        @Override
        public void run() {
            TVCommonLog.i(TAG, "AsyncEventCallRunnable playerEvent:" + playerEvent.getEvent() + " time:" + System.currentTimeMillis());
            callSyncEvent(eventSubscriber);//调用同步事件线程
        }
    }

    /**
     * One registration, holding its listener, its removal handle and the event name used in logs.
     */
    private class EventSubscriber {
        public ITVMediaPlayerEventListener listener;
        public AddEventResult result;
        public String eventName;

        public EventSubscriber(ITVMediaPlayerEventListener iTVMediaPlayerEventListener, AddEventResult eventResult, String eventNewName) {
            listener = iTVMediaPlayerEventListener;
            result = eventResult;
            eventName = eventNewName;
        }
    }

    /**
     * Code 0 means success with a UUID id. Code -2 marks a duplicate and has a null id.
     */
    private class AddEventResult {
        public int code;//0是成功
        public String id;

        public AddEventResult(int newCode, String newId) {
            code = newCode;//0是成功
            id = newId;
        }
    }
}
