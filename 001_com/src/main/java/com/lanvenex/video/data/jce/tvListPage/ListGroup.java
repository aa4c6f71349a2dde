/*
 * Holds one titled group of list lines and converts it to and from the JCE tagged binary format,
 * using tags 1 to 4 in field order. readFrom and writeTo must agree on those tag numbers. The
 * static prototypes tell the input stream which types to build for the title and for the nested
 * lines.
 */
package com.lanvenex.video.data.jce.tvListPage;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ListGroup extends JceStruct {

    private static final long serialVersionUID = 0L;
    /**
     * Prototype passed to the stream so it can decode tag 3 as an ItemInfo; every instance shares
     * it, and nothing here changes it.
     */
    static ItemInfo cache_title;
    static ArrayList<ListLine> cache_lines;
    public String group_id = "";
    public boolean show_title = true;
    public ItemInfo title = null;
    public ArrayList<ListLine> lines = null;

    public ListGroup() {

    }

    public ListGroup(String group_id, boolean show_title, ItemInfo title, ArrayList<ListLine> lines) {
        this.group_id = group_id;
        this.show_title = show_title;
        this.title = title;
        this.lines = lines;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.group_id = jceInputStream.readString(1, false);
        // The current show_title is passed as the default, so for a freshly built group a stream
        // without tag 2 leaves it at true.
        this.show_title = jceInputStream.read(this.show_title, 2, false);
        this.title = (ItemInfo) jceInputStream.read(cache_title, 3, false);
        this.lines = (ArrayList) jceInputStream.read(cache_lines, 4, false);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        String groupId = this.group_id;
        if (groupId != null) {
            jceOutputStream.write(groupId, 1);
        }
        jceOutputStream.write(this.show_title, 2);
        ItemInfo itemInfo = this.title;
        if (itemInfo != null) {
            jceOutputStream.write(itemInfo, 3);
        }
        // Example: a group with id "a", show_title false and null title and lines writes only tags
        // 1 and 2.
        ArrayList<ListLine> arrayList = this.lines;
        if (arrayList != null) {
            jceOutputStream.write(arrayList, 4);
        }
    }

    static {
        cache_title = new ItemInfo();
        ArrayList<ListLine> arrayList = new ArrayList<>();
        cache_lines = arrayList;
        arrayList.add(new ListLine());
    }
}
