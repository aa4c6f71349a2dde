/*
 * Keeps one shared scheduler per view model and tracks nine numeric levels in a ConditionGroup:
 * bind, data, attach, tree observation, four lifecycle stages and window focus. forView creates or
 * reuses a TvViewModelScheduler. When the group steps a level, onLevelTick starts the watcher that
 * feeds it: a bind listener on the view model, an attach watch through ViewScheduler, a tree watch
 * through FocusScheduler, or copies of the LifecycleScheduler. Those watchers turn their events
 * into addLevel and removeLevel calls. Several watchers are scheduled on this same scheduler's
 * lower levels, so they start only once those levels are reached and stop when they drop. The
 * three boolean flags make each one-time registration happen once.
 */
package app.schedule;

import android.view.View;

import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.ComponentEvents;
import com.tencent.qqlivetv.uikit.DefaultViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Scheduler for view model instance
 */
public abstract class ViewScheduler2 implements Scheduler {

    /**
     * View levels
     *
     */
    public static final int[] levels;

    /**
     * Global sharable instance list, weakly keyed by view model
     */
    private static final WeakHashMap<BaseViewModel<?>, ViewScheduler2> instances;

    /**
     * Get shared instance for a view model
     *
     * @param host the view model host object
     * @return the scheduler
     */
    public static ViewScheduler2 forView(BaseViewModel<?> host) {
        // Lookup and insertion share one lock on the map, so concurrent callers for the same view
        // model get a single scheduler.
        synchronized (instances) {
            ViewScheduler2 sch = instances.get(host);
            if (sch == null) {
                sch = new TvViewModelScheduler(new ConditionBridge(MainScheduler.getInstance()), host);
                instances.put(host, sch);
            }
            return sch;
        }
    }

    /**
     * Each of these helpers passes this scheduler as the liveness and uses a fixed level: 3 for
     * enter and pause, 1 for bind and attach, 4 for async.
     */
    public final ViewScheduler2 scheduleOnEnter(ConditionBridge.Condition condition) {
        return (ViewScheduler2) scheduleWhen(this, 3, condition);
    }

    public final ViewScheduler2 scheduleOnBind(ConditionBridge.Condition condition) {
        return (ViewScheduler2) scheduleWhen(this, 1, condition);
    }

    public final ViewScheduler2 scheduleOnPause(Runnable grab, Runnable release) {
        return (ViewScheduler2) scheduleAt(this, 3, grab, release);
    }

    public final ViewScheduler2 scheduleOnAttach(Runnable grab, Runnable release) {
        return (ViewScheduler2) scheduleAt(this, 1, grab, release);
    }

    public final ViewScheduler2 scheduleOnAsync(Runnable grab, Runnable release) {
        return (ViewScheduler2) scheduleAt(this, 4, grab, release);
    }

    public String getName() {
        return this.name;
    }

    protected final String name;

    private ViewScheduler2(String name) {
        this.name = name;
    }

    /**
     * Re-declared abstract so each subclass decides what a copy is: the host returns a new
     * wrapper, and a wrapper returns its host.
     */
    @Override
    public abstract Scheduler copy();

    public void cancel() {
        ScheduleForwarder.flush(this);
    }

    public Scheduler schedule(int minLevel, Runnable attach, Runnable detach) {
        return ScheduleForwarder.scheduleDelayed(this, minLevel, attach, detach);
    }

    /**
     * View model condition scheduler
     */
    private static class TvViewModelScheduler extends ViewScheduler2 implements SchedulerHost {
        /**
         * Held weakly; every accessor below returns null or false once the view model is
         * collected.
         */
        private final WeakReference<BaseViewModel<?>> host;
        private final ConditionGroup scheduler;

        /**
         * Set once the bind listener has been added to the host.
         */
        private boolean viewBound = false;
        /**
         * Guards scheduleAttachWatch, so the enter condition is registered at most once.
         */
        private boolean lifecycleBound = false;
        /**
         * Guards scheduleTreeWatch, so the async-level tree watch is scheduled at most once.
         */
        private boolean focusBound = false;

        /**
         * The wrapped FocusScheduler created by observeTree, kept so unobserveTree can cancel it.
         */
        private FocusScheduler treeObserver = null;

