/*
 * Holds a menu item's text and URL as optional Jce tags 0 and 1; readFrom comes before writeTo in
 * the class, but both use the same tag numbers.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TextMenuItemInfo extends JceStruct {
    public String menu_text = "";
    public String url = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.menu_text = jceInputStream.readString(0, false);
        this.url = jceInputStream.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Each string is written only when non-null and both reads are optional, so an item with
        // both fields null encodes no fields and still decodes.
        String menuText = this.menu_text;
        if (menuText != null) {
            jceOutputStream.write(menuText, 0);
        }
        String url = this.url;
        if (url != null) {
            jceOutputStream.write(url, 1);
        }
    }

    public TextMenuItemInfo() {
    }

    public TextMenuItemInfo(String menu_text, String url) {
        this.menu_text = menu_text;
        this.url = url;
    }
}
