/*
 * Holds one calendar entry: date text, a target URL, split date and weekday strings, an integer
 * today flag and a nested DTReportInfo, all encoded as JCE tags 1 to 6. writeTo skips null strings
 * and a null dtReportInfo, and readFrom treats every tag as optional, so both sides tolerate a
 * missing field.
 */
package com.lanvenex.video.data.jce.match;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Calendar extends JceStruct
{
    private static final long serialVersionUID = 0L;

    public String strDate = "";
    public String strTargetUrl = "";
    public String strSplitDate = "";
    public String strSplitWeekDay = "";
    public int iIsToday = 0;
    /**
     * Template instance handed to the stream so it knows which struct type to decode at tag 6;
     * this class only reads it and never stores its own data in it.
     */
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();
    public DTReportInfo dtReportInfo = null;

    public Calendar()
    {
    }

    public Calendar(String strDate, String strTargetUrl, String strSplitDate, String strSplitWeekDay, int iIsToday, DTReportInfo dtReportInfo)
    {
        this.strDate = strDate;
        this.strTargetUrl = strTargetUrl;
        this.strSplitDate = strSplitDate;
        this.strSplitWeekDay = strSplitWeekDay;
        this.iIsToday = iIsToday;
        this.dtReportInfo = dtReportInfo;
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        this.strDate = _is.readString(1, false);
        this.strTargetUrl = _is.readString(2, false);
        this.strSplitDate = _is.readString(3, false);
        this.strSplitWeekDay = _is.readString(4, false);
        // The int read falls back to the default it is given, so a missing tag 5 leaves iIsToday
        // at its current value.
        this.iIsToday = _is.read(this.iIsToday, 5, false);
        this.dtReportInfo = (DTReportInfo)_is.read(cache_dtReportInfo, 6, false);
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        if (this.strDate != null)
        {
            _os.write(this.strDate, 1);
        }
        if (this.strTargetUrl != null)
        {
            _os.write(this.strTargetUrl, 2);
        }
        if (this.strSplitDate != null)
        {
            _os.write(this.strSplitDate, 3);
        }
        if (this.strSplitWeekDay != null)
        {
            _os.write(this.strSplitWeekDay, 4);
        }
        _os.write(this.iIsToday, 5);
        if (this.dtReportInfo != null)
        {
            _os.write(this.dtReportInfo, 6);
        }
    }

}
