package pool;

/**
 * Source of the lock objects that serialise a player session's calls. A session keeps its lock
 * until the session ends and then drops it; locks are never handed back, so every call gives a
 * new lock that no other session shares.
 */
public final class ObjectPool {

    private ObjectPool() {
    }

    public static Object obtain() {
        return new Object();
    }
}
