/*
 * Describes one line as a Jce struct and moves it to and from a tagged binary stream. writeTo
 * emits fields under tags 0 to 14 and then 100 to 104, and it leaves out any null reference field.
 * readFrom reads the same tags back in the same order, requires tags 0 through 4 and treats the
 * rest as optional. The static cache_ objects are type templates handed to the reader for the
 * struct, list and map fields, and all instances share them. equals compares field by field or by
 * version string, depending on whether both sides carry a version.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.FreqLimitInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances are mutable with public fields. Getters and setters cover only part of them:
 * dtReportInfo, defaultFocusIdx, version, nextPagingInfo, pagingWrapComponents, leftPadding,
 * animType and freqLimitInfo are reached only through their fields.
 */
public final class LineInfo extends JceStruct implements Cloneable {
    private static final long serialVersionUID = 0;

    /**
     * Strings start empty rather than null and both flags start true. Every struct, list and map
     * field starts null, so writeTo omits those tags until they are set. Because version starts
     * empty, two freshly built instances compare through the field-by-field branch of equals.
     */
    public LineInfo() {
        this.lineId = "";
        this.groupId = "";
        this.lineType = 0;
        this.isList = true;
        this.lineFillInfo = null;
        this.lineHeightShrinkLevel = 0;
        this.reportMode = 0;
        this.focusable = true;
        this.client_fetch_list_args = null;
        this.async_control_info = null;
        this.dtReportInfo = null;
        this.defaultFocusIdx = 0;
        this.version = "";
        this.components = null;
        this.batchData = null;
        this.nextPagingInfo = null;
        this.pagingWrapComponents = 0;
        this.leftPadding = 0;
        this.animType = 0;
        this.freqLimitInfo = null;
    }

