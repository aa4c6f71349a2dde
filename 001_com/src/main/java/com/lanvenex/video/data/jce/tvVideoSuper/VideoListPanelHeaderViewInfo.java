/*
 * Describes the header of a list panel: title, subtitle, button, update text, score entries,
 * corner tags, plain and clickable tag lists, marketing items and a list of region strings. All
 * ten fields are optional, at tags 1 to 10, and each is written only when non-null. As a result,
 * writeTo on a default instance emits just the three "" strings at tags 1, 3 and 8. Each list read
 * takes its element type from the matching static cache list, so a new list field needs a cache
 * entry and the same tag in readFrom and writeTo.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class VideoListPanelHeaderViewInfo extends JceStruct {
    private static final long serialVersionUID = 0L;

    /**
     * Prototype for the ItemInfo at tag 2. Unlike the list caches, it is a single struct and has
     * no element added.
     */
    static ItemInfo cache_button = new ItemInfo();

    static ArrayList<ItemInfo> cache_poster_operation = new ArrayList<>();

    static ArrayList<ScoreInfo> cache_scores = new ArrayList<>();

    static ArrayList<SquareTag> cache_square_tags = new ArrayList<>();

    static ArrayList<ItemInfo> cache_tag_list = new ArrayList<>();

    static ArrayList<ItemInfo> cache_clickable_tag_list = new ArrayList<>();

    /**
     * Declared without an initializer and created in the static block, which puts one String in it
     * so that tag 10 is read as a list of strings.
     */
    static ArrayList<String> cache_poi_list;

    static {
        // Adds one template element to each list cache, matching its field's element type:
        // ItemInfo, ScoreInfo, SquareTag, ItemInfo and ItemInfo in turn.
        cache_poster_operation.add(new ItemInfo());
        cache_scores.add(new ScoreInfo());
        cache_square_tags.add(new SquareTag());
        cache_tag_list.add(new ItemInfo());
        cache_clickable_tag_list.add(new ItemInfo());
        cache_poi_list = new ArrayList<>();
        cache_poi_list.add("");
    }

    /* 标题 */
    public String title = "";
    /* 按钮 */
    public ItemInfo button = null;
    /* 简介 */
    public String updateInfo = "";
    /* 营销活动标信息 */
    public ArrayList<ItemInfo> poster_operation = null;
    /* 评分信息 */
    public ArrayList<ScoreInfo> scores = null;
    /* 角标标签 */
    public ArrayList<SquareTag> square_tags = null;
    /* 标签 */
    public ArrayList<ItemInfo> tag_list = null;
    /* 副标题 */
    public String subtitle = "";
    /* 可跳转的标签 */
    public ArrayList<ItemInfo> clickable_tag_list = null;
    /* 地域限制列表 */
    public ArrayList<String> poi_list = null;

    public VideoListPanelHeaderViewInfo() {
    }

    public VideoListPanelHeaderViewInfo(String title, ItemInfo button, String updateInfo,
            ArrayList<ItemInfo> poster_operation, ArrayList<ScoreInfo> scores, ArrayList<SquareTag> square_tags,
            ArrayList<ItemInfo> tag_list, String subtitle, ArrayList<ItemInfo> clickable_tag_list,
            ArrayList<String> poi_list) {
        this.title = title;
        this.button = button;
        this.updateInfo = updateInfo;
        this.poster_operation = poster_operation;
        this.scores = scores;
        this.square_tags = square_tags;
        this.tag_list = tag_list;
        this.subtitle = subtitle;
        this.clickable_tag_list = clickable_tag_list;
        this.poi_list = poi_list;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Every field is read with the required flag false and is assigned the stream's result
        // directly. A string missing from the input is therefore not assured to keep the ""
        // default set at construction.
        this.title = jceInputStream.readString(1, false);
        this.button = (ItemInfo) jceInputStream.read(cache_button, 2, false);
        this.updateInfo = jceInputStream.readString(3, false);
        this.poster_operation = (ArrayList) jceInputStream.read(cache_poster_operation, 4, false);
        this.scores = (ArrayList) jceInputStream.read(cache_scores, 5, false);
        this.square_tags = (ArrayList) jceInputStream.read(cache_square_tags, 6, false);
        this.tag_list = (ArrayList) jceInputStream.read(cache_tag_list, 7, false);
        this.subtitle = jceInputStream.readString(8, false);
        this.clickable_tag_list = (ArrayList) jceInputStream.read(cache_clickable_tag_list, 9, false);
        this.poi_list = (ArrayList) jceInputStream.read(cache_poi_list, 10, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Fields are written in ascending tag order, the same order as readFrom. Subtitle, at tag
        // 8, is placed between tag_list and clickable_tag_list to keep that order.
        String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 1);
        }
        ItemInfo button = this.button;
        if (button != null) {
            jceOutputStream.write(button, 2);
        }
        String updateInfo = this.updateInfo;
        if (updateInfo != null) {
            jceOutputStream.write(updateInfo, 3);
        }
        ArrayList<ItemInfo> posterOperation = this.poster_operation;
        if (posterOperation != null) {
            jceOutputStream.write(posterOperation, 4);
        }
        ArrayList<ScoreInfo> scores = this.scores;
        if (scores != null) {
            jceOutputStream.write(scores, 5);
        }
        ArrayList<SquareTag> squareTags = this.square_tags;
        if (squareTags != null) {
            jceOutputStream.write(squareTags, 6);
        }
        ArrayList<ItemInfo> tagList = this.tag_list;
        if (tagList != null) {
            jceOutputStream.write(tagList, 7);
        }
        String subtitle = this.subtitle;
        if (subtitle != null) {
            jceOutputStream.write(subtitle, 8);
        }
        ArrayList<ItemInfo> clickableTagList = this.clickable_tag_list;
        if (clickableTagList != null) {
            jceOutputStream.write(clickableTagList, 9);
        }
        ArrayList<String> poiList = this.poi_list;
        if (poiList != null) {
            jceOutputStream.write(poiList, 10);
        }
    }
}
