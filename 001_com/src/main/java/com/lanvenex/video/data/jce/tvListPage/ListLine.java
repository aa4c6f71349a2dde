/*
 * One row of grid items with an integer line_type, read and written as JCE tags 1 and 2; the
 * nested items are decoded through the one-element prototype list.
 */
package com.lanvenex.video.data.jce.tvListPage;

import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ListLine extends JceStruct {
    /**
     * Holds a single GridInfo so the stream knows the element type of the list at tag 2.
     */
    static ArrayList<GridInfo> cache_items;
    static int cache_line_type;
    private static final long serialVersionUID = 0;
    public int line_type = 0;
    public ArrayList<GridInfo> items = null;

    public ListLine() {

    }

    public ListLine(int line_type, ArrayList<GridInfo> items) {
        this.line_type = line_type;
        this.items = items;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.line_type = jceInputStream.read(this.line_type, 1, false);
        this.items = (ArrayList<GridInfo>) jceInputStream.read(cache_items, 2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // line_type is a primitive and is always written, while items is left out when null.
        jceOutputStream.write(this.line_type, 1);
        ArrayList<GridInfo> arrayList = this.items;
        if (arrayList != null) {
            jceOutputStream.write(arrayList, 2);
        }
    }

    static {
        ArrayList<GridInfo> arrayList = new ArrayList<>();
        cache_items = arrayList;
        arrayList.add(new GridInfo());
    }
}
