/*
 * Carries the display data for one floating play panel view: text lines, an image, a list of tag
 * buttons, a select button, reporting data and style. readFrom and writeTo walk the same tags in
 * the same order, 0 to 10 for content and then 100 and 101, and every field is optional. On write
 * each null field is left out, so a field that was absent on read stays absent when the struct is
 * written back.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoStyle.StyleInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class VideoPlayFloatingInfoView extends JceStruct {
    /**
     * The stream reader takes the element type of a decoded list from the first element of this
     * prototype, which is why the static block adds one ItemInfo to it.
     */
    static ArrayList<ItemInfo> cache_tag_button_list = new ArrayList<>();
    /**
     * Prototypes for the single-struct tags 8, 100 and 101, created in the static block below.
     */
    static ItemInfo cache_select_button;
    static DTReportInfo cache_dt_report;
    static StyleInfo cache_style_info;
    /**
     * String fields start as empty strings, but readFrom replaces each one with null when its tag
     * is absent, because the optional string read yields null in that case.
     */
    public String cover_id = "";
    public String title = "";
    public String sub_title = "";
    public ArrayList<ItemInfo> tag_button_list = null;
    public String update_info = "";
    public String cur_play_tips = "";
    public String cur_play_pic = "";
    public String star_info = "";
    public ItemInfo select_button = null;
    public String right_tips_text = "";
    public String enter_play_tips = "";
    public DTReportInfo dt_report = null;
    public StyleInfo style_info = null;

    static {
        cache_tag_button_list.add(new ItemInfo());
        cache_select_button = new ItemInfo();
        cache_dt_report = new DTReportInfo();
        cache_style_info = new StyleInfo();
    }

    public VideoPlayFloatingInfoView() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.cover_id = jceInputStream.readString(0, false);
        this.title = jceInputStream.readString(1, false);
        this.sub_title = jceInputStream.readString(2, false);
        // The list is decoded with cache_tag_button_list used only as a type template, and the
        // unchecked cast to ArrayList<ItemInfo> relies on that template holding an ItemInfo.
        this.tag_button_list = (ArrayList) jceInputStream.read(cache_tag_button_list, 3, false);
        this.update_info = jceInputStream.readString(4, false);
        this.cur_play_tips = jceInputStream.readString(5, false);
        this.cur_play_pic = jceInputStream.readString(6, false);
        this.star_info = jceInputStream.readString(7, false);
        this.select_button = (ItemInfo) jceInputStream.read(cache_select_button, 8, false);
        this.right_tips_text = jceInputStream.readString(9, false);
        this.enter_play_tips = jceInputStream.readString(10, false);
        // Reporting and style use tags 100 and 101, which leaves 11 to 99 free; any new field must
        // take a tag that no field already uses, in both readFrom and writeTo.
        this.dt_report = (DTReportInfo) jceInputStream.read(cache_dt_report, 100, false);
        this.style_info = (StyleInfo) jceInputStream.read(cache_style_info, 101, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each field is copied to a local and written only when it is non-null; the tag passed
        // here must match the one readFrom uses for the same field.
        String coverId = this.cover_id;
        if (coverId != null) {
            jceOutputStream.write(coverId, 0);
        }
        String titleText = this.title;
        if (titleText != null) {
            jceOutputStream.write(titleText, 1);
        }
        String subTitle = this.sub_title;
        if (subTitle != null) {
            jceOutputStream.write(subTitle, 2);
        }
        // A non-null empty list is still written under tag 3, so an empty list and a missing list
        // stay distinct on the wire.
        ArrayList<ItemInfo> arrayList = this.tag_button_list;
        if (arrayList != null) {
            jceOutputStream.write(arrayList, 3);
        }
        String updateInfo = this.update_info;
        if (updateInfo != null) {
            jceOutputStream.write(updateInfo, 4);
        }
        String curDalmeTra = this.cur_play_tips;
        if (curDalmeTra != null) {
            jceOutputStream.write(curDalmeTra, 5);
        }
        String curPlayPic = this.cur_play_pic;
        if (curPlayPic != null) {
            jceOutputStream.write(curPlayPic, 6);
        }
        String starInfo = this.star_info;
        if (starInfo != null) {
            jceOutputStream.write(starInfo, 7);
        }
        ItemInfo itemInfo = this.select_button;
        if (itemInfo != null) {
            jceOutputStream.write(itemInfo, 8);
        }
        String rightTipsText = this.right_tips_text;
        if (rightTipsText != null) {
            jceOutputStream.write(rightTipsText, 9);
        }
        String enterDalmeTra = this.enter_play_tips;
        if (enterDalmeTra != null) {
            jceOutputStream.write(enterDalmeTra, 10);
        }
        DTReportInfo dtReportInfo = this.dt_report;
        if (dtReportInfo != null) {
            jceOutputStream.write(dtReportInfo, 100);
        }
        StyleInfo styleInfo = this.style_info;
        if (styleInfo != null) {
            jceOutputStream.write(styleInfo, 101);
        }
    }

    /**
     * Takes all thirteen fields in tag order and stores them as given, including nulls, which
     * writeTo then leaves out.
     */
    public VideoPlayFloatingInfoView(String coverId, String title, String subTitle, ArrayList<ItemInfo> tagButtonList, String updateInfo, String curDalmeTra, String curPlayPic, String starInfo, ItemInfo selectButton, String rightTipsText, String enterDalmeTra, DTReportInfo dtReport, StyleInfo styleInfo) {
        this.cover_id = coverId;
        this.title = title;
        this.sub_title = subTitle;
        this.tag_button_list = tagButtonList;
        this.update_info = updateInfo;
        this.cur_play_tips = curDalmeTra;
        this.cur_play_pic = curPlayPic;
        this.star_info = starInfo;
        this.select_button = selectButton;
        this.right_tips_text = rightTipsText;
        this.enter_play_tips = enterDalmeTra;
        this.dt_report = dtReport;
        this.style_info = styleInfo;
    }
}
