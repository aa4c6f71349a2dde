/*
 * JCE struct holding a VIP panel's type and style as two integers at tags 0 and 1. Both are read
 * as optional, and the current value is passed as the default, so a missing tag keeps the value,
 * which is 0 after construction.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CommonVipPannelViewInfo extends JceStruct
{
    public int panelType;
    public int panelStyle;

    public CommonVipPannelViewInfo()
    {
        this.panelType = 0;
        this.panelStyle = 0;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(this.panelType, 0);
        jceoutputstream.write(this.panelStyle, 1);
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        this.panelType = jceinputstream.read(this.panelType, 0, false);
        this.panelStyle = jceinputstream.read(this.panelStyle, 1, false);
    }

    static int sequenceA;
    static int sequenceB;

    final private static long serialVersionUID = 0L;
}
