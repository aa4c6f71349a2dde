package app.history;

/**
 * Two no-argument callbacks, onStart and onFinish, for implementers.
 */
public interface RefreshListener {
    void onStart();

    void onFinish();
}
