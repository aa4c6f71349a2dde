/*
 * Describes a user ticket view: title, subtitle, tips, a list of buttons and two colors, mapped to
 * JCE tags 0 to 5. The button list is decoded through a static template list, and every field is
 * optional on read and skipped on write when null.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class UserTicketViewInfo extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * The JCE reader takes a list's element type from its first entry, so this template holds one
     * empty ButtonInfo, added in the static block below.
     */
    static ArrayList<ButtonInfo> cache_btns;

    static {
        // Built in a static initializer because a field initializer alone cannot both create the
        // list and add the sample element.
        cache_btns = new ArrayList<ButtonInfo>();
        ButtonInfo info = new ButtonInfo();
        cache_btns.add(info);
    }

    public String title = "";

    public String subTitle = "";

    public String tips = "";

    public ArrayList<ButtonInfo> btns = null;

    public String defaultColor = "";

    public String highlightColor = "";

    public UserTicketViewInfo(String title, String subTitle, String tips, ArrayList<ButtonInfo> btns, String defaultColor, String highlightColor) {
        this.title = title;
        this.subTitle = subTitle;
        this.tips = tips;
        this.btns = btns;
        this.defaultColor = defaultColor;
        this.highlightColor = highlightColor;
    }

    public UserTicketViewInfo() {
    }

    @Override
    public void readFrom(final JceInputStream bis) {
        this.title = (String) bis.readString(0, false);
        this.subTitle = (String) bis.readString(1, false);
        this.tips = (String) bis.readString(2, false);
        // Returns a new list of ButtonInfo decoded from tag 3, or null when the tag is absent; the
        // template list itself is not filled.
        this.btns = (ArrayList<ButtonInfo>) bis.read(cache_btns, 3, false);
        this.defaultColor = (String) bis.readString(4, false);
        this.highlightColor = (String) bis.readString(5, false);
    }

    @Override
    public void writeTo(final JceOutputStream bos) {
        if (this.title != null) {
            bos.write(this.title, 0);
        }
        if (this.subTitle != null) {
            bos.write(this.subTitle, 1);
        }
        if (this.tips != null) {
            bos.write(this.tips, 2);
        }
        // A null list is skipped, while an empty list is still written as tag 3.
        if (this.btns != null) {
            bos.write(this.btns, 3);
        }
        if (this.defaultColor != null) {
            bos.write(this.defaultColor, 4);
        }
        if (this.highlightColor != null) {
            bos.write(this.highlightColor, 5);
        }
    }

}
