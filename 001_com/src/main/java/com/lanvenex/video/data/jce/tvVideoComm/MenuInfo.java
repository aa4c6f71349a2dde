/*
 * Holds a menu's icon URL, its list of TextMenuItemInfo entries, a filter flag and a default
 * index, encoded as JCE tags 0 to 3. It offers only JCE encoding and decoding, with no JSON,
 * equality or accessor methods.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MenuInfo extends JceStruct {
    /**
     * A single blank TextMenuItemInfo serves as the element template for decoding tag 1.
     */
    static ArrayList<TextMenuItemInfo> cache_menu_infos = new ArrayList<>();
    public int default_index = 0;
    public String menu_icon_url = "";
    public ArrayList<TextMenuItemInfo> menu_infos = null;
    public boolean need_filter = true;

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
    public void readFrom(JceInputStream _ois) {
        // Tags 0 and 1 are required, so a menu without an icon URL or an item list fails to
        // decode. need_filter and default_index keep their current values, true and 0 by default,
        // when tags 2 or 3 are absent.
        this.menu_icon_url = _ois.readString(0, true);
        this.menu_infos = (ArrayList) _ois.read(cache_menu_infos, 1, true);
        this.need_filter = _ois.read(this.need_filter, 2, false);
        this.default_index = _ois.read(this.default_index, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream _oos) {
        // All four fields are written with no null checks, in the same tag order that readFrom
        // uses.
        _oos.write(this.menu_icon_url, 0);
        _oos.write(this.menu_infos, 1);
        _oos.write(this.need_filter, 2);
        _oos.write(this.default_index, 3);
    }
}
