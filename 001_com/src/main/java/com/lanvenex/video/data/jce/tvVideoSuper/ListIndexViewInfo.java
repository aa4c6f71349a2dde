/*
 * Carries subType, channelID, ChannelName and a ChannelIndex as a Jce struct. writeTo writes these
 * under tags 0 to 3, and readFrom reads all four back as optional.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ListIndexViewInfo extends JceStruct {
    private static final long serialVersionUID = 0;

    public ListIndexViewInfo() {
        this.subType = 0;
        this.channelID = "";
        this.ChannelName = "";
        this.index = null;
    }

    /**
     * Stores each argument as given. reportInfo is not set here and stays null.
     */
    public ListIndexViewInfo(int subType, String channelID, String chanName, ChannelIndex chanIdx) {
        this.subType = subType;
        this.channelID = channelID;
        this.ChannelName = chanName;
        this.index = chanIdx;
    }
    /**
     * subType is always written. The three reference fields are written only when non-null, so a
     * null field leaves its tag out.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.subType, 0);
        if (this.channelID != null) {
            jceOutputStream.write(this.channelID, 1);
        }
        if (this.ChannelName != null) {
            jceOutputStream.write(this.ChannelName, 2);
        }
        if (this.index != null) {
            jceOutputStream.write(this.index, 3);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.subType = jceInputStream.read(this.subType, 0, false);
        this.channelID = jceInputStream.readString(1, false);
        this.ChannelName = jceInputStream.readString(2, false);
        // index is read against the shared cache_index template and cast back to ChannelIndex.
        this.index = (ChannelIndex) jceInputStream.read(cache_index, 3, false);
    }

    static ChannelIndex cache_index = new ChannelIndex();
    static int cache_subType = 0;
    /**
     * reportInfo has no tag in writeTo or readFrom, so it never travels through the stream. It is
     * null unless assigned directly.
     */
    public DTReportInfo reportInfo;
    public int subType;
    public String channelID;
    public String ChannelName;
    public ChannelIndex index;
}
