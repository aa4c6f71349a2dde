/*
 * One video record mapped onto JCE tags 1 to 22, with plain getters and setters, field-by-field
 * equality and two text dumps for debugging. writeTo and readFrom walk the tags in the same
 * ascending order. The static cache_ objects give readFrom the element and struct types for the
 * list, map and nested struct fields. Only tags 1 to 3 (vid, title, isTrailor) are read as
 * required. A new field has to be added in the same position to equals, writeTo, readFrom, display
 * and displaySimple, with one tag shared by writing and reading.
 */
package com.tencent.qqlive.core.model.jce.BaseCommObj;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Video extends JceStruct implements Cloneable {

    /**
     * Fixed name made of the module and struct name; fullClassName below adds the Java package
     * instead.
     */
    public String className() {
        return "BaseCommObj.Video";
    }

    public String fullClassName() {
        return "com.tencent.qqlive.core.model.jce.BaseCommObj.Video";
    }

    public String vid = "";
    public String title = "";
    /**
     * Starts true, but tag 3 is read as required, so readFrom always overwrites it with the
     * stream's value.
     */
    public boolean isTrailor = true;
    public String imgUrl = "";
    public int iFull = 0;
    public String duration = "";
    public int dwCanPlay = 0;
    public String strTips = "";
    public String second_title = "";
    public int paystatus = 0;
    public int uhd_flag = 0;
    public int index = 0;
    public int iPositive = 0;
    /**
     * Template list holding one SquareTag, filled in the static block; it only tells readFrom the
     * element type of tag 14.
     */
    static ArrayList<SquareTag> cache_stBottomTags;
    public ArrayList<SquareTag> stBottomTags = null;
    /**
     * Starts true; a stream without tag 15 leaves it true on a fresh object, or at its earlier
     * value on a reused one.
     */
    public boolean isPrePlayVid = true;
    public String prePlayRelatedVid = "";
    public int headTime = 0;
    public int tailTime = 0;
    /**
     * Template instance telling readFrom which struct type tag 19 holds.
     */
    static ReportInfo cache_reportInfo;
    public ReportInfo reportInfo = null;
    public String pic408x230 = "";
    /**
     * Template map with one String-to-String entry, so readFrom knows the key and value types of
     * tag 21.
     */
    static Map<String, String> cache_languageVids;
    public Map<String, String> languageVids = null;
    public int dhcpFlag = 0;

    public Video() {
    }

    /**
     * Stores every argument as given, with lists, map and struct kept by reference; a null
     * optional String or object passed here makes writeTo leave its tag out.
     */
    public Video(String var_vid, String var_title, boolean var_isTrailor, String var_imgUrl, int var_iFull
            , String var_duration, int var_dwCanPlay, String var_strTips, String var_second_title
            , int var_paystatus, int var_uhd_flag, int var_index, int var_iPositive
            , ArrayList<SquareTag> var_stBottomTags, boolean var_isPrePlayVid, String var_prePlayRelatedVid
            , int var_headTime, int var_tailTime, ReportInfo var_reportInfo, String var_pic408x230
            , Map<String, String> var_languageVids, int var_dhcpFlag) {
        vid = var_vid;
        title = var_title;
        isTrailor = var_isTrailor;
        imgUrl = var_imgUrl;
        iFull = var_iFull;
        duration = var_duration;
        dwCanPlay = var_dwCanPlay;
        strTips = var_strTips;
        second_title = var_second_title;
        paystatus = var_paystatus;
        uhd_flag = var_uhd_flag;
        index = var_index;
        iPositive = var_iPositive;
        stBottomTags = var_stBottomTags;
        isPrePlayVid = var_isPrePlayVid;
        prePlayRelatedVid = var_prePlayRelatedVid;
        headTime = var_headTime;
        tailTime = var_tailTime;
        reportInfo = var_reportInfo;
        pic408x230 = var_pic408x230;
        languageVids = var_languageVids;
        dhcpFlag = var_dhcpFlag;
    }

    /**
     * The accessors below read and write the public fields directly with no checks, so they behave
     * the same as touching the fields.
     */
    public String getVid() {
        return vid;
    }

    public void setVid(String var_vid) {
        vid = var_vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String var_title) {
        title = var_title;
    }

    public boolean getIsTrailor() {
        return isTrailor;
    }

    public void setIsTrailor(boolean var_isTrailor) {
        isTrailor = var_isTrailor;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String var_imgUrl) {
        imgUrl = var_imgUrl;
    }

    public int getIFull() {
        return iFull;
    }

    public void setIFull(int var_iFull) {
        iFull = var_iFull;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String var_duration) {
        duration = var_duration;
    }

    public int getDwCanPlay() {
        return dwCanPlay;
    }

    public void setDwCanPlay(int var_dwCanPlay) {
        dwCanPlay = var_dwCanPlay;
    }

    public String getStrTips() {
        return strTips;
    }

    public void setStrTips(String var_strTips) {
        strTips = var_strTips;
    }

    public String getSecond_title() {
        return second_title;
    }

    public void setSecond_title(String var_second_title) {
        second_title = var_second_title;
    }

    public int getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(int var_paystatus) {
        paystatus = var_paystatus;
    }

    public int getUhd_flag() {
        return uhd_flag;
    }

    public void setUhd_flag(int var_uhd_flag) {
        uhd_flag = var_uhd_flag;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int var_index) {

        index = var_index;
    }

    public int getIPositive() {
        return iPositive;
    }

    public void setIPositive(int var_iPositive) {
        iPositive = var_iPositive;
    }

    /**
     * Returns the list itself, so a caller changing it also changes this Video and what the next
     * writeTo sends.
     */
    public ArrayList<SquareTag> getStBottomTags() {
        return stBottomTags;
    }

    /**
     * Keeps the caller's list reference rather than a separate copy.
     */
    public void setStBottomTags(ArrayList<SquareTag> var_stBottomTags) {
        stBottomTags = var_stBottomTags;
    }

    public boolean getIsPrePlayVid() {
        return isPrePlayVid;
    }

    public void setIsPrePlayVid(boolean var_isPrePlayVid) {

        isPrePlayVid = var_isPrePlayVid;
    }

    public String getPrePlayRelatedVid() {

        return prePlayRelatedVid;
    }

    public void setPrePlayRelatedVid(String var_prePlayRelatedVid) {

        prePlayRelatedVid = var_prePlayRelatedVid;
    }

    public int getHeadTime() {
        return headTime;
    }

    public void setHeadTime(int var_headTime) {

        headTime = var_headTime;
    }

    public int getTailTime() {

        return tailTime;
    }

    public void setTailTime(int var_tailTime) {
        tailTime = var_tailTime;
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    public void setReportInfo(ReportInfo var_reportInfo) {

        reportInfo = var_reportInfo;
    }

    public String getPic408x230() {
        return pic408x230;
    }

    public void setPic408x230(String var_pic408x230) {
        pic408x230 = var_pic408x230;
    }

    /**
     * Like stBottomTags, this returns the live map held by this object.
     */
    public Map<String, String> getLanguageVids() {
        return languageVids;
    }

    public void setLanguageVids(Map<String, String> var_languageVids) {

        languageVids = var_languageVids;
    }

    public int getDhcpFlag() {
        return dhcpFlag;
    }

    public void setDhcpFlag(int var_dhcpFlag) {
        dhcpFlag = var_dhcpFlag;
    }

    /**
     * Returns false for null; otherwise compares all 22 serialized fields through JceUtil.equals,
     * in tag order.
     */
    public boolean equals(Object o) {
        if (null != o) {
            Video other = (Video) o;
            return (JceUtil.equals(vid, other.vid) && JceUtil.equals(title, other.title) && JceUtil.equals(isTrailor, other.isTrailor) && JceUtil.equals(imgUrl, other.imgUrl) && JceUtil.equals(iFull, other.iFull) && JceUtil.equals(duration, other.duration) && JceUtil.equals(dwCanPlay, other.dwCanPlay) && JceUtil.equals(strTips, other.strTips) && JceUtil.equals(second_title, other.second_title) && JceUtil.equals(paystatus, other.paystatus) && JceUtil.equals(uhd_flag, other.uhd_flag) && JceUtil.equals(index, other.index) && JceUtil.equals(iPositive, other.iPositive) && JceUtil.equals(stBottomTags, other.stBottomTags) && JceUtil.equals(isPrePlayVid, other.isPrePlayVid) && JceUtil.equals(prePlayRelatedVid, other.prePlayRelatedVid) && JceUtil.equals(headTime, other.headTime) && JceUtil.equals(tailTime, other.tailTime) && JceUtil.equals(reportInfo, other.reportInfo) && JceUtil.equals(pic408x230, other.pic408x230) && JceUtil.equals(languageVids, other.languageVids) && JceUtil.equals(dhcpFlag, other.dhcpFlag));
        } else {
            return false;
        }
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * The copy comes from super.clone(); under Object.clone semantics it shares stBottomTags,
     * reportInfo and languageVids with the original.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    public void writeTo(JceOutputStream ros) {
        // Tags 1 and 2 are written with no null check, and readFrom reads them, with tag 3, as
        // required.
        ros.write(vid, 1);
        ros.write(title, 2);
        ros.write(isTrailor, 3);
        // Only null references are skipped, so every int and boolean tag is present in each
        // written stream.
        if (null != imgUrl) {
            ros.write(imgUrl, 4);
        }
        ros.write(iFull, 5);
        if (null != duration) {
            ros.write(duration, 6);
        }
        ros.write(dwCanPlay, 7);
        if (null != strTips) {
            ros.write(strTips, 8);
        }
        if (null != second_title) {
            ros.write(second_title, 9);
        }
        ros.write(paystatus, 10);
        ros.write(uhd_flag, 11);
        ros.write(index, 12);
        ros.write(iPositive, 13);
        if (null != stBottomTags) {
            ros.write(stBottomTags, 14);
        }
        ros.write(isPrePlayVid, 15);
        if (null != prePlayRelatedVid) {
            ros.write(prePlayRelatedVid, 16);
        }
        ros.write(headTime, 17);
        ros.write(tailTime, 18);
        if (null != reportInfo) {
            ros.write(reportInfo, 19);
        }
        if (null != pic408x230) {
            ros.write(pic408x230, 20);
        }
        if (null != languageVids) {
            ros.write(languageVids, 21);
        }
        // dhcpFlag is the last tag, and readFrom reads it last as well.
        ros.write(dhcpFlag, 22);
    }

    static {
        // Runs once at class load, before any readFrom can pass these templates to the stream.
        cache_stBottomTags = new ArrayList<SquareTag>();
        cache_stBottomTags.add(new SquareTag());
        cache_reportInfo = new ReportInfo();
        cache_languageVids = new HashMap<String, String>();
        cache_languageVids.put("", "");
    }

    /**
     * Unchecked warnings are suppressed because the list and map reads return Object, and the
     * casts to generic types can't be checked at runtime.
     */
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream rs) {
        // Each tag number here must match the one writeTo uses; a mismatch would put another tag's
        // value into this field.
        vid = rs.readString(1, true);
        title = rs.readString(2, true);
        isTrailor = rs.read(isTrailor, 3, true);
        imgUrl = rs.readString(4, false);
        // For primitives the current value is the default returned when the optional tag is
        // missing; for example, a fresh Video reading a stream without tag 5 keeps iFull at 0.
        iFull = rs.read(iFull, 5, false);
        duration = rs.readString(6, false);
        dwCanPlay = rs.read(dwCanPlay, 7, false);
        strTips = rs.readString(8, false);
        second_title = rs.readString(9, false);
        paystatus = rs.read(paystatus, 10, false);
        uhd_flag = rs.read(uhd_flag, 11, false);
        index = rs.read(index, 12, false);
        iPositive = rs.read(iPositive, 13, false);
        // The cache list passed in serves only as a type template; the field takes whatever the
        // stream returns for tag 14.
        stBottomTags = (ArrayList<SquareTag>) rs.read(cache_stBottomTags, 14, false);
        isPrePlayVid = rs.read(isPrePlayVid, 15, false);
        prePlayRelatedVid = rs.readString(16, false);
        headTime = rs.read(headTime, 17, false);
        tailTime = rs.read(tailTime, 18, false);
        reportInfo = (ReportInfo) rs.read(cache_reportInfo, 19, false);
        pic408x230 = rs.readString(20, false);
        languageVids = (Map<String, String>) rs.read(cache_languageVids, 21, false);
        dhcpFlag = rs.read(dhcpFlag, 22, false);
    }

    /**
     * Writes each field with its name through JceDisplayer at the given indent level, in tag
     * order.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(vid, "vid");
        _ds.display(title, "title");
        _ds.display(isTrailor, "isTrailor");
        _ds.display(imgUrl, "imgUrl");
        _ds.display(iFull, "iFull");
        _ds.display(duration, "duration");
        _ds.display(dwCanPlay, "dwCanPlay");
        _ds.display(strTips, "strTips");
        _ds.display(second_title, "second_title");
        _ds.display(paystatus, "paystatus");
        _ds.display(uhd_flag, "uhd_flag");
        _ds.display(index, "index");
        _ds.display(iPositive, "iPositive");
        _ds.display(stBottomTags, "stBottomTags");
        _ds.display(isPrePlayVid, "isPrePlayVid");
        _ds.display(prePlayRelatedVid, "prePlayRelatedVid");
        _ds.display(headTime, "headTime");
        _ds.display(tailTime, "tailTime");
        _ds.display(reportInfo, "reportInfo");
        _ds.display(pic408x230, "pic408x230");
        _ds.display(languageVids, "languageVids");
        _ds.display(dhcpFlag, "dhcpFlag");
    }

    /**
     * Writes values without names; the second argument is true for every field except the last,
     * dhcpFlag, so no separator trails the final value.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(vid, true);
        _ds.displaySimple(title, true);
        _ds.displaySimple(isTrailor, true);
        _ds.displaySimple(imgUrl, true);
        _ds.displaySimple(iFull, true);
        _ds.displaySimple(duration, true);
        _ds.displaySimple(dwCanPlay, true);
        _ds.displaySimple(strTips, true);
        _ds.displaySimple(second_title, true);
        _ds.displaySimple(paystatus, true);
        _ds.displaySimple(uhd_flag, true);
        _ds.displaySimple(index, true);
        _ds.displaySimple(iPositive, true);
        _ds.displaySimple(stBottomTags, true);
        _ds.displaySimple(isPrePlayVid, true);
        _ds.displaySimple(prePlayRelatedVid, true);
        _ds.displaySimple(headTime, true);
        _ds.displaySimple(tailTime, true);
        _ds.displaySimple(reportInfo, true);
        _ds.displaySimple(pic408x230, true);
        _ds.displaySimple(languageVids, true);
        _ds.displaySimple(dhcpFlag, false);
    }

}
