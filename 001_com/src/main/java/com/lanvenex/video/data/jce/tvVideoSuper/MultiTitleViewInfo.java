/*
 * Holds a list of TitleViewInfo entries, a divider string that defaults to a vertical bar, and an
 * int gravity, encoded under tags 0 to 2 through the JCE stream classes. The static
 * cache_titleList holds one empty TitleViewInfo and tells the reader which element type to build
 * for the list.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MultiTitleViewInfo extends JceStruct {
    private static final long serialVersionUID = 0L;

    static ArrayList<TitleViewInfo> cache_titleList;

    public ArrayList<TitleViewInfo> titleList = null;

    public String divider = "|";

    public int gravity = 0;

    public MultiTitleViewInfo() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.titleList = (ArrayList<TitleViewInfo>) jceInputStream.read(cache_titleList, 0, false);
        this.divider = jceInputStream.readString(1, false);
        this.gravity = jceInputStream.read(this.gravity, 2, false);
    }

    /**
     * titleList and divider are skipped when null, while gravity is always written and is 0 by
     * default.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.titleList != null)
            jceOutputStream.write(this.titleList, 0);
        if (this.divider != null)
            jceOutputStream.write(this.divider, 1);
        jceOutputStream.write(this.gravity, 2);
    }

    public MultiTitleViewInfo(ArrayList<TitleViewInfo> titleList, String divider, int gravity) {
        this.titleList = titleList;
        this.divider = divider;
        this.gravity = gravity;
    }

    static {
        cache_titleList = new ArrayList<>();
        TitleViewInfo titleviewinfo = new TitleViewInfo();
        cache_titleList.add(titleviewinfo);
    }
}
