/*
 * Holds one video record as public fields and converts it to and from the Jce tagged binary
 * format. writeTo emits each field under a fixed numeric tag, and readFrom reads the same tags
 * back into the fields, so the two methods must keep the same tag-to-field mapping for a record to
 * round-trip. String fields are written only when non-null; int fields are always written. Tags
 * run 0 to 18, then 20 to 22, and no field uses tag 19.
 */
package com.tencent.qqlivetv.model.jce.DatabaseMitgration;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ChildVideoInfo extends JceStruct {
    /**
     * Every string field starts as an empty string rather than null, so a default-constructed
     * instance emits all of its string tags; a string is left out of the output only once it is
     * set to null.
     */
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
    /**
     * Int fields start at 0 and writeTo always writes them, so every encoded record carries tags
     * 16, 17, 18, 21 and 22 whatever their values.
     */
    public int iHD = 0;
    public int viewTime = 0;
    public int otype = 0;
    public String redpoint = "";
    public int viewingflag = 0;
    public int view_vid_long = 0;

    public ChildVideoInfo() {
    }

    /**
     * Writes fields in ascending tag order; each tag must match the one readFrom uses for the same
     * field, and renumbering one makes records encoded earlier read back under the wrong field.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.columnid != null) {
            _os.write(this.columnid, 0);
        }
        if (this.c_cover_id != null) {
            _os.write(this.c_cover_id, 1);
        }
        if (this.c_title != null) {
            _os.write(this.c_title, 2);
        }
        if (this.c_second_title != null) {
            _os.write(this.c_second_title, 3);
        }
        if (this.tv_imgtag != null) {
            _os.write(this.tv_imgtag, 4);
        }
        if (this.c_outsite_episode != null) {
            _os.write(this.c_outsite_episode, 5);
        }
        if (this.c_pic3_url != null) {
            _os.write(this.c_pic3_url, 6);
        }
        if (this.c_publish_date != null) {
            _os.write(this.c_publish_date, 7);
        }
        if (this.c_ep_num != null) {
            _os.write(this.c_ep_num, 8);
        }
        if (this.c_pic_url != null) {
            _os.write(this.c_pic_url, 9);
        }
        if (this.c_type != null) {
            _os.write(this.c_type, 10);
        }
        if (this.v_vid != null) {
            _os.write(this.v_vid, 11);
        }
        if (this.v_title != null) {
            _os.write(this.v_title, 12);
        }
        if (this.v_imgtag != null) {
            _os.write(this.v_imgtag, 13);
        }
        if (this.v_tl != null) {
            _os.write(this.v_tl, 14);
        }
        if (this.v_time != null) {
            _os.write(this.v_time, 15);
        }
        _os.write(this.iHD, 16);
        _os.write(this.viewTime, 17);
        _os.write(this.otype, 18);
        // redpoint goes under tag 20, straight after otype at 18, and readFrom reads it from tag
        // 20 too.
        if (this.redpoint != null) {
            _os.write(this.redpoint, 20);
        }
        _os.write(this.viewingflag, 21);
        _os.write(this.view_vid_long, 22);
    }

    /**
     * Each read passes false as the required flag, so a tag missing from the input does not stop
     * the remaining fields from being decoded.
     */
    public void readFrom(JceInputStream _is) {
        this.columnid = _is.readString(0, false);
        this.c_cover_id = _is.readString(1, false);
        this.c_title = _is.readString(2, false);
        this.c_second_title = _is.readString(3, false);
        this.tv_imgtag = _is.readString(4, false);
        this.c_outsite_episode = _is.readString(5, false);
        this.c_pic3_url = _is.readString(6, false);
        this.c_publish_date = _is.readString(7, false);
        this.c_ep_num = _is.readString(8, false);
        this.c_pic_url = _is.readString(9, false);
        this.c_type = _is.readString(10, false);
        this.v_vid = _is.readString(11, false);
        this.v_title = _is.readString(12, false);
        this.v_imgtag = _is.readString(13, false);
        this.v_tl = _is.readString(14, false);
        this.v_time = _is.readString(15, false);
        // Int reads pass the field's current value as the fallback: input holding iHD = 1 under
        // tag 16 sets iHD to 1, while input without tag 16 leaves iHD as it was, 0 on a new
        // instance.
        this.iHD = _is.read(this.iHD, 16, false);
        this.viewTime = _is.read(this.viewTime, 17, false);
        this.otype = _is.read(this.otype, 18, false);
        this.redpoint = _is.readString(20, false);
        this.viewingflag = _is.read(this.viewingflag, 21, false);
        this.view_vid_long = _is.read(this.view_vid_long, 22, false);
    }

    /**
     * Stores every argument as given with no null checks; a string passed as null is then skipped
     * by writeTo.
     */
    public ChildVideoInfo(String columnid, String c_cover_id, String c_title, String c_second_title, String tv_imgtag, String c_outsite_episode, String c_pic3_url, String c_publish_date, String c_ep_num, String c_pic_url, String c_type, String v_vid, String v_title, String v_imgtag, String v_tl, String v_time, int iHD, int viewTime, int otype, String redpoint, int viewingflag, int view_vid_long) {
        this.columnid = columnid;
        this.c_cover_id = c_cover_id;
        this.c_title = c_title;
        this.c_second_title = c_second_title;
        this.tv_imgtag = tv_imgtag;
        this.c_outsite_episode = c_outsite_episode;
        this.c_pic3_url = c_pic3_url;
        this.c_publish_date = c_publish_date;
        this.c_ep_num = c_ep_num;
        this.c_pic_url = c_pic_url;
        this.c_type = c_type;
        this.v_vid = v_vid;
        this.v_title = v_title;
        this.v_imgtag = v_imgtag;
        this.v_tl = v_tl;
        this.v_time = v_time;
        this.iHD = iHD;
        this.viewTime = viewTime;
        this.otype = otype;
        this.redpoint = redpoint;
        this.viewingflag = viewingflag;
        this.view_vid_long = view_vid_long;
    }
}
