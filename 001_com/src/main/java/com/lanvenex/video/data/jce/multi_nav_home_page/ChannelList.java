/*
 * Holds a page's channel list as a JCE struct: ChannelInfo entries, a version string, a default
 * index, ChannelInfoGroup entries and two timing values in seconds. writeTo emits tags 0 to 5 in
 * order, skipping null lists and a null version, and readFrom reads them all back as optional. The
 * static lists seeded in the static block give readFrom the element types for tags 0 and 3.
 */
package com.lanvenex.video.data.jce.multi_nav_home_page;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ChannelList extends JceStruct {
    private static final long serialVersionUID = 0;
    static ArrayList<ChannelInfo> cache_channels = new ArrayList<>();
    static ArrayList<ChannelInfoGroup> cache_infoGroups;
    /**
     * Though deprecated and declared first, this field is still written and read under tag 4, so
     * dropping it would change what goes on the wire.
     */
    @Deprecated
    public int preloadDurationBySecond = 0;
    public ArrayList<ChannelInfo> channels = null;
    public String version = "";
    public int default_idx = 0;
    public ArrayList<ChannelInfoGroup> infoGroups = null;
    public int serialPreLoadIntervalBySecond = 0;

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        ArrayList<ChannelInfo> channels = this.channels;
        if (channels != null) {
            jceOutputStream.write(channels, 0);
        }
        String version = this.version;
        if (version != null) {
            jceOutputStream.write(version, 1);
        }
        jceOutputStream.write(this.default_idx, 2);
        ArrayList<ChannelInfoGroup> infoGroups = this.infoGroups;
        if (infoGroups != null) {
            jceOutputStream.write(infoGroups, 3);
        }
        // Wire order follows tag numbers, not declaration order; both int timing fields are always
        // written, even when zero.
        jceOutputStream.write(this.preloadDurationBySecond, 4);
        jceOutputStream.write(this.serialPreLoadIntervalBySecond, 5);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.channels = (ArrayList) jceInputStream.read(cache_channels, 0, false);
        this.version = jceInputStream.readString(1, false);
        this.default_idx = jceInputStream.read(this.default_idx, 2, false);
        // cache_infoGroups is assigned only in the static block, which has run before any instance
        // method can be called.
        this.infoGroups = (ArrayList) jceInputStream.read(cache_infoGroups, 3, false);
        this.preloadDurationBySecond = jceInputStream.read(this.preloadDurationBySecond, 4, false);
        this.serialPreLoadIntervalBySecond = jceInputStream.read(this.serialPreLoadIntervalBySecond, 5, false);
    }

    static {
        ChannelInfo channelInfo = new ChannelInfo();
        cache_channels.add(channelInfo);
        cache_infoGroups = new ArrayList<>();
        ChannelInfoGroup channelInfoGroup = new ChannelInfoGroup();
        cache_infoGroups.add(channelInfoGroup);
    }
}
