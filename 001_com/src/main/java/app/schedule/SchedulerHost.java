/*
 * A Scheduler backed directly by a ConditionGroup, with self() returning the concrete type.
 */
package app.schedule;

interface SchedulerHost<T extends Scheduler<?>> extends Scheduler<T> {
	ConditionGroup getScheduler();

	T self();
}
