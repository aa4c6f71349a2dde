package home.channel;

/**
 * Told when a channel has been removed from the home page.
 */
public interface ChannelRemovedListener {
    void onChannelRemoved(String removedChannelId);
}
