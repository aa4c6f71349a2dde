/*
 * Carries one phone login token record and converts it to and from the JCE tagged binary format.
 * writeTo emits the fields under tags 0 through 6 and readFrom reads the same tags back, so the
 * two methods must stay in step. Every read passes false, so a peer that omits a tag does not
 * cause an error.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PhoneLoginToken extends JceStruct {
    /**
     * Passed to the reader as a type template, telling it that tag 2 holds a byte array.
     */
    static byte[] cache_tokenValue;
    public String tokenAppID = "";
    public byte tokenKeyType = 0;
    public byte[] tokenValue = null;
    public String tokenUin = "";
    public boolean isMainLogin = true;
    public String qPic = "";
    public String qqNick = "";

    static {
        cache_tokenValue = new byte[1];
        cache_tokenValue[0] = 0;
    }

    public PhoneLoginToken() {
    }

    public PhoneLoginToken(String tokenAppID, byte tokenKeyType, byte[] tokenValue, String tokenUin, boolean isMainLogin, String qPic, String qqNick) {
        this.tokenAppID = tokenAppID;
        this.tokenKeyType = tokenKeyType;
        this.tokenValue = tokenValue;
        this.tokenUin = tokenUin;
        this.isMainLogin = isMainLogin;
        this.qPic = qPic;
        this.qqNick = qqNick;
    }

    public void writeTo(JceOutputStream os) {
        // Null object fields are skipped, so their tag is simply absent from the output. The byte
        // at tag 1 and the boolean at tag 4 are always written.
        if (this.tokenAppID != null) {
            os.write(this.tokenAppID, 0);
        }
        os.write(this.tokenKeyType, 1);
        if (this.tokenValue != null) {
            os.write(this.tokenValue, 2);
        }
        if (this.tokenUin != null) {
            os.write(this.tokenUin, 3);
        }
        os.write(this.isMainLogin, 4);
        if (this.qPic != null) {
            os.write(this.qPic, 5);
        }
        if (this.qqNick != null) {
            os.write(this.qqNick, 6);
        }
    }

    public void readFrom(JceInputStream is) {
        this.tokenAppID = is.readString(0, false);
        this.tokenKeyType = is.read(this.tokenKeyType, 1, false);
        this.tokenValue = is.read(cache_tokenValue, 2, false);
        this.tokenUin = is.readString(3, false);
        this.isMainLogin = is.read(this.isMainLogin, 4, false);
        this.qPic = is.readString(5, false);
        this.qqNick = is.readString(6, false);
    }
}
