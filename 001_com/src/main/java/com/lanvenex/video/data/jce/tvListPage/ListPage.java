/*
 * A page made of a flag, a string and a list of ListGroup, encoded as JCE tags 1 to 3. Decoding
 * nests down through ListGroup into ListLine using each class's static prototypes.
 */
package com.lanvenex.video.data.jce.tvListPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ListPage extends JceStruct {

    private static final long serialVersionUID = 0L;
    static ArrayList<ListGroup> cache_groups;
    public boolean is_all_data = true;
    public String next_url = "";
    public ArrayList<ListGroup> groups = null;

    public ListPage() {
        
    }

    public ListPage(boolean is_all_data, String next_url, ArrayList<ListGroup> groups) {
        this.is_all_data = is_all_data;
        this.next_url = next_url;
        this.groups = groups;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Tag 1 is read as required, so input lacking it fails to decode instead of falling back
        // to the true default.
        this.is_all_data = jceInputStream.read(this.is_all_data, 1, true);
        this.next_url = jceInputStream.readString(2, false);
        this.groups = (ArrayList) jceInputStream.read(cache_groups, 3, false);
    }

    /**
     * A null next_url or groups is left out, so a reader sees that tag as absent; is_all_data is
     * written every time.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.is_all_data, 1);
        String url = this.next_url;
        if (url != null) {
            jceOutputStream.write(url, 2);
        }
        ArrayList<ListGroup> arrayList = this.groups;
        if (arrayList != null) {
            jceOutputStream.write(arrayList, 3);
        }
    }

    static {
        ArrayList<ListGroup> arrayList = new ArrayList<>();
        cache_groups = arrayList;
        arrayList.add(new ListGroup());
    }
}
