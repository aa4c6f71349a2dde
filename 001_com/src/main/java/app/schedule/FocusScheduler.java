/*
 * Gives each ViewTreeObserver one scheduler that runs one callback when a given view gains focus
 * and another when it loses it. The root instance listens for global focus changes and pushes each
 * newly focused view into a FocusDispatcher, whose tasks re-test their views on the shared main
 * scheduler. Tasks scheduled through scheduleOn use the scheduler itself as their Liveness. wrap
 * returns a delegate with its own identity, so cancelSelf on the delegate removes only the tasks
 * scheduled through it.
 */
package app.schedule;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public abstract class FocusScheduler implements MainScheduler.Liveness {
    /**
     * True when the view is focused or contains the focused view. The second argument is unused,
     * and any exception reads as not focused.
     */
    public static final FocusDispatcher.FocusPredicate<View> IS_FOCUSED = (view, obj) -> {
        boolean z = false;
        try {
            if (view.isFocused()) {
                z = true;
            } else {
                z = view.hasFocus();
            }
        } catch (Exception unused) {
        }
        return z;
    };
    /**
     * Weak keys mean an entry does not keep its observer reachable.
     */
    private static final WeakHashMap<ViewTreeObserver, FocusScheduler> INSTANCES = new WeakHashMap<>();
    protected final String name;

    private static class FocusRootScheduler extends FocusScheduler {
        public final FocusDispatcher dispatcher;
        private final WeakReference<ViewTreeObserver> observerRef;

        private class FocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
            private FocusListener() {
            }

            @Override // android.view.ViewTreeObserver.OnGlobalFocusChangeListener
            public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                // oldFocus is not needed, because every task re-tests its own view against the new
                // focus.
                FocusRootScheduler.this.dispatcher.update(newFocus);
            }
        }

        @Override // app.schedule.FocusScheduler
        protected void cancel(MainScheduler.Liveness liveness) {
            // Removes the matching tasks from the shared main scheduler's queue.
            this.dispatcher.cancel(liveness);
        }

        @Override // app.schedule.FocusScheduler
        protected final FocusScheduler scheduleOnView(MainScheduler.Liveness liveness, View view, Runnable runnable, Runnable runnable2) {
            this.dispatcher.scheduleEvaluationOr(liveness, view, FocusScheduler.IS_FOCUSED, runnable, runnable2);
            return this;
        }

        @Override // app.schedule.MainScheduler.Liveness
        public boolean isAlive() {
            ViewTreeObserver viewTreeObserver = this.observerRef.get();
            // Once this turns false, tasks using this Liveness are removed after their next run.
            return viewTreeObserver != null && viewTreeObserver.isAlive();
        }

        private FocusRootScheduler(FocusDispatcher focusDispatcher, ViewTreeObserver viewTreeObserver) {
            super("FocusScheduler");
            this.dispatcher = focusDispatcher;
            this.observerRef = new WeakReference<>(viewTreeObserver);
            viewTreeObserver.addOnGlobalFocusChangeListener(new FocusListener());
        }
    }

    private static class WrappedFocusScheduler extends FocusScheduler {
        private final FocusScheduler target;

        @Override // app.schedule.FocusScheduler
        protected void cancel(MainScheduler.Liveness liveness) {
            this.target.cancel(liveness);
        }

        @Override // app.schedule.MainScheduler.Liveness
        public boolean isAlive() {
            return this.target.isAlive();
        }

        @Override // app.schedule.FocusScheduler
        protected FocusScheduler scheduleOnView(MainScheduler.Liveness liveness, View view, Runnable runnable, Runnable runnable2) {
            // Passes on the Liveness it receives; when called through scheduleOn, that Liveness is
            // this wrapper, not the target.
            this.target.scheduleOnView(liveness, view, runnable, runnable2);
            return this;
        }

        private WrappedFocusScheduler(FocusScheduler focusScheduler) {
            super(focusScheduler.name);
            this.target = focusScheduler;
        }
    }

    private FocusScheduler(String name) {
        this.name = name;
    }

    public static FocusScheduler of(ViewTreeObserver viewTreeObserver) {
        FocusScheduler focusScheduler;
        WeakHashMap<ViewTreeObserver, FocusScheduler> weakHashMap = INSTANCES;
        synchronized (weakHashMap) {
            focusScheduler = weakHashMap.get(viewTreeObserver);
            // Constructing the root registers its focus listener, so the map keeps this to one
            // listener per observer.
            if (focusScheduler == null) {
                focusScheduler = new FocusRootScheduler(new FocusDispatcher(MainScheduler.getInstance()), viewTreeObserver);
                weakHashMap.put(viewTreeObserver, focusScheduler);
            }
        }
        return focusScheduler;
    }

    protected abstract void cancel(MainScheduler.Liveness liveness);

    public final void cancelSelf() {
        cancel(this);
    }

    protected abstract FocusScheduler scheduleOnView(MainScheduler.Liveness liveness, View view, Runnable runnable, Runnable runnable2);

    public void scheduleOn(View view, Runnable runnable, Runnable runnable2) {
        scheduleOnView(this, view, runnable, runnable2);
    }

    public final FocusScheduler wrap() {
        return new WrappedFocusScheduler(this);
    }
}
