/*
 * A named option with a value, a second string and a date, encoded as JCE string tags 0 to 3.
 * readFrom and writeTo cover only these four strings; the action and reportInfo fields are not
 * part of the encoding.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DimensionOption extends JceStruct
{
    private static final long serialVersionUID = 0L;
    public String name = "";


    public String value = "";

    public String second = "";
    public Action action;
    public DTReportInfo reportInfo;
    public String date = "";

    public DimensionOption()
    {
    }

    /**
     * Sets only name and value; second and date keep their empty defaults.
     */
    public DimensionOption(String name, String value)
    {
        this.name = name;
        this.value = value;
    }


    public void readFrom(JceInputStream _is)
    {
        this.name = _is.readString(0, false);

        this.value = _is.readString(1, false);

        this.second = _is.readString(2, false);

        this.date = _is.readString(3, false);
    }


    /**
     * Each string is written only when non-null, so a null field produces no tag, and readFrom
     * then sees that tag as absent.
     */
    public void writeTo(JceOutputStream _os)
    {
        if (null != this.name)
        {
            _os.write(this.name, 0);
        }

        if (null != this.value)
        {
            _os.write(this.value, 1);
        }


        if (null != this.second)
        {
            _os.write(this.second, 2);
        }

        if (null != this.date)
        {
            _os.write(this.date, 3);
        }
    }
}
