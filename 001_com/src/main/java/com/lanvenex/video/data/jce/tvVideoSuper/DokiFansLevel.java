/*
 * Carries a badge image and fan-level text as a JCE struct with getters and setters; both tags are
 * optional, so readFrom and writeTo accept either one being absent.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class DokiFansLevel extends JceStruct implements Cloneable {
    public String badgeImg = "";
    public String fansLevel = "";

    public DokiFansLevel() {
    }

    public DokiFansLevel(String badgeImg, String fansLevel) {
        this.badgeImg = badgeImg;
        this.fansLevel = fansLevel;
    }

    /**
     * Compares the two strings field by field through JceUtil.equals; a null argument gives false.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        DokiFansLevel dokiFansLevel = (DokiFansLevel) o;
        if (!JceUtil.equals(this.badgeImg, dokiFansLevel.badgeImg) || !JceUtil.equals(this.fansLevel, dokiFansLevel.fansLevel)) {
            return false;
        }
        return true;
    }

    /**
     * Always returns 0 after printing the stack trace of a locally thrown exception, so equal
     * instances always hash alike.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.badgeImg = jceInputStream.readString(0, false);
        this.fansLevel = jceInputStream.readString(1, false);
    }

    public String getBadgeImg() {
        return this.badgeImg;
    }

    public void setBadgeImg(String badgeImg) {
        this.badgeImg = badgeImg;
    }

    public String getFansLevel() {
        return this.fansLevel;
    }

    public void setFansLevel(String fansLevel) {
        this.fansLevel = fansLevel;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // A null field is skipped instead of written, so the encoded struct simply lacks that tag.
        String badgeImg = this.badgeImg;
        if (badgeImg != null) {
            jceOutputStream.write(badgeImg, 0);
        }
        String fansLevel = this.fansLevel;
        if (fansLevel != null) {
            jceOutputStream.write(fansLevel, 1);
        }
    }

    /**
     * Returns the JCE struct name as a fixed string, which does not change if the Java class is
     * renamed.
     */
    public String className() {
        return "TvVideoSuper.DokiFansLevel";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TvVideoSuper.DokiFansLevel";
    }
}
