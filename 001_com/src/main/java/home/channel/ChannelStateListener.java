/*
 * Callbacks for channel selection, addition and removal, plus a loaded-state query.
 */
package home.channel;

public interface ChannelStateListener {
    void onChannelSelected(String channelId);

    void onChannelAdded(String channelId);

    void onChannelRemoved(String channelId);

    boolean isChannelLoaded(String channelId);
}
