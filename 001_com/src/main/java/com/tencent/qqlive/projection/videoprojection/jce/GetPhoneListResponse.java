/*
 * JCE response struct of errCode, msg and a list of TvBindPhoneInfo at tags 0, 1 and 2. The list
 * is decoded against the static cache_vecTvBindPhoneInfo, which holds one empty TvBindPhoneInfo as
 * the element template.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetPhoneListResponse extends JceStruct
{
    public int errCode = 0;
    public String msg = "";
    /**
     * Null by default, so writeTo leaves tag 2 out unless a list is set; an empty list is not null
     * and is still written.
     */
    public ArrayList<TvBindPhoneInfo> vecTvBindPhoneInfo = null;

    public GetPhoneListResponse() {
        this.errCode = 0;
        this.msg = "";
        this.vecTvBindPhoneInfo = null;
    }

    public GetPhoneListResponse(int errCode, String msg, ArrayList<TvBindPhoneInfo> vecTvBindPhoneInfo) {
        this.errCode = 0;
        this.msg = "";
        this.vecTvBindPhoneInfo = null;
        this.errCode = errCode;
        this.msg = msg;
        this.vecTvBindPhoneInfo = vecTvBindPhoneInfo;
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.errCode, 0);
        if (null != this.msg) {
            stream.write(this.msg, 1);
        }
        if (null != this.vecTvBindPhoneInfo) {
            stream.write(this.vecTvBindPhoneInfo, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.errCode = stream.read(this.errCode, 0, false);
        this.msg = stream.readString(1, false);
        // The generic read result is cast back to ArrayList. The cached list only serves as a
        // template and is shared by all instances.
        this.vecTvBindPhoneInfo = (ArrayList)stream.read(cache_vecTvBindPhoneInfo, 2, false);
    }

    static ArrayList<TvBindPhoneInfo> cache_vecTvBindPhoneInfo = new ArrayList();
    static {
        TvBindPhoneInfo cacheItem = new TvBindPhoneInfo();
        cache_vecTvBindPhoneInfo.add(cacheItem);
    }
}
