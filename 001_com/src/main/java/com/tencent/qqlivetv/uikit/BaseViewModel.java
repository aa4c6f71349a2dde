/*
 * Drives a list item's view model through bind, data apply, show and hide, and unbind, and relays
 * view events to listeners held in a ListenerHelper. When its lifecycle owner is created the model
 * binds: performBind fires the pre-data stage, then the root view is hooked and the async-bind
 * stage runs. Owner start marks the model bound and usually shown, and owner stop runs the unbind
 * stage. Data reaches onBindData at once, or through bindTask when a subclass turns isAsyncEnabled
 * on; the show step and queued state changes then wait until that data is applied. Each stage goes
 * to registered BindListeners, and stage timings go into stats for the static ViewEventListener.
 */
package com.tencent.qqlivetv.uikit;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.databinding.ObservableArrayMap;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.lifecycle.IViewLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleViewOwner;
import com.tencent.qqlivetv.uikit.lifecycle.LifecycleViewOwnerAdapter;
import com.tencent.qqlivetv.uikit.lifecycle.DataBindingCallback;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.utils.ListenerHelper;
import com.tencent.qqlivetv.uikit.utils.Utils;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import app.recycler.RecyclerHelper;
import app.ui.component.ComponentHolder;
import app.uikit.model.ListenerProxy;
import com.lanvenex.video.logic.trace.KtcpSystrace;
import duration.PlayerEvent;
import sensory.ViewEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * T is the data type that applyData takes and the async path keeps in data; generateData turns
 * other inputs into it for updateData.
 */
public abstract class BaseViewModel<T> extends DefaultViewModel implements ListenerProxy {
    private static boolean debugMode;
    private static final Boolean TRUE_VALUE = Boolean.TRUE;
    /**
     * Set by scheduleShow once data has been applied and the show step is scheduled; cleared by
     * runDataUpdate and unbindInternal. onShowPending and setStateFlag read it through
     * isDataPending to decide between acting now and deferring.
     */
    private volatile AtomicBoolean updatePending = new AtomicBoolean(false);
    /**
     * When set and startTime is positive, applyData runs the data update on the calling thread
     * instead of waiting for the root view to attach.
     */
    private static boolean runAsync = false;
    private static boolean lifecycleEventsEnabled = false;
    public static boolean serialAsync = false;
    /**
     * Holds the data on the async path only: applyData stores it here and bindTask hands it to
     * onDataApplied.
     */
    public T data;
    /**
     * Written by owner start, ON_SHOW and ON_HIDE, and owner detach; isShowing falls back to it
     * when no owner can be reached.
     */
    private boolean shown;
    protected ItemViewListener updateCallback;
    /**
     * Lets bind run once per bind cycle; unbindInternal clears it.
     */
    private final AtomicBoolean bindStarted = new AtomicBoolean(false);
    /**
     * True once attachListeners has hooked a non-null root view; onLifecycleCreated binds only
     * while it is false.
     */
    private boolean boundAsync;
    private int position = 0;
    /**
     * Stays -1 until setStartTime is called; the runAsync path in applyData needs it to be above
     * zero.
     */
    private long startTime = -1L;
    /**
     * Last window-attach state seen, so onWindowAttachChanged drops a repeat of the same state.
     */
    private boolean attachedToWindow = false;
    /**
     * Set by performBind and cleared by unbindInternal, which makes performBind a no-op while
     * bound. addListener uses it to decide whether a new listener is owed onPreData.
     */
    private boolean attached;
    /**
     * Holds true values only: setStateFlag removes a key when it is cleared, so an absent key
     * reads as false.
     */
    private final ObservableArrayMap<Integer, Boolean> stateMap = new ObservableArrayMap<>();
    private LifecycleViewOwner lifecycleOwner;
    /**
     * Listeners kept across unbind cycles; the shared list below is emptied by unbindAsync.
     * Copy-on-write lists let a listener add or remove listeners while a stage is being
     * dispatched.
     */
    private CopyOnWriteArrayList<BindListener<T>> listeners;
    private CopyOnWriteArrayList<BindListener<T>> sharedListeners;
    private View rootView;
    private ListenerHelper listenerHelper;
    /**
     * True while pendingStates holds keys that were deferred because the data had not been applied
     * yet.
     */
    private final AtomicBoolean statePending = new AtomicBoolean(false);
    /**
     * A nonzero value with async enabled stops onLifecycleResumed from starting the async unbind.
     */
    private int generation = 0;
    /**
     * State keys in the order they changed, waiting for the data apply; a key flipped twice
     * appears twice.
     */
    private final List<Integer> pendingStates = new ArrayList<>();
    /**
     * Records an onShow that was requested before the data was applied; flushShowPending runs it
     * later.
     */
    private final AtomicBoolean showPending = new AtomicBoolean(false);
    /**
     * Set when onLifecycleCreated binds the model, and consumed by the next resume.
     */
    private boolean pendingBind = false;
    private boolean visibleFlag = true;
    public boolean firstBind = true;
    private boolean pendingFlag;
    /**
     * Data stored by applyData on the async path that runDataUpdate has not taken yet;
     * updateAttachment uses it to start the held update when the view attaches.
     */
    private final AtomicBoolean dataPending = new AtomicBoolean(false);
    // Serializes the async tasks running off the main thread while serialAsync is set
    public final Semaphore asyncLock = new Semaphore(1);
    private boolean dataReady;
    /**
     * True only while updateData runs, so applyDataInternal leaves dataReady to updateData's
     * result.
     */
    private boolean updatingData;
    /** What isAutoTracked answers unless a subclass overrides it; set by setAutoTracked. */
    private boolean autoTracked = false;

