/*
 * Queues player events from any thread and delivers them one at a time on the main looper to
 * listeners registered by event name. postEvent stamps an event and adds it to a concurrent queue,
 * and scheduleDispatch keeps a dispatch message pending. Each message delivers one event and
 * schedules another while events remain. Global listeners are called before named listeners, which
 * run in priority enum order; in mode 1 a consumed result ends delivery. Registration changes are
 * made on the main thread, directly or by posting. Fast-forward, rewind and hide-tips listeners
 * bypass the queue and run on the caller's thread.
 */
package app.keys;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import collection.ArrayMap2;
import app.session.EventProductFactory;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.windowplayer.base.SyncEventPlayer;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class MediaPlayerEventBus implements EventBus2 {
    /**
     * When the head event has waited longer than this 50 ms, its dispatch message is moved to the
     * front of the main queue.
     */
    private static final long DISPATCH_INTERVAL_MS = TimeUnit.MILLISECONDS.toMillis(50);
    /**
     * Cached enum values: their order is the dispatch order, and each ordinal indexes
     * listenersByPriority.
     */
    public static final MediaPlayerConstants.EventPriority[] priorities = MediaPlayerConstants.EventPriority.values();
    /**
     * Single-slot listeners set by the set...Listener methods; setting one replaces the previous
     * one, and they are called directly rather than through the queue.
     */
    private SyncEventPlayer fastForwardListener;
    /**
     * These listeners receive each dispatched event before named listeners; the LinkedHashSet
     * keeps registration order and ignores duplicates.
     */
    private final HashSet<SyncEventPlayer> globalListeners;
    /**
     * Once set, posting, dispatching and adding listeners return early; removal still runs, and
     * nothing resets the flag.
     */
    private volatile boolean destroyed;
    private SyncEventPlayer rewindListener;
    /**
     * Read once at construction from the player config; scheduleDispatch uses it.
     */
    private final boolean disablePostAtFront = MediaPlayerManager.getPlayerConfig().isDisablePlayerEventBusPostAtFront();
    /**
     * Bound to the main looper, so dispatches and deferred registration changes run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override // android.os.Handler.Callback
        public final boolean handleMessage(Message message) {
            return MediaPlayerEventBus.this.handleDispatchMessage(message);
        }
    });
    /**
     * Concurrent so that postEvent can offer events from any thread while the main thread polls.
     */
    private final Queue<MediaEvent> eventQueue = new ConcurrentLinkedQueue();
    private SyncEventPlayer hideTipsListener;
    /**
     * One map per priority, from event name to listeners in registration order.
     */
    private final List<Map<String, LinkedHashSet<SyncEventPlayer>>> listenersByPriority = new ArrayList(priorities.length);
    /**
     * Reused snapshot of one name's listeners, so a listener can add or remove listeners during
     * its callback without breaking the iteration.
     */
    private final List<SyncEventPlayer> pendingListeners = new ArrayList();

    public MediaPlayerEventBus() {
        this.globalListeners = new LinkedHashSet();
        TVCommonLog.i("TVMediaPlayerEventBus", "TVMediaPlayerEventBus create");
        for (int i = 0; i < priorities.length; i++) {
            this.listenersByPriority.add(new ArrayMap2());
        }
        TVCommonLog.i("TVMediaPlayerEventBus", "TVMediaPlayerEventBus: mDisabledPostAtFront=" + this.disablePostAtFront);
    }

    /**
     * Runs inside a main-thread Runnable; addListenerNow checks destroyed again at that later
     * time.
     */
    private void addListenerDeferred(List<String> list, MediaPlayerConstants.EventPriority priority, SyncEventPlayer bindableStyle) {
        addListenerNow(list, priority, bindableStyle);
    }

    private void addListenerNow(List<String> list, MediaPlayerConstants.EventPriority priority, SyncEventPlayer bindableStyle) {
        if (this.destroyed) {
            TVCommonLog.w("TVMediaPlayerEventBus", "addListenerNow: has been destroyed");
            return;
        }
        Map<String, LinkedHashSet<SyncEventPlayer>> map = this.listenersByPriority.get(priority.ordinal());
        if (map == null) {
            return;
        }
        for (String eventName : list) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("TVMediaPlayerEventBus", "add " + eventName + " listener " + bindableStyle);
            }
            LinkedHashSet<SyncEventPlayer> listeners = map.get(eventName);
            if (listeners == null) {
                listeners = new LinkedHashSet<>();
                map.put(eventName, listeners);
            } else if (listeners.contains(bindableStyle)) {
                continue;
            }
            listeners.add(bindableStyle);
        }
    }

    /**
     * Runs on the main thread. A global listener that consumes a mode-1 event hides the event from
     * every named listener.
     */
    private void dispatchEvent(MediaEvent mediaEvent) {
        if (this.destroyed) {
            TVCommonLog.w("TVMediaPlayerEventBus", "dispatch: has been destroyed");
            return;
        }
        if (dispatchToGlobalListeners(mediaEvent)) {
            return;
        }
        String name = mediaEvent.getName();
        TVCommonLog.isDebug();
        for (MediaPlayerConstants.EventPriority priority : priorities) {
            Map<String, LinkedHashSet<SyncEventPlayer>> map = this.listenersByPriority.get(priority.ordinal());
            if (map != null) {
                LinkedHashSet<SyncEventPlayer> listeners = map.get(name);
                if (listeners != null) {
                    this.pendingListeners.clear();
                    this.pendingListeners.addAll(listeners);
                    for (SyncEventPlayer bindableStyle : this.pendingListeners) {
                        TVCommonLog.isDebug();
                        SyncEventPlayer.SyncEventResult result = bindableStyle.onSyncEvent(mediaEvent);
                        // Only mode-1 events can be stopped; for any other mode a consumed result
                        // is ignored, and later listeners and priorities still run.
                        if (mediaEvent.getMode() == 1 && result != null && result.consumed) {
                            TVCommonLog.i("TVMediaPlayerEventBus", "dispatch: Blocked!");
                            return;
                        }
                    }
                    this.pendingListeners.clear();
                }
            }
        }
    }

    private boolean dispatchToGlobalListeners(MediaEvent mediaEvent) {
        if (this.globalListeners.isEmpty()) {
            return false;
        }
        // Iterates over a copy so that a listener may add or remove global listeners while it
        // handles the event.
        for (SyncEventPlayer bindableStyle : new ArrayList<>(this.globalListeners)) {
            SyncEventPlayer.SyncEventResult result = bindableStyle.onSyncEvent(mediaEvent);
            if (mediaEvent.getMode() == 1 && result != null && result.consumed) {
                TVCommonLog.i("TVMediaPlayerEventBus", "dispatch: Blocked!");
                return true;
            }
        }
        return false;
    }

    /**
     * Handles one dispatch message: it delivers at most one event and schedules another if any
     * remain, so a burst is spread over several turns of the main loop.
     */
    private void dispatchNext() {
        if (this.destroyed) {
            TVCommonLog.w("TVMediaPlayerEventBus", "onDispatch: has been destroyed");
            return;
        }
        MediaEvent event = this.eventQueue.poll();
        if (event != null) {
            if (TVCommonLog.isDebug()) {
                SystemClock.uptimeMillis();
            }
            dispatchEvent(event);
        }
        if (this.eventQueue.isEmpty()) {
            return;
        }
        scheduleDispatch();
    }

    private void removeListenerDeferred(SyncEventPlayer bindableStyle, String eventName) {
        removeListenerNow(bindableStyle, eventName);
    }

    /**
     * A null or empty eventName removes the listener from every event in every priority; otherwise
     * it is removed only from that name.
     */
    private void removeListenerNow(SyncEventPlayer bindableStyle, String eventName) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("TVMediaPlayerEventBus", "removeListenerNow: listener = [" + bindableStyle + "], eventName = [" + eventName + "]");
        }
        for (Map<String, LinkedHashSet<SyncEventPlayer>> map : this.listenersByPriority) {
            if (map != null) {
                if (!TextUtils.isEmpty(eventName)) {
                    LinkedHashSet<SyncEventPlayer> listeners = map.get(eventName);
                    if (listeners != null) {
                        listeners.remove(bindableStyle);
                    }
                } else {
                    for (LinkedHashSet<SyncEventPlayer> listeners : map.values()) {
                        if (listeners != null) {
                            listeners.remove(bindableStyle);
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: the head event was stamped at 1000 ms and the clock now reads 1060 ms; 60 > 50, so
     * any pending dispatch message is dropped and a new one goes to the front of the main queue.
     * Otherwise a message is sent only when none is pending, which keeps at most one outstanding.
     */
    private void scheduleDispatch() {
        // A stale head event jumps to the front of the main queue unless that is disabled outside full screen
        if (!this.disablePostAtFront || BaseLifecycleManager.isFullScreen()) {
            MediaEvent oldest = this.eventQueue.peek();
            if (oldest != null && SystemClock.uptimeMillis() - oldest.getPostTime() > DISPATCH_INTERVAL_MS) {
                // Removing the old message first keeps a single dispatch message in the queue.
                this.handler.removeMessages(65297);
                Handler handler = this.handler;
                handler.sendMessageAtFrontOfQueue(handler.obtainMessage(65297));
                return;
            }
            if (this.handler.hasMessages(65297)) {
                return;
            }
            this.handler.sendEmptyMessage(65297);
            return;
        }
        // With the front-of-queue path disabled, dispatch messages always go to the back of the
        // queue.
        if (this.handler.hasMessages(65297)) {
            return;
        }
        this.handler.sendEmptyMessage(65297);
    }

    /**
     * Returns true only for the dispatch code, which tells the Handler the message was handled.
     */
    private boolean handleDispatchMessage(Message message) {
        if (message.what == 65297) {
            dispatchNext();
        } else {
            return false;
        }
        return true;
    }

    public void removeGlobalListener(SyncEventPlayer bindableStyle) {
        this.globalListeners.remove(bindableStyle);
    }

    /**
     * Unlike named registration, this does not move the change onto the main thread.
     */
    public void addGlobalListener(SyncEventPlayer bindableStyle) {
        this.globalListeners.add(bindableStyle);
    }

    /**
     * Leaves the queue and the listeners as they are; later calls just return early.
     */
    public void destroy() {
        this.destroyed = true;
    }

    @Override // app.keys.EventBus2
    public MediaPlayerEventBus getEventBus() {
        return this;
    }

    /**
     * Delivers synchronously on the caller's thread; does nothing when no hide-tips listener is
     * set.
     */
    void postHideTipsEvent() {
        if (this.hideTipsListener != null) {
            this.hideTipsListener.onSyncEvent(EventProductFactory.createEvent("hideTips"));
        }
    }

    /**
     * Called directly, not queued; with no listener set, it logs a warning and the event is
     * dropped.
     */
    public void postFastForwardEvent(MediaEvent mediaEvent) {
        if (this.fastForwardListener != null) {
            this.fastForwardListener.onSyncEvent(mediaEvent);
            return;
        }
        TVCommonLog.w("TVMediaPlayerEventBus", "postFastForwardEvent: is null");
    }

    public void postFastRewindEvent(MediaEvent mediaEvent) {
        if (this.rewindListener != null) {
            this.rewindListener.onSyncEvent(mediaEvent);
            return;
        }
        TVCommonLog.w("TVMediaPlayerEventBus", "postFastRewindEvent: is null");
    }

    @Override // app.keys.EventBus2
    public void setFastForwardListener(SyncEventPlayer bindableStyle) {
        this.fastForwardListener = bindableStyle;
    }

    @Override // app.keys.EventBus2
    public void setRewindListener(SyncEventPlayer bindableStyle) {
        this.rewindListener = bindableStyle;
    }

    @Override // app.keys.EventBus2
    public void addEventListener(String eventName, MediaPlayerConstants.EventPriority priority, SyncEventPlayer bindableStyle) {
        addBatchEventListener(Collections.singletonList(eventName), priority, bindableStyle);
    }

    @Override // app.keys.EventBus2
    public void addEventListener(String eventName, SyncEventPlayer bindableStyle) {
        addBatchEventListener(Collections.singletonList(eventName), MediaPlayerConstants.EventPriority.EVENT_PRIORITY_DEFAULT, bindableStyle);
    }

    @Override // app.keys.EventBus2
    public void postEventWithArgs(String eventName, Object... args) {
        // Arguments are added in order, so listeners read them by index; a null array adds none.
        MediaEvent event = EventProductFactory.createEvent(eventName);
        if (args != null) {
            for (Object arg : args) {
                event.addArg(arg);
            }
        }
        postEvent(event);
    }

    @Override // app.keys.EventBus2
    public void addEventListeners(List<String> list, SyncEventPlayer bindableStyle) {
        addBatchEventListener(list, MediaPlayerConstants.EventPriority.EVENT_PRIORITY_DEFAULT, bindableStyle);
    }

    /**
     * Logs an error and returns when the name list is null or empty or the listener or priority is
     * null. Off the main thread the change is posted to the handler and takes effect later, so an
     * event dispatched in between can miss the new listener.
     */
    @Override // app.keys.EventBus2
    @SuppressLint({"WrongThread"})
    public void addBatchEventListener(final List<String> list, final MediaPlayerConstants.EventPriority priority, final SyncEventPlayer bindableStyle) {
        if (this.destroyed) {
            TVCommonLog.w("TVMediaPlayerEventBus", "addBatchEventListener: has been destroyed");
            return;
        }
        if (list == null || list.isEmpty() || bindableStyle == null || priority == null) {
            TVCommonLog.e("TVMediaPlayerEventBus", "addEventListener: Fail! eventNames:" + list + ", listener:" + bindableStyle);
            return;
        }
        if (MainThreadChecker.isMainThread()) {
            addListenerNow(list, priority, bindableStyle);
        } else {
            this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    MediaPlayerEventBus.this.addListenerDeferred(list, priority, bindableStyle);
                }
            });
        }
    }

    @Override // app.keys.EventBus2
    public void setHideTipsListener(SyncEventPlayer bindableStyle) {
        this.hideTipsListener = bindableStyle;
    }

    @Override // app.keys.EventBus2
    public void removeListener(SyncEventPlayer bindableStyle) {
        removeEventListener(bindableStyle, null);
    }

    /**
     * removeListener passes null here to drop the listener from every event. Off the main thread,
     * removal is deferred in the same way as registration.
     */
    @Override // app.keys.EventBus2
    @SuppressLint({"WrongThread"})
    public void removeEventListener(final SyncEventPlayer bindableStyle, final String eventName) {
        if (bindableStyle == null) {
            TVCommonLog.e("TVMediaPlayerEventBus", "removeEventListener fail,listener is null");
        } else if (MainThreadChecker.isMainThread()) {
            removeListenerNow(bindableStyle, eventName);
        } else {
            this.handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    MediaPlayerEventBus.this.removeListenerDeferred(bindableStyle, eventName);
                }
            });
        }
    }

    /**
     * Returns false when destroyed or given null. Otherwise the event is queued and true is
     * returned before any listener has run.
     */
    @Override // app.keys.EventBus2
    public boolean postEvent(MediaEvent mediaEvent) {
        if (this.destroyed) {
            TVCommonLog.w("TVMediaPlayerEventBus", "postEvent: has been destroyed");
            return false;
        } else if (mediaEvent == null) {
            return false;
        } else {
            TVCommonLog.isDebug();
            // The post time feeds scheduleDispatch's check on how long the head event has waited.
            mediaEvent.stampPostTime();
            this.eventQueue.offer(mediaEvent);
            scheduleDispatch();
            return true;
        }
    }
}
