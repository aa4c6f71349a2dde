/*
 * Reusable array copy of the live task list for one scheduler pass, tagged with a version taken
 * from a global counter on each refill. A version of zero or below means no pass is in progress.
 * snapshotFor returns the copy only for the current version, so an iterator from an older pass
 * sees an empty list.
 */
package app.schedule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class TaskList {
	private static final MainScheduler.ScheduledTask[] EMPTY = new MainScheduler.ScheduledTask[0];
	private static final AtomicInteger VERSION_COUNTER = new AtomicInteger();
	private MainScheduler.ScheduledTask[] tasks = EMPTY;
	private List<MainScheduler.ScheduledTask> snapshot = Collections.emptyList();
	private int version = Integer.MIN_VALUE;

	private void ensureCapacity(int i) {
		int length = this.tasks.length;
		if (length >= i) {
			return;
		}
		// Grows by half, with a cap, and always at least to the needed size: length 0 needing 3
		// gives 3, and length 4 needing 5 gives 6.
		int min = Math.min(2147483639, length + (length >> 1));
		if (min - i < 0) {
			min = i;
		}
		this.tasks = new MainScheduler.ScheduledTask[min];
		this.snapshot = Collections.emptyList();
	}

	List<MainScheduler.ScheduledTask> snapshotFor(int i) {
		return this.version == i ? this.snapshot : Collections.emptyList();
	}

	int getVersion() {
		return this.version;
	}

	boolean isEmpty() {
		return this.version <= 0;
	}

	void clear() {
		this.version = Integer.MIN_VALUE;
		MainScheduler.ScheduledTask[] scheduledTaskArr = this.tasks;
		Arrays.fill(scheduledTaskArr, 0, scheduledTaskArr.length, null);
	}

	void update(List<MainScheduler.ScheduledTask> list) {
		this.version = VERSION_COUNTER.incrementAndGet();
		ensureCapacity(list.size());
		MainScheduler.ScheduledTask[] scheduledTaskArr = this.tasks;
		MainScheduler.ScheduledTask[] toArray2 = list.toArray(scheduledTaskArr);
		if (toArray2 != this.tasks) {
			this.tasks = toArray2;
			this.snapshot = Collections.emptyList();
		}
		// The view is rebuilt only when the size changes; otherwise the existing view already
		// shows the refilled array.
		if (this.snapshot.size() != list.size()) {
			MainScheduler.ScheduledTask[] scheduledTaskArr2 = this.tasks;
			this.snapshot = Collections.unmodifiableList(Arrays.asList(scheduledTaskArr2).subList(0, list.size()));
		}
	}
}