    public BaseViewModel() {
        stateMap.ensureCapacity(4);
    }

    /**
     * Copies the queue and clears it before dispatching, so onStateChanged runs over a snapshot
     * and keys queued during the loop are not walked in this pass.
     */
    private void flushPendingStates() {
        List<Integer> temp = new ArrayList<>(this.pendingStates);
        this.pendingStates.clear();
        TVCommonLog.isDebug();
        for (Integer state : temp) {
            onStateChanged(state);
        }
    }

    /**
     * Matches by equals through indexOf and returns the stored instance, so an equal key object
     * finds the registered listener. When the argument enables enter events, the removed listener
     * first gets the unbind stages it had seen: onUnbind while bound, and onUnbindAsync while the
     * root is hooked.
     */
    private BindListener<T> removeListener(List<BindListener<T>> listeners, BindListener<T> listener) {
        if (listeners == null) {
            return null;
        }
        BindListener<T> found = null;
        int index = listeners.indexOf(listener);
        if (index >= 0) {
            found = listeners.get(index);
            listeners.remove(index);
            if (listener.enableEnterEvent()) {
                if (isBound()) {
                    found.onUnbind(this);
                }
                if (isBoundAsync()) {
                    found.onUnbindAsync(this);
                }
            }
        }
        return found;
    }

    // Applies the pending data off the main thread and then schedules the show step
    public CancelableTask bindTask = new CancelableTask() {
        @Override
        public void execute() {
            // Only worker threads take the semaphore, and only while serialAsync is set; a run on
            // the main thread never blocks on it.
            boolean mainThread = MainThreadChecker.isMainThread();
            boolean acquired = false;
            try {
                if (!mainThread && serialAsync) {
                    asyncLock.acquire();
                    acquired = true;
                }
                TVCommonLog.isDebug();
                // performAsyncUnbind cancels this task so that a data apply still queued after
                // unbind does not run.
                if (isCanceled()) {
                    TVCommonLog.isDebug();
                    return;
                }
                // A finished async unbind that has not been followed by a new performBind leaves
                // nothing to apply.
                if (unbound.get()) {
                    TVCommonLog.i("TVBaseViewModel", "mAsyncClearRunnable run return, already clear");
                    return;
                }
                // firstBind records whether this apply ran on the main thread, which is what
                // isFirstBind reports.
                if (mainThread) {
                    firstBind = true;
                } else {
                    firstBind = false;
                }
                if (stats != null) {
                    stats.asyncStartTime = currentTimeMillis();
                    stats.asyncEndTime = 0L;
                }
                // Applies the data before scheduleShow, so a deferred onShow and deferred state
                // changes see the new data.
                onDataApplied(data);
                scheduleShow();
                if (stats != null) {
                    stats.asyncEndTime = currentTimeMillis();
                }
            } catch (InterruptedException e) {
                TVCommonLog.w("TVBaseViewModel", "mAsyncUiRunnable run error:" + e);
                Thread.currentThread().interrupt();
            } finally {
                // Releases only a permit this run took, so a main-thread run or a failed acquire
                // never adds a permit.
                if (acquired) {
                    asyncLock.release();
                }
            }
        }
    };
    // Runs the async unbind stage and reports its end
    private CancelableTask unbindTask = new CancelableTask() {
        @Override
        public void execute() {
            boolean mainThread = MainThreadChecker.isMainThread();
            boolean acquired = false;
            try {
                if (!mainThread && serialAsync) {
                    asyncLock.acquire();
                    acquired = true;
                }
                TVCommonLog.isDebug();
                // Checks unbound before the cancel flag, so an unbind that has already finished
                // returns without running the unbind again.
                if (unbound.get()) {
                    TVCommonLog.i("TVBaseViewModel", "mAsyncClearRunnable run return : already done");
                    return;
                }
                if (isCanceled()) {
                    TVCommonLog.i("TVBaseViewModel", "mAsyncClearRunnable is Canceled");
                    return;
                }
                // Runs the listeners' async-unbind stage and clears state, then marks the model
                // unbound and notifies the update callback.
                unbindAsync();
                onUnbindAsyncEnd();
            } catch (InterruptedException e) {
                TVCommonLog.w("TVBaseViewModel", "mAsyncClearRunnable run error:" + e);
                Thread.currentThread().interrupt();
            } finally {
                if (acquired) {
                    asyncLock.release();
                }
            }
        }
    };
    /**
     * True after an async unbind has ended; performBind sets it back to false and isAsyncDone
     * reports it when async is on.
     */
    public volatile AtomicBoolean unbound = new AtomicBoolean(false);

    public static void setRunAsync(boolean flag) {
        runAsync = flag;
    }

