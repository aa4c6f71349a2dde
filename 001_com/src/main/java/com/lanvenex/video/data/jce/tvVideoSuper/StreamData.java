/*
 * Carries one sub-session of a match: its id, payment state, start and end times, live status,
 * title, cover, tags, pay action and lock info. writeTo and readFrom encode it to and from a
 * tagged binary stream using tags 1 to 12 in the same order. The static cache_ objects, built once
 * when the class loads, are handed to the reader as type templates for the list and struct fields.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.baseCommObj.LockInfo;
import com.lanvenex.video.data.jce.baseCommObj.OttTagImage;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 比赛分场信息
 */
public final class StreamData extends JceStruct {

    private static final long serialVersionUID = 0;

    /**
     * These objects are used only as type templates in readFrom, for tags 9, 11 and 12.
     */
    static ArrayList<OttTagImage> cache_tags;
    static Action cache_pay_action;
    static LockInfo cache_lockInfo;

    /*
        "分场id"
     */
    public int stream_id = 0;
    /*
        "分场付费类型"
     */
    public int pay_type = 0;
    /*
        "是否已付费(仅登录态下会返回,非登录态不返回),0:未付费;1:已付费"
     */
    public int paid = 0;
    /*
        "分场开播时间	"
     */
    public String start_time = "";
    /*
        "分场结束时间"
     */
    public String end_time = "";
    /*
        "分场直播状态	0:未开播 1:直播中 2:回看 默认为0"
     */
    public int live_status = 0;
    /*
        "分场标题"
     */
    public String title = "";
    /*
        "分场封面图"
     */
    public String cover_pic = "";
    /*
        "分场tag设置."
     */
    public ArrayList<OttTagImage> tags = null;
    /*
        "上报使用的view_id"
     */
    public String view_id = "";
    /*
        "pay_action为播放跳转时,需要将stream_id填入jump_url后面的stream_id,格式如下:\"qtvp://cid/$cid?stream_id=内容中stream_id\",如果带了页面,则是\"qtvp://pg/$pg/$pt?stream_id=内容中stream_id\""
     */
    public Action pay_action = null;
    /*
        "分场锁定信息"
     */
    public LockInfo lockInfo = null;

    public StreamData() {

    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The four ints are always written. Strings and objects are skipped when null, so their
        // tags are absent from the output.
        _os.write(stream_id, 1);
        _os.write(pay_type, 2);
        _os.write(paid, 3);
        if (null != start_time) {
            _os.write(start_time, 4);
        }
        if (null != end_time) {
            _os.write(end_time, 5);
        }
        _os.write(live_status, 6);
        if (null != title) {
            _os.write(title, 7);
        }
        if (null != cover_pic) {
            _os.write(cover_pic, 8);
        }
        if (null != tags) {
            _os.write(tags, 9);
        }
        if (null != view_id) {
            _os.write(view_id, 10);
        }
        if (null != pay_action) {
            _os.write(pay_action, 11);
        }
        if (null != lockInfo) {
            _os.write(lockInfo, 12);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags 1 to 3 are read as required, so input lacking any of them fails to decode. The
        // remaining tags are optional, and live_status keeps its current value when tag 6 is
        // missing.
        this.stream_id =  _is.read(stream_id, 1, true);
        this.pay_type =  _is.read(pay_type, 2, true);
        this.paid =  _is.read(paid, 3, true);
        this.start_time =  _is.readString(4, false);
        this.end_time =  _is.readString(5, false);
        this.live_status =  _is.read(live_status, 6, false);
        this.title =  _is.readString(7, false);
        this.cover_pic =  _is.readString(8, false);
        // This is an unchecked cast. The element type comes from the single OttTagImage held in
        // cache_tags.
        this.tags =  (ArrayList<OttTagImage>)_is.read(cache_tags, 9, false);
        this.view_id =  _is.readString(10, false);
        this.pay_action =  (Action)_is.read(cache_pay_action, 11, false);
        this.lockInfo =  (LockInfo)_is.read(cache_lockInfo, 12, false);
    }

    public StreamData(int stream_id, int pay_type, int paid, String start_time, String end_time, int live_status, String title, String cover_pic, ArrayList<OttTagImage> tags, String view_id, Action pay_action, LockInfo lockInfo) {
        this.stream_id = stream_id;
        this.pay_type = pay_type;
        this.paid = paid;
        this.start_time = start_time;
        this.end_time = end_time;
        this.live_status = live_status;
        this.title = title;
        this.cover_pic = cover_pic;
        this.tags = tags;
        this.view_id = view_id;
        this.pay_action = pay_action;
        this.lockInfo = lockInfo;
    }

    static {
        // The template list gets one element so the reader can take the element type for tag 9
        // entries from it.
        cache_tags = new ArrayList<OttTagImage>();
        OttTagImage image = new OttTagImage();
        cache_tags.add(image);

        cache_pay_action = new Action();

        cache_lockInfo = new LockInfo();
    }
}
