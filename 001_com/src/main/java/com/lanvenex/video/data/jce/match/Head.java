/*
 * Carries a ret code, a msg string, a long cost_time and an int code at JCE tags 0 to 3. All four
 * are required on read, so input missing any one of them fails to decode.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Head extends JceStruct
{
    private static final long serialVersionUID = 0L;

    public int ret = 0;
    public String msg = "";
    public long cost_time = 0L;
    public int code = 0;

    public Head()
    {
    }

    public Head(int ret, String msg, long cost_time, int code)
    {
        this.ret = ret;
        this.msg = msg;
        this.cost_time = cost_time;
        this.code = code;
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.ret = _is.read(this.ret, 0, true);
        this.msg = _is.readString(1, true);
        this.cost_time = _is.read(this.cost_time, 2, true);
        this.code = _is.read(this.code, 3, true);
    }

    /**
     * Unlike the optional structs in this package, every field is written without a null check,
     * matching the required reads.
     */
    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.write(this.ret, 0);
        _os.write(this.msg, 1);
        _os.write(this.cost_time, 2);
        _os.write(this.code, 3);
    }

}
