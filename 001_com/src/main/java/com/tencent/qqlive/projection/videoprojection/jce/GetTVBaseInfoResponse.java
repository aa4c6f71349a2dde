/*
 * JCE response struct that carries the same three strings as GetTVBaseInfoRequest at the same tags
 * 0 to 2, plus tvName and tvQrcode at tags 3 and 4. Every field is an optional string: writeTo
 * skips nulls, and readFrom reassigns each field from readString.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetTVBaseInfoResponse extends JceStruct
{
    public String tvGuid = "";
    public String tvSkey = "";
    public String tvQua = "";
    public String tvName = "";
    public String tvQrcode = "";

    public GetTVBaseInfoResponse() {
        this.tvGuid = "";
        this.tvSkey = "";
        this.tvQua = "";
        this.tvName = "";
        this.tvQrcode = "";
    }

    /**
     * Arguments are stored as given, so any null passed here drops that tag from writeTo's output.
     */
    public GetTVBaseInfoResponse(String tvGuid1, String tvSkey1, String tvQua1, String tvName1, String tvQrcode1) {
        this.tvGuid = "";
        this.tvSkey = "";
        this.tvQua = "";
        this.tvName = "";
        this.tvQrcode = "";
        this.tvGuid = tvGuid1;
        this.tvSkey = tvSkey1;
        this.tvQua = tvQua1;
        this.tvName = tvName1;
        this.tvQrcode = tvQrcode1;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (null != this.tvGuid) {
            stream.write(this.tvGuid, 0);
        }
        if (null != this.tvSkey) {
            stream.write(this.tvSkey, 1);
        }
        if (null != this.tvQua) {
            stream.write(this.tvQua, 2);
        }
        if (null != this.tvName) {
            stream.write(this.tvName, 3);
        }
        if (null != this.tvQrcode) {
            stream.write(this.tvQrcode, 4);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // No tag is required, so a reply lacking one still decodes; that field simply takes
        // readString's result for the missing tag.
        this.tvGuid = stream.readString(0, false);
        this.tvSkey = stream.readString(1, false);
        this.tvQua = stream.readString(2, false);
        this.tvName = stream.readString(3, false);
        this.tvQrcode = stream.readString(4, false);
    }
}
