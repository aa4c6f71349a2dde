/*
 * Holds the two optional reporting records for a container, a ReportInfo at tag 0 and a
 * DTReportInfo at tag 100; either may be absent on read, and writeTo omits whichever is null.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ContainerBaseInfo extends JceStruct
{
	private static final long serialVersionUID = 0L;
	
	static ReportInfo cache_report = new ReportInfo();
	
	static DTReportInfo cache_dtReportInfo = new DTReportInfo();
	public ReportInfo	report	= null;
	public DTReportInfo	dtReportInfo	= null;
	

	public ContainerBaseInfo() {}
	public void readFrom(JceInputStream _is)
	{
		this.report = (ReportInfo)_is.read(cache_report, 0, false);
		// Tag 100 matches the tag in writeTo and the tag AreaBaseInfo uses for its own
		// dtReportInfo.
		this.dtReportInfo = (DTReportInfo)_is.read(cache_dtReportInfo, 100, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		if (this.report != null)
			_os.write(this.report, 0);
		if (this.dtReportInfo != null)
			_os.write(this.dtReportInfo, 100);
	}
	

	public ContainerBaseInfo(ReportInfo report, DTReportInfo dtReportInfo)
	{
		this.report = report;
		this.dtReportInfo = dtReportInfo;
	}
}
