package home.channel;

/**
 * Receives notice, per channel, when the channel's data is ready and when it has been loaded.
 */
public interface HomeDataListener {
    void onChannelReady();

    void onChannelLoaded();
}
