package event;

import app.follow.event.TextWithCount;

/**
 * Asks the home page to switch to a channel. The channel id and the back strategy are the text and
 * the count of a TextWithCount, so subscribers of TextWithCount receive it too.
 */
public class HomeChannelSwitchEvent extends TextWithCount {
    public HomeChannelSwitchEvent(String channelId, int strategy) {
        super(channelId, strategy);
    }

    public String getChannelId() {
        return getText();
    }

    public int getStrategy() {
        return getCount();
    }
}
