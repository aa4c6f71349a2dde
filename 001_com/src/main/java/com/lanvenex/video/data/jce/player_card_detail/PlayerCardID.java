/*
 * Identifies a player card by an int type and two strings, cid and vid, encoded at tags 0, 1 and
 * 2. Only the type is required; the strings are optional on both sides, since writeTo skips a null
 * string and readFrom reads each with the required flag off. Both strings start as empty strings,
 * so a fresh instance writes all three tags. equals compares all three fields, and the display
 * helpers print them in tag order.
 */
package com.lanvenex.video.data.jce.player_card_detail;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PlayerCardID extends JceStruct implements Cloneable {

    static int cache_play_card_type;
    public int play_card_type = 0;
    /**
     * Empty rather than null by default, so writeTo emits tags 1 and 2 unless a caller sets them
     * to null.
     */
    public String cid = "";
    public String vid = "";

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException localCloneNotSupportedException) {
        }
        return null;
    }

    public String className() {
        return "player_card_detail.PlayerCardID";
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return 0;
    }

    public String fullClassName() {
        // Returns the package-qualified name, while className gives the short one.
        return "com.lanvenex.video.data.jce.player_card_detail.PlayerCardID";
    }

    @Override
    public void display(StringBuilder paramStringBuilder, int paramInt) {
        JceDisplayer localJceDisplayer = new JceDisplayer(paramStringBuilder, paramInt);
        localJceDisplayer.display(this.play_card_type, "play_card_type");
        localJceDisplayer.display(this.cid, "cid");
        localJceDisplayer.display(this.vid, "vid");
    }

    @Override
    public void displaySimple(StringBuilder paramStringBuilder, int paramInt) {
        JceDisplayer localJceDisplayer = new JceDisplayer(paramStringBuilder, paramInt);
        // Separators follow the first two fields but not vid, the last one.
        localJceDisplayer.displaySimple(this.play_card_type, true);
        localJceDisplayer.displaySimple(this.cid, true);
        localJceDisplayer.displaySimple(this.vid, false);
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        PlayerCardID o = (PlayerCardID) other;
        return (JceUtil.equals(this.play_card_type, o.play_card_type)) && (JceUtil.equals(this.cid, o.cid)) && (JceUtil.equals(this.vid, o.vid));
    }

    public int getPlay_card_type() {
        return this.play_card_type;
    }

    public void setPlay_card_type(int paramInt) {
        this.play_card_type = paramInt;
    }

    public String getCid() {
        return this.cid;
    }

    public void setCid(String paramString) {
        this.cid = paramString;
    }

    public String getVid() {
        return this.vid;
    }

    public void setVid(String paramString) {
        this.vid = paramString;
    }

    public PlayerCardID() {
    }

    /**
     * Passing null for cid or vid makes writeTo leave out that tag.
     */
    public PlayerCardID(int play_card_type, String cid, String vid) {
        this.play_card_type = play_card_type;
        this.cid = cid;
        this.vid = vid;
    }

    public void readFrom(JceInputStream localJceInputStream) {
        // Tag 0 is required; the current type value is the fallback passed to the stream.
        this.play_card_type = localJceInputStream.read(this.play_card_type, 0, true);
        // Both string tags are read with the required flag off, matching the null checks in
        // writeTo.
        this.cid = localJceInputStream.readString(1, false);
        this.vid = localJceInputStream.readString(2, false);
    }

    public void writeTo(JceOutputStream localJceOutputStream) {
        localJceOutputStream.write(this.play_card_type, 0);
        // A null cid writes nothing for tag 1.
        if (this.cid != null) {
            localJceOutputStream.write(this.cid, 1);
        }
        // Likewise, a null vid leaves tag 2 out of the stream.
        if (this.vid != null) {
            localJceOutputStream.write(this.vid, 2);
        }
    }
}
