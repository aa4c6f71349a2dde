/*
 * Holds state echoed back for the next page request: two byte arrays, a list of played video ids
 * and an int switch, encoded as Jce tags 0, 1, 2 and 100. The two byte arrays and the switch are
 * always written and required on read, while the id list is optional in both directions. Static
 * one-element caches act as decode templates and are shared by every instance. Accessors, equals,
 * shallow clone and the two display methods follow the same pattern as the other structs in this
 * package.
 */
package com.tencent.qqlive.core.model.jce.ShortVideoList;

import android.support.annotation.Nullable;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

// 下一页请求回显
public final class PagePostEcho extends JceStruct implements Cloneable
{
    private static final long serialVersionUID = 0L;
    // 展示过滤信息
    @Nullable
    public byte[] show_filter_info = null;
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
        return "ShortVideoList.PagePostEcho";
    }

    public PagePostEcho()
    {
    }
    public PagePostEcho(
            byte[] show_filter_info,
            byte[] play_filter_info,
            ArrayList<String> played_video_ids,
            int report_switch)
    {
        this.show_filter_info = show_filter_info;
        this.play_filter_info = play_filter_info;
        this.played_video_ids = played_video_ids;
        this.report_switch = report_switch;
    }

    public byte[] getShow_filter_info()
    {
        return show_filter_info;
    }
    public void setShow_filter_info(byte[] show_filter_info)
    {
        this.show_filter_info = show_filter_info;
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
            PagePostEcho t = (PagePostEcho) o;
            return (
                    JceUtil.equals(show_filter_info,t.show_filter_info)
                    && JceUtil.equals(play_filter_info,t.play_filter_info)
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
     * super.clone copies references, so the clone shares both byte arrays and the id list with the
     * original.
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
        // Both arrays are written with no null check, matching readFrom, which requires tags 0 and
        // 1.
        _os.write(show_filter_info, 0);
        _os.write(play_filter_info, 1);
        if (null != played_video_ids) {
            _os.write(played_video_ids, 2);
        }
        // The switch sits at tag 100, not 3; readFrom must use the same number, and tags 3 to 99
        // stay unused by this struct.
        _os.write(report_switch, 100);
    }

    /**
     * A one-byte template array marks tag 0 as a byte array for readFrom; play_filter_info has its
     * own template below.
     */
    static byte[] cache_show_filter_info = new byte[1];
    static
    {
        cache_show_filter_info[0] = 0;
    }


    static byte[] cache_play_filter_info = new byte[1];
    static
    {
        cache_play_filter_info[0] = 0;
    }


    /**
     * The single empty string gives the list template a String element so tag 2 decodes as a list
     * of strings.
     */
    static ArrayList<String> cache_played_video_ids = new ArrayList<String>();
    static
    {
        cache_played_video_ids.add("");
    }


    public String fullClassName() {
        return "com.tencent.qqlive.core.model.jce.ShortVideoList.PagePostEcho";
    }




    /**
     * Reads in the order writeTo writes: tags 0, 1 and 100 are required, so a payload missing
     * either filter array or the switch does not decode, while a missing tag 2 can leave
     * played_video_ids null.
     */
    public void readFrom(JceInputStream _is) {
        this.show_filter_info = _is.read(cache_show_filter_info, 0, true);
        this.play_filter_info = _is.read(cache_play_filter_info, 1, true);
        this.played_video_ids = (ArrayList<String>) _is.read(cache_played_video_ids, 2, false);
        this.report_switch = _is.read(this.report_switch, 100, true);
    }

    public void display(StringBuilder _os, int _level) {
         JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(show_filter_info, "show_filter_info");
        _ds.display(play_filter_info, "play_filter_info");
        _ds.display(played_video_ids, "played_video_ids");
        _ds.display(report_switch, "report_switch");
    }
    public void displaySimple(StringBuilder _os, int _level) {
         JceDisplayer _ds = new JceDisplayer(_os, _level);
        // All fields but the final report_switch are passed true.
        _ds.displaySimple(this.show_filter_info, true);
        _ds.displaySimple(this.play_filter_info, true);
        _ds.displaySimple(this.played_video_ids, true);
        _ds.displaySimple(this.report_switch, false);
    }
}
