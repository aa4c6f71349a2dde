/*
 * Groups the optional parts of an area: a title item, a list of Container entries, paging info in
 * Next, report data, a tab line, a background and a DT report record. Each field has a fixed tag,
 * 0 to 5 and then 100, and readFrom and writeTo must keep those tags in step. readFrom reads all
 * seven as optional, and writeTo omits any field that is null, so any subset can appear.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class AreaBaseInfo extends JceStruct
{
	private static final long serialVersionUID = 0L;
	
	/**
	 * The static cache_ instances are type templates handed to the stream on read, and all
	 * AreaBaseInfo instances share them.
	 */
	static ItemInfo cache_title = new ItemInfo();
	
	static ArrayList<Container> cache_contents;
	
	static Next cache_next = new Next();
	
	static ReportInfo cache_report = new ReportInfo();
	
	static TabLine cache_tabLine = new TabLine();
	
	static AreaBackground cache_background = new AreaBackground();
	
	static DTReportInfo cache_dtReportInfo = new DTReportInfo();
	public ItemInfo	title	= null;
	public ArrayList<Container>	contents	= null;
	public Next	next	= null;
	public ReportInfo	report	= null;
	public TabLine	tabLine	= null;
	public AreaBackground	background	= null;
	public DTReportInfo	dtReportInfo	= null;
	
	/**
	 * The template list holds one Container so the stream knows the element type of the list at
	 * tag 1.
	 */
	static
	{
		cache_contents = new ArrayList<Container>();
		Container container = new Container();
		cache_contents.add(container);
	}

	public AreaBaseInfo() {}
	public void readFrom(JceInputStream _is)
	{
		this.title = (ItemInfo)_is.read(cache_title, 0, false);
		this.contents = (ArrayList<Container>)_is.read(cache_contents, 1, false);
		this.next = (Next)_is.read(cache_next, 2, false);
		this.report = (ReportInfo)_is.read(cache_report, 3, false);
		this.tabLine = (TabLine)_is.read(cache_tabLine, 4, false);
		this.background = (AreaBackground)_is.read(cache_background, 5, false);
		// Tag 100 leaves a gap after 5; tags need not be contiguous, but this number must match
		// the one in writeTo.
		this.dtReportInfo = (DTReportInfo)_is.read(cache_dtReportInfo, 100, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		if (this.title != null)
			_os.write(this.title, 0);
		if (this.contents != null)
			_os.write(this.contents, 1);
		if (this.next != null)
			_os.write(this.next, 2);
		if (this.report != null)
			_os.write(this.report, 3);
		if (this.tabLine != null)
			_os.write(this.tabLine, 4);
		if (this.background != null)
			_os.write(this.background, 5);
		if (this.dtReportInfo != null)
			_os.write(this.dtReportInfo, 100);
	}
	

	public AreaBaseInfo(ItemInfo title, ArrayList<Container> contents, Next next, ReportInfo report, TabLine tabLine, AreaBackground background, DTReportInfo dtReportInfo)
	{
		this.title = title;
		this.contents = contents;
		this.next = next;
		this.report = report;
		this.tabLine = tabLine;
		this.background = background;
		this.dtReportInfo = dtReportInfo;
	}
}
