/*
 * A Scheduler that forwards to another one, exposing that target and its own self().
 */
package app.schedule;

interface WrappedScheduler<T extends Scheduler<?>> extends Scheduler<T> {
	T getWrapped();

	T self();
}
