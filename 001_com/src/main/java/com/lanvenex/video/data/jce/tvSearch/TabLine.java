/*
 * Holds a row of search tabs, with an int default_tab at tag 0 and a list of Tab at tag 1, both
 * optional when read.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 分栏栏目行
 */
public final class TabLine extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * 默认选中栏目
     */
    public int default_tab = 0;

    static ArrayList<Tab> cache_tabs = new ArrayList<Tab>();

    static {
        // One blank Tab gives the stream the element type for decoding tabs.
        cache_tabs.add(new Tab());
    }

    /**
     * 栏目列表
     */
    public ArrayList<Tab> tabs = null;

    public TabLine() {

    }

    public TabLine(int default_tab, ArrayList<Tab> tabs) {
        this.default_tab = default_tab;
        this.tabs = tabs;
    }

    public void readFrom(JceInputStream jceInputStream) {
        // The current default_tab, which is 0 unless set, is passed as the fallback, so an absent
        // tag 0 leaves it unchanged.
        this.default_tab = jceInputStream.read(default_tab, 0, false);
        this.tabs = (ArrayList<Tab>) jceInputStream.read(cache_tabs, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // default_tab is a primitive, so it is always written, even when it is 0. Only tabs is
        // skipped when null.
        jceOutputStream.write(default_tab, 0);
        if (tabs != null) {
            jceOutputStream.write(tabs, 1);
        }
    }

}
