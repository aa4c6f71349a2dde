/*
 * Holds one user entry shown on a secondary card: avatar, title, subtitle, a master-card flag and
 * an icon, on JCE tags 0 to 4. All fields are optional on read, and null strings are skipped on
 * write.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ViceCardUserData extends JceStruct {

    private static final long serialVersionUID = 0L;

    public String avatarImg = "";

    public String title = "";

    public String subtitle = "";

    /**
     * Defaults to true, so a new or decoded entry with no tag 3 counts as the master card.
     */
    public boolean isMasterCard = true;

    public String icon = "";

    public ViceCardUserData(String avatarImg, String title, String subtitle, boolean isMasterCard, String icon) {
        this.avatarImg = avatarImg;
        this.title = title;
        this.subtitle = subtitle;
        this.isMasterCard = isMasterCard;
        this.icon = icon;
    }

    public ViceCardUserData() {
    }

    @Override
    public void readFrom(final JceInputStream bis) {
        this.avatarImg = (String) bis.readString(0, false);
        this.title = (String) bis.readString(1, false);
        this.subtitle = (String) bis.readString(2, false);
        // The current value is passed as the default, so without tag 3 the flag stays true.
        this.isMasterCard = (boolean) bis.read(this.isMasterCard, 3, false);
        this.icon = (String) bis.readString(4, false);
    }

    @Override
    public void writeTo(final JceOutputStream bos) {
        if (this.avatarImg != null) {
            bos.write(this.avatarImg, 0);
        }
        if (this.title != null) {
            bos.write(this.title, 1);
        }
        if (this.subtitle != null) {
            bos.write(this.subtitle, 2);
        }
        // Always written, since a boolean cannot be null; false is sent explicitly.
        bos.write(this.isMasterCard, 3);
        if (this.icon != null) {
            bos.write(this.icon, 4);
        }
    }

}
