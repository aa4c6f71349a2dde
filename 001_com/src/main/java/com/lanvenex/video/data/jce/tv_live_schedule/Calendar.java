/*
 * Describes one schedule date for the JCE wire format: a date string, display text, a today flag
 * and report data. readFrom and writeTo map the four fields to tags 0 to 3, and the two must keep
 * the same tags and types for data to round-trip. display and displaySimple render the same fields
 * as text, and equals compares all four field by field.
 */
package com.lanvenex.video.data.jce.tv_live_schedule;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 某一日期对应的信息
 */
public final class Calendar extends JceStruct implements Cloneable{

	private static final long serialVersionUID = 0L;

	/**
	 * 日期
	 */
	public String date = "";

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
	 * 用于显示的日期文案
	 */
	public String txt_tips = "";

	/**
	 * 该日期是否是今天
	 */
	public int is_today = 0;

	/**
	 * 上报信息
	 */
	public DTReportInfo dt_report_info = null;

	/**
	 * Leaves fields at their declared defaults, which is the state readFrom starts from.
	 */
	public Calendar() {
	}

	public Calendar(String date, String txt_tips, int is_today, DTReportInfo dt_report_info) {
		this.date = date;
		this.txt_tips = txt_tips;
		this.is_today = is_today;
		this.dt_report_info = dt_report_info;
	}

	public String className() {
		return "tv_live_schedule.Calendar";
	}

	public String fullClassName() {
		return "com.lanvenex.video.data.jce.tv_live_schedule.Calendar";
	}

	@Override
	public void display(StringBuilder sb, int l) {
		JceDisplayer _os = new JceDisplayer(sb, l);
		_os.display(date, "date");
		_os.display(txt_tips, "txt_tips");
		_os.display(is_today, "is_today");
		_os.display(dt_report_info, "dtReportInfo");
	}

	@Override
	public void displaySimple(StringBuilder sb, int l) {
		JceDisplayer _os = new JceDisplayer(sb, l);
		_os.displaySimple(date, true);
		_os.displaySimple(txt_tips, true);
		_os.displaySimple(is_today, true);
		_os.displaySimple(dt_report_info, false);
	}

	@Override
	public boolean equals(Object o) {
		if (null == o) {
			return false;
		}
		Calendar t = (Calendar) o;
		return (JceUtil.equals(date, t.date))
				&& (JceUtil.equals(txt_tips, t.txt_tips))
				&& (JceUtil.equals(is_today, t.is_today))
				&& (JceUtil.equals(dt_report_info, t.dt_report_info));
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTxt_tips() {
		return txt_tips;
	}

	public void setTxt_tips(String txt_tips) {
		this.txt_tips = txt_tips;
	}

	public int getIs_today() {
		return is_today;
	}

	public void setIs_today(int is_today) {
		this.is_today = is_today;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.date = _is.readString(0, false);
		// txt_tips is the only tag this struct reads with the required flag set.
		this.txt_tips = _is.readString(1, true);
		// Passing the current is_today as the default keeps its existing value, 0 on a fresh
		// instance, when tag 2 is absent.
		this.is_today = _is.read(this.is_today, 2, false);
		// The shared static prototype tells the stream which struct type to decode for tag 3.
		this.dt_report_info = (DTReportInfo) _is.read(cache_dtReportInfo, 3, false);
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// date and report info are written only when non-null, while txt_tips and is_today are
		// always written.
		if (null != this.date) {
			_os.write(this.date, 0);
		}
		_os.write(this.txt_tips, 1);
		_os.write(this.is_today, 2);
		if (null != this.dt_report_info) {
			_os.write(this.dt_report_info, 3);
		}
	}

	/**
	 * Used only as the type template that readFrom passes to the stream for tag 3.
	 */
	static DTReportInfo cache_dtReportInfo = new DTReportInfo();
}
