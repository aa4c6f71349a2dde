/*
 * JCE struct for a phone-order entry: an integer order type at tag 0 and a title string at tag 1.
 * The title is written only when non-null, and both tags are optional on read.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class KSongPhoneOrderViewInfo extends JceStruct
{
    public int orderType;
    public String title;

    public KSongPhoneOrderViewInfo()
    {
        this.orderType = 0;
        this.title = "";
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(this.orderType, 0);
        if (this.title != null)
        {
            jceoutputstream.write(this.title, 1);
        }
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        this.orderType = jceinputstream.read(this.orderType, 0, false);
        this.title = jceinputstream.readString(1, false);
    }

    static int defaultOrderType = 0;
}
