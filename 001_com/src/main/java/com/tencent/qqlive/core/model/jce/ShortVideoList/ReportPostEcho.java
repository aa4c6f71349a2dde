/*
 * Holds the echo state used for report checks: one byte array, a list of played video ids and an
 * int switch, encoded as Jce tags 0, 1 and 100. It mirrors PagePostEcho without the show filter
 * array, so the id list moves from tag 2 to tag 1 while the switch stays at tag 100. The byte
 * array and switch are always written and required on read; the list is optional. Static caches
 * are shared decode templates.
 */
package com.tencent.qqlive.core.model.jce.ShortVideoList;

import android.support.annotation.Nullable;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

// 上报检测回显
public final class ReportPostEcho extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 0L;
    // 播放过滤信息
    @Nullable
    public byte[] play_filter_info = null;
    // 已播放的视频id
    @Nullable
    public ArrayList<String> played_video_ids = null;
    // 上报开关
    public int report_switch = 0;

    public String className()
    {
        return "ShortVideoList.ReportPostEcho";
    }

    public ReportPostEcho()
    {
    }
    public ReportPostEcho(
            byte[] play_filter_info,
            ArrayList<String> played_video_ids,
            int report_switch)
    {
        this.play_filter_info = play_filter_info;
        this.played_video_ids = played_video_ids;
        this.report_switch = report_switch;
    }

    public byte[] getPlay_filter_info()
    {
        return play_filter_info;
    }
    public void setPlay_filter_info(byte[] play_filter_info)
    {
        this.play_filter_info = play_filter_info;
    }

    public ArrayList<String> getPlayed_video_ids()
    {
        return played_video_ids;
    }
    public void setPlayed_video_ids(ArrayList<String> played_video_ids)
    {
        this.played_video_ids = played_video_ids;
    }

    public int getReport_switch()
    {
        return report_switch;
    }
    public void setReport_switch(int report_switch)
    {
        this.report_switch = report_switch;
    }

    public boolean equals(Object o) {
        if (o == null)
        {
            return false;
        }
        else
        {
            ReportPostEcho t = (ReportPostEcho) o;
            return (
                    JceUtil.equals(play_filter_info,t.play_filter_info)
                    && JceUtil.equals(played_video_ids,t.played_video_ids)
                    && JceUtil.equals(report_switch,t.report_switch)
            );
        }
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Shallow copy: the array and the list are shared with the original.
     */
    public Object clone() {
        Object o = null;
        try
        {
            o = super.clone();

        }
        catch (CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        // Tag 0 is written unconditionally because readFrom requires it; played_video_ids is
        // emitted only when non-null.
        _os.write(play_filter_info, 0);
        if (null != played_video_ids) {
            _os.write(played_video_ids, 1);
        }
        // Tag 100, not 2, carries the switch; readFrom reads the same number.
        _os.write(report_switch, 100);
    }

    /**
     * One-byte template telling readFrom that tag 0 holds a byte array; this array is separate
     * from the one in PagePostEcho.
     */
    static byte[] cache_play_filter_info = new byte[1];
    static
    {
        cache_play_filter_info[0] = 0;
    }


    /**
     * The empty-string element marks the list template as holding Strings for tag 1.
     */
    static ArrayList<String> cache_played_video_ids = new ArrayList<String>();
    static
    {
        cache_played_video_ids.add("");
    }


    public String fullClassName() {
        return "com.tencent.qqlive.core.model.jce.ShortVideoList.ReportPostEcho";
    }




    public void readFrom(JceInputStream _is) {
        this.play_filter_info = _is.read(cache_play_filter_info, 0, true);
        this.played_video_ids = (ArrayList<String>) _is.read(cache_played_video_ids, 1, false);
        this.report_switch = _is.read(this.report_switch, 100, true);
    }

    public void display(StringBuilder _os, int _level) {
         JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(play_filter_info, "play_filter_info");
        _ds.display(played_video_ids, "played_video_ids");
        _ds.display(report_switch, "report_switch");
    }
    public void displaySimple(StringBuilder _os, int _level) {
         JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.play_filter_info, true);
        _ds.displaySimple(this.played_video_ids, true);
        _ds.displaySimple(this.report_switch, false);
    }
}
