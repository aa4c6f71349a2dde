/*
 * Holds one video or cover entry as a Jce struct and converts it to and from the Jce tagged binary
 * form. readFrom and writeTo use the same tag numbers, 0 through 58 in ascending order, so a
 * written instance reads back into the same fields. Strings and lists are written only when
 * non-null, while every number and boolean is always written. The media_status field drives three
 * visibility checks, and two of them are exposed as shared predicates for filtering collections.
 * getRecordKey derives and caches a key through RecordCommonUtils the first time it finds
 * record_key empty, and that cached value is then serialized like any other field.
 */
package com.tencent.qqlivetv.model.jce.Database;

import app.pool.Predicate;

import android.text.TextUtils;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class VideoInfo extends JceStruct {
    private static final long serialVersionUID = 0;
    public static final Predicate<VideoInfo> DISPLAYABLE_FILTER = VideoInfo::canShow;
    public static final Predicate<VideoInfo> COPYRIGHT_FILTER = VideoInfo::canPlay;
    /**
     * Static template collections handed to readFrom so the stream knows what to build for tags 30
     * and 31; every instance shares them, and each gets one placeholder element in the static
     * block.
     */
    static ArrayList<SquareTag> cache_squareTags = new ArrayList<>();
    static ArrayList<OttTagImage> cache_ottTags = new ArrayList<>();
    static Map<String, String> cache_dtReportMap = new HashMap<>();
    /**
     * Fields declared without an initializer, here and further down, start as null, 0 or false,
     * unlike the fields set to empty strings, so getters such as getFilterTag may return null on a
     * fresh instance.
     */
    public String c_site;
    public int code;
    public String filter_tag;
    public long goingToPubtime;
    public String goingToPubtimeText;
    public boolean isUploaded;
    public String msg;
    public String pic_w1920_h1080;
    public int platform;
    public int sceneType;
    public String columnid = "";
    public String c_cover_id = "";
    public String c_title = "";
    public String c_second_title = "";
    public String tv_imgtag = "";
    public String c_outsite_episode = "";
    public String c_pic3_url = "";
    public String c_publish_date = "";
    public String c_ep_num = "";
    public String c_pic_url = "";
    public String c_type = "";
    public String v_vid = "";
    public String v_title = "";
    public String v_imgtag = "";
    public String v_tl = "";
    public String v_time = "";
    public int iHD = 0;
    public int viewTime = 0;
    public int otype = 0;
    public String redpoint = "";
    public int operate = 0;
    public String c_episode = "";
    public int iSubType = 0;
    public String pid = "";
    public String c_timelong = "";
    public String matchid = "";
    public String competitionid = "";
    public String cateid = "";
    public int sort = 0;
    public String topic_id = "";
    /**
     * Both tag lists start null, and writeTo omits tags 30 and 31 for as long as they stay null.
     */
    public ArrayList<SquareTag> squareTags = null;
    public ArrayList<OttTagImage> ottTags = null;
    public int datescope = 0;
    public int view_vid_long = 0;
    public int datetime = 0;
    public int isChildMode = 0;
    public String score = "";
    public String episode_updated = "";
    public String pvid = "";
    public int unlocked_progress = 0;
    public boolean has_subscribed = false;
    public String online_status_id = "";
    /**
     * Neither readFrom nor writeTo touches this map, so its contents exist only in memory.
     */
    public Map<String, String> dtReportMap = null;
    public String ott_cid_pic_color_hz = "";
    public String family_playlist_id = "";
    public boolean isOnline = false;
    /**
     * Like dtReportMap, this value has no tag in readFrom or writeTo and is not carried through
     * serialization.
     */
    public String follow_video_scene_args = null;
    public int contentType = 0;
    public String c_last_positive_vid = "";
    public String c_anime_update_status_id = "";
    public String record_key = "";
    /**
     * Defaults to 0, which passes canPlay, canShow and canShowImage, so a newly built entry counts
     * as playable until a read or an assignment changes it.
     */
    public int media_status = 0;
    public String ott_cid_pic_color_vt = "";

    static {
        // Seeds each template with a single element; for the two lists this gives readFrom an
        // element instance of the right type to copy from.
        cache_squareTags.add(new SquareTag());
        cache_ottTags.add(new OttTagImage());
        cache_dtReportMap.put("", "");
    }

    /**
     * Playable only when media_status is exactly 0; any other value, including 1 or 2, fails.
     */
    public boolean canPlay() {
        return this.media_status == 0;
    }

    /**
     * Accepts statuses 0, 1 and 2. For example, status 2 shows the entry but fails both
     * canShowImage and canPlay, and status 3 or any negative value hides it.
     */
    public boolean canShow() {
        int status = this.media_status;
        return status == 0 || status == 1 || status == 2;
    }

    /**
     * Narrower than canShow and wider than canPlay: status 1 gets an image but cannot play, and
     * status 2 gets neither.
     */
    public boolean canShowImage() {
        int status = this.media_status;
        return status == 0 || status == 1;
    }

    public String getFilterTag() {
        return this.filter_tag;
    }

    public String getHorizontalPic() {
        return this.c_pic3_url;
    }

    public String getPicColorHz() {
        return this.ott_cid_pic_color_hz;
    }

    public String getPicColorVt() {
        return this.ott_cid_pic_color_vt;
    }

    /**
     * Fills record_key lazily: when it is null or empty, RecordCommonUtils builds it from this
     * object and the result is stored, so later calls and writeTo reuse it. Changing fields
     * afterwards does not refresh the stored key, and a later readFrom replaces it with tag 55
     * from the stream.
     */
    public String getRecordKey() {
        if (TextUtils.isEmpty(this.record_key)) {
            this.record_key = RecordCommonUtils.getRecordKey(this);
        }
        return this.record_key;
    }

    public String getVerticalPic() {
        return this.c_pic_url;
    }

    /**
     * Reads every field by its tag with required set to false, so a stream that lacks a tag is not
     * rejected for that reason. The tags must stay in step with writeTo; renumbering only one side
     * would put values into the wrong fields.
     */
    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.columnid = jceInputStream.readString(0, false);
        this.c_cover_id = jceInputStream.readString(1, false);
        this.c_title = jceInputStream.readString(2, false);
        this.c_second_title = jceInputStream.readString(3, false);
        this.tv_imgtag = jceInputStream.readString(4, false);
        this.c_outsite_episode = jceInputStream.readString(5, false);
        this.c_pic3_url = jceInputStream.readString(6, false);
        this.c_publish_date = jceInputStream.readString(7, false);
        this.c_ep_num = jceInputStream.readString(8, false);
        this.c_pic_url = jceInputStream.readString(9, false);
        this.c_type = jceInputStream.readString(10, false);
        this.v_vid = jceInputStream.readString(11, false);
        this.v_title = jceInputStream.readString(12, false);
        this.v_imgtag = jceInputStream.readString(13, false);
        this.v_tl = jceInputStream.readString(14, false);
        this.v_time = jceInputStream.readString(15, false);
        // Number and boolean reads pass the current field value as the fallback, so an absent tag
        // leaves the field as it was before the call.
        this.iHD = jceInputStream.read(this.iHD, 16, false);
        this.viewTime = jceInputStream.read(this.viewTime, 17, false);
        this.otype = jceInputStream.read(this.otype, 18, false);
        this.redpoint = jceInputStream.readString(19, false);
        this.operate = jceInputStream.read(this.operate, 20, false);
        this.c_episode = jceInputStream.readString(21, false);
        this.iSubType = jceInputStream.read(this.iSubType, 22, false);
        this.pid = jceInputStream.readString(23, false);
        this.c_timelong = jceInputStream.readString(24, false);
        this.matchid = jceInputStream.readString(25, false);
        this.competitionid = jceInputStream.readString(26, false);
        this.cateid = jceInputStream.readString(27, false);
        this.sort = jceInputStream.read(this.sort, 28, false);
        this.topic_id = jceInputStream.readString(29, false);
        // Passes the shared template list so the stream can build SquareTag and OttTagImage
        // elements; the result is cast back to a raw ArrayList before it is assigned.
        this.squareTags = (ArrayList) jceInputStream.read(cache_squareTags, 30, false);
        this.ottTags = (ArrayList) jceInputStream.read(cache_ottTags, 31, false);
        this.datescope = jceInputStream.read(this.datescope, 32, false);
        this.view_vid_long = jceInputStream.read(this.view_vid_long, 33, false);
        this.datetime = jceInputStream.read(this.datetime, 34, false);
        this.isChildMode = jceInputStream.read(this.isChildMode, 35, false);
        this.score = jceInputStream.readString(36, false);
        this.episode_updated = jceInputStream.readString(37, false);
        this.pvid = jceInputStream.readString(38, false);
        this.unlocked_progress = jceInputStream.read(this.unlocked_progress, 39, false);
        this.has_subscribed = jceInputStream.read(this.has_subscribed, 40, false);
        this.online_status_id = jceInputStream.readString(41, false);
        this.ott_cid_pic_color_hz = jceInputStream.readString(42, false);
        this.family_playlist_id = jceInputStream.readString(43, false);
        // Unlike the neighbouring strings, this one goes through the overload that takes the
        // current value, in the same way as the numeric reads.
        this.pic_w1920_h1080 = jceInputStream.read(this.pic_w1920_h1080, 44, false);
        this.isOnline = jceInputStream.read(this.isOnline, 45, false);
        this.goingToPubtimeText = jceInputStream.readString(46, false);
        this.goingToPubtime = jceInputStream.read(this.goingToPubtime, 47, false);
        this.c_site = jceInputStream.readString(48, false);
        this.platform = jceInputStream.read(this.platform, 49, false);
        this.isUploaded = jceInputStream.read(this.isUploaded, 50, false);
        this.contentType = jceInputStream.read(this.contentType, 51, false);
        this.c_anime_update_status_id = jceInputStream.readString(52, false);
        this.c_last_positive_vid = jceInputStream.readString(53, false);
        this.sceneType = jceInputStream.read(this.sceneType, 54, false);
        // Overwrites any key that getRecordKey cached earlier with the one from the stream.
        this.record_key = jceInputStream.readString(55, false);
        this.media_status = jceInputStream.read(this.media_status, 56, false);
        this.ott_cid_pic_color_vt = jceInputStream.readString(57, false);
        this.filter_tag = jceInputStream.readString(58, false);
    }

    public void setFilterTag(String filter_tag) {
        this.filter_tag = filter_tag;
    }

    public void setHorizontalPic(String c_pic3_url) {
        this.c_pic3_url = c_pic3_url;
    }

    public void setPicColorHz(String ott_cid_pic_color_hz) {
        this.ott_cid_pic_color_hz = ott_cid_pic_color_hz;
    }

    public void setPicColorVt(String ott_cid_pic_color_vt) {
        this.ott_cid_pic_color_vt = ott_cid_pic_color_vt;
    }

    public void setVerticalPic(String c_pic_url) {
        this.c_pic_url = c_pic_url;
    }

    /**
     * Writes fields in ascending tag order and skips each string or list that is null, so the
     * reader later sees that tag as absent; every tag here must match readFrom one for one.
     */
    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each reference field is copied to a local before the null check and the write, so the
        // value that is tested is the same value that is written.
        String columnid = this.columnid;
        if (columnid != null) {
            jceOutputStream.write(columnid, 0);
        }
        String c_cover_id = this.c_cover_id;
        if (c_cover_id != null) {
            jceOutputStream.write(c_cover_id, 1);
        }
        String c_title = this.c_title;
        if (c_title != null) {
            jceOutputStream.write(c_title, 2);
        }
        String c_second_title = this.c_second_title;
        if (c_second_title != null) {
            jceOutputStream.write(c_second_title, 3);
        }
        String tv_imgtag = this.tv_imgtag;
        if (tv_imgtag != null) {
            jceOutputStream.write(tv_imgtag, 4);
        }
        String c_outsite_episode = this.c_outsite_episode;
        if (c_outsite_episode != null) {
            jceOutputStream.write(c_outsite_episode, 5);
        }
        String c_pic3_url = this.c_pic3_url;
        if (c_pic3_url != null) {
            jceOutputStream.write(c_pic3_url, 6);
        }
        String c_publish_date = this.c_publish_date;
        if (c_publish_date != null) {
            jceOutputStream.write(c_publish_date, 7);
        }
        String c_ep_num = this.c_ep_num;
        if (c_ep_num != null) {
            jceOutputStream.write(c_ep_num, 8);
        }
        String c_pic_url = this.c_pic_url;
        if (c_pic_url != null) {
            jceOutputStream.write(c_pic_url, 9);
        }
        String c_type = this.c_type;
        if (c_type != null) {
            jceOutputStream.write(c_type, 10);
        }
        String v_vid = this.v_vid;
        if (v_vid != null) {
            jceOutputStream.write(v_vid, 11);
        }
        String v_title = this.v_title;
        if (v_title != null) {
            jceOutputStream.write(v_title, 12);
        }
        String v_imgtag = this.v_imgtag;
        if (v_imgtag != null) {
            jceOutputStream.write(v_imgtag, 13);
        }
        String v_tl = this.v_tl;
        if (v_tl != null) {
            jceOutputStream.write(v_tl, 14);
        }
        String v_time = this.v_time;
        if (v_time != null) {
            jceOutputStream.write(v_time, 15);
        }
        // Numbers and booleans have no null state and are always written, including zero and
        // false.
        jceOutputStream.write(this.iHD, 16);
        jceOutputStream.write(this.viewTime, 17);
        jceOutputStream.write(this.otype, 18);
        String redpoint = this.redpoint;
        if (redpoint != null) {
            jceOutputStream.write(redpoint, 19);
        }
        jceOutputStream.write(this.operate, 20);
        String c_episode = this.c_episode;
        if (c_episode != null) {
            jceOutputStream.write(c_episode, 21);
        }
        jceOutputStream.write(this.iSubType, 22);
        String pid = this.pid;
        if (pid != null) {
            jceOutputStream.write(pid, 23);
        }
        String c_timelong = this.c_timelong;
        if (c_timelong != null) {
            jceOutputStream.write(c_timelong, 24);
        }
        String matchid = this.matchid;
        if (matchid != null) {
            jceOutputStream.write(matchid, 25);
        }
        String competitionid = this.competitionid;
        if (competitionid != null) {
            jceOutputStream.write(competitionid, 26);
        }
        String cateid = this.cateid;
        if (cateid != null) {
            jceOutputStream.write(cateid, 27);
        }
        jceOutputStream.write(this.sort, 28);
        String topic_id = this.topic_id;
        if (topic_id != null) {
            jceOutputStream.write(topic_id, 29);
        }
        ArrayList<SquareTag> squareTags = this.squareTags;
        if (squareTags != null) {
            jceOutputStream.write(squareTags, 30);
        }
        ArrayList<OttTagImage> ottTags = this.ottTags;
        if (ottTags != null) {
            jceOutputStream.write(ottTags, 31);
        }
        jceOutputStream.write(this.datescope, 32);
        jceOutputStream.write(this.view_vid_long, 33);
        jceOutputStream.write(this.datetime, 34);
        jceOutputStream.write(this.isChildMode, 35);
        String score = this.score;
        if (score != null) {
            jceOutputStream.write(score, 36);
        }
        String episode_updated = this.episode_updated;
        if (episode_updated != null) {
            jceOutputStream.write(episode_updated, 37);
        }
        String pvid = this.pvid;
        if (pvid != null) {
            jceOutputStream.write(pvid, 38);
        }
        jceOutputStream.write(this.unlocked_progress, 39);
        jceOutputStream.write(this.has_subscribed, 40);
        String online_status_id = this.online_status_id;
        if (online_status_id != null) {
            jceOutputStream.write(online_status_id, 41);
        }
        String ott_cid_pic_color_hz = this.ott_cid_pic_color_hz;
        if (ott_cid_pic_color_hz != null) {
            jceOutputStream.write(ott_cid_pic_color_hz, 42);
        }
        String family_playlist_id = this.family_playlist_id;
        if (family_playlist_id != null) {
            jceOutputStream.write(family_playlist_id, 43);
        }
        String pic_w1920_h1080 = this.pic_w1920_h1080;
        if (pic_w1920_h1080 != null) {
            jceOutputStream.write(pic_w1920_h1080, 44);
        }
        jceOutputStream.write(this.isOnline, 45);
        String goingToPubtimeText = this.goingToPubtimeText;
        if (goingToPubtimeText != null) {
            jceOutputStream.write(goingToPubtimeText, 46);
        }
        jceOutputStream.write(this.goingToPubtime, 47);
        String c_site = this.c_site;
        if (c_site != null) {
            jceOutputStream.write(c_site, 48);
        }
        jceOutputStream.write(this.platform, 49);
        jceOutputStream.write(this.isUploaded, 50);
        jceOutputStream.write(this.contentType, 51);
        String c_anime_update_status_id = this.c_anime_update_status_id;
        if (c_anime_update_status_id != null) {
            jceOutputStream.write(c_anime_update_status_id, 52);
        }
        String c_last_positive_vid = this.c_last_positive_vid;
        if (c_last_positive_vid != null) {
            jceOutputStream.write(c_last_positive_vid, 53);
        }
        jceOutputStream.write(this.sceneType, 54);
        // Writes the key as it stands; if getRecordKey was never called, it may still be the
        // initial empty string and is written that way.
        String record_key = this.record_key;
        if (record_key != null) {
            jceOutputStream.write(record_key, 55);
        }
        jceOutputStream.write(this.media_status, 56);
        String ott_cid_pic_color_vt = this.ott_cid_pic_color_vt;
        if (ott_cid_pic_color_vt != null) {
            jceOutputStream.write(ott_cid_pic_color_vt, 57);
        }
        String filter_tag = this.filter_tag;
        if (filter_tag != null) {
            jceOutputStream.write(filter_tag, 58);
        }
    }
}
