/*
 * Wraps one page of a star detail view: a StarDetailControlInfo, a list of DetailSectionInfo
 * sections and a page context string. All three are required at tags 0 to 2 when read, and writeTo
 * writes them without null checks, so each must be set before encoding. equals compares the three
 * fields through JceUtil, and hashCode returns 0 for every instance.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class StarDetailPageContent extends JceStruct
	implements Cloneable
{
	static StarDetailControlInfo cache_controlInfo;
	/**
	 * Holds one DetailSectionInfo, added in the static block, so decoding tag 1 yields a list of
	 * that element type.
	 */
	static ArrayList<DetailSectionInfo> cache_curPageContent;

	public StarDetailControlInfo controlInfo = null;

	public ArrayList<DetailSectionInfo> curPageContent = null;

	public String pageContext = "";

	public boolean equals(Object other)
	{
		if (other == null)
			return false;
		StarDetailPageContent content = (StarDetailPageContent)other;
		// A null argument gives false; otherwise all three fields must compare equal under
		// JceUtil.equals.
		return JceUtil.equals(this.controlInfo, content.controlInfo) && JceUtil.equals(this.curPageContent, content.curPageContent) && JceUtil.equals(this.pageContext, content.pageContext);
	}

	public String className()
	{
		// Short name with the TvVideoSuper module prefix; fullClassName adds the package in front
		// of it.
		return "TvVideoSuper.StarDetailPageContent";
	}

	public String fullClassName()
	{
		return "com.lanvenex.video.data.jce.TvVideoSuper.StarDetailPageContent";
	}

	public int hashCode()
	{
		try
		{
			// The exception is thrown and caught at once only so its stack trace is printed; the
			// method then returns 0.
			throw new Exception("Need define key first!");
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return 0;
	}

	public void readFrom(JceInputStream stream)
	{
		this.controlInfo = ((StarDetailControlInfo)stream.read(cache_controlInfo, 0, true));
		this.curPageContent = ((ArrayList)stream.read(cache_curPageContent, 1, true));
		this.pageContext = stream.readString(2, true);
	}

	public void writeTo(JceOutputStream stream)
	{
		stream.write(this.controlInfo, 0);
		stream.write(this.curPageContent, 1);
		stream.write(this.pageContext, 2);
	}

	static
	{
		cache_controlInfo = new StarDetailControlInfo();
		cache_curPageContent = new ArrayList();
		DetailSectionInfo sectionInfo = new DetailSectionInfo();
		cache_curPageContent.add(sectionInfo);
	}

	public StarDetailPageContent()
	{
	}

	public StarDetailPageContent(StarDetailControlInfo controlInfo, ArrayList<DetailSectionInfo> curPageContent, String pageContext)
	{
		this.controlInfo = controlInfo;
		this.curPageContent = curPageContent;
		this.pageContext = pageContext;
	}
}
