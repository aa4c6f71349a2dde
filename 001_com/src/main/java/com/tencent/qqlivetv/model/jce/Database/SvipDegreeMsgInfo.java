/*
 * Pairs a message ID with an opaque byte payload and an activity flag as a JCE struct using tags 0
 * to 2. msgID is required and always written. msgData is written only when non-null, and
 * isActivityOnlineMessage only when false.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvipDegreeMsgInfo extends JceStruct {
    static byte[] cache_msgData = null;
    public String msgID = "";
    public byte[] msgData = null;
    public boolean isActivityOnlineMessage = true;

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.msgID = jceInputStream.readString(0, true);
        // Created once, on the first decode, as a one-byte template telling read to expect a byte
        // array at tag 1.
        if (cache_msgData == null) {
            cache_msgData = new byte[1];
            byte[] bArr = cache_msgData;
            bArr[0] = (byte) 0;
        }
        this.msgData = jceInputStream.read(cache_msgData, 1, false);
        this.isActivityOnlineMessage = jceInputStream.read(this.isActivityOnlineMessage, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.msgID, 0);
        if (this.msgData != null) {
            jceOutputStream.write(this.msgData, 1);
        }
        // true is the field default, so it is left out and restored by the reader's fallback on a
        // fresh instance.
        if (!this.isActivityOnlineMessage) {
            jceOutputStream.write(this.isActivityOnlineMessage, 2);
        }
    }
}
