/*
 * Gives each View one scheduler that runs one callback when the view is attached to a window and
 * another when it is detached. The root AttachedViewScheduler keeps a ConditionGroup whose only
 * flag, 4, is a parity stepper: attaching steps it to even, detaching steps it to odd, and tasks
 * on the shared main scheduler watch it. The first schedule call creates the stepper, which
 * registers an attach listener and seeds the state from the view. copy returns a wrapper with its
 * own identity, so tasks scheduled through it can be cancelled apart from the root's tasks.
 */
package app.schedule;

import android.view.View;

import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public abstract class ViewScheduler implements Scheduler<ViewScheduler> {
    public static final int[] ATTACH_MASK = {4};
    /**
     * Weak keys mean an entry does not keep its view reachable; access is synchronized on the map.
     */
    private static final WeakHashMap<View, ViewScheduler> INSTANCES = new WeakHashMap<>();
    protected final String name;

    public static ViewScheduler forView(View view) {
        ViewScheduler viewScheduler;
        WeakHashMap<View, ViewScheduler> weakHashMap = INSTANCES;
        synchronized (weakHashMap) {
            viewScheduler = weakHashMap.get(view);
            if (viewScheduler == null) {
                viewScheduler = new AttachedViewScheduler(new ConditionBridge(MainScheduler.getInstance()), view);
                weakHashMap.put(view, viewScheduler);
            }
        }
        return viewScheduler;
    }

    public final ViewScheduler scheduleAttached(Runnable runnable, Runnable runnable2) {
        // Uses this scheduler as the Liveness, so cancel(this) removes these tasks. If the view is
        // detached at the first run, nothing is called. After that, each attach runs the first
        // Runnable and each detach runs the second, which may be null.
        return scheduleAt(this, 4, runnable, runnable2);
    }

    public String getName() {
        return this.name;
    }

    private static class AttachedViewScheduler extends ViewScheduler implements SchedulerHost<ViewScheduler> {
        private final ConditionGroup scheduler;
        private final WeakReference<View> viewRef;

        private class AttachListener implements View.OnAttachStateChangeListener {
            private AttachListener() {
            }

            @Override // android.view.View.OnAttachStateChangeListener
            public void onViewAttachedToWindow(View view) {
                AttachedViewScheduler.this.enable(4);
            }

            @Override // android.view.View.OnAttachStateChangeListener
            public void onViewDetachedFromWindow(View view) {
                AttachedViewScheduler.this.disable(4);
            }
        }

        @Override // app.schedule.Scheduler
        public void cancel(MainScheduler.Liveness liveness) {
            HostOps.cancelOn(this, liveness);
        }

        @Override // app.schedule.Scheduler
        public final ViewScheduler copy() {
            return new WrappedViewScheduler(this);
        }

        @Override // app.schedule.Scheduler
        public ViewScheduler scheduleAt(MainScheduler.Liveness liveness, int i, Runnable runnable, Runnable runnable2) {
            return (ViewScheduler) HostOps.scheduleOn(this, liveness, i, runnable, runnable2);
        }

        @Override // app.schedule.Scheduler
        public ViewScheduler scheduleWhen(MainScheduler.Liveness liveness, int i, ConditionBridge.Condition condition) {
            return (ViewScheduler) HostOps.scheduleConditionOn(this, liveness, i, condition);
        }

        /**
         * An odd value means detached. Like enable, this does nothing until a schedule call has
         * created the stepper for flag 4.
         */
        public void disable(int i) {
            this.scheduler.hasOdd(i);
        }

        public void enable(int i) {
            this.scheduler.hasEven(i);
        }

        @Override // app.schedule.SchedulerHost
        public ConditionGroup getScheduler() {
            return this.scheduler;
        }

        public View getView() {
            return this.viewRef.get();
        }

        @Override // app.schedule.MainScheduler.Liveness
        public boolean isAlive() {
            // Only collection of the view ends this scheduler's tasks; detaching does not.
            return this.viewRef.get() != null;
        }

        /**
         * Runs once per created stepper, after it is cached, so enable and disable below reach it.
         * The listener is added here, and the view's current attach state seeds the value.
         */
        public void onAttachChanged(int i) {
            View view;
            // Nothing is registered if the view has already been collected, which leaves the
            // stepper unset and therefore not even.
            if (i != 4 || (view = getView()) == null) {
                return;
            }
            view.addOnAttachStateChangeListener(new AttachListener());
            if (ViewCompat.isAttachedToWindow(view)) {
                enable(4);
            } else {
                disable(4);
            }
        }

        @Override // app.schedule.SchedulerHost
        public ViewScheduler self() {
            return this;
        }

        private AttachedViewScheduler(ConditionBridge conditionBridge, View view) {
            super("ViewScheduler");
            // The super call has already set getName(), so stepper keys read ViewScheduler@4.
            this.scheduler = new ConditionGroup(getName(), conditionBridge, ViewScheduler.ATTACH_MASK) {
                @Override // app.schedule.ConditionGroup
                void onStep(int i, ConditionBridge.EvenStepper evenStepper) {
                    AttachedViewScheduler.this.onAttachChanged(i);
                }
            };
            this.viewRef = new WeakReference<>(view);
        }
    }

    private static class WrappedViewScheduler extends ViewScheduler implements WrappedScheduler<ViewScheduler> {
        private final ViewScheduler target;

        @Override // app.schedule.Scheduler
        public void cancel(MainScheduler.Liveness liveness) {
            StateOps.cancelOn(this, liveness);
        }

        @Override // app.schedule.Scheduler
        public ViewScheduler copy() {
            // Delegates to the root's copy, which gives a fresh wrapper around the root rather
            // than around this wrapper.
            return (ViewScheduler) StateOps.getHost(this);
        }

        @Override // app.schedule.Scheduler
        public ViewScheduler scheduleAt(MainScheduler.Liveness liveness, int i, Runnable runnable, Runnable runnable2) {
            return (ViewScheduler) StateOps.scheduleOn(this, liveness, i, runnable, runnable2);
        }

        @Override // app.schedule.Scheduler
        public ViewScheduler scheduleWhen(MainScheduler.Liveness liveness, int i, ConditionBridge.Condition condition) {
            return (ViewScheduler) StateOps.scheduleWhen(this, liveness, i, condition);
        }

        @Override // app.schedule.WrappedScheduler
        public ViewScheduler getWrapped() {
            return this.target;
        }

        @Override // app.schedule.MainScheduler.Liveness
        public boolean isAlive() {
            // Alive exactly as long as the root's view has not been collected.
            return StateOps.isAlive2(this);
        }

        @Override // app.schedule.WrappedScheduler
        public ViewScheduler self() {
            return this;
        }

        private WrappedViewScheduler(ViewScheduler viewScheduler) {
            super(viewScheduler.name);
            this.target = viewScheduler;
        }
    }

    private ViewScheduler(String name) {
        this.name = name;
    }
}
