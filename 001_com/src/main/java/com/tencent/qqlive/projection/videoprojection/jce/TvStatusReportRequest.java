/*
 * Holds a TV status report, a version number and a nested ProVideoInfo struct, and moves it
 * through the JCE format with version at tag 0 and the struct at tag 1.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TvStatusReportRequest extends JceStruct {

    public int version = 0;
    /**
     * 播放信息
     */
    public ProVideoInfo stProVideoInfo = null;

    public TvStatusReportRequest(){
    }

    public TvStatusReportRequest(int version, ProVideoInfo stProVideoInfo){
        this.version = version;
        this.stProVideoInfo = stProVideoInfo;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(version, 0);
        // A null struct is not written, so a reader must cope with tag 1 being absent.
        if (null != stProVideoInfo) {
            _os.write(stProVideoInfo, 1);
        }
    }


    static ProVideoInfo cache_stProVideoInfo = new ProVideoInfo();
    public void readFrom(JceInputStream _is) {
        this.version = _is.read(version, 0 ,false);
        this.stProVideoInfo = (ProVideoInfo)_is.read(cache_stProVideoInfo,1,false);
    }
}
