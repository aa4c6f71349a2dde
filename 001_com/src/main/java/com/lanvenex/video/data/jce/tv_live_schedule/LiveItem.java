/*
 * Describes one live entry in the schedule list, covering its id, title and picture, start time,
 * status and button, replay and preview flags, tags, paid flag, report data, extra parameters,
 * default stream id and a button list. readFrom and writeTo map the sixteen fields to tags 0 to 15
 * in declaration order. Only pid, at tag 0, is read as required and written without a null check;
 * the other object fields are written only when non-null, and primitives are always written.
 */
package com.lanvenex.video.data.jce.tv_live_schedule;

import com.lanvenex.video.data.jce.baseCommObj.OttTagImage;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 直播赛程列表--直播内容
 */
public final class LiveItem extends JceStruct implements Cloneable{

	/**
	 * 唯一ID
	 */
	public String pid = "";

	/**
	 * 主标
	 */
	public String title = "";

	/**
	 * 封面图
	 */
	public String pic = "";

	/**
	 * 开播时间文案
	 */
	public String str_start_time = "";

	/**
	 * 直播状态
	 */
	public int live_status = 0;

	/**
	 * 状态按钮信息
	 */
	public StatusButton button = null;

	/**
	 * 是否有回看
	 */
	public int has_look_back = 0;

	/**
	 * 开始时间戳
	 */
	public long start_timestamp = 0;

	/**
	 * 是否有预告
	 */
	public int has_look_pre = 0;

	/**
	 * 直播结束时展示的文本
	 */
	public String live_finish_tips = "";

	/**
	 * 挂角标信息
	 */
	public ArrayList<OttTagImage> tags = null;

	/**
	 * 是否付费内容
	 */
	public int paid = 0;

	/**
	 * 上报信息
	 */
	public DTReportInfo reportInfo = null;

	/**
	 * 扩展参数
	 */
	public Map<String, Value> extraData = null;

	/**
	 * 默认流ID
	 */
	public String default_stream_id = "";

	/**
	 * 按钮列表
	 */
	public ArrayList<ItemInfo> buttonList = null;

	/**
	 * Leaves every field at its declared default; readFrom then assigns each field from the
	 * stream.
	 */
	public LiveItem() {
	}

	/**
	 * Stores every argument as given, including list and map references, with no validation.
	 */
	public LiveItem(String pid, String title, String pic, String str_start_time, int live_status, StatusButton button, int has_look_back, long start_timestamp, int has_look_pre, String live_finish_tips, ArrayList<OttTagImage> tags, int paid, DTReportInfo reportInfo, Map<String, Value> extraData, String default_stream_id, ArrayList<ItemInfo> buttonList) {
		this.pid = pid;
		this.title = title;
		this.pic = pic;
		this.str_start_time = str_start_time;
		this.live_status = live_status;
		this.button = button;
		this.has_look_back = has_look_back;
		this.start_timestamp = start_timestamp;
		this.has_look_pre = has_look_pre;
		this.live_finish_tips = live_finish_tips;
		this.tags = tags;
		this.paid = paid;
		this.reportInfo = reportInfo;
		this.extraData = extraData;
		this.default_stream_id = default_stream_id;
		this.buttonList = buttonList;
	}

	public String className() {
		return "tv_live_schedule.LiveItem";
	}

	public String fullClassName() {
		return "com.lanvenex.video.data.jce.tv_live_schedule.LiveItem";
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// pid is the only field read with the required flag set.
		this.pid = _is.readString(0, true);
		this.title = _is.readString(1, false);
		this.pic = _is.readString(2, false);
		this.str_start_time = _is.readString(3, false);
		this.live_status = _is.read(this.live_status, 4, false);
		this.button = (StatusButton) _is.read(cache_button, 5, false);
		this.has_look_back = _is.read(this.has_look_back, 6, false);
		// start_timestamp is read as a long; passing its current value keeps it when tag 7 is
		// absent.
		this.start_timestamp = _is.read(this.start_timestamp, 7, false);
		this.has_look_pre = _is.read(this.has_look_pre, 8, false);
		this.live_finish_tips = _is.readString(9, false);
		this.tags = (ArrayList<OttTagImage>) _is.read(cache_tags, 10, false);
		this.paid = _is.read(this.paid, 11, false);
		this.reportInfo = (DTReportInfo) _is.read(cache_reportInfo, 12, false);
		// The map prototype carries one entry so the stream can infer both key and value types for
		// tag 13.
		this.extraData = (Map<String, Value>) _is.read(cache_extraData, 13, false);
		this.default_stream_id = _is.readString(14, false);
		this.buttonList = (ArrayList<ItemInfo>) _is.read(cache_buttonList, 15, false);
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// pid is written with no null check, matching its required status on read.
		_os.write(this.pid, 0);
		if (null != this.title) {
			_os.write(this.title, 1);
		}
		if (null != this.pic) {
			_os.write(this.pic, 2);
		}
		if (null != this.str_start_time) {
			_os.write(this.str_start_time, 3);
		}
		_os.write(this.live_status, 4);
		if (null != this.button) {
			_os.write(this.button, 5);
		}
		_os.write(this.has_look_back, 6);
		_os.write(this.start_timestamp, 7);
		_os.write(this.has_look_pre, 8);
		if (null != this.live_finish_tips) {
			_os.write(this.live_finish_tips, 9);
		}
		if (null != this.tags) {
			_os.write(this.tags, 10);
		}
		_os.write(this.paid, 11);
		if (null != this.reportInfo) {
			_os.write(this.reportInfo, 12);
		}
		if (null != this.extraData) {
			_os.write(this.extraData, 13);
		}
		if (null != this.default_stream_id) {
			_os.write(this.default_stream_id, 14);
		}
		if (null != this.buttonList) {
			_os.write(this.buttonList, 15);
		}
	}

	/**
	 * Type template for decoding the status button at tag 5.
	 */
	static StatusButton cache_button = new StatusButton();
	/**
	 * Holds one OttTagImage as the element template for reading the list at tag 10.
	 */
	static ArrayList<OttTagImage> cache_tags = new ArrayList<>();

	static {
		OttTagImage image = new OttTagImage();
		cache_tags.add(image);
	}

	static DTReportInfo cache_reportInfo = new DTReportInfo();
	/**
	 * Template map for tag 13; its single entry is added in the static block below.
	 */
	static Map<String, Value> cache_extraData = new HashMap<>();

	static {
		Value value = new Value();
		cache_extraData.put("", value);
	}

	/**
	 * Holds one ItemInfo as the element template for the button list at tag 15.
	 */
	static ArrayList<ItemInfo> cache_buttonList = new ArrayList<>();

	static {
		ItemInfo info = new ItemInfo();
		cache_buttonList.add(info);
	}
}
