/*
 * Holds a day of live schedule data in view form: the date entry, a list of generic item infos, a
 * title item, a tip text and a focus index. readFrom and writeTo use tags 0 to 4 in that order,
 * none required on read, and writeTo omits null object fields while always writing focus_index.
 */
package com.lanvenex.video.data.jce.tv_live_schedule;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class LiveDataView extends JceStruct {

	private static final long serialVersionUID = 0L;

	/**
	 * 日期信息
	 */
	public Calendar calendar_data = null;

	/**
	 * 赛程列表对应的数据
	 */
	public ArrayList<ItemInfo> live_item_infos = null;

	/**
	 * 标题
	 */
	public ItemInfo title = null;

	/**
	 * 请求结果提示
	 */
	public String data_tips = "";

	/**
	 * 默认聚焦视频对应的index
	 */
	public int focus_index = 0;

	public LiveDataView() {
	}

	public LiveDataView(Calendar calendar_data, ArrayList<ItemInfo> live_item_infos, ItemInfo title, String data_tips, int focus_index) {
		this.calendar_data = calendar_data;
		this.live_item_infos = live_item_infos;
		this.title = title;
		this.data_tips = data_tips;
		this.focus_index = focus_index;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Each object read is typed by a static prototype declared below.
		this.calendar_data = (Calendar) _is.read(cache_calendar_data, 0, false);
		this.live_item_infos = (ArrayList<ItemInfo>) _is.read(cache_live_item_infos, 1, false);
		this.title = (ItemInfo) _is.read(cache_title, 2, false);
		this.data_tips = _is.readString(3, false);
		this.focus_index = _is.read(this.focus_index, 4, false);
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.calendar_data) {
			_os.write(this.calendar_data, 0);
		}
		if (null != this.live_item_infos) {
			_os.write(this.live_item_infos, 1);
		}
		if (null != this.title) {
			_os.write(this.title, 2);
		}
		if (null != this.data_tips) {
			_os.write(this.data_tips, 3);
		}
		_os.write(this.focus_index, 4);
	}

	static Calendar cache_calendar_data = new Calendar();
	/**
	 * Holds one ItemInfo so the stream can infer the element type for tag 1.
	 */
	static ArrayList<ItemInfo> cache_live_item_infos = new ArrayList<>();

	static {
		ItemInfo info = new ItemInfo();
		cache_live_item_infos.add(info);
	}

	/**
	 * Type template for decoding the title at tag 2.
	 */
	static ItemInfo cache_title = new ItemInfo();
}
