package home.channel;

/**
 * Receives notice when home data becomes ready and when it is reset.
 */
public interface HomeDataListener {
    void onPrepared();

    void onReset();
}
