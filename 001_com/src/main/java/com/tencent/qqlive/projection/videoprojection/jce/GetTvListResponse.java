/*
 * JCE response struct of errCode, msg and a list of TVInfo, the same type startProjection takes,
 * at tags 0, 1 and 2. The list is decoded using the static cache_vecTVInfo, which holds one empty
 * TVInfo as the element template.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetTvListResponse extends JceStruct
{
    public int errCode = 0;
    public String msg = "";
    /**
     * Null by default, so tag 2 is written only once a list is assigned.
     */
    public ArrayList<TVInfo> vecTVInfo = null;

    public GetTvListResponse() {
        this.errCode = 0;
        this.msg = "";
        this.vecTVInfo = null;
    }

    public GetTvListResponse(int errCode, String msg, ArrayList<TVInfo> vecTVInfo) {
        this.errCode = 0;
        this.msg = "";
        this.vecTVInfo = null;
        this.errCode = errCode;
        this.msg = msg;
        this.vecTVInfo = vecTVInfo;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.errCode, 0);
        if (null != this.msg) {
            stream.write(this.msg, 1);
        }
        if (null != this.vecTVInfo) {
            stream.write(this.vecTVInfo, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.errCode = stream.read(this.errCode, 0, false);
        this.msg = stream.readString(1, false);
        // The shared cached list only tells the reader what element type to build; the decoded
        // list is a separate result cast back to ArrayList.
        this.vecTVInfo = (ArrayList)stream.read(cache_vecTVInfo, 2, false);
    }

    static ArrayList<TVInfo> cache_vecTVInfo = new ArrayList();
    static {
        TVInfo cacheItem = new TVInfo();
        cache_vecTVInfo.add(cacheItem);
    }
}
