/*
 * Carries a multi-item view's subtype, titles, a list of ItemInfo entries and two background image
 * strings, encoded by tag through the JCE stream classes. The static cache_Items list holds a
 * single empty ItemInfo and is passed to the reader as a template for the list's element type.
 * Tags run 0 to 5 with the item list at 3, so the background strings sit one tag later than in
 * MultiItemGrid.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MultiItemViewInfo extends JceStruct {
    static int cache_subType;

    /**
     * Shared across all instances and used only as a type sample during decoding.
     */
    static ArrayList<ItemInfo> cache_Items;

    public int subType = 0;

    public String title = "";

    public String subTitle = "";

    public ArrayList<ItemInfo> Items = null;

    public String backgroundPic = "";

    public String focusBackgroundPic = "";

    public MultiItemViewInfo() {
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.subType = jceInputStream.read(this.subType, 0, false);
        this.title = jceInputStream.readString(1, false);
        this.subTitle = jceInputStream.readString(2, false);
        this.Items = (ArrayList<ItemInfo>) jceInputStream.read(cache_Items, 3, false);
        this.backgroundPic = jceInputStream.readString(4, false);
        this.focusBackgroundPic = jceInputStream.readString(5, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.subType, 0);
        if (this.title != null)
            jceOutputStream.write(this.title, 1);
        if (this.subTitle != null)
            jceOutputStream.write(this.subTitle, 2);
        // A null Items list is omitted, so readers see tag 3 as absent rather than as an empty
        // list.
        if (this.Items != null)
            jceOutputStream.write(this.Items, 3);
        if (this.backgroundPic != null)
            jceOutputStream.write(this.backgroundPic, 4);
        if (this.focusBackgroundPic != null)
            jceOutputStream.write(this.focusBackgroundPic, 5);
    }

    public MultiItemViewInfo(int subType, String title, String subTitle, ArrayList<ItemInfo> items, String backgroundPic, String focusBackgroundPic) {
        this.subType = subType;
        this.title = title;
        this.subTitle = subTitle;
        this.Items = items;
        this.backgroundPic = backgroundPic;
        this.focusBackgroundPic = focusBackgroundPic;
    }

    static {
        cache_Items = new ArrayList<>();
        ItemInfo iteminfo = new ItemInfo();
        cache_Items.add(iteminfo);
    }
}
