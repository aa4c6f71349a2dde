/*
 * Carries one page of a short video list as a JCE struct. It holds channel and list identity,
 * display titles and images, the page's videos with two paging offsets, top buttons, report data,
 * feed items and an echo struct at tag 100. A static block prepares the prototypes that readFrom
 * needs to decode list and struct tags. writeTo mirrors readFrom tag for tag, and on read tags 0
 * to 2 are required while all others are optional.
 */
package com.lanvenex.video.data.jce.shortVideoList;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class VideoList extends JceStruct implements Cloneable {
    /**
     * These static prototypes are shared by every VideoList and are filled once, during class
     * initialization, before any instance can call readFrom.
     */
    static ArrayList<VideoItem> cache_videos = new ArrayList<VideoItem>();
    static ArrayList<Button> cache_top_buttons;
    static int cache_list_data_type;

    static ReportInfo cache_report_info;

    static ArrayList<ItemInfo> cache_feeds_videos;

    static PagePostEcho cache_post_echo;
    static {
        // Sample elements tell the stream which element types the lists hold.
        cache_videos.add(new VideoItem());
        // cache_top_buttons serves tag 9 and cache_feeds_videos serves tag 13, while the
        // single-struct prototypes serve tag 12 and tag 100.
        cache_top_buttons = new ArrayList<Button>();
        cache_top_buttons.add(new Button());
        cache_report_info = new ReportInfo();
        cache_feeds_videos = new ArrayList<ItemInfo>();
        cache_feeds_videos.add(new ItemInfo());
        cache_post_echo = new PagePostEcho();
    }

    /**
     * channel_id, index_id and list_data_type are the required fields. Their defaults let a new
     * list be written without setting them.
     */
    public String channel_id = "";

    public int index_id = 0;

    public int list_data_type = 0;

    public String title = "";

    public String title_logo = "";

    public String background_pic = "";

    public ArrayList<VideoItem> videos = null;

    public int cur_page_start = 0;

    public int next_page_start = 0;

    public ArrayList<Button> top_buttons = null;

    public String list_type = "";

    public String list_id = "";

    public ReportInfo report_info = null;

    public ArrayList<ItemInfo> feeds_videos = null;

    public PagePostEcho post_echo = null;

    public VideoList() {}

    public boolean equals(Object o) {
        if (o == null)
            return false;
        VideoList videoList = (VideoList)o;
        // All fifteen fields must match. They are checked in declaration order, and the check
        // stops at the first mismatch.
        return (JceUtil.equals(this.channel_id, videoList.channel_id) && JceUtil.equals(this.index_id, videoList.index_id) && JceUtil.equals(this.list_data_type, videoList.list_data_type) && JceUtil.equals(this.title, videoList.title) && JceUtil.equals(this.title_logo, videoList.title_logo) && JceUtil.equals(this.background_pic, videoList.background_pic) && JceUtil.equals(this.videos, videoList.videos) && JceUtil.equals(this.cur_page_start, videoList.cur_page_start) && JceUtil.equals(this.next_page_start, videoList.next_page_start) && JceUtil.equals(this.top_buttons, videoList.top_buttons) && JceUtil.equals(this.list_type, videoList.list_type) && JceUtil.equals(this.list_id, videoList.list_id) && JceUtil.equals(this.report_info, videoList.report_info) && JceUtil.equals(this.feeds_videos, videoList.feeds_videos) && JceUtil.equals(this.post_echo, videoList.post_echo));
    }

    public String className() {
        return "ShortVideoList.VideoList";
    }

    public String fullClassName() {
        return "ShortVideoList.VideoList";
    }

    /**
     * Getters return the stored references as they are. Modifying a returned list changes this
     * object and what writeTo later emits.
     */
    public String getBackground_pic() {
        return this.background_pic;
    }

    public String getChannel_id() {
        return this.channel_id;
    }

    public int getCur_page_start() {
        return this.cur_page_start;
    }

    public ArrayList<ItemInfo> getFeeds_videos() {
        return this.feeds_videos;
    }

    public int getIndex_id() {
        return this.index_id;
    }

    public int getList_data_type() {
        return this.list_data_type;
    }

    public String getList_id() {
        return this.list_id;
    }

    public String getList_type() {
        return this.list_type;
    }

    public int getNext_page_start() {
        return this.next_page_start;
    }

    public PagePostEcho getPost_echo() {
        return this.post_echo;
    }

    public ReportInfo getReport_info() {
        return this.report_info;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitle_logo() {
        return this.title_logo;
    }

    public ArrayList<Button> getTop_buttons() {
        return this.top_buttons;
    }

    public ArrayList<VideoItem> getVideos() {
        return this.videos;
    }

    public void readFrom(JceInputStream stream) {
        // Tags 0, 1 and 2 are required, so a stream missing channel_id, index_id or list_data_type
        // fails before any optional field is read.
        this.channel_id = stream.readString(0, true);
        this.index_id = stream.read(this.index_id, 1, true);
        this.list_data_type = stream.read(this.list_data_type, 2, true);
        this.title = stream.readString(3, false);
        this.title_logo = stream.readString(4, false);
        this.background_pic = stream.readString(5, false);
        // The list yielded for tag 6 is built from the sample element in cache_videos and replaces
        // videos outright. Entries from an earlier decode into the same object are never merged
        // in.
        this.videos = (ArrayList<VideoItem>)stream.read(cache_videos, 6, false);
        // The offsets use their current values as fallback. On a reused object, an absent tag 7 or
        // 8 therefore keeps the previous page's offset, for example 20, instead of resetting it to
        // 0.
        this.cur_page_start = stream.read(this.cur_page_start, 7, false);
        this.next_page_start = stream.read(this.next_page_start, 8, false);
        this.top_buttons = (ArrayList<Button>)stream.read(cache_top_buttons, 9, false);
        this.list_type = stream.readString(10, false);
        this.list_id = stream.readString(11, false);
        this.report_info = (ReportInfo)stream.read(cache_report_info, 12, false);
        this.feeds_videos = (ArrayList<ItemInfo>)stream.read(cache_feeds_videos, 13, false);
        // post_echo uses tag 100, the same tag writeTo uses, so the read and write sides must
        // change together.
        this.post_echo = (PagePostEcho)stream.read(cache_post_echo, 100, false);
    }

    public void setBackground_pic(String background_pic) {
        this.background_pic = background_pic;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setCur_page_start(int cur_page_start) {
        this.cur_page_start = cur_page_start;
    }

    public void setFeeds_videos(ArrayList<ItemInfo> feeds_videos) {
        this.feeds_videos = feeds_videos;
    }

    public void setIndex_id(int index_id) {
        this.index_id = index_id;
    }

    public void setList_data_type(int list_data_type) {
        this.list_data_type = list_data_type;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    public void setList_type(String list_type) {
        this.list_type = list_type;
    }

    public void setNext_page_start(int next_page_start) {
        this.next_page_start = next_page_start;
    }

    public void setPost_echo(PagePostEcho post_echo) {
        this.post_echo = post_echo;
    }

    public void setReport_info(ReportInfo report_info) {
        this.report_info = report_info;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_logo(String title_logo) {
        this.title_logo = title_logo;
    }

    public void setTop_buttons(ArrayList<Button> top_buttons) {
        this.top_buttons = top_buttons;
    }

    public void setVideos(ArrayList<VideoItem> videos) {
        this.videos = videos;
    }

    public void writeTo(JceOutputStream stream) {
        // The required tags come first with no null guards. The optional tags follow in ascending
        // order, matching readFrom.
        stream.write(this.channel_id, 0);
        stream.write(this.index_id, 1);
        stream.write(this.list_data_type, 2);
        if (this.title != null)
            stream.write(this.title, 3);
        if (this.title_logo != null)
            stream.write(this.title_logo, 4);
        if (this.background_pic != null)
            stream.write(this.background_pic, 5);
        // Each list or struct is emitted only when non-null. An empty but non-null list is still
        // written at its tag, so the reader sees an empty list rather than an absent one.
        if (this.videos != null)
            stream.write(this.videos, 6);
        // Both paging offsets are written every time, even when they are 0.
        stream.write(this.cur_page_start, 7);
        stream.write(this.next_page_start, 8);
        if (this.top_buttons != null)
            stream.write(this.top_buttons, 9);
        if (this.list_type != null)
            stream.write(this.list_type, 10);
        if (this.list_id != null)
            stream.write(this.list_id, 11);
        if (this.report_info != null)
            stream.write(this.report_info, 12);
        if (this.feeds_videos != null)
            stream.write(this.feeds_videos, 13);
        if (this.post_echo != null)
            stream.write(this.post_echo, 100);
    }

    /**
     * Stores the given references directly. Later changes to the passed lists show up in this
     * object and in its encoding.
     */
    public VideoList(String channel_id, int index_id, int list_data_type, String title, String title_logo, String background_pic, ArrayList<VideoItem> videos, int cur_page_start, int next_page_start, ArrayList<Button> top_buttons, String list_type, String list_id, ReportInfo report_info, ArrayList<ItemInfo> feeds_videos, PagePostEcho post_echo) {
        this.channel_id = channel_id;
        this.index_id = index_id;
        this.list_data_type = list_data_type;
        this.title = title;
        this.title_logo = title_logo;
        this.background_pic = background_pic;
        this.videos = videos;
        this.cur_page_start = cur_page_start;
        this.next_page_start = next_page_start;
        this.top_buttons = top_buttons;
        this.list_type = list_type;
        this.list_id = list_id;
        this.report_info = report_info;
        this.feeds_videos = feeds_videos;
        this.post_echo = post_echo;
    }
}
