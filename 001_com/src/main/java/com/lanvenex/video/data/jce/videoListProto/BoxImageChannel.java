/*
 * Serializable record of twenty-six fields: nine strings, seven ints, a double, four nested
 * structs, four struct lists and one string map. They map onto JCE tags 1 to 25 plus tag 100.
 * writeTo and readFrom walk the same tag numbers in ascending order, and every tag is optional on
 * read, so a peer may send any subset. GroupRowData and ListData hold lists of these records. The
 * static cache objects at the bottom are type templates that decoding needs for each nested
 * struct, list and the map.
 */
package com.lanvenex.video.data.jce.videoListProto;

import com.lanvenex.video.data.jce.baseCommObj.BOSquareTag;
import com.lanvenex.video.data.jce.baseCommObj.OttTagImage;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class BoxImageChannel extends JceStruct {

    public BoxImageChannel() {
    }

    /**
     * Each argument is stored by reference. The lists and the map are not copied, so later changes
     * the caller makes to them show through in this object.
     */
    public BoxImageChannel(String id, int id_type, ImageInfo image,
                           ImageInfo bg_Image, String title, String sub_title, int score,
                           ArrayList<TagImage> tags, String profile, String detail_subtitle,
                           ArrayList<KeyValue> extras, int showButton, String releasetime,
                           int pay_status, String view_all_count, int duration, int iClickToPlay,
                           String strTopTitleTips, TargetInfo target,
                           ArrayList<BOSquareTag> stBottomTags,
                           ArrayList<OttTagImage> stOttTags, Map<String, String> reportData,
                           int type, String brief, double video_aspect_ratio,
                           DTReportInfo dtReportInfo) {
        this.id = id;
        this.id_type = id_type;
        this.image = image;
        this.bg_Image = bg_Image;
        this.title = title;
        this.sub_title = sub_title;
        this.score = score;
        this.tags = tags;
        this.profile = profile;
        this.detail_subtitle = detail_subtitle;
        this.extras = extras;
        this.showButton = showButton;
        this.releasetime = releasetime;
        this.pay_status = pay_status;
        this.view_all_count = view_all_count;
        this.duration = duration;
        this.iClickToPlay = iClickToPlay;
        this.strTopTitleTips = strTopTitleTips;
        this.target = target;
        this.stBottomTags = stBottomTags;
        this.stOttTags = stOttTags;
        this.reportData = reportData;
        this.type = type;
        this.brief = brief;
        this.video_aspect_ratio = video_aspect_ratio;
        this.dtReportInfo = dtReportInfo;
    }

    /**
     * Fields are emitted in ascending tag order. A null reference is skipped, so its tag is simply
     * absent from the output. The seven ints and the double are always written, even when they are
     * zero.
     */
    @Override
    public void writeTo(JceOutputStream os) {
        if (null != id) {
            os.write(id, 1);
        }
        os.write(id_type, 2);
        if (null != image) {
            os.write(image, 3);
        }
        if (null != bg_Image) {
            os.write(bg_Image, 4);
        }
        if (null != title) {
            os.write(title, 5);
        }
        if (null != sub_title) {
            os.write(sub_title, 6);
        }
        os.write(score, 7);
        if (null != tags) {
            os.write(tags, 8);
        }
        if (null != profile) {
            os.write(profile, 9);
        }
        if (null != detail_subtitle) {
            os.write(detail_subtitle, 10);
        }
        if (null != extras) {
            os.write(extras, 11);
        }
        os.write(showButton, 12);
        if (null != releasetime) {
            os.write(releasetime, 13);
        }
        os.write(pay_status, 14);
        if (null != view_all_count) {
            os.write(view_all_count, 15);
        }
        os.write(duration, 16);
        os.write(iClickToPlay, 17);
        if (null != strTopTitleTips) {
            os.write(strTopTitleTips, 18);
        }
        if (null != target) {
            os.write(target, 19);
        }
        if (null != stBottomTags) {
            os.write(stBottomTags, 20);
        }
        if (null != stOttTags) {
            os.write(stOttTags, 21);
        }
        if (null != reportData) {
            os.write(reportData, 22);
        }
        os.write(type, 23);
        if (null != brief) {
            os.write(brief, 24);
        }
        os.write(video_aspect_ratio, 25);
        if (null != dtReportInfo) {
            // The report struct sits at tag 100, well past the contiguous block 1 to 25, which
            // leaves 26 to 99 unused. A reader must use the same number to find it.
            os.write(dtReportInfo, 100);
        }
    }

    /**
     * Every tag is optional here. Numeric reads pass the field's current value as the fallback, so
     * an absent tag leaves it unchanged. For example, a missing tag 7 keeps score at 0 on a fresh
     * object. String, struct, list and map reads get no fallback from this object, so their result
     * always replaces the field.
     */
    @Override
    public void readFrom(JceInputStream is) {
        this.id = is.readString(1, false);
        this.id_type = is.read(id_type, 2, false);
        this.image = (ImageInfo) is.read(cache_image, 3, false);
        this.bg_Image = (ImageInfo) is.read(cache_bg_Image, 4, false);
        this.title = is.readString(5, false);
        this.sub_title = is.readString(6, false);
        this.score = is.read(score, 7, false);
        // The unchecked cast relies on cache_tags holding TagImage elements, because the stream
        // builds each list element from that one template.
        this.tags = (ArrayList<TagImage>) is.read(cache_tags, 8, false);
        this.profile = is.readString(9, false);
        this.detail_subtitle = is.readString(10, false);
        this.extras = (ArrayList<KeyValue>) is.read(cache_extras, 11, false);
        this.showButton = is.read(showButton, 12, false);
        this.releasetime = is.readString(13, false);
        this.pay_status = is.read(pay_status, 14, false);
        this.view_all_count = is.readString(15, false);
        this.duration = is.read(duration, 16, false);
        this.iClickToPlay = is.read(iClickToPlay, 17, false);
        this.strTopTitleTips = is.readString(18, false);
        this.target = (TargetInfo) is.read(cache_target, 19, false);
        this.stBottomTags = (ArrayList<BOSquareTag>) is.read(cache_stBottomTags, 20, false);
        this.stOttTags = (ArrayList<OttTagImage>) is.read(cache_stOttTags, 21, false);
        // The map is built using the key and value types of cache_reportData's single entry.
        this.reportData = (Map<String, String>) is.read(cache_reportData, 22, false);
        this.type = is.read(type, 23, false);
        this.brief = is.readString(24, false);
        // The double follows the same rule as the ints: an absent tag 25 keeps the current aspect
        // ratio.
        this.video_aspect_ratio = is.read(video_aspect_ratio, 25, false);
        this.dtReportInfo = (DTReportInfo) is.read(cache_dtReportInfo, 100, false);
    }

    private static final long serialVersionUID = 0L;

    /**
     * Strings start non-null, so a default object still writes tags 1, 5, 6, 9, 10, 13, 15, 18 and
     * 24. The struct, list and map fields start null and are left out until set.
     */
    public String id = "";
    public int id_type = 0;
    public ImageInfo image = null;
    public ImageInfo bg_Image = null;
    public String title = "";
    public String sub_title = "";
    public int score = 0;
    public ArrayList<TagImage> tags = null;
    public String profile = "";
    public String detail_subtitle = "";
    public ArrayList<KeyValue> extras = null;
    public int showButton = 0;
    public String releasetime = "";
    public int pay_status = 0;
    public String view_all_count = "";
    public int duration = 0;
    public int iClickToPlay = 0;
    public String strTopTitleTips = "";
    public TargetInfo target = null;
    public ArrayList<BOSquareTag> stBottomTags = null;
    public ArrayList<OttTagImage> stOttTags = null;
    public Map<String, String> reportData = null;
    public int type = 0;
    public String brief = "";
    public double video_aspect_ratio = 0;
    public DTReportInfo dtReportInfo = null;


    /**
     * These are decoding templates shared by all instances and all reads. They are handed to the
     * stream and never assigned to the fields.
     */
    static ImageInfo cache_image = new ImageInfo();
    static ImageInfo cache_bg_Image = new ImageInfo();
    static ArrayList<TagImage> cache_tags = new ArrayList<TagImage>();

    ;
    static {
        // Each template list holds exactly one element so the stream can learn the element type.
        // With an empty list it would have nothing to build elements from.
        cache_tags.add(new TagImage());
    }

    static ArrayList<KeyValue> cache_extras = new ArrayList<KeyValue>();

    ;
    static {
        cache_extras.add(new KeyValue());
    }


    static TargetInfo cache_target = new TargetInfo();

    static ArrayList<BOSquareTag> cache_stBottomTags = new ArrayList<BOSquareTag>();

    ;
    static {
        cache_stBottomTags.add(new BOSquareTag());
    }

    static ArrayList<OttTagImage> cache_stOttTags = new ArrayList<OttTagImage>();

    ;
    static {
        cache_stOttTags.add(new OttTagImage());
    }

    static Map<String, String> cache_reportData;

    static {
        cache_reportData = new HashMap<String, String>();
        // The template map holds a single entry so the stream can see both the key type and the
        // value type for tag 22.
        cache_reportData.put("", "");
    }

    ;
    /**
     * This is the template for the tag-100 report struct.
     */
    static DTReportInfo cache_dtReportInfo = new DTReportInfo();

}
