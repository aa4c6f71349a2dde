/*
 * Holds one page section as a JCE struct and converts it to and from the tagged JCE wire format.
 * readFrom fills each field from its numbered tag, passing the static cache_ objects as type
 * prototypes for nested structs, lists, the map and the byte array. writeTo emits the same tags in
 * the same ascending order. Only sectionId at tag 0 and groups at tag 100 are read as required.
 * The rest are optional. Child sections nest through the sections list at tag 14, so decoding can
 * recurse into this same class.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.FreqLimitInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SectionInfo extends JceStruct {

    static int cache_sectionType;

    private static final long serialVersionUID = 0L;

    /**
     * Static prototypes handed to the reader so it knows which concrete struct type to build for
     * each tag; every instance and every read passes these same shared objects.
     */
    static VirtualControlInfo cache_virtualControlInfo = new VirtualControlInfo();

    static DTReportInfo cache_dtReportInfo = new DTReportInfo();

    static ItemInfo cache_titleItem = new ItemInfo();

    /**
     * Prototype list for tag 10. The static block adds one ItemInfo to it, and the JCE reader
     * takes the element type from that sample entry.
     */
    static ArrayList<ItemInfo> cache_functionButtons = new ArrayList();

    /**
     * Left unassigned here and filled in the static block with a single SectionInfo, so tag 14
     * decodes its child sections as this same class.
     */
    static ArrayList<SectionInfo> cache_sections;

    /**
     * One-byte array created in the static block, only to mark tag 15 as raw bytes for the reader.
     */
    static byte[] cache_sectionInfoCache;

    static PagingInfo cache_nextPagingInfo = new PagingInfo();

    static BackgroundColor cache_backgroundColor = new BackgroundColor();

    /**
     * Map prototype that the static block fills with one String-to-String entry, giving the reader
     * the key and value types for tag 20.
     */
    static Map<String, String> cache_configInfos;

    static SectionLayout cache_layout = new SectionLayout();

    static GridInfo cache_titleGrid = new GridInfo();

    /**
     * Element prototype for groups, the required list at tag 100.
     */
    static ArrayList<GroupInfo> cache_groups = new ArrayList();

    /**
     * Starts null here but is replaced with a one-element list in the static block, which runs
     * after these initializers.
     */
    static ArrayList<FreqLimitInfo> cache_freqLimitInfo = null;

    static SectionClientFillInfo cache_clientFillInfo = new SectionClientFillInfo();

    static OneRefreshItemInfo cache_titleOneRefreshItem = new OneRefreshItemInfo();

    /**
     * Tag 0 is required on read and written without a null check. The default "" is non-null, so a
     * fresh instance still emits it.
     */
    public String sectionId = "";

    public int sectionType = 0;

    public VirtualControlInfo virtualControlInfo = null;

    public DTReportInfo dtReportInfo = null;

    public String sectionFlag = "";

    /**
     * Defaults to true. readFrom passes the current value as the default for tag 5, so a stream
     * without that tag leaves it true.
     */
    public boolean showTitle = true;

    public ItemInfo titleItem = null;

    public String defaultGroupID = "";

    public ArrayList<ItemInfo> functionButtons = null;

    public int navigationContentDistance = 0;

    public boolean isCeiling = false;

    public String defaultSectionID = "";

    public ArrayList<SectionInfo> sections = null;

    public byte[] sectionInfoCache = null;

    public PagingInfo nextPagingInfo = null;

    public BackgroundColor backgroundColor = null;

    public String version = "";

    public String tips = "";

    public Map<String, String> configInfos = null;

    public SectionLayout layout = null;

    public GridInfo titleGrid = null;

    public ArrayList<GroupInfo> groups = null;

    public ArrayList<FreqLimitInfo> freqLimitInfo = null;

    public SectionClientFillInfo clientFillInfo = null;

    /**
     * Tags 200 to 202 are not set by the full constructor, so there they keep 0, "" and null
     * unless assigned afterwards.
     */
    public int scene = 0;

    public String sceneId = "";

    public OneRefreshItemInfo titleOneRefreshItem = null;

    /**
     * Leaves every field at its initial value. The prototypes and the nested section sample in the
     * static block are built this way.
     */
    public SectionInfo() {}

    /**
     * Stores each argument reference as given, without copying lists, maps or the byte array.
     */
    public SectionInfo(String sectionId, int sectionType, VirtualControlInfo virtualControlInfo, DTReportInfo dtReportInfo, String sectionFlag, boolean showTitle, ItemInfo titleItem, String defaultGroupID, ArrayList<ItemInfo> functionButtons, int navigationContentDistance, boolean isCeiling, String defaultSectionID, ArrayList<SectionInfo> sections, byte[] sectionInfoCache, PagingInfo nextPagingInfo, BackgroundColor backgroundColor, String version, String tips, Map<String, String> configInfos, SectionLayout layout, GridInfo titleGrid, ArrayList<GroupInfo> groups, ArrayList<FreqLimitInfo> freqLimitInfo, SectionClientFillInfo clientFillInfo) {
        this.sectionId = sectionId;
        this.sectionType = sectionType;
        this.virtualControlInfo = virtualControlInfo;
        this.dtReportInfo = dtReportInfo;
        this.sectionFlag = sectionFlag;
        this.showTitle = showTitle;
        this.titleItem = titleItem;
        this.defaultGroupID = defaultGroupID;
        this.functionButtons = functionButtons;
        this.navigationContentDistance = navigationContentDistance;
        this.isCeiling = isCeiling;
        this.defaultSectionID = defaultSectionID;
        this.sections = sections;
        this.sectionInfoCache = sectionInfoCache;
        this.nextPagingInfo = nextPagingInfo;
        this.backgroundColor = backgroundColor;
        this.version = version;
        this.tips = tips;
        this.configInfos = configInfos;
        this.layout = layout;
        this.titleGrid = titleGrid;
        this.groups = groups;
        this.freqLimitInfo = freqLimitInfo;
        this.clientFillInfo = clientFillInfo;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        this.sectionId = jceInputStream.readString(0, true);
        this.sectionType = jceInputStream.read(this.sectionType, 1, false);
        this.virtualControlInfo = (VirtualControlInfo) jceInputStream.read((JceStruct) cache_virtualControlInfo, 2, false);
        this.dtReportInfo = (DTReportInfo) jceInputStream.read((JceStruct) cache_dtReportInfo, 3, false);
        this.sectionFlag = jceInputStream.readString(4, false);
        this.showTitle = jceInputStream.read(this.showTitle, 5, false);
        this.titleItem = (ItemInfo) jceInputStream.read((JceStruct) cache_titleItem, 6, false);
        this.defaultGroupID = jceInputStream.readString(9, false);
        // The reader returns a raw list typed by the prototype's sample element, which is cast
        // back to the field's generic type here.
        this.functionButtons = (ArrayList) jceInputStream.read(cache_functionButtons, 10, false);
        this.navigationContentDistance = jceInputStream.read(this.navigationContentDistance, 11, false);
        this.isCeiling = jceInputStream.read(this.isCeiling, 12, false);
        this.defaultSectionID = jceInputStream.readString(13, false);
        // Each child entry is decoded with SectionInfo.readFrom, so nesting depth follows the
        // data.
        this.sections = (ArrayList) jceInputStream.read(cache_sections, 14, false);
        this.sectionInfoCache = jceInputStream.read(cache_sectionInfoCache, 15, false);
        this.nextPagingInfo = (PagingInfo) jceInputStream.read((JceStruct) cache_nextPagingInfo, 16, false);
        this.backgroundColor = (BackgroundColor) jceInputStream.read((JceStruct) cache_backgroundColor, 17, false);
        this.version = jceInputStream.readString(18, false);
        this.tips = jceInputStream.readString(19, false);
        this.configInfos = (Map) jceInputStream.read(cache_configInfos, 20, false);
        this.layout = (SectionLayout) jceInputStream.read((JceStruct) cache_layout, 21, false);
        this.titleGrid = (GridInfo) jceInputStream.read((JceStruct) cache_titleGrid, 22, false);
        // Required: the groups list must be present for the section to decode.
        this.groups = (ArrayList) jceInputStream.read(cache_groups, 100, true);
        this.freqLimitInfo = (ArrayList) jceInputStream.read(cache_freqLimitInfo, 101, false);
        this.clientFillInfo = (SectionClientFillInfo) jceInputStream.read((JceStruct) cache_clientFillInfo, 102, false);
        this.scene = jceInputStream.read(this.scene, 200, false);
        this.sceneId = jceInputStream.readString(201, false);
        this.titleOneRefreshItem = (OneRefreshItemInfo) jceInputStream.read((JceStruct) cache_titleOneRefreshItem, 202, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.sectionId, 0);
        jceOutputStream.write(this.sectionType, 1);
        VirtualControlInfo virtualControlInfo = this.virtualControlInfo;
        if (virtualControlInfo != null) {
            jceOutputStream.write((JceStruct) virtualControlInfo, 2);
        }
        DTReportInfo dtReportInfo = this.dtReportInfo;
        if (dtReportInfo != null) {
            jceOutputStream.write((JceStruct) dtReportInfo, 3);
        }
        String sectionFlag = this.sectionFlag;
        if (sectionFlag != null) {
            jceOutputStream.write(sectionFlag, 4);
        }
        jceOutputStream.write(this.showTitle, 5);
        ItemInfo titleItem = this.titleItem;
        if (titleItem != null) {
            jceOutputStream.write((JceStruct) titleItem, 6);
        }
        String defaultGroupID = this.defaultGroupID;
        if (defaultGroupID != null) {
            jceOutputStream.write(defaultGroupID, 9);
        }
        ArrayList<ItemInfo> functionButtons = this.functionButtons;
        if (functionButtons != null) {
            jceOutputStream.write(functionButtons, 10);
        }
        jceOutputStream.write(this.navigationContentDistance, 11);
        jceOutputStream.write(this.isCeiling, 12);
        String defaultSectionID = this.defaultSectionID;
        if (defaultSectionID != null) {
            jceOutputStream.write(defaultSectionID, 13);
        }
        ArrayList<SectionInfo> sections = this.sections;
        if (sections != null) {
            jceOutputStream.write(sections, 14);
        }
        byte[] sectionInfoCache = this.sectionInfoCache;
        if (sectionInfoCache != null) {
            jceOutputStream.write(sectionInfoCache, 15);
        }
        PagingInfo nextPagingInfo = this.nextPagingInfo;
        if (nextPagingInfo != null) {
            jceOutputStream.write((JceStruct) nextPagingInfo, 16);
        }
        BackgroundColor backgroundColor = this.backgroundColor;
        if (backgroundColor != null) {
            jceOutputStream.write((JceStruct) backgroundColor, 17);
        }
        String version = this.version;
        if (version != null) {
            jceOutputStream.write(version, 18);
        }
        String tips = this.tips;
        if (tips != null) {
            jceOutputStream.write(tips, 19);
        }
        Map<String, String> configInfos = this.configInfos;
        if (configInfos != null) {
            jceOutputStream.write((Map) configInfos, 20);
        }
        SectionLayout layout = this.layout;
        if (layout != null) {
            jceOutputStream.write((JceStruct) layout, 21);
        }
        GridInfo titleGrid = this.titleGrid;
        if (titleGrid != null) {
            jceOutputStream.write((JceStruct) titleGrid, 22);
        }
        // Written without a null check, matching its required read at tag 100.
        jceOutputStream.write(this.groups, 100);
        ArrayList<FreqLimitInfo> freqLimitInfo = this.freqLimitInfo;
        if (freqLimitInfo != null) {
            jceOutputStream.write(freqLimitInfo, 101);
        }
        SectionClientFillInfo clientFillInfo = this.clientFillInfo;
        if (clientFillInfo != null) {
            jceOutputStream.write((JceStruct) clientFillInfo, 102);
        }
        // scene is an int, so tag 200 is always written. sceneId and titleOneRefreshItem after it
        // follow the null-skip rule.
        jceOutputStream.write(this.scene, 200);
        String sceneId = this.sceneId;
        if (sceneId != null) {
            jceOutputStream.write(sceneId, 201);
        }
        OneRefreshItemInfo titleOneRefreshItem = this.titleOneRefreshItem;
        if (titleOneRefreshItem != null) {
            jceOutputStream.write((JceStruct) titleOneRefreshItem, 202);
        }
    }

    static {
        // Gives each collection prototype one sample element for the reader. Building a
        // SectionInfo here is allowed during the class's own initialization because the
        // constructor only sets instance fields.
        cache_functionButtons.add(new ItemInfo());
        cache_sections = new ArrayList<>();
        cache_sections.add(new SectionInfo());
        cache_sectionInfoCache = new byte[1];
        cache_sectionInfoCache[0] = 0;
        cache_configInfos = new HashMap();
        cache_configInfos.put("", "");
        cache_groups.add(new GroupInfo());
        cache_freqLimitInfo = new ArrayList<>();
        cache_freqLimitInfo.add(new FreqLimitInfo());
    }
}
