/*
 * Holds the data for a live schedule calendar: a list of date entries, the index of the date to
 * focus and a target URL. readFrom decodes tags 0 to 2 with only the URL required, and writeTo
 * writes the list only when non-null but always writes the index and URL. The single Calendar
 * inside the static template list tells the stream how to decode each element of tag 0.
 */
package com.lanvenex.video.data.jce.tv_live_schedule;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 直播赛程日历请求返回的数据
 */
public final class LiveScheduleCalendar extends JceStruct implements Cloneable{

	private static final long serialVersionUID = 0L;

	/**
	 * 全部日历日期
	 */
	public ArrayList<Calendar> all_calendar = null;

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
	 * 赛程日历对应的focus index
	 */
	public int focus_index = 0;

	/**
	 * 跳转URL
	 */
	public String target_url = "";

	public LiveScheduleCalendar() {
	}

	/**
	 * Stores the list by reference; focus_index is not checked against its size.
	 */
	public LiveScheduleCalendar(ArrayList<Calendar> all_calendar, int focus_index, String target_url) {
		this.all_calendar = all_calendar;
		this.focus_index = focus_index;
		this.target_url = target_url;
	}

	public String className() {
		return "tv_live_schedule.LiveScheduleCalendar";
	}

	public String fullClassName() {
		return "com.lanvenex.video.data.jce.tv_live_schedule.LiveScheduleCalendar";
	}

	@Override
	public void display(StringBuilder sb, int l) {
		JceDisplayer _os = new JceDisplayer(sb, l);
		_os.display(all_calendar, "all_calendar");
		_os.display(focus_index, "focus_index");
		_os.display(target_url, "target_url");
	}

	@Override
	public void displaySimple(StringBuilder sb, int l) {
		JceDisplayer _os = new JceDisplayer(sb, l);
		// Passes true for each field except target_url, the last one.
		_os.displaySimple(all_calendar, true);
		_os.displaySimple(focus_index, true);
		_os.displaySimple(target_url, false);
	}

	@Override
	public boolean equals(Object o) {
		if (null == o) {
			return false;
		}
		LiveScheduleCalendar t = (LiveScheduleCalendar) o;
		// Compares the three fields through JceUtil in declaration order.
		return (JceUtil.equals(all_calendar, t.all_calendar))
				&& (JceUtil.equals(focus_index, t.focus_index))
				&& (JceUtil.equals(target_url, t.target_url));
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

	public ArrayList<Calendar> getAll_calendar() {
		return all_calendar;
	}

	public void setAll_calendar(ArrayList<Calendar> all_calendar) {
		this.all_calendar = all_calendar;
	}

	public int getFocus_index() {
		return focus_index;
	}

	public void setFocus_index(int focus_index) {
		this.focus_index = focus_index;
	}

	public String getTarget_url() {
		return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.all_calendar = (ArrayList<Calendar>) _is.read(cache_all_calendar, 0, false);
		// Passing the current value keeps focus_index, 0 on a fresh instance, when tag 1 is
		// absent.
		this.focus_index = _is.read(this.focus_index, 1, false);
		// target_url is the only field read with the required flag set.
		this.target_url = _is.readString(2, true);
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != this.all_calendar) {
			_os.write(this.all_calendar, 0);
		}
		_os.write(this.focus_index, 1);
		// target_url is written with no null check, matching its required status on read.
		_os.write(this.target_url, 2);
	}

	static ArrayList<Calendar> cache_all_calendar = new ArrayList<>();

	static {
		Calendar calendar = new Calendar();
		cache_all_calendar.add(calendar);
	}
}
