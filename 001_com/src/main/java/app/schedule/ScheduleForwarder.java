/*
 * Helpers that use a scheduler as its own Liveness: scheduleDelayed schedules on it, and flush
 * cancels what was scheduled that way.
 */
package app.schedule;

public final class ScheduleForwarder<T extends Scheduler<?>> {
	public static Scheduler scheduleDelayed(Scheduler t, int i, Runnable runnable, Runnable runnable2) {
		return t.scheduleAt(t, i, runnable, runnable2);
	}

	public static void flush(Scheduler t) {
		t.cancel(t);
	}
}
