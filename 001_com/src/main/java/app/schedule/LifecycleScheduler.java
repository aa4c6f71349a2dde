/*
 * Keeps one shared scheduler per TVLifecycle and turns that lifecycle's state into numeric levels
 * tracked by a ConditionGroup. forLifecycle creates or reuses a TvLifecycleScheduler. When the
 * group steps a level, the scheduler registers its lifecycle observer on the first tick and then
 * sets or clears that level from the current state. CREATED, STARTED, RESUMED and SHOWED map to
 * 16, 32, 64 and 128, and window-focus events toggle 256. copy() hands out LifecycleSubScheduler
 * wrappers whose scheduling goes through StateOps against the shared host.
 */
package app.schedule;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Scheduler for lifecycle
 */
public abstract class LifecycleScheduler implements Scheduler<LifecycleScheduler> {

    /**
     * Lifecycle levels
     *
     */
    public static final int[] levels;

    /**
     * Global sharable instance list, weakly keyed by lifecycle
     */
    private static final WeakHashMap<TVLifecycle, LifecycleScheduler> instances;

    /**
     * Get shared instance for a lifecycle
     *
     * @param host the lifecycle host object
     * @return the scheduler
     */
    public static LifecycleScheduler forLifecycle(TVLifecycle host) {
        // Lookup and insertion happen under one lock on the map, so concurrent callers for the
        // same lifecycle end up sharing a single scheduler. The map holds its key weakly, and the
        // scheduler reaches its lifecycle only through a WeakReference.
        synchronized (instances) {
            LifecycleScheduler sch = instances.get(host);
            if (sch == null) {
                // Each new lifecycle gets its own ConditionBridge, built over the MainScheduler
                // instance.
                sch = new TvLifecycleScheduler(new ConditionBridge(MainScheduler.getInstance()), host);
                instances.put(host, sch);
            }
            return sch;
        }
    }

    /**
     * Runs attach when level 256 (window focus) is reached and detach when it is lost, passing
     * this scheduler as the required liveness.
     */
    public final LifecycleScheduler scheduleWindowFocus(Runnable attach, Runnable detach) {
        return scheduleAt(this, 256, attach, detach);
    }

    public String getName() {
        return this.name;
    }

    protected final String name;

    private LifecycleScheduler(String name) {
        this.name = name;
    }

    public void cancel() {
        ScheduleForwarder.flush(this);
    }

    /**
     * Goes through ScheduleForwarder with this scheduler and the given minLevel; cancel() flushes
     * through the same forwarder.
     */
    public Scheduler schedule(int minLevel, Runnable attach, Runnable detach) {
        return ScheduleForwarder.scheduleDelayed(this, minLevel, attach, detach);
    }

    /**
     * Lifecycle condition scheduler
     */
    public static class TvLifecycleScheduler extends LifecycleScheduler implements SchedulerHost<LifecycleScheduler> {
        /**
         * Held weakly so the scheduler does not keep the lifecycle alive; isAlive and currentState
         * treat a cleared reference as dead or DESTROYED.
         */
        private final WeakReference<TVLifecycle> lifecycleRef;
        private final ConditionGroup scheduler;
        private boolean attached = false;

        TvLifecycleScheduler(ConditionBridge bridge, TVLifecycle lifecycle) {
            super("TvLifecycleScheduler");
            // Built with the shared levels array. Every step the group reports is routed to
            // onLevelTick, and the stepper argument is not used.
            scheduler = new ConditionGroup(getName(), bridge, levels) {
                @Override
                void onStep(int level, ConditionBridge.EvenStepper evenStepper) {
                    TvLifecycleScheduler.this.onLevelTick(level);
                }
            };
            this.lifecycleRef = new WeakReference<>(lifecycle);
        }

        @Override
        public ConditionGroup getScheduler() {
            return scheduler;
        }

        @Override
        public boolean isAlive() {
            // Alive only while the lifecycle is still reachable and its state is at least
            // INITIALIZED; a collected lifecycle returns false.
            TVLifecycle lifecycle = this.lifecycleRef.get();
            if (lifecycle == null) return false;
            TVLifecycle.State state = lifecycle.getState();
            return state.isAtLeast(TVLifecycle.State.INITIALIZED);
        }

        @Override
        public final LifecycleScheduler copy() {
            // Each call returns a new wrapper around this same host, so separate callers get
            // separate handles over one condition group.
            return new LifecycleSubScheduler(this);
        }

        public TVLifecycle getLifecycle() {
            return this.lifecycleRef.get();
        }

        /**
         * The observer is registered before the level is read, so state changes after this first
         * sync keep updating the levels.
         */
        public void onLevelTick(int level) {
            observeLifecycle();
            dispatchLevel(level);
        }

        /**
         * Only window-focus events are handled, and only when the first argument is a Boolean.
         * Anything else, including null or empty args, is ignored. Example: args [true] calls
         * addLevel(256), and args [false] calls removeLevel(256).
         */
        public void onLifecycleEvent(TVLifecycle.Callback2 event) {
            if (event == null) return;
            if (event.getEvent() == TVLifecycle.EventType.ON_WINDOWFOCUS_CHANGED) {
                List<Object> args = event.getArgs();
                if (args == null || args.isEmpty()) return;
                Object arg0 = args.get(0);
                if (arg0 instanceof Boolean) {
                    boolean hasFocus = (Boolean) arg0;
                    if (hasFocus) addLevel(256);
                    else removeLevel(256);
                }
            }
        }

