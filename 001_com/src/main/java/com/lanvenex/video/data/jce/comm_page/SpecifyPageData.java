/*
 * Wraps a raw byte payload stored under tag 10 of a JCE stream.
 */
package com.lanvenex.video.data.jce.comm_page;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SpecifyPageData extends JceStruct {
    public SpecifyPageData() {
    }


    public byte[] data = null;
    /**
     * Not touched by readFrom or writeTo, so it never travels with the serialised bytes.
     */
    public JceStruct mData = null;


    public void readFrom(JceInputStream _is) {
        data = _is.read(cache_data, 10, false);

    }

    public void writeTo(JceOutputStream _os) {
        if (null != data) {
            _os.write(data, 10);
        }

    }

    public SpecifyPageData(byte[] data) {
        this.data = data;
    }
    /**
     * One-byte array used only as the type template for reading tag 10.
     */
    static byte[] cache_data;
    static {
        cache_data = new byte[1];
        cache_data[0] = 0;
    }
}
