/*
 * Carries one day of live schedule data: the date entry, the list of live entries for it, a result
 * tip text and the index of the entry to focus by default. readFrom decodes tags 0 to 3 with none
 * marked required, and writeTo encodes the same tags, skipping null object fields. The static
 * prototypes at the end give readFrom the struct and list element types to decode.
 */
package com.lanvenex.video.data.jce.tv_live_schedule;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class LiveData extends JceStruct implements Cloneable{

	private static final long serialVersionUID = 0L;

	/**
	 * 日期信息
	 */
	public Calendar calendar_data = null;

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	/**
	 * 赛程列表对应的数据
	 */
	public ArrayList<LiveItemInfo> live_item_infos = null;

	/**
	 * 请求结果提示
	 */
	public String data_tips = "";

	/**
	 * 默认聚焦视频对应的index
	 */
	public int focus_index = 0;

	public LiveData() {
	}

	/**
	 * Stores the given list by reference; nothing here checks focus_index against its size.
	 */
	public LiveData(Calendar calendar_data, ArrayList<LiveItemInfo> live_item_infos, String data_tips, int focus_index) {
		this.calendar_data = calendar_data;
		this.live_item_infos = live_item_infos;
		this.data_tips = data_tips;
		this.focus_index = focus_index;
	}

	public String className() {
		return "tv_live_schedule.LiveData";
	}

	public String fullClassName() {
		return "com.lanvenex.video.data.jce.tv_live_schedule.LiveData";
	}

	@Override
	public void display(StringBuilder sb, int l) {
		JceDisplayer _os = new JceDisplayer(sb, l);
		_os.display(calendar_data, "calendar_data");
		_os.display(live_item_infos, "live_item_infos");
		_os.display(data_tips, "data_tips");
		_os.display(focus_index, "focus_index");
	}

	@Override
	public void displaySimple(StringBuilder sb, int l) {
		// Passes true for each field except focus_index, the last one.
		JceDisplayer _os = new JceDisplayer(sb, l);
		_os.displaySimple(calendar_data, true);
		_os.displaySimple(live_item_infos, true);
		_os.displaySimple(data_tips, true);
		_os.displaySimple(focus_index, false);
	}

	@Override
	public boolean equals(Object o) {
		if (null == o) {
			return false;
		}
		LiveData t = (LiveData) o;
		// Compares all four fields through JceUtil in declaration order.
		return (JceUtil.equals(calendar_data, t.calendar_data))
				&& (JceUtil.equals(live_item_infos, t.live_item_infos))
				&& (JceUtil.equals(data_tips, t.data_tips))
				&& (JceUtil.equals(focus_index, t.focus_index));
	}

	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
	}

	public Calendar getCalendar_data() {
		return calendar_data;
	}

	public void setCalendar_data(Calendar calendar_data) {
		this.calendar_data = calendar_data;
	}

	public ArrayList<LiveItemInfo> getLive_item_infos() {
		return live_item_infos;
	}

	public void setLive_item_infos(ArrayList<LiveItemInfo> live_item_infos) {
		this.live_item_infos = live_item_infos;
	}

	public String getData_tips() {
		return data_tips;
	}

	public void setData_tips(String data_tips) {
		this.data_tips = data_tips;
	}

	public int getFocus_index() {
		return focus_index;
	}

	public void setFocus_index(int focus_index) {
		this.focus_index = focus_index;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Object tags are decoded against the static prototypes below; focus_index keeps its
		// current value when tag 3 is absent.
		this.calendar_data = (Calendar) _is.read(cache_calendar_data, 0, false);
		this.live_item_infos = (ArrayList<LiveItemInfo>) _is.read(cache_live_item_infos, 1, false);
		this.data_tips = _is.readString(2, false);
		this.focus_index = _is.read(this.focus_index, 3, false);
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.calendar_data) {
			_os.write(this.calendar_data, 0);
		}
		if (null != this.live_item_infos) {
			_os.write(this.live_item_infos, 1);
		}
		if (null != this.data_tips) {
			_os.write(this.data_tips, 2);
		}
		// focus_index is written even when it is 0, unlike the object fields above, which are
		// skipped when null.
		_os.write(this.focus_index, 3);
	}

	/**
	 * Type template for decoding tag 0 as a Calendar.
	 */
	static Calendar cache_calendar_data = new Calendar();
	/**
	 * Holds one LiveItemInfo, added in the static block below, so the stream can learn the element
	 * type for tag 1.
	 */
	static ArrayList<LiveItemInfo> cache_live_item_infos = new ArrayList<>();

	static {
		LiveItemInfo info = new LiveItemInfo();
		cache_live_item_infos.add(info);
	}
}
