/*
 * Carries a nickname, a login string, three titles, a background picture, a logo and two flags as
 * a JCE struct on tags 0 to 8, all optional on read. writeTo skips null strings but always writes
 * both booleans, so false values also appear in the stream. logo has no initializer and starts
 * null, so a fresh instance writes no tag 5.
 */
package com.tencent.qqlivetv.model.jce.Database;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AccountOperateInfo extends JceStruct {
    /**
     * A fixed serialVersionUID stops Java serialization from computing one from the class shape.
     */
    private static final long serialVersionUID = 0;
    public String backgroundPic;
    public boolean isChangeRoleFail;
    public boolean isServerLogin;
    public String logo;
    public String thirdTitle;
    public String nick = "";
    public String kt_login = "";
    public String mainTitle = "";
    public String secondTitle = "";

    /**
     * Sets the fields that lack inline initializers, except logo, which stays null. The two flags
     * would be false even without these assignments.
     */
    public AccountOperateInfo() {
        this.backgroundPic = "";
        this.isChangeRoleFail = false;
        this.isServerLogin = false;
        this.thirdTitle = "";
    }

    /**
     * The booleans fall back to their current values when tag 6 or 7 is missing. The strings take
     * whatever readString returns.
     */
    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.nick = jceInputStream.readString(0, false);
        this.kt_login = jceInputStream.readString(1, false);
        this.mainTitle = jceInputStream.readString(2, false);
        this.secondTitle = jceInputStream.readString(3, false);
        this.backgroundPic = jceInputStream.readString(4, false);
        this.logo = jceInputStream.readString(5, false);
        this.isChangeRoleFail = jceInputStream.read(this.isChangeRoleFail, 6, false);
        this.isServerLogin = jceInputStream.read(this.isServerLogin, 7, false);
        this.thirdTitle = jceInputStream.readString(8, false);
    }

    /**
     * Strings go out in tag order and only when non-null, so a reader must accept any subset of
     * tags 0 to 5 and 8.
     */
    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        String nick = this.nick;
        if (nick != null) {
            jceOutputStream.write(nick, 0);
        }
        String ktLogin = this.kt_login;
        if (ktLogin != null) {
            jceOutputStream.write(ktLogin, 1);
        }
        String mainTitle = this.mainTitle;
        if (mainTitle != null) {
            jceOutputStream.write(mainTitle, 2);
        }
        String secondTitle = this.secondTitle;
        if (secondTitle != null) {
            jceOutputStream.write(secondTitle, 3);
        }
        String backgroundPic = this.backgroundPic;
        if (backgroundPic != null) {
            jceOutputStream.write(backgroundPic, 4);
        }
        String logo = this.logo;
        if (logo != null) {
            jceOutputStream.write(logo, 5);
        }
        // Unlike the strings, both flags are written unconditionally, so a reader always finds
        // tags 6 and 7.
        jceOutputStream.write(this.isChangeRoleFail, 6);
        jceOutputStream.write(this.isServerLogin, 7);
        String thirdTitle = this.thirdTitle;
        if (thirdTitle != null) {
            jceOutputStream.write(thirdTitle, 8);
        }
    }
}
