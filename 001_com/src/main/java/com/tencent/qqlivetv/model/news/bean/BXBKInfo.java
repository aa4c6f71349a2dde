/*
 * Top-level holder that groups picture and text fields, a date string, a start index, a layout
 * type and the list of BXBKChannelInfo channels. Every method only assigns or returns a field. The
 * md5Sum here is separate from the md5Sum that each channel carries.
 */
package com.tencent.qqlivetv.model.news.bean;

import java.util.List;

public class BXBKInfo {
    private String dateTime;
    private String md5Sum;
    /**
     * Kept as a String, not a number, and nothing in this class parses it.
     */
    private String startIndex;
    private String titlePic;
    private String bgPic;
    private String titleText;
    private String logo_pic;
    private String second_title;
    /**
     * The two LAYOUT_ constants below name values for this int, but the setter accepts any value,
     * so the default 0 or other numbers are possible too.
     */
    private int layoutType;
    /**
     * Channel list reference, stored and returned as given; it is null until setChanelInfos is
     * called.
     */
    private List<BXBKChannelInfo> chanelInfos;

    public static final int LAYOUT_LIST_VIDEO_CHANNEL = 1;
    public static final int LAYOUT_LIST_VIDEO_ONLY = 2;
    public void setLogo_pic(String logo_pic) {
        this.logo_pic = logo_pic;
    }

    public String getLogo_pic() {
        return logo_pic;
    }

    public void setSecond_title(String second_title) {
        this.second_title = second_title;
    }

    public String getSecond_title() {
        return second_title;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }


    public String getMd5Sum() {
        return md5Sum;
    }

    public void setMd5Sum(String md5Sum) {
        this.md5Sum = md5Sum;
    }

    public String getStartIndex() {
        return startIndex;
    }


    public void setStartIndex(String startIndex) {
        this.startIndex = startIndex;
    }


    public String getTitlePic() {
        return titlePic;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }


    public List<BXBKChannelInfo> getChanelInfos() {
        return chanelInfos;
    }

    public void setChanelInfos(List<BXBKChannelInfo> chanelInfos) {
        this.chanelInfos = chanelInfos;
    }

    public String getBgPic() {
        return bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }
}
