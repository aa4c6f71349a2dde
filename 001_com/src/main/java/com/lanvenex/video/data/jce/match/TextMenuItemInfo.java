/*
 * Pairs a menu text with a URL as a two-field Jce struct at tags 0 and 1, both of them optional
 * strings.
 */
package com.lanvenex.video.data.jce.match;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TextMenuItemInfo extends JceStruct {
    private static final long serialVersionUID = 0L;

    public String menu_text = "";
    public String url = "";

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.menu_text = jceInputStream.readString(0, false);
        this.url = jceInputStream.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        String menuText = this.menu_text;
        if (menuText != null) {
            jceOutputStream.write(menuText, 0);
        }
        String url = this.url;
        if (url != null) {
            jceOutputStream.write(url, 1);
        }
    }

    /**
     * Stores the arguments as given, so null values are kept here and later skipped by writeTo.
     */
    public TextMenuItemInfo(String menuText, String url) {
        this.menu_text = menuText;
        this.url = url;
    }

    public TextMenuItemInfo() {
    }
}
