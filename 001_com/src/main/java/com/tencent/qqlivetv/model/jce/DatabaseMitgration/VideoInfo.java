/*
 * Holds a video record of 32 public fields, one for each tag from 0 to 31, and converts it to and
 * from the Jce tagged binary format. writeTo emits each field under its tag and readFrom reads the
 * same tags back, so the two must keep the same mapping for a record to round-trip. Strings and
 * lists are written only when non-null, while ints are always written. The two list fields are
 * decoded with static single-element templates that are filled once when the class loads.
 */
package com.tencent.qqlivetv.model.jce.DatabaseMitgration;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.model.jce.Database.OttTagImage;
import com.tencent.qqlivetv.model.jce.Database.SquareTag;

import java.util.ArrayList;

public final class VideoInfo extends JceStruct {
    /**
     * Decoding templates for tags 30 and 31. The static block puts one default-constructed element
     * in each so the reader can tell what element type to build. They are shared by every
     * instance.
     */
    static ArrayList<SquareTag> cache_squareTags = new ArrayList();
    static ArrayList<OttTagImage> cache_ottTags = new ArrayList();
    /**
     * String fields start as empty strings and the two lists as null, so a default-constructed
     * instance writes every string tag but neither list tag.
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
    public ArrayList<SquareTag> squareTags = null;
    public ArrayList<OttTagImage> ottTags = null;

    static {
        // Runs after the static field initializers above have created both template lists, so
        // neither is null here.
        SquareTag tag = new SquareTag();
        cache_squareTags.add(tag);
        OttTagImage image = new OttTagImage();
        cache_ottTags.add(image);
    }

    /**
     * Stores every argument as given, with no null checks and no handling of the lists; a null
     * string or list is then skipped by writeTo.
     */
    public VideoInfo(String columnid, String c_cover_id, String c_title, String c_second_title, String tv_imgtag, String c_outsite_episode, String c_pic3_url, String c_publish_date, String c_ep_num, String c_pic_url, String c_type, String v_vid, String v_title, String v_imgtag, String v_tl, String v_time, int iHD, int viewTime, int otype, String redpoint, int operate, String c_episode, int iSubType, String pid, String c_timelong, String matchid, String competitionid, String cateid, int sort, String topic_id, ArrayList<SquareTag> squareTags, ArrayList<OttTagImage> ottTags) {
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
        this.operate = operate;
        this.c_episode = c_episode;
        this.iSubType = iSubType;
        this.pid = pid;
        this.c_timelong = c_timelong;
        this.matchid = matchid;
        this.competitionid = competitionid;
        this.cateid = cateid;
        this.sort = sort;
        this.topic_id = topic_id;
        this.squareTags = squareTags;
        this.ottTags = ottTags;
    }

    public VideoInfo() {
    }

    /**
     * Writes in ascending tag order from 0 to 31; readFrom must use the same tag for each field,
     * or records encoded earlier read back under the wrong field.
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
        // Here redpoint uses tag 19 and operate tag 20, whereas ChildVideoInfo puts redpoint at
        // 20. From tag 19 on the two classes give their tags to different fields, so bytes written
        // by one should not be decoded by the other.
        if (this.redpoint != null) {
            _os.write(this.redpoint, 19);
        }

        _os.write(this.operate, 20);
        if (this.c_episode != null) {
            _os.write(this.c_episode, 21);
        }

        _os.write(this.iSubType, 22);
        if (this.pid != null) {
            _os.write(this.pid, 23);
        }

        if (this.c_timelong != null) {
            _os.write(this.c_timelong, 24);
        }

        if (this.matchid != null) {
            _os.write(this.matchid, 25);
        }

        if (this.competitionid != null) {
            _os.write(this.competitionid, 26);
        }

        if (this.cateid != null) {
            _os.write(this.cateid, 27);
        }

        _os.write(this.sort, 28);
        if (this.topic_id != null) {
            _os.write(this.topic_id, 29);
        }

        // Each list is written whole under one tag. An empty list is non-null and is still
        // written, while a null list omits the tag.
        if (this.squareTags != null) {
            _os.write(this.squareTags, 30);
        }

        if (this.ottTags != null) {
            _os.write(this.ottTags, 31);
        }

    }

    /**
     * Reads every tag as optional, so input lacking any of these tags still decodes; an absent int
     * tag leaves its field at the current value passed in as the default.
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
        this.iHD = _is.read(this.iHD, 16, false);
        this.viewTime = _is.read(this.viewTime, 17, false);
        this.otype = _is.read(this.otype, 18, false);
        this.redpoint = _is.readString(19, false);
        this.operate = _is.read(this.operate, 20, false);
        this.c_episode = _is.readString(21, false);
        this.iSubType = _is.read(this.iSubType, 22, false);
        this.pid = _is.readString(23, false);
        this.c_timelong = _is.readString(24, false);
        this.matchid = _is.readString(25, false);
        this.competitionid = _is.readString(26, false);
        this.cateid = _is.readString(27, false);
        // For example, input holding sort = 5 under tag 28 sets sort to 5, while input without tag
        // 28 leaves sort at 0 on a new instance.
        this.sort = _is.read(this.sort, 28, false);
        this.topic_id = _is.readString(29, false);
        // The template lists only guide element decoding; each field receives the list the reader
        // returns, cast to ArrayList.
        this.squareTags = (ArrayList)_is.read(cache_squareTags, 30, false);
        this.ottTags = (ArrayList)_is.read(cache_ottTags, 31, false);
    }
}