    /**
     * Gets each bind cycle's display record: at bind a scene id (displayId) and the bind time
     * (displayTime); the page id given to setStartTime (pageId); the data apply (updateStartTime,
     * updateEndTime), the async UI step (asyncStartTime, asyncEndTime) and the unbind (unBindTime).
     */
    private static ViewEventListener sMetricsListener;
    public final PlayerEvent stats = new PlayerEvent();

    private void ensureListenerHelper() {
        if (this.listenerHelper == null) {
            this.listenerHelper = new ListenerHelper();
        }
    }

    public static void setPerfMonitor(ViewEventListener factory) {
        sMetricsListener = factory;
    }

    /**
     * Returns the listener's next scene id, which becomes stats.displayId at start, or 0 when no
     * listener is set.
     */
    private long getMonitorStartTime() {
        ViewEventListener monitor = sMetricsListener;
        if (monitor != null) {
            return monitor.nextSceneId();
        }
        return 0L;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    private static AsyncScheduler sScheduler;

    public static void setAsyncScheduler(AsyncScheduler scheduler) {
        sScheduler = scheduler;
    }

    public static void setSerialAsync(boolean async) {
        serialAsync = async;
    }

    /**
     * Keeps attachedToWindow and the lifecycle owner state in step with the root view;
     * attachListeners adds it and unbindInternal removes it.
     */
    private final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            onWindowAttachChanged(true);
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            onWindowAttachChanged(false);
        }
    };

    /**
     * Posted to the main thread by scheduleShow when the data was applied on a worker thread. It
     * skips the flush when the model finished an async unbind in the meantime, and also when async
     * is off, since isAsyncDone is then true.
     */
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAsyncDone()) {
                flushShowPending();
            }
        }
    };

    private void flushPendingStatesIfNeeded() {
        if (this.statePending.get()) {
            flushPendingStates();
            this.statePending.set(false);
        }
    }

    /**
     * A model already shown and auto-tracked replays its show when the owner attaches, then takes
     * the root view's current window state.
     */
    @Override
    protected final void onLifecycleAttached(TVLifecycleOwner owner) {
        super.onLifecycleAttached(owner);
        if (shown && isAutoTracked()) {
            onShowPending();
        }
        onWindowAttachChanged(isViewAttached());
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
        TVCommonLog.isDebug();
        // Starts hidden only when auto-tracked on an owner that is not showing; in every other
        // case it counts as shown.
        if (isAutoTracked() && owner != null && !owner.isShow()) {
            shown = false;
        } else {
            shown = true;
        }
        // Storing the owner first makes isBound true before the listeners' onBind runs.
        lifecycleOwnerRef = (owner == null) ? null : owner.getTVLifecycleOwnerRef();
        dispatchBindStage(2);
        if (stats != null) {
            stats.displayId = getMonitorStartTime();
            stats.displayTime = currentTimeMillis();
        }
        if (sMetricsListener != null) {
            synchronized (this) {
                sMetricsListener.onViewStart(stats);
            }
        }
        // A model that counts as shown once bound gets its show now: the owner's lifecycle does
        // not replay a past ON_SHOW to a model bound later.
        if (shown) {
            onShowPending();
        }
    }

    /**
     * Clears both pending flags and resets bindTask so a cancelled task can run again. With bind
     * set and a scheduler present it posts the task; otherwise the task runs on this thread.
     * applyData passes false on its runAsync path, and attaching passes true.
     */
    private void runDataUpdate(boolean bind) {
        this.dataPending.set(false);
        this.updatePending.set(false);
        this.bindTask.reset();
        if (bind && sScheduler != null) {
            TVCommonLog.isDebug();
            sScheduler.post(this.bindTask, false);
        } else {
            this.bindTask.run();
        }
    }

    private void dispatchBindStage(int stage) {
        dispatchToList(this.listeners, stage);
        dispatchToList(this.sharedListeners, stage);
    }

    /**
     * Stage numbers: 0 onPreData, 1 onBindAsync, 2 onBind, 3 onUnbind, 4 onUnbindAsync.
     */
    private void dispatchToList(List<BindListener<T>> list, int stage) {
        if (list == null || list.isEmpty()) {
            TVCommonLog.isDebug();
            return;
        }
        // Unbind stages run in reverse order of registration
        if (stage < 3) {
            for (BindListener<T> listener : list) {
                dispatchStage(listener, stage);
            }
        } else {
            for (int i = list.size() - 1; i >= 0; i--) {
                dispatchStage(list.get(i), stage);
            }
        }
    }

    private void dispatchStage(BindListener<T> listener,
                               int stage) {
        switch (stage) {
            case 0:
                listener.onPreData(this);
                break;
            case 1:
                listener.onBindAsync(this);
                break;
            case 2:
                listener.onBind(this);
                break;
            case 3:
                listener.onUnbind(this);
                break;
            case 4:
                listener.onUnbindAsync(this);
                break;
        }
    }

    /**
     * Starts a new timing record: performBind and applyData both call it, so an apply measures
     * from its own start.
     */
    private void resetTiming() {
        if (stats != null) {
            stats.updateStartTime = currentTimeMillis();
            stats.updateEndTime = 0L;
            stats.reportTime = 0L;
            stats.asyncStartTime = 0L;
            stats.asyncEndTime = 0L;
            stats.isAsync = isAsyncEnabled();
        }
    }

    private void reportTiming() {
        if (sMetricsListener != null) {
            synchronized (this) {
                sMetricsListener.onViewUpdate(stats);
            }
        }
    }

    /**
     * Removing before adding moves an equal listener to the end of the list rather than holding it
     * twice. Only a listener that was not already there, and that enables enter events, catches up
     * on the stages already reached, in bind order. For example, on a model that is bound, hooked
     * and started it gets onPreData, onBindAsync and then onBind.
     */
    private void addListener(BindListener<T> listener, boolean shared) {
        List<BindListener<T>> list;
        if (shared) {
            if (sharedListeners == null) {
                sharedListeners = new CopyOnWriteArrayList<>();
            }
            list = sharedListeners;
        } else {
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
            }
            list = listeners;
        }
        boolean existing = list.remove(listener);
        list.add(listener);
        if (!existing && listener.enableEnterEvent()) {
            if (attached) {
                listener.onPreData(this);
            }
            if (isBoundAsync()) {
                listener.onBindAsync(this);
            }
            if (isBound()) {
                listener.onBind(this);
            }
        }
    }

    @Override
    protected final void onLifecycleResumed(TVLifecycleOwner owner) {
        super.onLifecycleResumed(owner);
        // Runs once after a create-time bind. It starts performAsyncUnbind unless a nonzero
        // generation is set with async enabled.
        if (boundAsync && pendingBind) {
            pendingBind = false;
            if (generation != 0 && isAsyncEnabled()) {
                TVCommonLog.isDebug();
            } else {
                performAsyncUnbind();
            }
        }
    }

    /**
     * Called on every resume of the owner's lifecycle (its ON_RESUME, see onTvLifecycleEvent).
     */
    protected void onResumeRefresh() {
    }

    @Override
    protected final void onLifecycleCreated(TVLifecycleOwner owner) {
        // Binds only while the root view is not hooked, and binds before super so that owner-side
        // work sees a bound model.
        if (!boundAsync) {
            bind();
            pendingBind = true;
        }
        super.onLifecycleCreated(owner);
        onLifecycleCreate(owner);
    }

    /**
     * Called once the owner's lifecycle is created and the model is bound; subclasses hook in
     * here since onLifecycleCreated is final.
     */
    protected void onLifecycleCreate(TVLifecycleOwner owner) {
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
        TVCommonLog.isDebug();
        // The unbind stage goes to listeners in reverse registration order before focus and the
        // owner reference are dropped.
        dispatchBindStage(3);
        // Clears focus when the root view holds it or the focused flag is still set, so focus
        // listeners see it end.
        if ((getRootView() != null && getRootView().isFocused()) || (focused.get())) {
            onFocusChange(getRootView(), false);
        }
        // Clearing the reference makes isBound false, and removing showRunnable stops a posted
        // show from firing after stop.
        lifecycleOwnerRef = null;
        Utils.removeCallbacks(showRunnable);
        if (stats != null) {
            stats.unBindTime = currentTimeMillis();
        }
        if (sMetricsListener != null) {
            synchronized (this) {
                sMetricsListener.onViewEnd(stats);
            }
        }
        // displayId is cleared only after onViewEnd has reported it.
        if (stats != null) {
            stats.displayId = 0L;
        }
    }

    @Override
    public void onClick(View v) {
        // The click is recorded by the event collector before the registered listener runs.
        EventCollector.getInstance().onViewClicked(v);
        dispatchClick(v);
    }

    /**
     * Observable focus flag written by onFocusChange; isFocusedState reads it.
     */
    public ObservableBoolean focused = new ObservableBoolean(false);

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        focused.set(hasFocus);
        dispatchFocusChange(view, hasFocus);
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        return dispatchHover(view, event);
    }

    @Override
    public boolean onLongClick(View v) {
        return dispatchLongClick(v);
    }

    @Override
    protected final void onLifecycleDetached(TVLifecycleOwner owner) {
        // Marks the root view detached first. shown is always cleared, but onHide runs only for an
        // auto-tracked model.
        onWindowAttachChanged(false);
        if (shown) {
            shown = false;
            if (isAutoTracked()) {
                onHide();
            }
        }
        super.onLifecycleDetached(owner);
    }

    protected Map<Integer, Boolean> getStateMap() {
        return stateMap;
    }

    /**
     * Acts once per unbind, since unbound guards it. It tells the update callback the clear has
     * ended, and in debug mode rebinds straight away.
     */
    protected void onUnbindAsyncEnd() {
        if (!unbound.get()) {
            unbound.set(true);
            TVCommonLog.isDebug();
            notifyUpdate();
            if (debugMode) {
                TVCommonLog.i("TVBaseViewModel", "onUnBindAsyncEnd this:" + this);
                performBind();
            }
        }
    }

    /**
     * Resets the model for reuse. It drops the helper's listeners and the root view's hooks and
     * empties every state and pending flag, while the root view and data stay. boundAsync is
     * cleared only when a root view exists.
     */
    protected void unbindInternal() {
        TVCommonLog.isDebug();
        if (stats != null) {
            stats.reset();
        }
        attached = false;
        dataReady = false;
        attachedToWindow = false;
        pendingFlag = false;
        position = 0;
        bindStarted.set(false);
        setOnClickListener(null);
        setOnLongClickListener(null);
        setOnFocusChangeListener(null);
        setOnHoverListener(null);
        if (rootView != null) {
            rootView.setOnFocusChangeListener(null);
            rootView.setOnClickListener(null);
            rootView.setOnLongClickListener(null);
            rootView.setOnHoverListener(null);
            rootView.removeOnAttachStateChangeListener(attachStateListener);
            boundAsync = false;
        }
        stateMap.clear();
        statePending.set(false);
        showPending.set(false);
        pendingStates.clear();
        dataPending.set(false);
        updatePending.set(false);
    }

    /**
     * Queued state changes are flushed before onShow so that the show sees the current states.
     */
    protected void flushShowPending() {
        flushPendingStatesIfNeeded();
        if (showPending.get()) {
            onShow();
            showPending.set(false);
        }
    }

    /**
     * With async on, the show runs now only if the data has already been applied; otherwise it
     * waits for scheduleShow to flush it. Without async it always runs now.
     */
    public void onShowPending() {
        if (isAsyncEnabled()) {
            if (this.updatePending.get()) {
                onShow();
                this.showPending.set(false);
            } else {
                this.showPending.set(true);
            }
        } else {
            onShow();
        }
    }

    /**
     * The base sets dataReady outside updateData and returns false, which makes applyData return
     * false and updateData report 0.
     */
    protected boolean applyDataInternal(T data) {
        TVCommonLog.isDebug();
        if (!updatingData) {
            this.dataReady = true;
        }
        return false;
    }

    protected void onDataApplied(T data) {
        onBindData(data);
    }

    /**
     * Called when the data has been applied to the view.
     */
    protected void onBindData(T data) {
    }

    /**
     * Called once the model is bound, after the async bind stage.
     */
    protected void updateLifecycleState() {
    }

    /**
     * Called when the model unbinds asynchronously, before its state is cleared.
     */
    protected void onStop2() {
    }

    /**
     * Whether the data is bound to the view only once it is shown.
     */
    protected boolean isLazyBinding() {
        return false;
    }

    public boolean isViewShown() {
        return isShown();
    }

    protected void onStateChanged(int key) {
    }

    /**
     * The root view's listener is the model itself (see attachListeners), so listeners set here
     * are reached through dispatchClick and the other dispatch methods. unbindInternal clears all
     * four.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        ensureListenerHelper();
        listenerHelper.setOnClickListener(listener);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        ensureListenerHelper();
        listenerHelper.setOnLongClickListener(listener);
    }

    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        ensureListenerHelper();
        listenerHelper.setOnFocusChangeListener(listener);
    }

    public void setOnHoverListener(View.OnHoverListener listener) {
        ensureListenerHelper();
        listenerHelper.setOnHoverListener(listener);
    }

    /**
     * Receives the model's bind stages. enableEnterEvent decides whether a listener added or
     * removed mid-cycle is replayed the stages it missed or had seen.
     */
    public interface BindListener<T> {
        void onBind(BaseViewModel<T> viewModel);

        void onBindAsync(BaseViewModel<T> viewModel);

        void onUnbind(BaseViewModel<T> viewModel);

        void onUnbindAsync(BaseViewModel<T> viewModel);

        void onPreData(BaseViewModel<T> viewModel);

        boolean enableEnterEvent();
    }
    /**
     * Makes performAsyncUnbind run once per bind; performBind clears it.
     */
    private volatile AtomicBoolean unbinding = new AtomicBoolean(false);
    /**
     * Weak, so the model does not keep its owner alive; isShowing falls back to shown once the
     * owner is collected.
     */
    private WeakReference<TVLifecycleOwner> lifecycleOwnerRef;

    /**
     * Bound means started on an owner and not yet stopped.
     */
    public boolean isBound() {
        return lifecycleOwnerRef != null;
    }

    /**
     * Without a helper nothing has been set, so a click is dropped and hover and long click return
     * false.
     */
    protected final void dispatchClick(View view) {
        if (listenerHelper != null) {
            listenerHelper.onClick(view);
        }
    }

    protected final void dispatchFocusChange(View view, boolean hasFocus) {
        if (listenerHelper != null) {
            listenerHelper.onFocusChange(view, hasFocus);
        }
    }

    protected final boolean dispatchHover(View view, MotionEvent event) {
        if (listenerHelper != null) {
            return listenerHelper.onHover(view, event);
        }
        return false;
    }

    protected final boolean dispatchLongClick(View view) {
        if (listenerHelper != null) {
            return listenerHelper.onLongClick(view);
        }
        return false;
    }

    public void performAsyncUnbind() {
        TVCommonLog.isDebug();
        if (unbinding.get()) {
            TVCommonLog.isDebug();
            return;
        }
        unbinding.set(true);

        // On the async path, cancelling bindTask stops a data apply that is queued or about to
        // run. Removing queued copies of both tasks before posting leaves one unbindTask per
        // unbind. Without a scheduler the task runs on this thread.
        if (isAsyncEnabled()) {
            bindTask.cancel();
            unbindTask.reset();
            if (sScheduler != null) {
                sScheduler.removeCallbacks(bindTask, false);
                TVCommonLog.isDebug();
                sScheduler.removeCallbacks(unbindTask, true);
                sScheduler.post(unbindTask, true);
            } else {
                unbindTask.run();
            }
        } else {
            // The synchronous path calls unbindAsync alone, so onUnbindAsyncEnd does not run and
            // unbound is not set here.
            unbindAsync();
        }
    }

    public final void unbindAsync() {
        KtcpSystrace.beginSection("VM unbindAsync");
        dispatchBindStage(4);
        onStop2();
        // Shared listeners last one bind cycle; the private list survives into the next one.
        if (sharedListeners != null) {
            sharedListeners.clear();
        }
        unbindInternal();
        KtcpSystrace.endSection();
    }

    public final void bind() {
        // The guard keeps a repeat bind from re-firing stages until unbindInternal resets it.
        if (bindStarted == null || bindStarted.get()) {
            return;
        }
        bindStarted.set(true);
        performBind();
        KtcpSystrace.beginSection("VM bindAsync");
        attachListeners();
        dispatchBindStage(1);
        updateLifecycleState();
        KtcpSystrace.endSection();
    }

    /**
     * Makes the model the root's click, long-click, focus and hover listener and watches window
     * attach. Without a root view nothing is hooked and boundAsync stays false.
     */
    protected void attachListeners() {
        TVCommonLog.isDebug();
        if (rootView != null) {
            rootView.setOnFocusChangeListener(this);
            rootView.setOnClickListener(this);
            rootView.setOnHoverListener(this);
            rootView.setOnLongClickListener(this);
            rootView.addOnAttachStateChangeListener(attachStateListener);
            boundAsync = true;
        }
    }

    /**
     * No-op while already bound. Otherwise it resets unbound and timing, and cancels a pending
     * unbindTask (see below). It also re-arms performAsyncUnbind and fires the pre-data stage.
     */
    protected void performBind() {
        if (attached) {
            TVCommonLog.isDebug();
            return;
        }
        TVCommonLog.isDebug();
        attached = true;
        unbound.set(false);
        resetTiming();
        if (isAsyncEnabled()) {
            // A pending async unbind must not run after a new bind
            unbindTask.cancel();
            if (sScheduler != null) {
                sScheduler.removeCallbacks(unbindTask, true);
            }
        }
        unbinding.set(false);
        requestInitialLoad();
    }

    protected void requestInitialLoad() {
        dispatchBindStage(0);
    }

    /**
     * Creates the model's view in the parent. Models write this step under one of three names:
     * onCreateView, createView or initView, each handing on to the next.
     */
    public void onCreateView(ViewGroup parent) {
        createView(parent);
    }

    public void createView(ViewGroup parent) {
        initView(parent);
    }

    /**
     * A model with no create step of its own takes the given view as its root: calls that hand in
     * a root view they created (a HiveView, say) reach this overload through the view's type. A
     * component model, whose root is the HiveView it makes, makes it for any other group handed in.
     */
    public void initView(ViewGroup view) {
        if (this instanceof ComponentHolder && !(view instanceof HiveView)) {
            onCreateView(view);
        } else {
            initView((View) view);
        }
    }

    /**
     * The model's view is made: models that inflate their own view (initView(ViewGroup)) hand its
     * root here, so a view that is not the root yet becomes it.
     */
    public void onViewCreated(View view) {
        if (view != null && view != rootView) {
            attachView(view);
        }
    }

    public void onInit() {
    }

    public void setPendingFlag(final boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    public boolean isPendingFlag() {
        return pendingFlag;
    }

    /**
     * The base returns null, so updateData reports 3 unless a subclass converts the input.
     */
    public <Data> T generateData(Data data) {
        return null;
    }

    /**
     * Returns 3 when generateData gives null, 1 when applyData returns true (and then dataReady is
     * set), and 0 otherwise. For example, with the base applyDataInternal a non-null converted
     * value returns 0.
     */
    public final <Data> int updateData(Data data) {
        KtcpSystrace.beginSection("VM.updateDataAsync");
        updatingData = true;
        T temp = generateData(data);
        int state = 1;
        if (temp == null) {
            state = 3;
        } else if (applyData(temp)) {
            dataReady = true;
        } else {
            state = 0;
        }
        updatingData = false;
        if (stats != null) {
            stats.updateEndTime = currentTimeMillis();
        }
        KtcpSystrace.endSection();
        return state;
    }

    public final boolean applyData(T data) {
        TVCommonLog.isDebug();
        // Applying data to an unbound model binds it first, so listeners get onPreData before the
        // data arrives.
        performBind();
        resetTiming();
        boolean ready = applyDataInternal(data);
        if (isAsyncEnabled()) {
            this.data = data;
            this.dataPending.set(true);
            // With async on, the update runs here when runAsync is set and a start time was given.
            // Otherwise it is posted if the view is attached, and held for updateAttachment if
            // not.
            if (runAsync && startTime > 0) {
                runDataUpdate(false);
            } else if (this.isViewAttached()) {
                runDataUpdate(true);
            }
        } else {
            // Without async the data goes onto the view at once.
            onDataApplied(data);
        }
        if (stats != null) {
            stats.updateEndTime = currentTimeMillis();
        }
        return ready;
    }

    /**
     * Binds and marks the data ready without calling onDataApplied, so the view gets nothing from
     * this call.
     */
    public void updateDataDirectly(T data) {
        performBind();
        dataReady = true;
    }

    public boolean isAsyncEnabled() {
        return false;
    }

    protected boolean isAutoTracked() {
        return autoTracked;
    }

    /**
     * Sets whether the model's show and hide follow its lifecycle owner's show state (what
     * isAutoTracked answers in the base); subclasses that override isAutoTracked answer for
     * themselves.
     */
    protected void setAutoTracked(boolean autoTracked) {
        this.autoTracked = autoTracked;
    }

    public void onHide() {
    }

    public void onShow() {
    }

    /**
     * The start time doubles as the stats page id and is reported through onViewCreate.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        if (stats != null) {
            stats.pageId = startTime;
        }
        if (sMetricsListener != null) {
            synchronized (this) {
                sMetricsListener.onViewCreate(stats);
            }
        }
    }

    public boolean isViewAttached() {
        View root = getRootView();
        return root != null && ViewCompat.isAttachedToWindow(root);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void collectLifecycleEvents(Set<TVLifecycle.EventType> set) {
        super.collectLifecycleEvents(set);
        // Resume is always requested. Show and hide are requested only while
        // lifecycleEventsEnabled is set.
        set.add(TVLifecycle.EventType.ON_RESUME);
        if (lifecycleEventsEnabled) {
            set.add(TVLifecycle.EventType.ON_SHOW);
            set.add(TVLifecycle.EventType.ON_HIDE);
        }
    }

    @Override
    public void onTvLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
        super.onTvLifecycleEvent(owner, event);
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            case ON_RESUME:
                onResumeRefresh();
                break;
            case ON_SHOW:
                shown = true;
                onShowPending();
                break;
            case ON_HIDE:
                shown = false;
                onHide();
                break;
        }
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void addLifecycleListener(androidx.databinding.Observable observable, androidx.databinding.Observable.OnPropertyChangedCallback listener) {
        // Wraps the observable and callback as a bind listener in the private list, so the
        // callback follows the model's bind stages.
        addBindListener(DataBindingCallback.create(observable, listener));
    }

    public void removeDataBindingListener(androidx.databinding.Observable observable, androidx.databinding.Observable.OnPropertyChangedCallback listener) {
        // The new wrapper is only a lookup key: removeAnyListener matches it by equals and returns
        // the registered wrapper. Both are recycled afterwards.
        DataBindingCallback<T> callback = DataBindingCallback.create(observable, listener);
        DataBindingCallback<T> removed = (DataBindingCallback<T>) removeAnyListener(callback);
        callback.recycle();
        if (removed != null) {
            removed.recycle();
        }
    }

    protected void scheduleShow() {
        TVCommonLog.isDebug();
        // Setting updatePending first lets an onShowPending that arrives later show at once
        // instead of deferring.
        updatePending.set(true);
        if (!MainThreadChecker.isMainThread()) {
            Utils.postOnMainThread(showRunnable);
        } else {
            flushShowPending();
        }
    }

    void onWindowAttachChanged(boolean attached) {
        if (attachedToWindow == attached) {
            return;
        }
        attachedToWindow = attached;
        updateAttachment(attached);
    }

    /**
     * The owner's state changes only once getLifecycleOwner has created it. Data held while
     * detached is applied on attach.
     */
    protected void updateAttachment(boolean attached) {
        // Moves the lazily made owner between ATTACHED and CREATED. Attaching also starts a data
        // update held in dataPending, posted through the scheduler when one is set.
        if (lifecycleOwner != null) {
            if (attached) {
                lifecycleOwner.setState(IViewLifecycleOwner.State.ATTACHED);
            } else {
                lifecycleOwner.setState(IViewLifecycleOwner.State.CREATED);
            }
        }
        if (attached && dataPending.get()) {
            runDataUpdate(true);
        }
    }

    protected void notifyUpdate() {
        if (this.updateCallback != null) {
            this.updateCallback.onAsyncClearEnd(this);
        }
    }

    public void disposeLifecycle() {
        RecyclerHelper.release(lifecycleOwner);
    }

    public void setShown(final boolean shown) {
        if (stats != null) {
            stats.shown = shown;
        }
    }

    public void reportStats() {
        if (stats != null) {
            stats.reportTime = currentTimeMillis();
        }
        reportTiming();
    }

    /**
     * Times come from the metrics listener's elapsed clock when one is set. Otherwise they come
     * from System.nanoTime converted to milliseconds, which is monotonic rather than wall-clock
     * time.
     */
    protected long currentTimeMillis() {
        if (sMetricsListener != null) {
            return sMetricsListener.getElapsedTime();
        }
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
    }

    public boolean isVisibleFlag() {
        return this.visibleFlag;
    }

    public void setVisibleFlag(boolean visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    @Override
    public View.OnLongClickListener getOnLongClickListener() {
        if (listenerHelper != null) {
            return listenerHelper.getOnLongClickListener();
        }
        return null;
    }


    @Override
    public View.OnClickListener getOnClickListener() {
        if (listenerHelper != null) {
            return listenerHelper.getOnClickListener();
        }
        return null;
    }

    public WeakReference<TVLifecycleOwner> getLifecycleOwnerRef() {
        return lifecycleOwnerRef;
    }

    /**
     * Made on first call and registered as a bind listener, so it follows later stages. It is then
     * raised to CREATED if the model is bound and to ATTACHED if the root is on a window, and
     * never lowered here.
     */
    public IViewLifecycleOwner getLifecycleOwner() {
        if (lifecycleOwner == null) {
            lifecycleOwner = LifecycleViewOwner.obtain();
            addBindListener(new LifecycleViewOwnerAdapter(lifecycleOwner));

            if (attached && !lifecycleOwner.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.CREATED)) {
                lifecycleOwner.setState(IViewLifecycleOwner.State.CREATED);
            }

            if (isViewAttached() && !lifecycleOwner.getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.STARTED)) {
                lifecycleOwner.setState(IViewLifecycleOwner.State.ATTACHED);
            }
        }
        return lifecycleOwner;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isShowing() {
        // A live owner decides: the answer is true only when its state is SHOWED. Without an owner
        // the shown flag answers.
        if (lifecycleOwnerRef != null) {
            TVLifecycleOwner tvLifecycleOwner = lifecycleOwnerRef.get();
            if (tvLifecycleOwner != null) {
                return tvLifecycleOwner.getTVLifecycle().getCurrentState() == TVLifecycle.State.SHOWED;
            }
        }
        return isShown();
    }

    public boolean isFocusedState() {
        return focused.get();
    }

    /**
     * The item view of the model in its list, which is its root view.
     */
    public View getItemView() {
        return getRootView();
    }

    public View getRootView() {
        return this.rootView;
    }

    public void attachView(View root) {
        isBoundAsync();
        rootView = root;
    }

    public boolean isFirstBind() {
        return firstBind;
    }

    public final void bindView(String arg, UiType uiType) {
        onSetupView(arg, uiType, null, null);
    }

    public void onSetupView(String arg, UiType uiType, String updatePayload, String fullPayload) {
    }

    /** The style setup under the name the item adapters call; it runs onSetupView. */
    public void setStyle(String arg, UiType uiType, String updatePayload, String fullPayload) {
        onSetupView(arg, uiType, updatePayload, fullPayload);
    }

    public boolean isBoundAsync() {
        return boundAsync;
    }

    public void addBindListener(BindListener<T> listener) {
        addListener(listener, false);
    }

    public void addAsyncListener(BindListener<T> listener) {
        addListener(listener, true);
    }

    /**
     * Tries the private list first, then the shared one; returns null when neither holds an equal
     * listener.
     */
    public BindListener<T> removeAnyListener(BindListener<T> listener) {
        BindListener<T> l = removeListener(listeners, listener);
        if (l == null) {
            l = removeListener(sharedListeners, listener);
        }
        return l;
    }

    public void setUpdateCallback(ItemViewListener callback) {
        this.updateCallback = callback;
        // A callback set after the async unbind has ended is notified at once, so the end is not
        // missed.
        if (unbound.get()) {
            notifyUpdate();
        }
    }

    /**
     * Setting a flag to its current value does nothing. With async on and data applied, queued
     * keys run first and then this key. If the data has not been applied the key is queued. For
     * example, setStateFlag(5, true) before the data apply queues 5, and the next flush calls
     * onStateChanged(5).
     */
    public void setStateFlag(int key, boolean flag) {
        boolean prev = getStateFlag(key);
        if (prev == flag) {
            return;
        }

        if (flag) {
            stateMap.put(key, TRUE_VALUE);
        } else {
            stateMap.remove(key);
        }

        if (!isAsyncEnabled()) {
            onStateChanged(key);
        } else {
            if (isDataPending()) {
                flushPendingStatesIfNeeded();
                onStateChanged(key);
            } else {
                pendingStates.add(key);
                statePending.set(true);
            }
        }
    }

    protected boolean getStateFlag(int key) {
        Boolean state = stateMap.get(key);
        if (state == null) {
            return false;
        }
        return state.booleanValue();
    }

    /**
     * viewType is ignored; creation goes through onCreateView.
     */
    public void createView(ViewGroup parent, int viewType) {
        onCreateView(parent);
    }

    /**
     * The same step as createView, under the name some view models use.
     */
    public void initView(ViewGroup parent, int viewType) {
        createView(parent, viewType);
    }

    /**
     * The same as initView(View), under the name models that inflate their own view use. A view
     * that is already the root is not taken again (a model's attachView may name its own root).
     */
    protected void setRootView(View view) {
        // Skips a view that is already the root, so a model whose attachView names its own root is
        // not taken again.
        if (view != rootView) {
            initView(view);
        }
    }

    /**
     * Takes the given view as the model's root view.
     */
    public void initView(View view) {
        // attachView sets the root first, so onViewCreated sees it as the root and does not attach
        // it again.
        attachView(view);
        onViewCreated(view);
    }

    public void setGeneration(final int generation) {
        this.generation = generation;
    }

    public boolean isDataPending() {
        return this.updatePending.get();
    }

    public boolean isAsyncDone() {
        // Without async there is nothing to wait for, so it answers true.
        if (isAsyncEnabled()) {
            return unbound.get();
        }
        return true;
    }
}
