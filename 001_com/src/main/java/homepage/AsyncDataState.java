package homepage;

/**
 * Keeps whether the home page holds async data that has not been used yet. The left navigation
 * reads it on a channel switch and clears it after one use.
 */
public class AsyncDataState {
    private static final AsyncDataState INSTANCE = new AsyncDataState();

    private volatile boolean hasAsyncData = false;

    private AsyncDataState() {
    }

    public static AsyncDataState getInstance() {
        return INSTANCE;
    }

    public boolean hasAsyncData() {
        return hasAsyncData;
    }

    public void setHasAsyncData(boolean hasAsyncData) {
        this.hasAsyncData = hasAsyncData;
    }
}