    @Override
    public Object clone() {
        Object obj = null;
        // If super.clone throws CloneNotSupportedException, the exception is swallowed and null is
        // returned, so callers get either the clone or null.
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    /**
     * A null or non-LineInfo argument gives false. When both versions are null or empty by
     * TextUtils.isEmpty, every other field is compared with JceUtil.equals, and version itself
     * takes no part. If either side has a non-empty version, only HomeDataUtils.equalsNonEmpty on
     * the two versions decides, and the other fields are ignored. Example: versions "" and null
     * take the field branch, while "" and "a" go to equalsNonEmpty.
     */
    public boolean equals(Object o) {
        if (!(o instanceof LineInfo)) {
            return false;
        }
        LineInfo other = (LineInfo) o;
        return (TextUtils.isEmpty(this.version) && TextUtils.isEmpty(other.version))
                ? JceUtil.equals(this.lineId, other.lineId) && JceUtil.equals(this.groupId, other.groupId) && JceUtil.equals(this.lineType, other.lineType) && JceUtil.equals(this.isList, other.isList) && JceUtil.equals(this.lineFillInfo, other.lineFillInfo) && JceUtil.equals(this.lineHeightShrinkLevel, other.lineHeightShrinkLevel) && JceUtil.equals(this.reportMode, other.reportMode) && JceUtil.equals(this.focusable, other.focusable) && JceUtil.equals(this.client_fetch_list_args, other.client_fetch_list_args) && JceUtil.equals(this.async_control_info, other.async_control_info) && JceUtil.equals(this.dtReportInfo, other.dtReportInfo) && JceUtil.equals(this.defaultFocusIdx, other.defaultFocusIdx) && JceUtil.equals(this.components, other.components) && JceUtil.equals(this.batchData, other.batchData) && JceUtil.equals(this.nextPagingInfo, other.nextPagingInfo) && JceUtil.equals(this.leftPadding, other.leftPadding) && JceUtil.equals(this.animType, other.animType) && JceUtil.equals(this.pagingWrapComponents, other.pagingWrapComponents) && JceUtil.equals(this.freqLimitInfo, other.freqLimitInfo)
                : HomeDataUtils.equalsNonEmpty(this.version, other.version);
    }

    /**
     * Creates and immediately catches an exception just to print its stack trace, then returns 0.
     * Every instance therefore has the same hash code, which stays consistent with either branch
     * of equals.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Tags go out in ascending order, 0 to 14 then 100 to 104. lineId, groupId, lineFillInfo and
     * every primitive are written without a null check, and that covers the tags readFrom requires
     * (0 to 4). Each other reference field is written only when non-null, so a null field leaves
     * its tag out of the stream.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.lineId, 0);
        jceOutputStream.write(this.groupId, 1);
        jceOutputStream.write(this.lineType, 2);
        jceOutputStream.write(this.isList, 3);
        jceOutputStream.write(this.lineFillInfo, 4);
        jceOutputStream.write(this.lineHeightShrinkLevel, 5);
        jceOutputStream.write(this.reportMode, 6);
        jceOutputStream.write(this.focusable, 7);
        if (this.client_fetch_list_args != null) {
            jceOutputStream.write(this.client_fetch_list_args, 8);
        }
        if (this.async_control_info != null) {
            jceOutputStream.write(this.async_control_info, 9);
        }
        if (this.dtReportInfo != null) {
            jceOutputStream.write(this.dtReportInfo, 10);
        }
        jceOutputStream.write(this.defaultFocusIdx, 11);
        if (this.version != null) {
            jceOutputStream.write(this.version, 12);
        }
        jceOutputStream.write(this.leftPadding, 13);
        jceOutputStream.write(this.animType, 14);
        if (this.components != null) {
            jceOutputStream.write(this.components, 100);
        }
        if (this.batchData != null) {
            jceOutputStream.write(this.batchData, 101);
        }
        if (this.nextPagingInfo != null) {
            jceOutputStream.write(this.nextPagingInfo, 102);
        }
        // pagingWrapComponents is a primitive and is always written, so tag 103 is present even
        // when the surrounding paging tags 102 and 104 are skipped.
        jceOutputStream.write(this.pagingWrapComponents, 103);
        if (this.freqLimitInfo != null) {
            jceOutputStream.write(this.freqLimitInfo, 104);
        }
    }

    /**
     * Tags are read in the same order writeTo emits them. Tags 0 to 4 are read as required and the
     * rest as optional. For primitive fields the current field value is passed in as the fallback
     * for a missing tag. Struct, list and map fields are read against the static cache_ templates,
     * and the results are cast back to the field types.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.lineId = jceInputStream.readString(0, true);
        this.groupId = jceInputStream.readString(1, true);
        this.lineType = jceInputStream.read(this.lineType, 2, true);
        this.isList = jceInputStream.read(this.isList, 3, true);
        // lineFillInfo is the only struct read as required, which matches writeTo writing tag 4
        // without a null check.
        this.lineFillInfo = (LineFillInfo) jceInputStream.read((JceStruct) cache_lineFillInfo, 4, true);
        this.lineHeightShrinkLevel = jceInputStream.read(this.lineHeightShrinkLevel, 5, false);
        this.reportMode = jceInputStream.read(this.reportMode, 6, false);
        this.focusable = jceInputStream.read(this.focusable, 7, false);
        this.client_fetch_list_args = (Map) jceInputStream.read((Object) cache_client_fetch_list_args, 8, false);
        this.async_control_info = (LineAsyncControlInfo) jceInputStream.read((JceStruct) cache_async_control_info, 9, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read((JceStruct) cache_dtReportInfo, 10, false);
        this.defaultFocusIdx = jceInputStream.read(this.defaultFocusIdx, 11, false);
        this.version = jceInputStream.readString(12, false);
        this.leftPadding = jceInputStream.read(this.leftPadding, 13, false);
        this.animType = jceInputStream.read(this.animType, 14, false);
        this.components = (ArrayList) jceInputStream.read(cache_components, 100, false);
        this.batchData = (BatchData) jceInputStream.read((JceStruct) cache_batchData, 101, false);
        this.nextPagingInfo = (PagingInfo) jceInputStream.read((JceStruct) cache_nextPagingInfo, 102, false);
        this.pagingWrapComponents = jceInputStream.read(this.pagingWrapComponents, 103, false);
        this.freqLimitInfo = (ArrayList) jceInputStream.read(cache_freqLimitInfo, 104, false);
    }

    /**
     * The getters and setters below read and write the public fields directly, with no checks.
     */
    public LineAsyncControlInfo getAsync_control_info() {
        return this.async_control_info;
    }

    public BatchData getBatchData() {
        return this.batchData;
    }

    public Map<String, String> getClient_fetch_list_args() {
        return this.client_fetch_list_args;
    }

    public ArrayList<ComponentInfo> getComponents() {
        return this.components;
    }

    public boolean getFocusable() {
        return this.focusable;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public boolean getIsList() {
        return this.isList;
    }

    public LineFillInfo getLineFillInfo() {
        return this.lineFillInfo;
    }

    public int getLineHeightShrinkLevel() {
        return this.lineHeightShrinkLevel;
    }

    public String getLineId() {
        return this.lineId;
    }

    public int getLineType() {
        return this.lineType;
    }

    public int getReportMode() {
        return this.reportMode;
    }

    public void setAsync_control_info(LineAsyncControlInfo async_control_info) {
        this.async_control_info = async_control_info;
    }

    public void setBatchData(BatchData batchData) {
        this.batchData = batchData;
    }

    public void setClient_fetch_list_args(Map<String, String> client_fetch_list_args) {
        this.client_fetch_list_args = client_fetch_list_args;
    }

    public void setComponents(ArrayList<ComponentInfo> components) {
        this.components = components;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsList(boolean isList) {
        this.isList = isList;
    }

    public void setLineFillInfo(LineFillInfo lineFillInfo) {
        this.lineFillInfo = lineFillInfo;
    }

    public void setLineHeightShrinkLevel(int lineHeightShrinkLevel) {
        this.lineHeightShrinkLevel = lineHeightShrinkLevel;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public void setReportMode(int reportMode) {
        this.reportMode = reportMode;
    }

    static int cache_lineType = 0;
    /**
     * Template for the required struct at tag 4. Unlike the other templates, it is built at its
     * declaration rather than in the static block.
     */
    static LineFillInfo cache_lineFillInfo = new LineFillInfo();
    static int cache_lineHeightShrinkLevel = 0;
    static int cache_reportMode = 0;
    static Map<String, String> cache_client_fetch_list_args;
    static LineAsyncControlInfo cache_async_control_info;
    static DTReportInfo cache_dtReportInfo;
    static ArrayList<ComponentInfo> cache_components;
    static BatchData cache_batchData;
    static PagingInfo cache_nextPagingInfo;
    static int cache_leftPadding;
    static int cache_animType;
    static ArrayList<FreqLimitInfo> cache_freqLimitInfo;
    static {
        // The map template holds a single "" to "" entry, and each list template holds a single
        // default element. These give the reader a sample of the key, value and element types to
        // decode into.
        cache_client_fetch_list_args = new HashMap<>();
        cache_client_fetch_list_args.put("", "");
        cache_async_control_info = new LineAsyncControlInfo();
        cache_dtReportInfo = new DTReportInfo();
        cache_components = new ArrayList<>();
        cache_components.add(new ComponentInfo());
        cache_batchData = new BatchData();
        cache_nextPagingInfo = new PagingInfo();
        cache_leftPadding = 0;
        cache_animType = 0;
        cache_freqLimitInfo = new ArrayList<>();
        cache_freqLimitInfo.add(new FreqLimitInfo());
    }

    /**
     * Each field's tag is fixed separately in writeTo and readFrom. Changing a tag in one method
     * without the other breaks the round trip.
     */
    public String lineId;
    public String groupId;
    public int lineType;
    public boolean isList;
    public LineFillInfo lineFillInfo;
    public int lineHeightShrinkLevel;
    public int reportMode;
    public boolean focusable;
    public Map<String, String> client_fetch_list_args;
    public LineAsyncControlInfo async_control_info;
    public DTReportInfo dtReportInfo;
    public int defaultFocusIdx;
    /**
     * Tag 12. When it is non-empty on either side of a comparison, version alone decides equals.
     */
    public String version;
    /**
     * Tag 100. The first of the extended tags that follow tag 14.
     */
    public ArrayList<ComponentInfo> components;
    public BatchData batchData;
    public PagingInfo nextPagingInfo;
    public int pagingWrapComponents;
    public int leftPadding;
    public int animType;
    public ArrayList<FreqLimitInfo> freqLimitInfo;
}
