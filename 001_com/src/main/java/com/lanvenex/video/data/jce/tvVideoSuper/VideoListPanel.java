/*
 * Describes a list-page panel: a title, a click button, update text, two levels of tabs with their
 * selected indices, an episode-paging view and marketing badge items. Fields use tags 1 to 9, none
 * is required on read, and no field uses tag 0. The two int indices are always written, and every
 * object, list and string is written only when non-null. The static list caches give the reader
 * each list's element type, so readFrom and writeTo must keep the same tags.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 列表页面面板
 */
public final class VideoListPanel extends JceStruct {
    private static final long serialVersionUID = 0L;

    /**
     * Type prototype for the ItemInfo read at tag 2. Because it is static, every instance shares
     * this one object.
     */
    static ItemInfo cache_button = new ItemInfo();

    static ArrayList<ItemInfo> cache_tabs = new ArrayList<>();

    static VideoDataListViewInfo cache_videoDataListViewInfo = new VideoDataListViewInfo();

    static ArrayList<ItemInfo> cache_mainTabs = new ArrayList<>();

    static ArrayList<ItemInfo> cache_poster_operation = new ArrayList<>();

    /* 标题，一级菜单没标题时不展示 */
    public String title = "";
    /* 点击跳转配置 */
    public ItemInfo button = null;
    /* 更新集数,更新到x集，x季 */
    public String updateInfo = "";
    /* Tab */
    public ArrayList<ItemInfo> tabs = null;
    /* 第几个默认Tab，从0开始,切换tab后，替换并刷新默认值 */
    public int curTabIdx = 0;
    /* 跟随Tab切换的选集分页 */
    public VideoDataListViewInfo videoDataListViewInfo = null;
    /* 一级菜单tab */
    public ArrayList<ItemInfo> mainTabs = null;
    /* 第几个默认Tab，从0开始 */
    public int curMainTabIdx = 0;
    /*营销活动标信息*/
    public ArrayList<ItemInfo> poster_operation = null;

    static {
        // Each list cache gets one ItemInfo element to serve as its element template. Static
        // initializers run in textual order, so these lists already exist when this block runs,
        // even though it sits after the instance fields.
        cache_tabs.add(new ItemInfo());
        cache_mainTabs.add(new ItemInfo());
        cache_poster_operation.add(new ItemInfo());
    }

    public VideoListPanel() {
    }

    public VideoListPanel(String title, ItemInfo button, String updateInfo, ArrayList<ItemInfo> tabs,
            int curTabIdx, VideoDataListViewInfo videoDataListViewInfo, ArrayList<ItemInfo> mainTabs,
            int curMainTabIdx, ArrayList<ItemInfo> poster_operation) {
        this.title = title;
        this.button = button;
        this.updateInfo = updateInfo;
        this.tabs = tabs;
        this.curTabIdx = curTabIdx;
        this.videoDataListViewInfo = videoDataListViewInfo;
        this.mainTabs = mainTabs;
        this.curMainTabIdx = curMainTabIdx;
        this.poster_operation = poster_operation;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.title = jceInputStream.readString(1, false);
        this.button = (ItemInfo) jceInputStream.read(cache_button, 2, false);
        this.updateInfo = jceInputStream.readString(3, false);
        this.tabs = (ArrayList) jceInputStream.read(cache_tabs, 4, false);
        // The current value is passed as the fallback, so when tag 5 is absent curTabIdx keeps
        // what it held, which is 0 for a new object. Tag 8 below works the same way.
        this.curTabIdx = jceInputStream.read(this.curTabIdx, 5, false);
        this.videoDataListViewInfo = (VideoDataListViewInfo) jceInputStream
                .read(cache_videoDataListViewInfo, 6, false);
        this.mainTabs = (ArrayList) jceInputStream.read(cache_mainTabs, 7, false);
        this.curMainTabIdx = jceInputStream.read(this.curMainTabIdx, 8, false);
        this.poster_operation = (ArrayList) jceInputStream.read(cache_poster_operation, 9, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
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
        ArrayList<ItemInfo> tabs = this.tabs;
        if (tabs != null) {
            jceOutputStream.write(tabs, 4);
        }
        // The int indices have no null check and are always emitted. For example, a panel from the
        // no-argument constructor with title then set to null encodes tags 3, 5 and 8: updateInfo
        // is still non-null, and the lists and structs are null.
        jceOutputStream.write(this.curTabIdx, 5);
        VideoDataListViewInfo videoDataListViewInfo = this.videoDataListViewInfo;
        if (videoDataListViewInfo != null) {
            jceOutputStream.write(videoDataListViewInfo, 6);
        }
        ArrayList<ItemInfo> mainTabs = this.mainTabs;
        if (mainTabs != null) {
            jceOutputStream.write(mainTabs, 7);
        }
        jceOutputStream.write(this.curMainTabIdx, 8);
        ArrayList<ItemInfo> posterOperation = this.poster_operation;
        if (posterOperation != null) {
            jceOutputStream.write(posterOperation, 9);
        }
    }
}
