/*
 * Jce request with one int volume value under tag 0, encoded by writeTo and restored by readFrom.
 * The optional read keeps the current value when the tag is missing.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReportTVVolumeRequest extends JceStruct {

    // 当前音量
    public int iVolumeData=0;

    public ReportTVVolumeRequest() {
    }

    public ReportTVVolumeRequest(int iVolumeData) {
        this.iVolumeData = iVolumeData;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(iVolumeData, 0);
    }

    public void readFrom(JceInputStream _is) {
        iVolumeData =  _is.read(iVolumeData, 0, false);
    }

}
