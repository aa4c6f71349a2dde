/*
 * Carries a list of ListChannelInfo entries and a logo string, and moves them through JCE streams
 * with support for equality, text display and cloning. The list uses tag 1 and the logo uses tag
 * 2. Both are optional on read and skipped on write when null. Decoding the list depends on
 * cache_vecChannelList, a one-element list that shows the stream the element type.
 */
package com.lanvenex.video.data.jce.tvChannelList;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class IndexChannelList extends JceStruct implements Cloneable {

    
    public ArrayList<ListChannelInfo> vecChannelList = null;

    
    public String strLogo = "";

    public IndexChannelList() {
    }

    /**
     * Shallow copy through Object.clone: the copy shares this instance's ArrayList and its
     * ListChannelInfo entries, so changing one changes the other.
     */
    public Object clone() {
        try {
            return (IndexChannelList) super.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            return null;
        }
    }

    /**
     * Appends each field with its name label at the given indent level, in tag order.
     */
    public void display(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.display(this.vecChannelList, "vecChannelList");
        jceDisplayer.display(this.strLogo, "strLogo");
    }

    /**
     * Compact form without field names. The boolean requests a separator after the list but not
     * after strLogo, the last field.
     */
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.displaySimple(this.vecChannelList, true);
        jceDisplayer.displaySimple(this.strLogo, false);
    }

    /**
     * Compares both fields through JceUtil.equals, so two instances match when their lists and
     * their logos compare equal.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        IndexChannelList indexChannelList = (IndexChannelList) obj;
        return JceUtil.equals(this.vecChannelList, indexChannelList.vecChannelList) && JceUtil.equals(this.strLogo, indexChannelList.strLogo);
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    public String getStrLogo() {
        return this.strLogo;
    }

    public ArrayList<ListChannelInfo> getVecChannelList() {
        return this.vecChannelList;
    }

    /**
     * Tag 1 is decoded as a list whose element type comes from cache_vecChannelList. Tag 0 is not
     * used by this struct.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.vecChannelList = (ArrayList<ListChannelInfo>) jceInputStream.read(cache_vecChannelList, 1, false);
        this.strLogo = jceInputStream.readString(2, false);
    }

    public void setStrLogo(String strLogo) {
        this.strLogo = strLogo;
    }

    public void setVecChannelList(ArrayList<ListChannelInfo> arrayList) {
        this.vecChannelList = arrayList;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        ArrayList<ListChannelInfo> arrayList = this.vecChannelList;
        if (arrayList != null) {
            jceOutputStream.write(arrayList, 1);
        }
        String strLogo = this.strLogo;
        if (strLogo != null) {
            jceOutputStream.write(strLogo, 2);
        }
    }

    public String className() {
        return "TvChannelList.IndexChannelList";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.tvChannelList.IndexChannelList";
    }

    
    /**
     * Holds one ListChannelInfo only as a type sample, so the stream knows which element type to
     * decode for tag 1.
     */
    static ArrayList<ListChannelInfo> cache_vecChannelList = new ArrayList<ListChannelInfo>();
    static {
        ListChannelInfo listChannelInfo = new ListChannelInfo();
        cache_vecChannelList.add(listChannelInfo);
    }

    /**
     * Keeps the caller's list reference as given, so later changes the caller makes to that list
     * show up in this instance.
     */
    public IndexChannelList(ArrayList<ListChannelInfo> arrayList, String strLogo) {
        this.vecChannelList = arrayList;
        this.strLogo = strLogo;
    }
}
