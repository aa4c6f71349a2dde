package event;

/**
 * Posted when the channel page switches to another channel.
 */
public class ChannelSwitchEvent {
    public final String channelId;

    public ChannelSwitchEvent(String channelId) {
        this.channelId = channelId;
    }
}
