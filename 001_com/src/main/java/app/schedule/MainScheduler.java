/*
 * Process-wide singleton that runs added ScheduledTasks in batches through a one-shot trigger, and
 * reruns them when a ValueCell changes. requestRun arms the trigger at most once until runTasks
 * consumes it. Each run walks one batch of the TaskQueue snapshot and drops tasks whose Liveness
 * is dead. It re-arms while tasks of the current pass remain or a change came in mid-pass.
 */
package app.schedule;

import android.os.SystemClock;

import app.preload2.CancelableExecutor;
import app.preload2.DelayedExecutor;
import app.preload2.OneShotTask;
import app.preload2.PreLoadExecutors;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MainScheduler {
	private static final long ONE_SECOND_MS = TimeUnit.SECONDS.toMillis(1);
	private static volatile MainScheduler INSTANCE = null;
	private boolean pending = false;
	private final OneShotTask trigger;
	private final AtomicBoolean scheduled = new AtomicBoolean(false);
	private final TaskQueue queue = new TaskQueue();

	private MainScheduler(CancelableExecutor c) {
		this.trigger = c.newTask(() -> runTasks());
	}

	static CancelableExecutor createTriggerFactory() {
		return new DelayedExecutor(PreLoadExecutors.getMainExecutor(), ONE_SECOND_MS);
	}

	public static MainScheduler getInstance() {
		MainScheduler mainScheduler = INSTANCE;
		if (mainScheduler != null) {
			return mainScheduler;
		}
		synchronized (MainScheduler.class) {
			if (INSTANCE != null) {
				return INSTANCE;
			}
			MainScheduler mainScheduler2 = new MainScheduler(createTriggerFactory());
			INSTANCE = mainScheduler2;
			return mainScheduler2;
		}
	}

	private void runTasks() {
		// Clearing the flag first lets a request made during this run arm the trigger again; a
		// trigger that fires while the flag is clear does nothing.
		if (this.scheduled.compareAndSet(true, false)) {
			long uptimeMillis = SystemClock.uptimeMillis();
			Iterator<ScheduledTask> itIterator2 = this.queue.iterator2();
			while (itIterator2.hasNext()) {
				ScheduledTask next = itIterator2.next();
				if (next != null) {
					next.run();
					Liveness liveness = next.liveness;
					// Liveness is checked after the task runs, so a task of a dead owner still
					// gets one last run.
					if (!liveness.isAlive()) {
						itIterator2.remove();
					}
				}
			}
			long uptimeMillis2 = SystemClock.uptimeMillis() - uptimeMillis;
			// The batch was cut short: its duration sizes the next batch, which continues this
			// snapshot.
			if (this.queue.hasPending()) {
				this.queue.adjustBatch(uptimeMillis2);
				requestRun(false);
			} else {
				// The pass is finished. A change seen mid-pass starts a new pass, so tasks already
				// visited also see it.
				boolean hadPending = this.pending;
				this.pending = false;
				if (hadPending) {
					requestRun(true);
				}
			}
		}
	}

	final ValueCell newValueCell() {
		return new ValueCell();
	}

	final void removeTask(ScheduledTask scheduledTask) {
		this.queue.remove3(scheduledTask);
	}

	final void removeTasksFor(Liveness liveness) {
		this.queue.removeFor(liveness);
	}

	final void addTask(ScheduledTask scheduledTask) {
		this.queue.add(scheduledTask);
		requestRun(true);
	}

	public void requestRun(boolean z) {
		// pending is set only while a pass is in progress, because a new pass copies the live list
		// anyway.
		if (z && this.queue.hasPending()) {
			this.pending = true;
		}
		if (this.scheduled.compareAndSet(false, true)) {
			this.trigger.schedule();
		}
	}

	abstract static class ScheduledTask {
		final Liveness liveness;

		abstract void run();

		ScheduledTask(Liveness liveness) {
			this.liveness = liveness;
		}
	}

	interface Liveness {
		boolean isAlive();
	}

	class ValueCell {
		Object value = null;

		ValueCell() {
		}

		Object get() {
			return this.value;
		}

		boolean setIfChanged(Object value) {
			// Compares by reference, so an equal value held in a different object still counts as
			// a change.
			if (this.value == value) {
				return false;
			}
			this.value = value;
			requestRun(true);
			return true;
		}
	}
}
