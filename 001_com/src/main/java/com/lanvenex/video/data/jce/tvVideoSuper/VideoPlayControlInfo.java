/*
 * Carries play-control data for a video: cover and column ids, title, pay status, cover type, a
 * pre-play vid, reporting data, a horizontal image url, a region restriction and a definition
 * string. Its ten fields sit at tags 0 to 9 and all are optional on read. The two ints are always
 * written and the rest only when non-null. Unlike the other strings, play_definition starts as
 * null, so a fresh instance leaves tag 9 out when written.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class VideoPlayControlInfo extends JceStruct {
    /**
     * Shared prototypes that tell the reader which struct to build for tags 6 and 8. Every
     * instance uses the same objects.
     */
    static DTReportInfo cache_dt_report = new DTReportInfo();

    static PlayRestriction cache_play_restriction = new PlayRestriction();

    /* 播放列表cid */
    public String cover_id = "";
    /* 视频标题 */
    public String title = "";
    /* 视频计费状态 */
    public int pay_status = 0;
    /* 视频列表id */
    public String column_id = "";
    /* CID类型  1 单视频 2 周期 */
    public int cover_belong_type = 0;
    /* 预播放vid */
    public String pre_play_vid = "";
    /* 视频Dt上报字段 */
    public DTReportInfo dt_report = null;
    /* vip横图封面 */
    public String image_url_hz = "";
    /* 视频地域限制 */
    public PlayRestriction play_restriction = null;
    /* 视频清晰度 */
    public String play_definition;

    public VideoPlayControlInfo() {
    }

    public VideoPlayControlInfo(String cover_id, String title, int pay_status, String column_id,
            int cover_belong_type, String pre_play_vid, DTReportInfo dt_report, String image_url_hz,
                                PlayRestriction play_restriction, String play_definition) {
        this.cover_id = cover_id;
        this.title = title;
        this.pay_status = pay_status;
        this.column_id = column_id;
        this.cover_belong_type = cover_belong_type;
        this.pre_play_vid = pre_play_vid;
        this.dt_report = dt_report;
        this.image_url_hz = image_url_hz;
        this.play_restriction = play_restriction;
        this.play_definition = play_definition;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.cover_id = jceInputStream.readString(0, false);
        this.title = jceInputStream.readString(1, false);
        // Int fields pass their current value as the fallback, so a missing tag 2 or 4 leaves
        // pay_status or cover_belong_type unchanged, which is 0 for a new instance.
        this.pay_status = jceInputStream.read(this.pay_status, 2, false);
        this.column_id = jceInputStream.readString(3, false);
        this.cover_belong_type = jceInputStream.read(this.cover_belong_type, 4, false);
        this.pre_play_vid = jceInputStream.readString(5, false);
        this.dt_report = (DTReportInfo) jceInputStream.read(cache_dt_report, 6, false);
        this.image_url_hz = jceInputStream.readString(7, false);
        this.play_restriction = (PlayRestriction) jceInputStream.read(cache_play_restriction, 8, false);
        this.play_definition = jceInputStream.readString(9, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String coverId = this.cover_id;
        if (coverId != null) {
            jceOutputStream.write(coverId, 0);
        }
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 1);
        }
        // pay_status and cover_belong_type are written unconditionally, so even a value of 0 goes
        // on the wire at tags 2 and 4. Neither field has an unset state.
        jceOutputStream.write(this.pay_status, 2);
        String columnId = this.column_id;
        if (columnId != null) {
            jceOutputStream.write(columnId, 3);
        }
        jceOutputStream.write(this.cover_belong_type, 4);
        String prePlayVid = this.pre_play_vid;
        if (prePlayVid != null) {
            jceOutputStream.write(prePlayVid, 5);
        }
        DTReportInfo dtReport = this.dt_report;
        if (dtReport != null) {
            jceOutputStream.write(dtReport, 6);
        }
        String imageUrlHz = this.image_url_hz;
        if (imageUrlHz != null) {
            jceOutputStream.write(imageUrlHz, 7);
        }
        PlayRestriction playRestriction = this.play_restriction;
        if (playRestriction != null) {
            jceOutputStream.write(playRestriction, 8);
        }
        // Null is the starting state of play_definition on a new object, so this check keeps tag 9
        // out of the default encoding.
        String playDefinition = this.play_definition;
        if (playDefinition != null) {
            jceOutputStream.write(playDefinition, 9);
        }
    }
}