        /**
         * Each of the four state levels is set or cleared independently from the same state, so
         * one call brings all of them in line; level 256 is left alone here.
         */
        public void updateAllLevels(TVLifecycle.State currentState) {
            updateLevel(currentState, 16, TVLifecycle.State.CREATED);
            updateLevel(currentState, 32, TVLifecycle.State.STARTED);
            updateLevel(currentState, 64, TVLifecycle.State.RESUMED);
            updateLevel(currentState, 128, TVLifecycle.State.SHOWED);
        }

        @Override
        public void cancel(MainScheduler.Liveness tag) {
            HostOps.cancelOn(this, tag);
        }

        @Override
        public LifecycleScheduler scheduleWhen(MainScheduler.Liveness livenessRequired, int level, ConditionBridge.Condition condition) {
            return (LifecycleScheduler) HostOps.scheduleConditionOn(this, livenessRequired, level, condition);
        }

        @Override
        public LifecycleScheduler scheduleAt(MainScheduler.Liveness livenessRequired, int level, Runnable attach, Runnable detach) {
            return (LifecycleScheduler) HostOps.scheduleOn(this, livenessRequired, level, attach, detach);
        }

        @Override
        public TvLifecycleScheduler self() {
            return this;
        }

        /**
         * The flag is set before the host check, so at most one observer is ever added by this
         * scheduler.
         */
        private void observeLifecycle() {
            if (attached) return;
            attached = true; // mark attached
            TVLifecycle host = getLifecycle();
            if (host == null) return;
            LifecycleObserver observer = new LifecycleObserver();
            host.addObserver(observer);
        }

        /**
         * Only the four state levels are handled here. Level 256 and any other value fall through
         * unchanged, because focus is driven only by lifecycle events.
         */
        private void dispatchLevel(int level) {
            TVLifecycle.State state = currentState();
            switch (level) {
                case 16:
                    updateLevel(state, 16, TVLifecycle.State.CREATED);
                    break;
                case 32:
                    updateLevel(state, 32, TVLifecycle.State.STARTED);
                    break;
                case 64:
                    updateLevel(state, 64, TVLifecycle.State.RESUMED);
                    break;
                case 128:
                    updateLevel(state, 128, TVLifecycle.State.SHOWED);
                    break;
            }
        }

        /**
         * Adds the level when the state is at least the required one and removes it otherwise, so
         * repeated calls with the same state give the same result.
         */
        private void updateLevel(TVLifecycle.State state, int level, TVLifecycle.State required) {
            if (state.isAtLeast(required)) addLevel(level);
            else removeLevel(level);
        }

        /**
         * removeLevel and addLevel are the only places this class changes the group, through
         * hasOdd and hasEven respectively.
         */
        private void removeLevel(int level) {
            this.scheduler.hasOdd(level);
        }

        private void addLevel(int level) {
            this.scheduler.hasEven(level);
        }

        /**
         * A collected lifecycle is reported as DESTROYED rather than null, so callers never need a
         * null check on the state.
         */
        private TVLifecycle.State currentState() {
            TVLifecycle lifecycle = getLifecycle();
            return (lifecycle == null) ? TVLifecycle.State.DESTROYED : lifecycle.getState();
        }

        /**
         * On every callback, all state levels are resynced first, and then the event is checked
         * for a focus change.
         */
        private class LifecycleObserver implements TvLifecycleObserver {
            @Override
            public void onStateChanged(TVLifecycleOwner source, TVLifecycle.Callback2 event) {
                updateAllLevels(currentState());
                onLifecycleEvent(event);
            }

            @Override
            public boolean isIgnoreAddingStates() { return true; }
        }

    }

    /**
     * Sub scheduler container
     *
     */
    private static class LifecycleSubScheduler extends LifecycleScheduler implements WrappedScheduler<LifecycleScheduler> {
        /**
         * Holds the wrapped scheduler strongly and reuses its name. All scheduling, cancelling and
         * liveness checks go through StateOps on this wrapper.
         */
        private final LifecycleScheduler target;
        private LifecycleSubScheduler(LifecycleScheduler target) {
            super(target.name);
            this.target = target;
        }

        @Override
        public void cancel(MainScheduler.Liveness tag) {
            StateOps.cancelOn(this, tag);
        }

        @Override
        public LifecycleScheduler copy() {
            // Returns whatever StateOps reports as the host of this wrapper, rather than building
            // another wrapper.
            return (LifecycleScheduler) StateOps.getHost(this);
        }

        @Override
        public LifecycleScheduler scheduleWhen(MainScheduler.Liveness livenessRequired, int level, ConditionBridge.Condition condition) {
            return (LifecycleScheduler) StateOps.scheduleWhen(this, livenessRequired, level, condition);
        }

        @Override
        public LifecycleScheduler scheduleAt(MainScheduler.Liveness livenessRequired, int level, Runnable attach, Runnable detach) {
            return (LifecycleScheduler) StateOps.scheduleOn(this, livenessRequired, level, attach, detach);
        }

        @Override
        public boolean isAlive() { return StateOps.isAlive2(this); }

        @Override
        public LifecycleScheduler self() { return this; }

        @Override
        public LifecycleScheduler getWrapped() { return target; }
    }

    static {
        // Each value is a distinct single bit: the four lifecycle states in order, then window
        // focus at 256.
        levels = new int[] {
            16,
            32,
            64,
            128,
            256,
        };

        // Keys are held weakly, so entries can go once their lifecycle is no longer strongly
        // reachable.
        instances = new WeakHashMap<>();
    }
}
