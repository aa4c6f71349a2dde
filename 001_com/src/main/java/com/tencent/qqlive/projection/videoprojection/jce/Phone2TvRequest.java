/*
 * JCE request struct nesting a ProVideoInfo at tag 0 with an int playAction at tag 1.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Phone2TvRequest extends JceStruct
{
    /**
     * Null by default, in which case writeTo omits tag 0 and only playAction is sent.
     */
    public ProVideoInfo stProVideoInfo = null;
    public int playAction = 0;

    public Phone2TvRequest() {
        this.stProVideoInfo = null;
        this.playAction = 0;
    }

    public Phone2TvRequest(ProVideoInfo stProVideoInfo1, int playAction1) {
        this.stProVideoInfo = null;
        this.playAction = 0;
        this.stProVideoInfo = stProVideoInfo1;
        this.playAction = playAction1;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        if (null != this.stProVideoInfo) {
            stream.write(this.stProVideoInfo, 0);
        }
        stream.write(this.playAction, 1);
    }

    @Override
    public void readFrom(JceInputStream stream) {
        // The static cache_stProVideoInfo is passed as the template for decoding the nested
        // struct, and the result is cast to ProVideoInfo. playAction keeps its current value if
        // tag 1 is absent.
        this.stProVideoInfo = (ProVideoInfo)stream.read(cache_stProVideoInfo, 0, false);
        this.playAction = stream.read(this.playAction, 1, false);
    }

    static ProVideoInfo cache_stProVideoInfo = new ProVideoInfo();
}
