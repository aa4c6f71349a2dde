/*
 * Describes a box entry made of a type code, a raw byte payload, two short flags, nested target,
 * jump and report structs, two strings and a list of tags. writeTo encodes these under JCE tags 1
 * to 10, and readFrom decodes the same tags, so the tag numbers must stay matched on both sides.
 * Nested values are read through static template objects that the static block builds once at
 * class load. The accessors read and assign the public fields directly.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.lanvenex.video.data.jce.reportCustomEvent.JumpInfo;
import com.lanvenex.video.data.jce.reportCustomEvent.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class BoxInfo extends JceStruct implements Cloneable {
    static int cache_boxType;
    static byte[] cache_strBoxData;
    static TargetInfo cache_stTarget;
    static JumpInfo cache_stJumpInfo;
    static ArrayList<SquareTag> cache_stBottomTags;
    static ReportInfo cache_reportInfo;
    public int boxType = 0;
    /**
     * Stored and serialized as raw bytes at tag 2, and no code here converts it to text.
     */
    public byte[] strBoxData = null;
    public short wFocusAble = 0;
    public short hasTarget = 0;
    public TargetInfo stTarget = null;
    public String strCssId = "";
    public JumpInfo stJumpInfo = null;
    public String strTitle = "";
    public ArrayList<SquareTag> stBottomTags = null;
    public ReportInfo reportInfo = null;

    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        BoxInfo other = (BoxInfo) obj;
        // Equality chains JceUtil.equals over all ten fields in declaration order and stops at the
        // first mismatch.
        return (((((((((1 != 0 && com.qq.taf.jce.JceUtil.equals(this.boxType, other.boxType)) && com.qq.taf.jce
                .JceUtil.equals(this.strBoxData, other.strBoxData)) && com.qq.taf.jce.JceUtil.equals(this.wFocusAble,
                other.wFocusAble)) && com.qq.taf.jce.JceUtil.equals(this.hasTarget, other.hasTarget)) && com.qq.taf
                .jce.JceUtil.equals(this.stTarget, other.stTarget)) && com.qq.taf.jce.JceUtil.equals(this.strCssId,
                other.strCssId)) && com.qq.taf.jce.JceUtil.equals(this.stJumpInfo, other.stJumpInfo)) && com.qq.taf
                .jce.JceUtil.equals(this.strTitle, other.strTitle)) && com.qq.taf.jce.JceUtil.equals(this.stBottomTags,
                other.stBottomTags)) && com.qq.taf.jce.JceUtil.equals(this.reportInfo, other.reportInfo);
    }

    public BoxInfo() {
    }

    public BoxInfo(int boxType, byte[] strBoxData, short wFocusAble, short hasTarget, TargetInfo stTarget, String
            strCssId, JumpInfo stJumpInfo, String strTitle, ArrayList<SquareTag> stBottomTags, ReportInfo reportInfo) {
        this.boxType = boxType;
        this.strBoxData = strBoxData;
        this.wFocusAble = wFocusAble;
        this.hasTarget = hasTarget;
        this.stTarget = stTarget;
        this.strCssId = strCssId;
        this.stJumpInfo = stJumpInfo;
        this.strTitle = strTitle;
        this.stBottomTags = stBottomTags;
        this.reportInfo = reportInfo;
    }

    public void writeTo(JceOutputStream _os) {
        // boxType, wFocusAble and hasTarget are primitives and are always written, while each
        // reference field is skipped when null. A default BoxInfo therefore emits tags 1, 3, 4, 6
        // and 8, since strCssId and strTitle start as "".
        _os.write(this.boxType, 1);
        if (null != this.strBoxData) {
            _os.write(this.strBoxData, 2);
        }
        _os.write(this.wFocusAble, 3);
        _os.write(this.hasTarget, 4);
        if (null != this.stTarget) {
            _os.write(this.stTarget, 5);
        }
        if (null != this.strCssId) {
            _os.write(this.strCssId, 6);
        }
        if (null != this.stJumpInfo) {
            _os.write(this.stJumpInfo, 7);
        }
        if (null != this.strTitle) {
            _os.write(this.strTitle, 8);
        }
        if (null != this.stBottomTags) {
            _os.write(this.stBottomTags, 9);
        }
        if (null != this.reportInfo) {
            _os.write(this.reportInfo, 10);
        }
    }

    public String className() {
        return "TvChannelList.BoxInfo";
    }

    public String fullClassName() {
        return "TvChannelList.BoxInfo";
    }

    public void readFrom(JceInputStream _is) {
        // Reference fields are read through the static templates, and primitives fall back to
        // their current values when a tag is missing.
        this.boxType = _is.read(this.boxType, 1, false);
        this.strBoxData = _is.read(cache_strBoxData, 2, false);
        this.wFocusAble = _is.read(this.wFocusAble, 3, false);
        this.hasTarget = _is.read(this.hasTarget, 4, false);
        this.stTarget = (TargetInfo) _is.read(cache_stTarget, 5, false);
        this.strCssId = _is.readString(6, false);
        this.stJumpInfo = (JumpInfo) _is.read(cache_stJumpInfo, 7, false);
        this.strTitle = _is.readString(8, false);
        // The cast to raw ArrayList is unchecked, so the element type depends on the sample held
        // in cache_stBottomTags.
        this.stBottomTags = (ArrayList) _is.read(cache_stBottomTags, 9, false);
        this.reportInfo = (ReportInfo) _is.read(cache_reportInfo, 10, false);
    }

    static {
        cache_strBoxData = new byte[1];
        cache_strBoxData[0] = 0;

        cache_stTarget = new TargetInfo();

        cache_stJumpInfo = new JumpInfo();

        // The list template carries one SquareTag, which tells the reader what element type to
        // build where the erased generic type alone cannot.
        cache_stBottomTags = new ArrayList<SquareTag>();
        SquareTag tag = new SquareTag();
        cache_stBottomTags.add(tag);


        cache_reportInfo = new ReportInfo();
    }

    public int getBoxType() {
        return boxType;
    }

    public short getHasTarget() {
        return hasTarget;
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    /**
     * Getters return the stored reference itself, so changes to a returned list or byte array
     * alter this BoxInfo.
     */
    public ArrayList<SquareTag> getStBottomTags() {
        return stBottomTags;
    }

    public JumpInfo getStJumpInfo() {
        return stJumpInfo;
    }

    public TargetInfo getStTarget() {
        return stTarget;
    }

    public byte[] getStrBoxData() {
        return strBoxData;
    }

    public String getStrCssId() {
        return strCssId;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public short getWFocusAble() {
        return wFocusAble;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public void setHasTarget(short hasTarget) {
        this.hasTarget = hasTarget;
    }

    public void setReportInfo(ReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    /**
     * Setters store the given reference without copying and accept null, which makes writeTo omit
     * that tag.
     */
    public void setStBottomTags(ArrayList<SquareTag> stBottomTags) {
        this.stBottomTags = stBottomTags;
    }

    public void setStJumpInfo(JumpInfo stJumpInfo) {
        this.stJumpInfo = stJumpInfo;
    }

    public void setStTarget(TargetInfo stTarget) {
        this.stTarget = stTarget;
    }

    public void setStrBoxData(byte[] strBoxData) {
        this.strBoxData = strBoxData;
    }

    public void setStrCssId(String strCssId) {
        this.strCssId = strCssId;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public void setWFocusAble(short wFocusAble) {
        this.wFocusAble = wFocusAble;
    }
}
