/*
 * Static forwarding bodies for WrappedScheduler types. Each call goes to the wrapped scheduler,
 * while the scheduling calls return the wrapper's self() so that chaining stays on the wrapper.
 */
package app.schedule;

public final class StateOps<T extends Scheduler<?>> {
	public static void cancelOn(WrappedScheduler t, MainScheduler.Liveness liveness) {
		Scheduler wrapped = t.getWrapped();
		wrapped.cancel(liveness);
	}

	public static Scheduler getHost(WrappedScheduler t) {
		Scheduler wrapped = t.getWrapped();
		// Copies the target rather than the wrapper.
		return wrapped.copy();
	}

	public static boolean isAlive2(WrappedScheduler t) {
		Scheduler wrapped = t.getWrapped();
		return wrapped.isAlive();
	}

	public static Scheduler scheduleOn(WrappedScheduler t, MainScheduler.Liveness liveness, int i, Runnable runnable, Runnable runnable2) {
		Scheduler wrapped = t.getWrapped();
		wrapped.scheduleAt(liveness, i, runnable, runnable2);
		return t.self();
	}

	public static Scheduler scheduleWhen(WrappedScheduler t, MainScheduler.Liveness liveness, int i, ConditionBridge.Condition condition) {
		Scheduler wrapped = t.getWrapped();
		wrapped.scheduleWhen(liveness, i, condition);
		return t.self();
	}
}
