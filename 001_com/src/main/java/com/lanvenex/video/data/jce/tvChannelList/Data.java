/*
 * Top-level channel list payload: a leading tag string, a list of Channel, a default focus
 * position and a show flag, on JCE tags 0 to 3. The two primitives are always written, while the
 * string and the list are written only when non-null. readFrom decodes the list using the
 * one-element cache_channels prototype.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class Data extends JceStruct {
    private static final long serialVersionUID = 0L;
    public String foremost_tag;
    public ArrayList<Channel> channels;
    public int default_focus;
    public boolean should_show_channel;
    static ArrayList<Channel> cache_channels;

    /**
     * default_focus starts at 0 and should_show_channel at true, so a default instance writes tags
     * 0, 2 and 3.
     */
    public Data() {
        this.foremost_tag = "";
        this.channels = null;
        this.default_focus = 0;
        this.should_show_channel = true;
    }

    public Data(String foremost_tag, ArrayList<Channel> channels, int default_focus, boolean should_show_channel) {
        this.foremost_tag = foremost_tag;
        this.channels = channels;
        this.default_focus = default_focus;
        this.should_show_channel = should_show_channel;
    }

    public void writeTo(JceOutputStream stream) {
        if (this.foremost_tag != null) {
            stream.write(this.foremost_tag, 0);
        }

        if (this.channels != null) {
            stream.write(this.channels, 1);
        }

        stream.write(this.default_focus, 2);
        stream.write(this.should_show_channel, 3);
    }

    public void readFrom(JceInputStream stream) {
        this.foremost_tag = stream.readString(0, false);
        this.channels = (ArrayList)stream.read(cache_channels, 1, false);
        // For the primitive tags 2 and 3, the current value is passed as the fallback to use when
        // the tag is absent.
        this.default_focus = stream.read(this.default_focus, 2, false);
        this.should_show_channel = stream.read(this.should_show_channel, 3, false);
    }

    static {
        cache_channels = new ArrayList();
        Channel channel = new Channel();
        cache_channels.add(channel);
    }
}
