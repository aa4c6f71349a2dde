/*
 * JCE struct of ten fields encoded at tags 0 to 9 in declaration order. writeTo always emits the
 * numeric fields but skips any string that is null, and readFrom requires no tag. Numeric fields
 * keep their prior value when their tag is absent, while every string field is reassigned from
 * readString on each read.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BarrageMsgData extends JceStruct
{
    public long seq = 0;
    public long msgid = 0;
    /**
     * String fields start as "" so a freshly built instance writes all ten tags; setting one to
     * null drops its tag from the output.
     */
    public String sBarrageMsg = "";
    public String sUserPortrait = "";
    public int isAnnualvip = 0;
    public int vipLevel = 0;
    public int isVip = 0;
    public String sDanmuBackHeadPicURL = "";
    public String sDanmuBackColor = "";
    public long orderId = 0;

    public BarrageMsgData() {
        this.seq = 0;
        this.msgid = 0;
        this.sBarrageMsg = "";
        this.sUserPortrait = "";
        this.isAnnualvip = 0;
        this.vipLevel = 0;
        this.isVip = 0;
        this.sDanmuBackHeadPicURL = "";
        this.sDanmuBackColor = "";
        this.orderId = 0;
    }

    /**
     * Stores the arguments exactly as given, including null strings, which then suppress those
     * tags in writeTo.
     */
    public BarrageMsgData(long seq1, long msgid1, String sBarrageMsg1, String sUserPortrait1, int isAnnualvip1, int vipLevel1, int isVip1, String sDanmuBackHeadPicURL1, String sDanmuBackColor1, long orderId1) {
        this.seq = 0;
        this.msgid = 0;
        this.sBarrageMsg = "";
        this.sUserPortrait = "";
        this.isAnnualvip = 0;
        this.vipLevel = 0;
        this.isVip = 0;
        this.sDanmuBackHeadPicURL = "";
        this.sDanmuBackColor = "";
        this.orderId = 0;
        this.seq = seq1;
        this.msgid = msgid1;
        this.sBarrageMsg = sBarrageMsg1;
        this.sUserPortrait = sUserPortrait1;
        this.isAnnualvip = isAnnualvip1;
        this.vipLevel = vipLevel1;
        this.isVip = isVip1;
        this.sDanmuBackHeadPicURL = sDanmuBackHeadPicURL1;
        this.sDanmuBackColor = sDanmuBackColor1;
        this.orderId = orderId1;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.seq, 0);
        stream.write(this.msgid, 1);
        // A null message leaves tag 2 out of the stream entirely instead of writing an empty
        // string.
        if (null != this.sBarrageMsg) {
            stream.write(this.sBarrageMsg, 2);
        }
        if (null != this.sUserPortrait) {
            stream.write(this.sUserPortrait, 3);
        }
        stream.write(this.isAnnualvip, 4);
        stream.write(this.vipLevel, 5);
        stream.write(this.isVip, 6);
        if (null != this.sDanmuBackHeadPicURL) {
            stream.write(this.sDanmuBackHeadPicURL, 7);
        }
        if (null != this.sDanmuBackColor) {
            stream.write(this.sDanmuBackColor, 8);
        }
        stream.write(this.orderId, 9);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.seq = stream.read(this.seq, 0, false);
        this.msgid = stream.read(this.msgid, 1, false);
        // Unlike the numeric reads, no current value is passed in, so the field takes whatever
        // readString yields for tag 2 even when that tag is absent.
        this.sBarrageMsg = stream.readString(2, false);
        this.sUserPortrait = stream.readString(3, false);
        this.isAnnualvip = stream.read(this.isAnnualvip, 4, false);
        this.vipLevel = stream.read(this.vipLevel, 5, false);
        this.isVip = stream.read(this.isVip, 6, false);
        this.sDanmuBackHeadPicURL = stream.readString(7, false);
        this.sDanmuBackColor = stream.readString(8, false);
        this.orderId = stream.read(this.orderId, 9, false);
    }
}
