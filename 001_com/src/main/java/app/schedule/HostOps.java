/*
 * Static forwarding bodies for SchedulerHost types. Each one fetches the host's ConditionGroup and
 * passes the call on; the scheduling calls return the host's self() so that calls can be chained.
 */
package app.schedule;

public final class HostOps<T extends Scheduler<?>> {
	public static void cancelOn(SchedulerHost t, MainScheduler.Liveness liveness) {
		ConditionGroup scheduler = t.getScheduler();
		scheduler.cancel(liveness);
	}

	public static Scheduler scheduleConditionOn(SchedulerHost t, MainScheduler.Liveness liveness, int i, ConditionBridge.Condition condition) {
		ConditionGroup scheduler = t.getScheduler();
		scheduler.scheduleCondition(liveness, i, condition);
		return t.self();
	}

	public static Scheduler scheduleOn(SchedulerHost t, MainScheduler.Liveness liveness, int i, Runnable runnable, Runnable runnable2) {
		ConditionGroup scheduler = t.getScheduler();
		scheduler.scheduleRunnables(liveness, i, runnable, runnable2);
		return t.self();
	}
}
