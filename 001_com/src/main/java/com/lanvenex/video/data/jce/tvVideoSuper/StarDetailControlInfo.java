/*
 * Holds a star's name_id and name plus a DTReportInfo, encoded as a JCE struct where name_id at
 * tag 1 is the only required field.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StarDetailControlInfo extends JceStruct
{
	static DTReportInfo cache_dtReportInfo;
	private static final long serialVersionUID = 0L;

	public String name_id = "";

	public String starname = "";

	public DTReportInfo dtReportInfo = null;

	public void readFrom(JceInputStream stream)
	{
		// Required read: a stream without tag 1 fails to decode.
		this.name_id = stream.readString(1, true);
		this.starname = stream.readString(2, false);
		// Tag 100 sits far from tags 1 and 2; tags need not be contiguous, only the same in
		// readFrom and writeTo.
		this.dtReportInfo = ((DTReportInfo)stream.read(cache_dtReportInfo, 100, false));
	}

	public void writeTo(JceOutputStream stream)
	{
		// Written without a null check, so name_id must be set before encoding.
		stream.write(this.name_id, 1);
		if (this.starname != null)
			stream.write(this.starname, 2);
		if (this.dtReportInfo != null)
			stream.write(this.dtReportInfo, 100);
	}

	static
	{
		cache_dtReportInfo = new DTReportInfo();
	}

	public StarDetailControlInfo()
	{
	}

	public StarDetailControlInfo(String name_id, String starname, DTReportInfo dtReportInfo)
	{
		this.name_id = name_id;
		this.starname = starname;
		this.dtReportInfo = dtReportInfo;
	}
}
