/*
 * Holds a bind request, a version number and a QR code string, and moves it to and from the JCE
 * tag format, with version at tag 0 and the code at tag 1.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TvBindRequest extends JceStruct {

    public int version = 0;
    /**
     * 二维码
     */
    public String strQrcode = "";

    public TvBindRequest(){
    }

    public TvBindRequest(int version, String strQrcode){
        this.version = version;
        this.strQrcode = strQrcode;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(version, 0);
        // A null code is skipped, so a reader finds tag 1 absent.
        if (null != strQrcode) {
            _os.write(strQrcode, 1);
        }
    }


    @Override
    public void readFrom(JceInputStream _is) {
        this.version = _is.read(version, 0 ,false);
        this.strQrcode = _is.readString(1,false);
    }
}