        private TvViewModelScheduler(ConditionBridge bridge, BaseViewModel<?> host) {
            super("TvViewModelScheduler");
            scheduler = new ConditionGroup(getName(), bridge, levels) {
                @Override
                void onStep(int level, ConditionBridge.EvenStepper evenStepper) {
                    TvViewModelScheduler.this.onLevelTick(level);
                }
            };
            this.host = new WeakReference<>(host);
        }

        @Override
        public ConditionGroup getScheduler() {
            return scheduler;
        }

        @Override
        public boolean isAlive() {
            // Depends only on the view model being reachable, not on its bind state.
            return host.get() != null;
        }

        @Override
        public final ViewScheduler2 copy() {
            return new ViewSubScheduler(this);
        }

        public BaseViewModel<?> getHost() {
            return this.host.get();
        }

        /**
         * Levels 1 and 2 read the host's current state after the bind listener is in place, so
         * later changes arrive through the listener. Level 4 starts the attach watch, 8 the tree
         * watch, 16 to 128 the lifecycle watches, and 256 the focus watch.
         */
        public void onLevelTick(int level) {
            switch (level) {
                case 1:
                    {
                        ensureListener();
                        updateBoundLevel();
                        break;
                    }
                case 2:
                    {
                        ensureListener();
                        updateDataLevel();
                        break;
                    }
                case 4:
                    {
                        scheduleAttachWatch();
                        break;
                    }
                case 8:
                    {
                        scheduleTreeWatch();
                        break;
                    }
                case 16:
                    {
                        scheduleLevel(16);
                        break;
                    }
                case 32:
                    {
                        scheduleLevel(32);
                        break;
                    }
                case 64:
                    {
                        scheduleLevel(64);
                        break;
                    }
                case 128:
                    {
                        scheduleLevel(128);
                        break;
                    }
                case 256:
                    {
                        scheduleVisibility();
                        break;
                    }
            }
        }

        @Override
        public void cancel(MainScheduler.Liveness tag) {
            HostOps.cancelOn(this, tag);
        }

        @Override
        public Scheduler scheduleWhen(MainScheduler.Liveness livenessRequired, int level, ConditionBridge.Condition condition) {
            return HostOps.scheduleConditionOn(this, livenessRequired, level, condition);
        }

        @Override
        public Scheduler scheduleAt(MainScheduler.Liveness livenessRequired, int level, Runnable attach, Runnable detach) {
            return HostOps.scheduleOn(this, livenessRequired, level, attach, detach);
        }

        @Override
        public ViewScheduler2 self() {
            return this;
        }

        /**
         * The one-element array lets the start and stop lambdas share the lifecycle copy. Example
         * for 64: when the pause level is reached, a copy waits for 64 on the lifecycle and adds
         * 64 here; on release the copy is cancelled and 64 is removed.
         */
        private void scheduleLevel(int level) {
            ensureListener();
            LifecycleScheduler[] taskHolder = new LifecycleScheduler[1];
            scheduleOnPause(() -> startLevelScheduler(taskHolder, level), () -> stopLevelScheduler(taskHolder, level));
        }

        /**
         * With no lifecycle owner nothing is scheduled and the holder stays null, so the matching
         * stop call does nothing.
         */
        private void startLevelScheduler(LifecycleScheduler[] taskHolder, int level) {
            TVLifecycle tvLifecycle = getTVLifecycle();
            if (tvLifecycle == null) return;
            LifecycleScheduler lifecycleTask = LifecycleScheduler.forLifecycle(tvLifecycle).copy();
            taskHolder[0] = lifecycleTask;
            lifecycleTask.schedule(level, () -> addLevelFor(level, lifecycleTask), () -> removeLevelFor(level, lifecycleTask));
        }

        /**
         * The copy is cancelled before the level is cleared, so its detach callback and this
         * removal both leave the level unset.
         */
        private void stopLevelScheduler(LifecycleScheduler[] taskHolder, int level) {
            if (taskHolder[0] == null) return;
            taskHolder[0].cancel();
            taskHolder[0] = null;
            removeLevel(level);
        }

        /**
         * The attach watch is started first so level 4 can be reached, and the focus task runs
         * only while the combined condition holds.
         */
        private void scheduleVisibility() {
            ensureListener();
            scheduleAttachWatch();
            // 7 = levels 1, 2 and 4
            LifecycleScheduler[] taskHolder = new LifecycleScheduler[1];
            schedule(7, () -> startFocusWatch(taskHolder), () -> cancelLifecycleTask(taskHolder));
        }

