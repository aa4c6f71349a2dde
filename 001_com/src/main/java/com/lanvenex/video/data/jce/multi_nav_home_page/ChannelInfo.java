/*
 * Describes one navigation channel as a JCE struct: its BasicChannelInfo, a list of child
 * ChannelInfo values, a default index, a list of ItemInfo entries and a group ID. writeTo and
 * readFrom use tags 0 to 4, and writeTo skips null object and string fields. The static lists,
 * each seeded with one element in the static block, give readFrom the element types for tags 1 and
 * 3.
 */
package com.lanvenex.video.data.jce.multi_nav_home_page;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ChannelInfo extends JceStruct {
    private static final long serialVersionUID = 0;
    static BasicChannelInfo cache_base_info = new BasicChannelInfo();
    /**
     * The element type is ChannelInfo itself, so sub_channels can nest channels to any depth; this
     * list is created here, before the static block adds its element.
     */
    static ArrayList<ChannelInfo> cache_sub_channels = new ArrayList<>();
    static ArrayList<ItemInfo> cache_functionEntrys;
    public BasicChannelInfo base_info = null;
    public ArrayList<ChannelInfo> sub_channels = null;
    public int default_idx = 0;
    public ArrayList<ItemInfo> functionEntrys = null;
    public String groupID = "";

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        BasicChannelInfo baseInfo = this.base_info;
        if (baseInfo != null) {
            jceOutputStream.write(baseInfo, 0);
        }
        ArrayList<ChannelInfo> subChannels = this.sub_channels;
        if (subChannels != null) {
            jceOutputStream.write(subChannels, 1);
        }
        jceOutputStream.write(this.default_idx, 2);
        ArrayList<ItemInfo> functionEntrys = this.functionEntrys;
        if (functionEntrys != null) {
            jceOutputStream.write(functionEntrys, 3);
        }
        String groupID = this.groupID;
        if (groupID != null) {
            jceOutputStream.write(groupID, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.base_info = (BasicChannelInfo) jceInputStream.read(cache_base_info, 0, false);
        // The raw ArrayList cast drops the element type; cache_sub_channels supplies it through
        // its single seeded element.
        this.sub_channels = (ArrayList) jceInputStream.read(cache_sub_channels, 1, false);
        this.default_idx = jceInputStream.read(this.default_idx, 2, false);
        this.functionEntrys = (ArrayList) jceInputStream.read(cache_functionEntrys, 3, false);
        this.groupID = jceInputStream.readString(4, false);
    }

    static {
        // Runs while ChannelInfo is still being initialized; creating an instance here needs only
        // the default constructor and instance field initializers, none of which read these
        // statics.
        ChannelInfo channelInfo = new ChannelInfo();
        cache_sub_channels.add(channelInfo);
        cache_functionEntrys = new ArrayList<>();
        ItemInfo itemInfo = new ItemInfo();
        cache_functionEntrys.add(itemInfo);
    }
}
