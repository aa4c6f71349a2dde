/*
 * Stores a picture URL with a height and width as a JCE struct with three optional tags, 1 to 3.
 * readFrom and writeTo share those numbers, and writeTo drops a null URL or a zero dimension.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SquareTag extends JceStruct {
    public int height = 0;
    public int width = 0;
    public String strPicUrl = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.strPicUrl = jceInputStream.readString(1, false);
        // When tag 2 or 3 is absent, the field keeps its current value, so a fresh instance reads
        // 0.
        this.height = jceInputStream.read(this.height, 2, false);
        this.width = jceInputStream.read(this.width, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.strPicUrl != null) {
            jceOutputStream.write(this.strPicUrl, 1);
        }
        if (this.height != 0) {
            jceOutputStream.write(this.height, 2);
        }
        if (this.width != 0) {
            jceOutputStream.write(this.width, 3);
        }
    }
}
