/*
 * Contract for a chainable scheduler whose implementations are also Liveness values; T is the
 * concrete type returned for chaining.
 */
package app.schedule;

public interface Scheduler<T extends Scheduler<?>> extends MainScheduler.Liveness {
	void cancel(MainScheduler.Liveness liveness);

	T copy();

	T scheduleAt(MainScheduler.Liveness liveness, int i, Runnable runnable, Runnable runnable2);

	T scheduleWhen(MainScheduler.Liveness liveness, int i, ConditionBridge.Condition condition);
}
