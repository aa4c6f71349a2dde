/*
 * Holds one group's data and converts it to and from the Jce tagged binary format. readFrom fills
 * the public fields tag by tag from a JceInputStream, and writeTo emits them in the same ascending
 * tag order to a JceOutputStream. The static cache_ objects are class-wide templates handed to the
 * stream so it knows which struct, list element or map entry type to build for each tag. Tags 0
 * (groupId), 1 (showTitle) and 100 (lines) are required on read. Every other tag is optional, and
 * writeTo skips optional object fields that are null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.FreqLimitInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 一个分组的信息
public final class GroupInfo extends JceStruct {

	private static final long serialVersionUID = 0L;
	/**
	 * Shared by all instances and passed to the stream for tag 2 only as a type template for the
	 * ItemInfo to decode.
	 */
	static ItemInfo cache_titleItem = new ItemInfo();
	static int cache_cacheIsDirty = 0;
	static Map<String, String> cache_groupExtraData;

	static {
		// The single sample entry tells the Jce reader that tag 8 holds a map with String keys and
		// String values.
		cache_groupExtraData = new HashMap<String, String>();
		cache_groupExtraData.put("", "");
	}

	static Tips cache_emptyTips = new Tips();
	static PagingInfo cache_nextPagingInfo = new PagingInfo();
	static Tips cache_subTitleTips = new Tips();
	static ItemInfo cache_bottomItem = new ItemInfo();
	static DTReportInfo cache_dtReportInfo = new DTReportInfo();
	static ArrayList<LineInfo> cache_lines;

	static {
		// One LineInfo placed in the list gives the reader the element type for the tag 100 list.
		cache_lines = new ArrayList<LineInfo>();
		LineInfo init_lines_tmp = new LineInfo();
		cache_lines.add(init_lines_tmp);
	}

	static ReportInfo cache_group_report_info = new ReportInfo();
	static byte[] cache_bytesInfo;

	static {
		// A one-element byte array marks tag 103 as a byte array for the reader.
		cache_bytesInfo = new byte[] { 0 };
	}

	static int cache_extendType = 0;
	static byte[] cache_extendData;

	static {
		// Plays the same template role as cache_bytesInfo, here for tag 105.
		cache_extendData = new byte[] { 0 };
	}

	static ArrayList<FreqLimitInfo> cache_freqLimitInfo;

	static {
		// The sample FreqLimitInfo gives the element type of the tag 107 list.
		cache_freqLimitInfo = new ArrayList<FreqLimitInfo>();
		FreqLimitInfo init_freqLimitInfo_tmp = new FreqLimitInfo();
		cache_freqLimitInfo.add(init_freqLimitInfo_tmp);
	}

	/**
	 * Tags 200 and 201 each get their own OneRefreshItemInfo template.
	 */
	static OneRefreshItemInfo cache_titleOneRefreshItem = new OneRefreshItemInfo();
	static OneRefreshItemInfo cache_bottomOneRefreshItem = new OneRefreshItemInfo();

	/**
	 * Tag 0 is required, so readFrom needs it in every stream it decodes.
	 */
	public String groupId = "";
	// 是否展示标题
	public boolean showTitle = true;
	public ItemInfo titleItem = null;
	// 背景图
	public String backgroundPic = "";
	public String version = "";
	public int updateTime = 0;
	/**
	 * Defaults to true. Tag 6 is optional and readFrom passes the current value as the fallback,
	 * so a stream without tag 6 leaves it true on a fresh instance.
	 */
	public boolean isIndividual = true;
	// 1:缓存失效
	public int cacheIsDirty = 0;
	public Map<String, String> groupExtraData = null;
	public Tips emptyTips = null;
	// 下一页拉取的参数
	public PagingInfo nextPagingInfo = null;
	// 副标题
	public Tips subTitleTips = null;
	public ItemInfo bottomItem = null;

	public DTReportInfo dtReportInfo = null;

	public String info = "";

	/**
	 * This is the only list field whose tag (100) is required on read, and writeTo writes it
	 * without a null check.
	 */
	public ArrayList<LineInfo> lines = null;
	public String style_id = "";

	public ReportInfo group_report_info = null;

	public byte[] bytesInfo = null;
	public int extendType = 0;
	public byte[] extendData = null;
	// 默认focus
	public int defaultFocusIdx = 0;

	public ArrayList<FreqLimitInfo> freqLimitInfo = null;

	public OneRefreshItemInfo titleOneRefreshItem = null;

	public OneRefreshItemInfo bottomOneRefreshItem = null;

	public GroupInfo() {
	}

	/**
	 * Reads must follow ascending tag order because the stream seeks forward to each tag, so a
	 * read moved before a lower tag would miss data. Primitive reads pass the field's current
	 * value as the fallback, so an absent optional tag leaves it unchanged. For example, reusing
	 * an instance whose updateTime is 5 on a stream without tag 5 keeps 5. Absent optional
	 * strings, structs, lists, maps and arrays come back null.
	 */
	public void readFrom(JceInputStream _is) {
		this.groupId = _is.readString(0, true);
		this.showTitle = _is.read(this.showTitle, 1, true);
		this.titleItem = (ItemInfo) _is.read(cache_titleItem, 2, false);
		this.backgroundPic = _is.readString(3, false);
		this.version = _is.readString(4, false);
		this.updateTime = _is.read(this.updateTime, 5, false);
		this.isIndividual = _is.read(this.isIndividual, 6, false);
		this.cacheIsDirty = _is.read(this.cacheIsDirty, 7, false);
		this.groupExtraData = (Map) _is.read(cache_groupExtraData, 8, false);
		this.emptyTips = (Tips) _is.read(cache_emptyTips, 9, false);
		this.nextPagingInfo = (PagingInfo) _is.read(cache_nextPagingInfo, 10, false);
		this.subTitleTips = (Tips) _is.read(cache_subTitleTips, 11, false);
		this.bottomItem = (ItemInfo) _is.read(cache_bottomItem, 12, false);
		this.dtReportInfo = (DTReportInfo) _is.read(cache_dtReportInfo, 13, false);
		// Tag 99 sits between 13 and 100. Tags need not be contiguous, only increasing.
		this.info = _is.readString(99, false);
		// A stream lacking tag 100 fails here, even after all the earlier tags were read.
		this.lines = (ArrayList) _is.read(cache_lines, 100, true);
		this.style_id = _is.readString(101, false);
		this.group_report_info = (ReportInfo) _is.read(cache_group_report_info, 102, false);
		this.bytesInfo = _is.read(cache_bytesInfo, 103, false);
		this.extendType = _is.read(this.extendType, 104, false);
		this.extendData = _is.read(cache_extendData, 105, false);
		this.defaultFocusIdx = _is.read(this.defaultFocusIdx, 106, false);
		this.freqLimitInfo = (ArrayList) _is.read(cache_freqLimitInfo, 107, false);
		this.titleOneRefreshItem = (OneRefreshItemInfo) _is.read(cache_titleOneRefreshItem, 200, false);
		this.bottomOneRefreshItem = (OneRefreshItemInfo) _is.read(cache_bottomOneRefreshItem, 201, false);
	}

	/**
	 * Writes in the same tag order readFrom reads. Primitives are always written, so their
	 * defaults, such as updateTime 0, appear in the output. Null object fields are left out and
	 * read back as null by readFrom.
	 */
	public void writeTo(JceOutputStream _os) {
		// There is no null check here, unlike the optional strings, because readFrom requires tag
		// 0.
		_os.write(this.groupId, 0);
		_os.write(this.showTitle, 1);
		if (this.titleItem != null) {
			_os.write(this.titleItem, 2);
		}
		if (this.backgroundPic != null) {
			_os.write(this.backgroundPic, 3);
		}
		if (this.version != null) {
			_os.write(this.version, 4);
		}
		_os.write(this.updateTime, 5);
		_os.write(this.isIndividual, 6);
		_os.write(this.cacheIsDirty, 7);
		if (this.groupExtraData != null) {
			_os.write(this.groupExtraData, 8);
		}
		if (this.emptyTips != null) {
			_os.write(this.emptyTips, 9);
		}
		if (this.nextPagingInfo != null) {
			_os.write(this.nextPagingInfo, 10);
		}
		if (this.subTitleTips != null) {
			_os.write(this.subTitleTips, 11);
		}
		if (this.bottomItem != null) {
			_os.write(this.bottomItem, 12);
		}
		if (this.dtReportInfo != null) {
			_os.write(this.dtReportInfo, 13);
		}
		if (this.info != null) {
			_os.write(this.info, 99);
		}
		// Written unconditionally to match the required tag 100 read.
		_os.write(this.lines, 100);
		if (this.style_id != null) {
			_os.write(this.style_id, 101);
		}
		if (this.group_report_info != null) {
			_os.write(this.group_report_info, 102);
		}
		if (this.bytesInfo != null) {
			_os.write(this.bytesInfo, 103);
		}
		_os.write(this.extendType, 104);
		if (this.extendData != null) {
			_os.write(this.extendData, 105);
		}
		_os.write(this.defaultFocusIdx, 106);
		if (this.freqLimitInfo != null) {
			_os.write(this.freqLimitInfo, 107);
		}
		if (this.titleOneRefreshItem != null) {
			_os.write(this.titleOneRefreshItem, 200);
		}
		if (this.bottomOneRefreshItem != null) {
			_os.write(this.bottomOneRefreshItem, 201);
		}
	}

	/**
	 * Takes every field except titleOneRefreshItem and bottomOneRefreshItem, which stay null and
	 * so are omitted by writeTo. The passed references are stored as given, so later changes to
	 * the passed lists, map or arrays show through this object.
	 */
	public GroupInfo(String groupId, boolean showTitle, ItemInfo titleItem, String backgroundPic, String version,
			int updateTime, boolean isIndividual, int cacheIsDirty, Map<String, String> groupExtraData,
			Tips emptyTips, PagingInfo nextPagingInfo, Tips subTitleTips, ItemInfo bottomItem,
			DTReportInfo dtReportInfo, String info, ArrayList<LineInfo> lines, String style_id,
			ReportInfo group_report_info, byte[] bytesInfo, int extendType, byte[] extendData,
			int defaultFocusIdx, ArrayList<FreqLimitInfo> freqLimitInfo) {
		this.groupId = groupId;
		this.showTitle = showTitle;
		this.titleItem = titleItem;
		this.backgroundPic = backgroundPic;
		this.version = version;
		this.updateTime = updateTime;
		this.isIndividual = isIndividual;
		this.cacheIsDirty = cacheIsDirty;
		this.groupExtraData = groupExtraData;
		this.emptyTips = emptyTips;
		this.nextPagingInfo = nextPagingInfo;
		this.subTitleTips = subTitleTips;
		this.bottomItem = bottomItem;
		this.dtReportInfo = dtReportInfo;
		this.info = info;
		this.lines = lines;
		this.style_id = style_id;
		this.group_report_info = group_report_info;
		this.bytesInfo = bytesInfo;
		this.extendType = extendType;
		this.extendData = extendData;
		this.defaultFocusIdx = defaultFocusIdx;
		this.freqLimitInfo = freqLimitInfo;
	}
}
