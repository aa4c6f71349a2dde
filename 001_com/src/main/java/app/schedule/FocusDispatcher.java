/*
 * Re-evaluates focus predicates against the most recently reported focus target on each
 * main-scheduler run. update stores the target weakly in a ValueCell, which requests a run. Every
 * DispatchTask then tests its own weakly held object against that target and calls back only when
 * its answer changes.
 */
package app.schedule;

import java.lang.ref.WeakReference;

final class FocusDispatcher {
	private final MainScheduler scheduler;
	public final ValueHolder holder;

	private static class ValueHolder {
		private final MainScheduler.ValueCell cell;

		private ValueHolder(MainScheduler.ValueCell cell) {
			this.cell = cell;
		}

		/**
		 * Returns null before any update, or once the stored target has been collected.
		 */
		public Object get2() {
			Object value = this.cell.get();
			if (value instanceof WeakReference) {
				return ((WeakReference) value).get();
			}
			return value;
		}

		public void set(Object value) {
			// A fresh WeakReference on each call means the cell always sees a new object and
			// requests a run, even when the target is the same.
			this.cell.setIfChanged(new WeakReference(value));
		}
	}

	public interface FocusCallback {
		void accept(boolean z);
	}

	/**
	 * An inner class, so that run can read the dispatcher's holder.
	 */
	private class DispatchTask<T> extends MainScheduler.ScheduledTask {
		private final FocusCallback callback;
		private final WeakReference<T> ref;
		private final FocusPredicate<T> predicate;
		/**
		 * Starts false, so a first evaluation of false produces no callback.
		 */
		private boolean last;

		private void publish(boolean value) {
			if (value == this.last) {
				return;
			}
			this.last = value;
			this.callback.accept(value);
		}

		@Override // app.schedule.MainScheduler.ScheduledTask
		void run() {
			T t = this.ref.get();
			// A collected object counts as false, and this is reported only if the last answer was
			// true.
			if (t == null) {
				publish(false);
			} else {
				publish(this.predicate.test(t, FocusDispatcher.this.holder.get2()));
			}
		}

		private DispatchTask(MainScheduler.Liveness liveness, T t, FocusPredicate<T> predicate, FocusCallback callback) {
			super(liveness);
			this.callback = callback;
			this.ref = new WeakReference<>(t);
			this.predicate = predicate;
			this.last = false;
		}
	}

	public interface FocusPredicate<T> {
		boolean test(T t, Object obj);
	}

	FocusDispatcher(MainScheduler mainScheduler) {
		this.scheduler = mainScheduler;
		this.holder = new ValueHolder(mainScheduler.newValueCell());
	}

	private static void runBranch(Runnable runnable, Runnable runnable2, boolean met) {
		if (met) {
			runnable.run();
		} else if (runnable2 != null) {
			runnable2.run();
		}
	}

	public final void cancel(MainScheduler.Liveness liveness) {
		this.scheduler.removeTasksFor(liveness);
	}

	public final <T> void scheduleEvaluation(MainScheduler.Liveness liveness, T t, FocusPredicate<T> predicate, FocusCallback callback) {
		this.scheduler.addTask(new DispatchTask(liveness, t, predicate, callback));
	}

	public final <T> void scheduleEvaluationOr(MainScheduler.Liveness liveness, T t, FocusPredicate<T> predicate, Runnable runnable, Runnable runnable2) {
		final Runnable runnable3 = runnable;
		final Runnable runnable4 = runnable2;
		scheduleEvaluation(liveness, t, predicate, (focused) -> {
			runBranch(runnable3, runnable4, focused);
		});
	}

	public final void update(Object value) {
		this.holder.set(value);
	}
}
