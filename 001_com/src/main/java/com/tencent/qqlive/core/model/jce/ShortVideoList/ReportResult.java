/*
 * Carries a report check result, a filter info string, a list of already reported video ids and an
 * int switch, as Jce tags 0, 1 and 100, with tags 0 and 100 always written and required on read
 * and tag 1 optional.
 */
package com.tencent.qqlive.core.model.jce.ShortVideoList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ReportResult extends JceStruct
{

    /**
     * 上报检测信息
     */
    public String filter_info;
    /**
     * 已经上报过的视频id
     */
    public ArrayList<String> reported_video_ids;
    /**
     * 上报开关
     */
    public int report_switch;

    public ReportResult()
    {
        filter_info = "";
        reported_video_ids = null;
        report_switch = 0;
    }

    public ReportResult(String filter_info, ArrayList<String> reported_video_ids, int report_switch)
    {
        this.filter_info = "";
        this.reported_video_ids = null;
        this.report_switch = 0;
        this.filter_info = filter_info;
        this.reported_video_ids = reported_video_ids;
        this.report_switch = report_switch;
    }

    public void writeTo(JceOutputStream _os)
    {
        _os.write(filter_info, 0);
        if(reported_video_ids != null)
            _os.write(reported_video_ids, 1);
        // The switch uses tag 100, like the two echo structs.
        _os.write(report_switch, 100);
    }

    public void readFrom(JceInputStream _is)
    {
        filter_info = _is.readString(0, true);
        // The static list holding one empty string is the String-element template for tag 1; an
        // absent tag can leave the field null.
        reported_video_ids = (ArrayList<String>)_is.read(cache_reported_video_ids, 1, false);
        report_switch = _is.read(report_switch, 100, true);
    }

    static ArrayList<String> cache_reported_video_ids = new ArrayList<String>();
    static 
    {
        cache_reported_video_ids.add("");
    }
}
