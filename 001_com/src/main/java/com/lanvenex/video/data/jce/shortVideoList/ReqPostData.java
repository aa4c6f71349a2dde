/*
 * Holds the data a paging request carries, read and written in Jce tagged form at tags 0 to 3: two
 * filter byte arrays, a list of played video ids and a time stamp. It has the same layout as
 * PagePostEcho up to tag 3 but no report switch. Its static cache values serve only as decoding
 * templates.
 */
package com.lanvenex.video.data.jce.shortVideoList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/*
 * 翻页请求携带内容
 * */
public final class ReqPostData extends JceStruct implements Cloneable {

    static byte cache_show_filter_info[];
    static byte cache_play_filter_info[];
    static ArrayList<String> cache_played_video_ids;

    static {
        // The list template holds a single empty string because the stream reads a list's element
        // type from its first entry.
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

    public ReqPostData() {
    }

    public boolean equals(Object o) {
        if (null == o) return false;
        ReqPostData t = (ReqPostData) o;
        return com.qq.taf.jce.JceUtil.equals(this.show_filter_info, t.show_filter_info)
                && com.qq.taf.jce.JceUtil.equals(this.play_filter_info, t.play_filter_info)
                && com.qq.taf.jce.JceUtil.equals(this.played_video_ids, t.played_video_ids)
                && com.qq.taf.jce.JceUtil.equals(this.time_stamp, t.time_stamp);
    }

    public byte[] getPlay_filter_info() {
        return play_filter_info;
    }

    public ArrayList<String> getPlayed_video_ids() {
        return played_video_ids;
    }

    public byte[] getShow_filter_info() {
        return show_filter_info;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public void readFrom(JceInputStream _os) {
        // Tags 0 and 1 are required, so decoding fails without both filter arrays.
        // played_video_ids and time_stamp are optional and become null when their tags are absent,
        // which replaces the empty-string default of time_stamp.
        this.show_filter_info = _os.read(cache_show_filter_info, 0, true);
        this.play_filter_info = _os.read(cache_play_filter_info, 1, true);
        this.played_video_ids = (ArrayList<String>) _os.read(cache_played_video_ids, 2, false);
        this.time_stamp = _os.readString(3, false);
    }

    public void setPlay_filter_info(byte[] play_filter_info) {
        this.play_filter_info = play_filter_info;
    }

    public void setPlayed_video_ids(ArrayList<String> played_video_ids) {
        this.played_video_ids = played_video_ids;
    }

    public void setShow_filter_info(byte[] show_filter_info) {
        this.show_filter_info = show_filter_info;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public void writeTo(JceOutputStream _os) {
        // Both arrays are written without null checks and must be non-null before writeTo. The
        // list and time stamp are left out when null, so a decoded object round-trips with the
        // same tags present.
        _os.write(this.show_filter_info, 0);
        _os.write(this.play_filter_info, 1);
        if (null != this.played_video_ids) {
            _os.write(this.played_video_ids, 2);
        }
        if (null != this.time_stamp) {
            _os.write(this.time_stamp, 3);
        }
    }

    public ReqPostData(byte[] show_filter_info, byte[] play_filter_info, ArrayList<String> played_video_ids, String time_stamp) {
        this.show_filter_info = show_filter_info;
        this.play_filter_info = play_filter_info;
        this.played_video_ids = played_video_ids;
        this.time_stamp = time_stamp;
    }

    public String className() {
        return "ShortVideoList.ReqPostData";
    }
    public String fullClassName() {
        return "ShortVideoList.ReqPostData";
    }


}
