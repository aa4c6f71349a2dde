/*
 * Carries one video entry's fields, from ids and titles to pictures, counts and a report map, and
 * turns its duration into a clock-style string. getDurationString splits duration by 3600 and 60
 * and pads each part through getTimeString. It also implements ISegment by returning three paging
 * fields, which are public and have no setters.
 */
package com.tencent.qqlivetv.model.news.bean;

import com.tencent.qqlive.core.model.ISegment;

import java.util.Map;

/**
 * 视频信息
 */

public class BXBKVideoInfo implements ISegment{
    private int drm;
    private String vid;
    private String cid;
    private String jump_cid;
    private String title;
    private String secondTitle;
    private String jump_btntext;

    private String pic1;
    private String pic2;
    private String pic3;
    private int uhd_flag;
    /**
     * Treated as a count of seconds by getDurationString, which divides it by 60 and 3600.
     */
    private long duration;
    /**
     * view_count and scores are kept as Strings, with no numeric handling in this class.
     */
    private String view_count;
    private String top_content;
    private String top_url;
    private String scores;
    private String song_name;
    private String singer_name;
    /**
     * The map is assigned by reference and is null until setRec_report is called.
     */
    private Map<String, String> rec_report; // 上报
    private boolean isSelected = false;

    public void setRec_report(Map<String, String> rec_report) {
        this.rec_report = rec_report;
    }
    public Map<String, String> getRec_report() {
        return rec_report;
    }

    public void setSinger_name(String singer_name) {
        this.singer_name = singer_name;
    }
    public String getSinger_name() {
        return singer_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }
    public String getSong_name() {
        return song_name;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }
    public String getScores() {
        return scores;
    }

    public void setTop_content(String top_content) {
        this.top_content = top_content;
    }
    public String getTop_content() {
        return top_content;
    }
    public void setTop_url(String top_url) {
        this.top_url = top_url;
    }
    public String getTop_url() {
        return top_url;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }
    public String getView_count() {
        return view_count;
    }

    public int getDrm() {
        return drm;
    }

    public void setDrm(int drm) {
        this.drm = drm;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    public int getUhd_flag() {
        return uhd_flag;
    }

    public void setUhd_flag(int uhd_flag) {
        this.uhd_flag = uhd_flag;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Picks a format by size: at least 3600 gives H:MM:SS with hours padded to at least two
     * digits, at least 60 gives MM:SS, and anything smaller gives 00:SS. For example, 3725 splits
     * into 1, 2 and 5 and prints as 01:02:05; 125 gives 02:05; 45 gives 00:45.
     */
    public String getDurationString() {
        StringBuilder result = new StringBuilder();
        if(duration >= 60 * 60) {
            //时
            long hour = (duration / (60 * 60));
            // 分
            long min = ((duration % (60 * 60)) / 60);
            // 秒
            long s = (duration % 60);
            // Minutes come from the remainder after whole hours, so they stay in 0..59, and so do
            // seconds.
            result.append(getTimeString(hour));
            result.append(":");
            result.append(getTimeString(min));
            result.append(":");
            result.append(getTimeString(s));

        } else if(duration >= 60) {
            // 分
            long min = (duration / 60);
            // 秒
            long s = (duration % 60);
            // duration is below 3600 here, so minutes stay within 0..59 and need no hour part.
            result.append(getTimeString(min));
            result.append(":");
            result.append(getTimeString(s));
        } else {
            // 秒
            long s = duration;
            // Minutes are always zero in this branch, so a literal keeps the output in the same
            // MM:SS shape.
            result.append("00");
            result.append(":");
            result.append(getTimeString(s));
        }
        return result.toString();
    }

    /**
     * Left-pads single digits: 7 becomes 07, while 12 and 125 are returned unchanged.
     */
    private String getTimeString(long number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


    public String getJump_btntext() {
        return jump_btntext;
    }

    public void setJump_btntext(String jump_btntext) {
        this.jump_btntext = jump_btntext;
    }

    public String getJump_cid() {
        return jump_cid;
    }

    public void setJump_cid(String jump_cid) {
        this.jump_cid = jump_cid;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    // paging
    public int pageIndex = 0;
    /**
     * These public fields start at 0 and are read back by the ISegment getters below; they change
     * only by direct assignment.
     */
    public int pageSize = 0;
    public int total = 0;

    /**
     * Returns the public field as it is; nothing here keeps pageSize consistent with pageIndex or
     * total.
     */
    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public int getTotal() {
        return total;
    }
}
