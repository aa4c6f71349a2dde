/*
 * Holds a play-list panel: a list of tab items, the index of the selected tab, and the video list
 * view for the panel. Tags start at 1 rather than 0, and readFrom and writeTo must keep tags 1, 2
 * and 3 in step.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class VideoPlayListPanel extends JceStruct {
    private static final long serialVersionUID = 0;
    /**
     * One ItemInfo is placed in this list in the static block so that the reader can take the tab
     * element type from it.
     */
    static ArrayList<ItemInfo> cache_tabs = new ArrayList<>();
    static VideoDataListViewInfo cache_videoDataListViewInfo;
    //tabs
    public ArrayList<ItemInfo> tabs = null;
    //当前选中的tab
    public int curTabIdx = 0;
    public VideoDataListViewInfo videoDataListViewInfo = null;

    static {
        cache_tabs.add(new ItemInfo());
        cache_videoDataListViewInfo = new VideoDataListViewInfo();
    }

    public VideoPlayListPanel() {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.tabs = (ArrayList) jceInputStream.read(cache_tabs, 1, false);
        // If tag 2 is absent, the read returns the value passed in, so curTabIdx keeps its current
        // value, which is 0 for a new instance.
        this.curTabIdx = jceInputStream.read(this.curTabIdx, 2, false);
        this.videoDataListViewInfo = (VideoDataListViewInfo) jceInputStream.read(cache_videoDataListViewInfo, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        ArrayList<ItemInfo> arrayList = this.tabs;
        if (arrayList != null) {
            jceOutputStream.write(arrayList, 1);
        }
        // The int is written even when it is 0, unlike the list and the view, which are skipped
        // when null.
        jceOutputStream.write(this.curTabIdx, 2);
        VideoDataListViewInfo dataListViewInfo = this.videoDataListViewInfo;
        if (dataListViewInfo != null) {
            jceOutputStream.write(dataListViewInfo, 3);
        }
    }

    public VideoPlayListPanel(ArrayList<ItemInfo> tabs, int curTabIdx, VideoDataListViewInfo videoDataListViewInfo) {
        this.tabs = tabs;
        this.curTabIdx = curTabIdx;
        this.videoDataListViewInfo = videoDataListViewInfo;
    }
}
