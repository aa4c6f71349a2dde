/*
 * Carries the result of a request, a return code, a message and a duration, as Jce tags 0 to 2.
 * Unlike the other structs here, every field is written unconditionally and every tag is required
 * when reading.
 */
package com.tencent.qqlive.core.model.jce.OttProto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class OttHead extends JceStruct
{

    /**
     * 请求返回码
     */
    public int ret;
    /**
     * 请求错误信息
     */
    public String msg;
    /**
     * 请求耗时
     */
    public int cost_time;

    public OttHead()
    {
        ret = 0;
        msg = "";
        cost_time = 0;
    }

    public OttHead(int ret, String msg, int cost_time)
    {
        this.ret = 0;
        this.msg = "";
        this.cost_time = 0;
        this.ret = ret;
        this.msg = msg;
        this.cost_time = cost_time;
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(ret, 0);
        _os.write(msg, 1);
        _os.write(cost_time, 2);
    }

    public void readFrom(JceInputStream _is)
    {
        // All three reads pass true, so a payload lacking any of tags 0 to 2 does not decode.
        ret = _is.read(ret, 0, true);
        msg = _is.readString(1, true);
        cost_time = _is.read(cost_time, 2, true);
    }
}
