/*
 * Holds the state echoed back on report requests, in Jce tagged form: a filter byte array, a list
 * of played video ids and a report switch. readFrom and writeTo use tags 0, 1 and 100 in the same
 * ascending order, and the static cache values are only decoding templates.
 */
package com.lanvenex.video.data.jce.shortVideoList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/*
 * 上报请求回传内容
 * */
public final class ReportPostEcho extends JceStruct implements Cloneable {

    static byte cache_play_filter_info[];
    static ArrayList<String> cache_played_video_ids;

    static {
        // The template list carries one empty string so that the stream can learn the element type
        // of played_video_ids from its first entry.
        cache_play_filter_info = new byte[1];
        cache_play_filter_info[0] = 0;
        cache_played_video_ids = new ArrayList<String>();
        cache_played_video_ids.add("");
    }

    public byte[] play_filter_info = null;
    public ArrayList<String> played_video_ids = null;
    public int report_switch = 0;

    public ReportPostEcho() {
    }

    public boolean equals(Object o) {
        if (null == o) return false;
        ReportPostEcho t = (ReportPostEcho) o;
        return com.qq.taf.jce.JceUtil.equals(this.play_filter_info, t.play_filter_info)
                && com.qq.taf.jce.JceUtil.equals(this.played_video_ids, t.played_video_ids)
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

    public void readFrom(JceInputStream _os) {
        // Tags 0 and 100 are required, so a buffer missing the filter array or report_switch fails
        // to decode. An absent tag 1 leaves played_video_ids null.
        this.play_filter_info = _os.read(cache_play_filter_info, 0, true);
        this.played_video_ids = (ArrayList<String>) _os.read(cache_played_video_ids, 1, false);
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

    public void writeTo(JceOutputStream _os) {
        // play_filter_info is written without a null check and must be set first. played_video_ids
        // is skipped when null, which matches its optional read.
        _os.write(this.play_filter_info, 0);
        if (null != this.played_video_ids) {
            _os.write(this.played_video_ids, 1);
        }
        _os.write(this.report_switch, 100);
    }

    public ReportPostEcho(byte[] play_filter_info, ArrayList<String> played_video_ids, int report_switch) {
        this.play_filter_info = play_filter_info;
        this.played_video_ids = played_video_ids;
        this.report_switch = report_switch;
    }

    public String className() {
        return "ShortVideoList.ReportPostEcho";
    }

    public String fullClassName() {
        return "ShortVideoList.ReportPostEcho";
    }

}
