/*
 * Describes one block of async content, identified by navigationId and holding a list of LineInfo
 * rows, with an optional background picture and title. Tags 0 and 100 are required on read; tags 1
 * and 2 are optional.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 异步内容块数据结构
 */
public final class AsyncContentBlock extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * 导航栏ID
     */
    public String navigationId = "";
    /**
     * 内容背景图URL
     */
    public String backgroundPic = "";
    /**
     * 内容块名称
     */
    public String contentTitle = "";
    /**
     * 内容数组
     */
    public ArrayList<LineInfo> lines = null;

    public AsyncContentBlock() {

    }

    public AsyncContentBlock(String navigationId, String backgroundPic, String contentTitle, ArrayList<LineInfo> lines) {
        this.navigationId = navigationId;
        this.backgroundPic = backgroundPic;
        this.contentTitle = contentTitle;
        this.lines = lines;
    }

    /**
     * navigationId and lines are written with no null check, matching their required status in
     * readFrom; the two optional strings are skipped when null.
     */
    public void writeTo(JceOutputStream jce) {
        jce.write(navigationId, 0);
        if (null != backgroundPic) {
            jce.write(backgroundPic, 1);
        }
        if (null != contentTitle) {
            jce.write(contentTitle, 2);
        }
        jce.write(lines, 100);
    }

    public void readFrom(JceInputStream jce) {
        navigationId = jce.readString(0, true);
        backgroundPic = jce.readString(1, false);
        contentTitle = jce.readString(2, false);
        lines = (ArrayList<LineInfo>) jce.read(cache_lines , 100, true);
    }

    static ArrayList<LineInfo> cache_lines = new ArrayList<>();

    static {
        // The list prototype carries one LineInfo so that tag 100 decodes as a LineInfo list.
        LineInfo lineInfo = new LineInfo();

        cache_lines.add(lineInfo);
    }
}