        /**
         * The tree watch runs only while the async level 4 holds, and unobserveTree stops it when
         * that level is released.
         */
        private void scheduleTreeWatch() {
            if (focusBound) return;
            focusBound = true; // mark scheduled
            scheduleOnAsync(this::observeTree, this::unobserveTree);
        }

        /**
         * A missing root view leaves treeObserver null. The wrapper is stored before scheduleOn,
         * so unobserveTree can cancel it even if callbacks have already fired.
         */
        private void observeTree() {
            View view = getHostView();
            if (view == null) return;
            FocusScheduler cleaner = FocusScheduler.of(view.getViewTreeObserver()).wrap();
            treeObserver = cleaner;
            cleaner.scheduleOn(view, () -> addTreeLevel(cleaner), () -> removeTreeLevel(cleaner));
        }

        private void addTreeLevel(FocusScheduler cleaner) {
            addLevel(8);
        }

        private void removeTreeLevel(FocusScheduler cleaner) {
            removeLevel(8);
        }

        /**
         * Cancels the wrapped observer, clears it and removes level 8, so the tree level is never
         * left set after the watch stops.
         */
        private void unobserveTree() {
            FocusScheduler cleaner = treeObserver;
            if (cleaner == null) return;
            cleaner.cancelSelf();
            treeObserver = null;
            removeLevel(8);
        }

        /**
         * The bind listener is ensured first, so the bind levels keep updating while the enter
         * condition at level 3 waits to register the attach watch.
         */
        private void scheduleAttachWatch() {
            if (lifecycleBound) return;
            lifecycleBound = true; // mark scheduled
            ensureListener();
            scheduleOnEnter(this::attachFocusWatch);
        }

        /**
         * Returns false when there is no root view. Otherwise it registers the attach callbacks on
         * that view's ViewScheduler and returns true.
         */
        private boolean attachFocusWatch() {
            View target = getHostView();
            if (target == null) return false;
            ViewScheduler.forView(target).scheduleAttached(this::addAttachLevel, this::removeAttachLevel);
            return true;
        }

        private void addAttachLevel() {
            addLevel(4);
        }

        private void removeAttachLevel() {
            removeLevel(4);
        }

        /**
         * After the window-focus task is scheduled on a lifecycle copy, the focus level is set
         * from the view's current focus right away. This means it does not wait for the next focus
         * event.
         */
        private void startFocusWatch(LifecycleScheduler[] taskHolder) {
            TVLifecycle tvLifecycle = getTVLifecycle();
            if (tvLifecycle == null) return;
            LifecycleScheduler task = LifecycleScheduler.forLifecycle(tvLifecycle).copy();
            taskHolder[0] = task;
            task.scheduleWindowFocus(this::updateFocusLevel, this::removeFocusLevel);
            refreshFocusLevel(); // refresh focus level
        }

        /**
         * Cancels and drops the lifecycle copy, then clears level 256 so focus is never reported
         * once the watch ends.
         */
        private void cancelLifecycleTask(LifecycleScheduler[] taskHolder) {
            if (taskHolder[0] == null) return;
            taskHolder[0].cancel();
            taskHolder[0] = null; // clean scheduler
            removeLevel(256);
        }

        private void updateFocusLevel() {
            if (hasWindowFocus()) addLevel(256);
            else removeLevel(256);
        }

        private void removeFocusLevel() {
            removeLevel(256);
        }

        private void refreshFocusLevel() {
            if (hasWindowFocus()) addLevel(256);
            else removeLevel(256);
        }

        /**
         * Reports false when the view model or its root view is gone.
         */
        private boolean hasWindowFocus() {
            View view = getHostView();
            return (view != null && view.hasWindowFocus());
        }

        private View getHostView() {
            BaseViewModel<?> viewModel = getHost();
            return (viewModel == null) ? null : viewModel.getRootView();
        }

        /**
         * viewBound is set only once a host exists, so the listener is added at most once and a
         * call made after the host is gone changes nothing.
         */
        private void ensureListener() {
            if (viewBound) return;
            BaseViewModel<?> host = getHost();
            if (host == null) return;
            viewBound = true; // mark added
            host.addBindListener(new ViewBindListener<>());
        }

        /**
         * Reads the host's async bind state directly, so level 1 is correct even when the listener
         * was added after binding happened.
         */
        private void updateBoundLevel() {
            BaseViewModel<?> host = getHost();
            if (host != null && host.isBoundAsync()) addLevel(1);
            else removeLevel(1);
        }

