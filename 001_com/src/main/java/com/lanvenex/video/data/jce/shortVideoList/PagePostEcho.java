/*
 * Holds the paging state echoed back between requests, encoded in the Jce tagged format: two
 * filter byte arrays, a list of played video ids, a time stamp and a report switch. readFrom and
 * writeTo use tags 0 to 3 and then 100, in ascending order. The static cache values serve only as
 * templates that tell the stream what type to decode.
 */
package com.lanvenex.video.data.jce.shortVideoList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/*
 * 翻页请求回传内容
 * */
public final class PagePostEcho extends JceStruct implements Cloneable {

    static byte cache_show_filter_info[];
    static byte cache_play_filter_info[];
    static ArrayList<String> cache_played_video_ids;

    static {
        cache_show_filter_info = new byte[1];
        cache_show_filter_info[0] = 0;
        cache_play_filter_info = new byte[1];
        cache_play_filter_info[0] = 0;
        cache_played_video_ids = new ArrayList<String>();
        cache_played_video_ids.add("");
    }

    public byte[] show_filter_info = null;
    public byte[] play_filter_info = null;
    public ArrayList<String> played_video_ids = null;
    public String time_stamp = "";
    public int report_switch = 0;

    public PagePostEcho() {
    }

    public boolean equals(Object o) {
        if (null == o) return false;
        PagePostEcho t = (PagePostEcho) o;
        return com.qq.taf.jce.JceUtil.equals(this.show_filter_info, t.show_filter_info)
                && com.qq.taf.jce.JceUtil.equals(this.play_filter_info, t.play_filter_info)
                && com.qq.taf.jce.JceUtil.equals(this.played_video_ids, t.played_video_ids)
                && com.qq.taf.jce.JceUtil.equals(this.time_stamp, t.time_stamp)
                && com.qq.taf.jce.JceUtil.equals(this.report_switch, t.report_switch);
    }

    public byte[] getPlay_filter_info() {
        return play_filter_info;
    }

    public ArrayList<String> getPlayed_video_ids() {
        return played_video_ids;
    }

    public int getReport_switch() {
        return report_switch;
    }

    public byte[] getShow_filter_info() {
        return show_filter_info;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void readFrom(JceInputStream _os) {
        // Tags 0, 1 and 100 are required, so decoding fails if either filter array or
        // report_switch is missing. Tags 2 and 3 are optional and come back null when absent.
        this.show_filter_info = _os.read(cache_show_filter_info, 0, true);
        this.play_filter_info = _os.read(cache_play_filter_info, 1, true);
        this.played_video_ids = (ArrayList<String>) _os.read(cache_played_video_ids, 2, false);
        this.time_stamp = _os.readString(3, false);
        // Tag 100 follows tag 3 with a gap. This read must stay last, because the stream moves
        // forward through ascending tags and cannot go back to one it has passed.
        this.report_switch = _os.read(this.report_switch, 100, true);
    }

    public void setPlay_filter_info(byte[] play_filter_info) {
        this.play_filter_info = play_filter_info;
    }

    public void setPlayed_video_ids(ArrayList<String> played_video_ids) {
        this.played_video_ids = played_video_ids;
    }

    public void setReport_switch(int report_switch) {
        this.report_switch = report_switch;
    }

    public void setShow_filter_info(byte[] show_filter_info) {
        this.show_filter_info = show_filter_info;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public void writeTo(JceOutputStream _os) {
        // Both filter arrays are written without null checks, so they must be set before writeTo;
        // report_switch at tag 100 is always written.
        _os.write(this.show_filter_info, 0);
        _os.write(this.play_filter_info, 1);
        if (null != this.played_video_ids) {
            _os.write(this.played_video_ids, 2);
        }
        if (null != this.time_stamp) {
            _os.write(this.time_stamp, 3);
        }
        _os.write(this.report_switch, 100);
    }

    public PagePostEcho(byte[] show_filter_info, byte[] play_filter_info, ArrayList<String> played_video_ids, String time_stamp, int report_switch) {
        this.show_filter_info = show_filter_info;
        this.play_filter_info = play_filter_info;
        this.played_video_ids = played_video_ids;
        this.time_stamp = time_stamp;
        this.report_switch = report_switch;
    }

    public String className() {
        return "ShortVideoList.PagePostEcho";
    }

    public String fullClassName() {
        return "ShortVideoList.PagePostEcho";
    }


}
