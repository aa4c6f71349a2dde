/*
 * JCE struct for an ordered-list entry: an integer order type at tag 0, then title, subtitle, icon
 * URL and action URL strings at tags 1 to 4. writeTo skips any null string, so that tag is left
 * out of the stream. readFrom reads every tag as optional and mirrors the write order tag for tag.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class KSongOrderedListViewInfo extends JceStruct
{
    public int orderType;
    public String title;
    public String subtitle;
    public String iconUrl;
    public String actionUrl;

    public KSongOrderedListViewInfo()
    {
        this.orderType = 0;
        this.title = "";
        this.subtitle = "";
        this.iconUrl = "";
        this.actionUrl = "";
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(this.orderType, 0);
        if (this.title != null)
        {
            jceoutputstream.write(this.title, 1);
        }
        if (this.subtitle != null)
        {
            jceoutputstream.write(this.subtitle, 2);
        }
        if (this.iconUrl != null)
        {
            jceoutputstream.write(this.iconUrl, 3);
        }
        if (this.actionUrl != null)
        {
            jceoutputstream.write(this.actionUrl, 4);
        }
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // The current orderType is passed as the default, so an absent tag 0 keeps the
        // constructor's 0.
        this.orderType = jceinputstream.read(this.orderType, 0, false);
        this.title = jceinputstream.readString(1, false);
        this.subtitle = jceinputstream.readString(2, false);
        this.iconUrl = jceinputstream.readString(3, false);
        this.actionUrl = jceinputstream.readString(4, false);
    }

    /**
     * Holds 0, the same value the constructor gives orderType.
     */
    static int defaultOrderType = 0;
    final private static long serialVersionUID = 0L;
}
