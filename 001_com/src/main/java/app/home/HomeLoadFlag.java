package app.home;

/**
 * Flag for the home load state.
 */
public class HomeLoadFlag {

    /**
     * -1: init
     * 1: ready
     */
    private static volatile int state = -1;

    public static void reset() {
        state = -1;
    }

    /**
     * There is no reset path other than reset(); volatile makes the write visible to other threads
     * without locking.
     */
    public static void markReady() {
        state = 1;
    }
}
