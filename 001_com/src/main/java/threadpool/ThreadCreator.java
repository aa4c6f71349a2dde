/*
 * Hook for building pool threads, with or without an explicit thread group.
 */
package threadpool;

public interface ThreadCreator {
    Thread createThreadInGroup(ThreadGroup group, Runnable target, String name);
    Thread createThread(Runnable target, String name);
}
