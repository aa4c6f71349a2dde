/*
 * Describes one guide step as JCE fields: a display type, raw step bytes, two key-code lists, and
 * report info at tag 100. readFrom decodes all five tags and then passes the type and bytes to
 * ViewDataDecoder.dispatchStep, and getData returns mData only when it is an instance of the
 * requested class. writeTo serializes the raw step_data, not mData.
 */
package com.lanvenex.video.data.jce.tvVideoGuide;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

import app.section.ViewDataDecoder;

public final class StepInfo extends JceStruct {

	/**
	 * Never assigned in this class; it is public, and readFrom passes this instance to
	 * dispatchStep.
	 */
	public JceStruct mData;
	
	public <T extends JceStruct> T getData(Class<T> clazz) {
		// Returns null both when mData is null and when it holds another type, so asking for the
		// wrong class gives null rather than a ClassCastException.
		return (clazz.isInstance(mData)) ? (T) mData : null;
	}

	public StepInfo() {
	}

	public StepInfo(int step_display_type, byte[] step_data, java.util.ArrayList<Integer> next_step_keycodes,
			java.util.ArrayList<Integer> end_guide_keycodes, DTReportInfo dt_report) {
		this.step_display_type = step_display_type;
		this.step_data = step_data;
		this.next_step_keycodes = next_step_keycodes;
		this.end_guide_keycodes = end_guide_keycodes;
		this.dt_report = dt_report;
	}

	public int step_display_type = 0;

	public byte[] step_data = null;

	public java.util.ArrayList<Integer> next_step_keycodes = null;

	public java.util.ArrayList<Integer> end_guide_keycodes = null;

	public DTReportInfo dt_report = null;

	public void readFrom(JceInputStream jceInputStream) {
		this.step_display_type = jceInputStream.read(this.step_display_type, 0, false);

		this.step_data = jceInputStream.read(cache_step_data, 1, false);

		this.next_step_keycodes = (java.util.ArrayList<Integer>) jceInputStream.read(cache_next_step_keycodes, 2,
				false);

		this.end_guide_keycodes = (java.util.ArrayList<Integer>) jceInputStream.read(cache_end_guide_keycodes, 3,
				false);

		this.dt_report = (DTReportInfo) jceInputStream.read(cache_dt_report, 100, false);
		
		// Runs after every tag is read, so the dispatcher sees the fully decoded step.
		ViewDataDecoder.dispatchStep(this, this.step_display_type, this.step_data);
	}

	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(this.step_display_type, 0);

		byte[] stepData = this.step_data;

		if (null != stepData) {
			jceOutputStream.write(this.step_data, 1);
		}

		java.util.ArrayList<Integer> arrayList = this.next_step_keycodes;

		if (null != arrayList) {
			jceOutputStream.write(arrayList, 2);
		}

		arrayList = this.end_guide_keycodes;

		if (null != arrayList) {
			jceOutputStream.write(arrayList, 3);
		}

		DTReportInfo reportInfo = this.dt_report;

		if (null != reportInfo) {
			jceOutputStream.write(reportInfo, 100);
		}
	}

	static int cache_step_display_type;

	static byte[] cache_step_data;

	static java.util.ArrayList<Integer> cache_next_step_keycodes;

	static java.util.ArrayList<Integer> cache_end_guide_keycodes;

	static DTReportInfo cache_dt_report;

	static {
		// A one-byte array is the template that tells the reader tag 1 holds a byte array.
		cache_step_data = new byte[1];
		cache_step_data[0] = 0;

		cache_next_step_keycodes = new ArrayList<Integer>();
		Integer integer1 = Integer.valueOf(0);
		cache_next_step_keycodes.add(integer1);

		cache_end_guide_keycodes = new ArrayList<Integer>();
		Integer integer2 = Integer.valueOf(0);
		cache_end_guide_keycodes.add(integer2);

		cache_dt_report = new DTReportInfo();
	}

	private static final long serialVersionUID = 0L;
}
