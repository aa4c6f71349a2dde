/*
 * Routes media events to registered SyncEventPlayer listeners. It keeps two lists of per-priority
 * maps, quick and normal, and each map goes from an event name to an insertion-ordered set of
 * listeners. Adding and removing listeners runs on the main thread, either directly or posted
 * through mainHandler. Dispatch walks MediaPlayerEventBus.priorities in order and calls quick
 * listeners inline. Normal listeners are either called inline or queued as PendingEvent entries,
 * which dispatchHandler drains one per message. destroy empties the queue and the listener sets
 * and blocks new registrations until enable is called.
 */
package com.tencent.qqlivetv.windowplayer.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer.SyncEventResult;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import app.keys.EventBus2;
import app.keys.MediaEvent;
import app.keys.MediaPlayerEventBus;
import collection.ArrayMap2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ModuleEventDispatcher implements EventBus2 {

    /**
     * While false, addListenerNow rejects registrations and dispatchHandler stops rescheduling
     * itself. It is volatile so that a write on one thread is seen by reads on others.
     */
    public volatile boolean enabled = true;

    private final MediaPlayerEventBus eventBus;
    private final List<Map<String, LinkedHashSet<SyncEventPlayer>>> quickListeners; // 快速响应组件
    private final List<Map<String, LinkedHashSet<SyncEventPlayer>>> normalListeners; // 普通响应组件
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * dispatchToListeners fills this queue in async mode and dispatchHandler drains it. While the
     * queue is not empty, dispatchEvent also queues normal listeners, so they never run ahead of
     * deliveries that are already waiting.
     */
    public final Queue<PendingEvent> eventQueue = new ConcurrentLinkedQueue<>();

    public ModuleEventDispatcher(MediaPlayerEventBus mediaPlayerEventBus) {
        eventBus = mediaPlayerEventBus;
        // Both lists get one empty map per entry in priorities, so a lookup by priority.ordinal()
        // finds a map for every index below that length.
        quickListeners = new ArrayList<>(MediaPlayerEventBus.priorities.length);
        for (int i = 0; i < MediaPlayerEventBus.priorities.length; i++) {
            quickListeners.add(new ArrayMap2<>());
        }
        normalListeners = new ArrayList<>(MediaPlayerEventBus.priorities.length);
        for (int i = 0; i < MediaPlayerEventBus.priorities.length; i++) {
            normalListeners.add(new ArrayMap2<>());
        }
    }

    /**
     * A null or empty eName removes the listener from every event's set. Sets left empty stay in
     * the map.
     */
    private void removeListenerFromMap(Map<String, LinkedHashSet<SyncEventPlayer>> map, SyncEventPlayer listener, String eName) {
        if (map == null) return;

        if (!TextUtils.isEmpty(eName)) {
            LinkedHashSet<SyncEventPlayer> list = map.get(eName);
            if (list != null) {
                list.remove(listener);
            }
        } else {
            // 如果事件名为空，则移除全部
            Collection<LinkedHashSet<SyncEventPlayer>> linkedHashSets = map.values();
            for (LinkedHashSet<SyncEventPlayer> linkedHashSet : linkedHashSets) {
                if (linkedHashSet != null) {
                    linkedHashSet.remove(listener);
                }
            }
        }
    }


    /**
     * Searches every priority map in both lists, because the listener's priority and quick flag
     * are not recorded at registration. This is why removal needs no priority argument.
     */
    private void removeListenerNow(SyncEventPlayer listener, String eName) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("ModuleEventDispatcher", "removeListenerNow: listener = [" + listener + "], eventName = [" + eName + "]");
        }
        // Quick
        for (Map<String, LinkedHashSet<SyncEventPlayer>> quickListener : quickListeners) {
            removeListenerFromMap(quickListener, listener, eName);
        }
        // Normal
        for (Map<String, LinkedHashSet<SyncEventPlayer>> normalListener : normalListeners) {
            removeListenerFromMap(normalListener, listener, eName);
        }
    }

    /**
     * isQuickResponse is read only here, so changing it later does not move an already registered
     * listener to the other list.
     */
    private void addListenerNow(List<String> list, MediaPlayerConstants.EventPriority priority, SyncEventPlayer listener) {
        if (!enabled) {
            TVCommonLog.w("ModuleEventDispatcher", "addListenerNow: has been destroyed");
            return;
        }
        Map<String, LinkedHashSet<SyncEventPlayer>> listenerMap;
        if (listener.isQuickResponse()) { // 快速响应
            listenerMap = quickListeners.get(priority.ordinal());
        } else {
            listenerMap = normalListeners.get(priority.ordinal());
        }
        if (listenerMap == null) return;
        addListenersToMap(list, listenerMap, listener);
    }

    /**
     * Only the sets are emptied; the maps and their keys stay, so the dispatcher can be reused
     * after enable.
     */
    private void clearListeners(List<Map<String, LinkedHashSet<SyncEventPlayer>>> maps) {
        if (maps == null) return;
        for (Map<String, LinkedHashSet<SyncEventPlayer>> map : maps) {
            if (map == null || map.isEmpty()) continue;
            Collection<LinkedHashSet<SyncEventPlayer>> sets = map.values();
            for (LinkedHashSet<SyncEventPlayer> set : sets) {
                if (set != null && !set.isEmpty()) {
                    set.clear();
                }
            }
        }
    }

    private SyncEventPlayer.SyncEventResult dispatchSyncEvent(MediaEvent event, Map<String, LinkedHashSet<SyncEventPlayer>> map) {
        return dispatchToListeners(event, map, false);
    }

    /**
     * In sync mode each listener is called in registration order, and a mode-1 event stops at the
     * first consumed result, which is returned. For example, with A then B on "play" and A
     * consuming, B is never called and A's result comes back. In async mode every listener is
     * queued and null is returned, so later priorities are not blocked.
     */
    private SyncEventPlayer.SyncEventResult dispatchToListeners(MediaEvent event, Map<String, LinkedHashSet<SyncEventPlayer>> listenersMap, boolean async) {
        if (listenersMap == null) return null;
        LinkedHashSet<SyncEventPlayer> listeners = listenersMap.get(event.getName());
        if (listeners == null) return null;
        // Iterating over a copy lets listeners add or remove registrations during their callback
        // without breaking the loop over the live set.
        List<SyncEventPlayer> tempList = new ArrayList<>(listeners);
        for (SyncEventPlayer listener : tempList) {
            TVCommonLog.isDebug();
            if (async) {
                // 非阻塞
                PendingEvent pendingEvent = new PendingEvent(event, listener);
                eventQueue.offer(pendingEvent);
            } else {
                SyncEventResult systemEventResult = listener.onSyncEvent(event);
                if (event.getMode() == 1 && systemEventResult != null && systemEventResult.consumed) {
                    TVCommonLog.i("ModuleEventDispatcher", "dispatch: Blocked!");
                    return systemEventResult; // 阻塞
                }
            }
        }
        if (async) {
            // One message starts the drain, and the handler re-sends it for as long as events
            // remain queued.
            dispatchHandler.sendEmptyMessage(273);
        }
        return null;
    }

    @Override
    public boolean postEvent(MediaEvent event) {
        return eventBus.postEvent(event);
    }

    @Override
    public void removeListener(SyncEventPlayer listener) {
        removeEventListener(listener, null);
    }

    @Override
    public void setRewindListener(SyncEventPlayer listener) {
        eventBus.setRewindListener(listener);
    }

    @Override
    public void addEventListener(String eName, MediaPlayerConstants.EventPriority priority, SyncEventPlayer listener) {
        addBatchEventListener(Collections.singletonList(eName), priority, listener);
    }

    @Override
    public void addEventListener(String eName, SyncEventPlayer listener) {
        addBatchEventListener(Collections.singletonList(eName), MediaPlayerConstants.EventPriority.EVENT_PRIORITY_DEFAULT, listener);
    }

    @Override
    public void postEventWithArgs(String name, Object... args) {
        eventBus.postEventWithArgs(name, args);
    }

    @Override
    public void addEventListeners(List<String> eName, SyncEventPlayer listener) {
        addBatchEventListener(eName, MediaPlayerConstants.EventPriority.EVENT_PRIORITY_DEFAULT, listener);
    }

    @Override
    public MediaPlayerEventBus getEventBus() {
        return eventBus;
    }

    @Override
    public void setFastForwardListener(SyncEventPlayer listener) {
        eventBus.setFastForwardListener(listener);
    }

    @Override
    public void addBatchEventListener(List<String> eventNameList, MediaPlayerConstants.EventPriority priority, SyncEventPlayer listener) {
        if (MainThreadChecker.isMainThread()) {
            addListenerNow(eventNameList, priority, listener);
        } else {
            mainHandler.post(() -> postAddListener(eventNameList, priority, listener));
        }
    }

    @Override
    public void setHideTipsListener(SyncEventPlayer listener) {
        eventBus.setHideTipsListener(listener);
    }

    @SuppressLint("WrongThread")
    @Override
    public void removeEventListener(SyncEventPlayer listener, String eventName) {
        if (listener == null) {
            TVCommonLog.e("ModuleEventDispatcher", "removeEventListener fail,listener is null");
            return;
        }
        if (MainThreadChecker.isMainThread()) {
            removeListenerNow(listener, eventName);
        } else {
            mainHandler.post(() -> postRemoveListener(listener, eventName));
        }
    }

    private void postAddListener(List list, MediaPlayerConstants.EventPriority priority, SyncEventPlayer listener) {
        addListenerNow(list, priority, listener);
    }

    private void postRemoveListener(SyncEventPlayer listener, String eventName) {
        removeListenerNow(listener, eventName);
    }

    /**
     * Each event's set is created the first time that event is registered. Re-adding a listener
     * that is already present is skipped, so it keeps its original position in the call order.
     */
    private void addListenersToMap(List<String> eName, Map<String, LinkedHashSet<SyncEventPlayer>> map, SyncEventPlayer listener) {
        for (String name : eName) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("ModuleEventDispatcher", "add " + name + " listener " + listener);
            }
            LinkedHashSet<SyncEventPlayer> listenerList = map.get(name);
            if (listenerList == null) {
                listenerList = new LinkedHashSet<>();
                map.put(name, listenerList);
            } else if (listenerList.contains(listener)) {
                continue;
            }
            listenerList.add(listener);
        }
    }


    // 按优先级依次分发给快速响应与普通响应组件，队列中已有事件时普通组件改为排队分发
    SyncEventResult dispatchEvent(MediaEvent event) {
        for (MediaPlayerConstants.EventPriority priority : MediaPlayerEventBus.priorities) {
            SyncEventResult quickResult = dispatchSyncEvent(event, quickListeners.get(priority.ordinal()));
            if (quickResult != null) return quickResult;
            // This is checked again for each priority after that priority's quick listeners have
            // run, so a quick listener that queues work causes this priority's normal listeners to
            // be queued behind it.
            boolean hasSyncEvent = !eventQueue.isEmpty();
            SyncEventResult systemEventResult = dispatchToListeners(event, normalListeners.get(priority.ordinal()), hasSyncEvent);
            if (systemEventResult != null) return systemEventResult;
        }
        return null;
    }

    /**
     * Reaches normal listeners only and queues every call, so quick listeners are skipped. The
     * result is always null, because async dispatch never returns a consumed result.
     */
    SyncEventResult dispatchAsyncEvent(MediaEvent event) {
        return dispatchEventOptionally(event, true);
    }

    /**
     * Covers normal listeners only. With async false, a consumed mode-1 result stops the walk
     * through priorities and is returned.
     */
    SyncEventResult dispatchEventOptionally(MediaEvent event, boolean async) {
        for (MediaPlayerConstants.EventPriority priority : MediaPlayerEventBus.priorities) {
            SyncEventResult systemEventResult = dispatchToListeners(event, normalListeners.get(priority.ordinal()), async);
            if (systemEventResult != null) return systemEventResult;
        }
        return null;
    }

    /**
     * Calls only quick listeners, inline, in priority order, and stops at the first consumed
     * mode-1 result.
     */
    SyncEventResult dispatchSyncOnly(MediaEvent event) {
        for (MediaPlayerConstants.EventPriority priority : MediaPlayerEventBus.priorities) {
            SyncEventResult quickResult = dispatchSyncEvent(event, quickListeners.get(priority.ordinal()));
            if (quickResult != null) return quickResult;
        }
        return null;
    }

    void enable() {
        enabled = true;
    }

    void destroy() {
        // enabled is cleared first so that a message already being handled does not reschedule.
        // Pending messages are then removed before the queue and the sets are emptied.
        enabled = false;
        dispatchHandler.removeMessages(273);
        eventQueue.clear();
        clearListeners(quickListeners);
        clearListeners(normalListeners);
    }


    // 逐个处理排队的事件，单次耗时超过50ms时延迟33ms再处理下一个
    @SuppressLint("HandlerLeak")
    private final Handler dispatchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 273) {
                // Each message delivers exactly one queued event to one listener. A consumed
                // result is only logged, because the event's other PendingEvents are already
                // queued and still run.
                PendingEvent pendingEvent = eventQueue.poll();
                if (pendingEvent != null) {
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i("ModuleEventDispatcher", "dispatchHandle  event = " + pendingEvent.event.getName() + "  listener = " + pendingEvent.listener);
                    }
                    long startTime = SystemClock.uptimeMillis();
                    SyncEventResult systemEventResult = pendingEvent.listener.onSyncEvent(pendingEvent.event);
                    if (pendingEvent.event.getMode() == 1 && systemEventResult != null && systemEventResult.consumed) {
                        TVCommonLog.i("ModuleEventDispatcher", "dispatch: Blocked!");
                    }
                    if (enabled && !eventQueue.isEmpty()) {
                        long costTime = (SystemClock.uptimeMillis() - startTime);
                        // With a 70 ms callback, costTime > 50 and the next message is delayed 33
                        // ms. With a 20 ms callback, it is sent with 0 delay.
                        boolean isDelayTime = costTime > 50;
                        if (TVCommonLog.isDebug()) {
                            TVCommonLog.i("ModuleEventDispatcher", "dispatchHandle  isDelayTime  costTime =  " + costTime);
                        }
                        sendEmptyMessageDelayed(273, isDelayTime ? 33 : 0);
                    }
                }
            }
        }
    };

    /**
     * Pairs one event with one listener, so a single event sent to three normal listeners becomes
     * three queue entries.
     */
    private static class PendingEvent {

        final MediaEvent event;
        final SyncEventPlayer listener;

        public PendingEvent(MediaEvent event, SyncEventPlayer listener) {
            this.event = event;
            this.listener = listener;
        }
    }

}
