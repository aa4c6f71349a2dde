/*
 * Holds a menu made of an icon URL, a list of TextMenuItemInfo entries, a need_filter boolean that
 * defaults to true and a default index, as JCE tags 0 to 3. Unlike most structs in this package,
 * the first two tags are required on read, and writeTo writes every field without null checks.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MenuInfo extends JceStruct {

    /**
     * This template holds one sample TextMenuItemInfo so that stream.read can build the list at
     * tag 1.
     */
    static ArrayList<TextMenuItemInfo> cache_menu_infos = new ArrayList<>();
    private static final long serialVersionUID = 0;
    public String menu_icon_url = "";
    public ArrayList<TextMenuItemInfo> menu_infos = null;
    public boolean need_filter = true;
    public int default_index = 0;

    static {
        cache_menu_infos.add(new TextMenuItemInfo());
    }

    public MenuInfo() {
    }

    public MenuInfo(String menu_icon_url, ArrayList<TextMenuItemInfo> menu_infos, boolean need_filter, int default_index) {
        this.menu_icon_url = menu_icon_url;
        this.menu_infos = menu_infos;
        this.need_filter = need_filter;
        this.default_index = default_index;
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.menu_icon_url = stream.readString(0, true);
        this.menu_infos = (ArrayList) stream.read(cache_menu_infos, 1, true);
        // need_filter starts as true, so a stream without tag 2 leaves it true rather than false.
        this.need_filter = stream.read(this.need_filter, 2, false);
        this.default_index = stream.read(this.default_index, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.menu_icon_url, 0);
        // menu_icon_url and menu_infos must be non-null before writing, matching their required
        // reads.
        stream.write(this.menu_infos, 1);
        stream.write(this.need_filter, 2);
        stream.write(this.default_index, 3);
    }
}
