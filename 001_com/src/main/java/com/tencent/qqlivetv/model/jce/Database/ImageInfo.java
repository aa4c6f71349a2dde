/*
 * Pairs a picture URL (tag 1) with a CSS id string (tag 2) in a JCE struct whose tags are all
 * optional. Null strings are not written.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ImageInfo extends JceStruct {
    public String strCssId = "";
    public String strPicUrl = "";

    /**
     * Reads in tag number order, URL first, which is the reverse of the field declarations.
     */
    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.strPicUrl = jceInputStream.readString(1, false);
        this.strCssId = jceInputStream.readString(2, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        String strPicUrl = this.strPicUrl;
        if (strPicUrl != null) {
            jceOutputStream.write(strPicUrl, 1);
        }
        String strCssId = this.strCssId;
        if (strCssId != null) {
            jceOutputStream.write(strCssId, 2);
        }
    }
}
