/*
 * Pairs a ChannelInfo with an int index; both are public and mutable after construction.
 */
package home.channel;

import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;

public class ChannelPosition {

    public ChannelInfo channel;

    public int index;

    public ChannelPosition(ChannelInfo channel, int index) {
        this.channel = channel;
        this.index = index;
    }
}
