/*
 * Fallback ThreadCreator that builds plain, unstarted threads with the given name, inside a thread
 * group when one is given.
 */
package threadpool;

class DefaultThreadCreator implements ThreadCreator {

    @Override
    public Thread createThreadInGroup(ThreadGroup group, Runnable target, String name) {
        return new Thread(group, target, name);
    }

    @Override
    public Thread createThread(Runnable target, String name) {
        return new Thread(target, name);
    }
}