        /**
         * Same pattern as updateBoundLevel, for level 2 and isDataReady.
         */
        private void updateDataLevel() {
            BaseViewModel<?> host = getHost();
            if (host != null && host.isDataReady()) addLevel(2);
            else removeLevel(2);
        }

        private void addLevelFor(int level, LifecycleScheduler scheduler) {
            addLevel(level);
        }

        private void removeLevelFor(int level, LifecycleScheduler scheduler) {
            removeLevel(level);
        }

        private TVLifecycle getTVLifecycle() {
            TVLifecycleOwner owner = getLifecycleHost();
            return (owner == null) ? null : owner.getTVLifecycle();
        }

        /**
         * Follows view model, then weak owner reference, then owner; any missing link yields null,
         * and callers stop there.
         */
        private TVLifecycleOwner getLifecycleHost() {
            BaseViewModel<?> viewModel = getHost();
            WeakReference<TVLifecycleOwner> ref = (viewModel == null) ? null : viewModel.getLifecycleOwnerRef();
            return (ref == null) ? null : ref.get();
        }

        /**
         * Maps async bind and unbind to level 1 and plain bind and unbind to level 2. Pre-data
         * callbacks are forwarded to ComponentEvents.
         */
        private class ViewBindListener<T> implements BaseViewModel.BindListener<T> {
            @Override
            public boolean enableEnterEvent() {
                return false;
            }

            @Override
            public void onPreData(BaseViewModel viewModel) {
                ComponentEvents.onPreData(this, viewModel);
            }

            @Override
            public void onBind(BaseViewModel<T> viewModel) {
                addLevel(2);
            }

            @Override
            public void onBindAsync(BaseViewModel<T> viewModel) {
                addLevel(1);
            }

            @Override
            public void onUnbind(BaseViewModel<T> viewModel) {
                removeLevel(2);
            }

            @Override
            public void onUnbindAsync(BaseViewModel<T> viewModel) {
                removeLevel(1);
            }
        }

        /**
         * Public here, unlike the private pair in LifecycleScheduler; both still change the group
         * only through hasOdd and hasEven.
         */
        public void removeLevel(int level) {
            this.scheduler.hasOdd(level);
        }

        public void addLevel(int level) {
            this.scheduler.hasEven(level);
        }
    }

    /**
     * Sub scheduler container
     *
     */
    private static class ViewSubScheduler extends ViewScheduler2 implements WrappedScheduler {
        /**
         * Holds the wrapped scheduler strongly and reuses its name. Every operation goes through
         * StateOps on this wrapper.
         */
        private final ViewScheduler2 target;
        private ViewSubScheduler(ViewScheduler2 target) {
            super(target.name);
            this.target = target;
        }

        @Override
        public void cancel(MainScheduler.Liveness tag) {
            StateOps.cancelOn(this, tag);
        }

        @Override
        public Scheduler copy() {
            // Returns the host that StateOps resolves for this wrapper instead of creating another
            // wrapper.
            return StateOps.getHost(this);
        }

        @Override
        public Scheduler scheduleWhen(MainScheduler.Liveness livenessRequired, int level, ConditionBridge.Condition condition) {
            return StateOps.scheduleWhen(this, livenessRequired, level, condition);
        }

        @Override
        public Scheduler scheduleAt(MainScheduler.Liveness livenessRequired, int level, Runnable attach, Runnable detach) {
            return StateOps.scheduleOn(this, livenessRequired, level, attach, detach);
        }

        @Override
        public boolean isAlive() { return StateOps.isAlive2(this); }

        @Override
        public ViewScheduler2 self() { return this; }

        @Override
        public ViewScheduler2 getWrapped() { return target; }
    }

    static {
        // Every entry is a distinct single bit. The tree-observed bit 8 is listed last, even
        // though its value lies between 4 and 16.
        levels = new int[] {
            1, // bound asynchronously
            1 << 1, // bound
            1 << 2, // attached
            1 << 4, // lifecycle created
            1 << 5, // lifecycle started
            1 << 6, // lifecycle resumed
            1 << 7, // lifecycle showed
            1 << 8, // window focus
            1 << 3, // view tree observed
        };

        // Keys are held weakly, so entries can go once their view model is no longer strongly
        // reachable.
        instances = new WeakHashMap<>();
    }
}
