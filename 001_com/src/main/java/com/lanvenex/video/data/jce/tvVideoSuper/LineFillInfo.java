/*
 * Holds line-fill settings as Jce tags 0 to 4: a fill type, a client list type, an insert
 * position, a maximum client list size and a byte array of fill arguments. The four ints are
 * always written, while fillArgs is written only when non-null. On read, only the fill type is
 * required.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LineFillInfo extends JceStruct {
    static int cache_clientListType;
    static byte[] cache_fillArgs;
    static int cache_lineFillType;
    private static final long serialVersionUID = 0;
    public int clientListType = 0;
    public byte[] fillArgs = null;
    public int insertPos = 0;
    public int lineFillType = 0;
    public int maxClientListSize = 0;

    static {
        // This one-byte array serves only as the type template that lets the reader decode tag 4
        // as bytes.
        cache_fillArgs = new byte[1];
        cache_fillArgs[0] = 0;
    }

    public LineFillInfo() {
    }

    public LineFillInfo(int lineFillType, int clientListType, int insertPos, int maxClientListSize, byte[] fillArgs) {
        this.lineFillType = lineFillType;
        this.clientListType = clientListType;
        this.insertPos = insertPos;
        this.maxClientListSize = maxClientListSize;
        this.fillArgs = fillArgs;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is required, so decoding fails without it.
        this.lineFillType = jceInputStream.read(this.lineFillType, 0, true);
        // Each optional int passes its current value as the fallback, so an absent tag leaves the
        // field unchanged, which is 0 on a new instance.
        this.clientListType = jceInputStream.read(this.clientListType, 1, false);
        this.insertPos = jceInputStream.read(this.insertPos, 2, false);
        this.maxClientListSize = jceInputStream.read(this.maxClientListSize, 3, false);
        this.fillArgs = jceInputStream.read(cache_fillArgs, 4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.lineFillType, 0);
        jceOutputStream.write(this.clientListType, 1);
        jceOutputStream.write(this.insertPos, 2);
        jceOutputStream.write(this.maxClientListSize, 3);
        // A null fillArgs is left off the wire, so a reader finds tag 4 absent.
        if (this.fillArgs != null) {
            jceOutputStream.write(this.fillArgs, 4);
        }
    }
}
