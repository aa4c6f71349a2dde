/*
 * Holds a rank box: an optional plain string title at tag 0, where the other box types use an
 * ItemInfo, then an optional list of ItemInfo and optional paging info.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ContainerRankBoxInfo extends JceStruct
{
	private static final long serialVersionUID = 0L;
	
	static ArrayList<ItemInfo> cache_contents;
	
	static Next cache_next = new Next();
	public String	title	= "";
	public ArrayList<ItemInfo>	contents	= null;
	public Next	next	= null;
	
	static
	{
		cache_contents = new ArrayList<ItemInfo>();
		ItemInfo info = new ItemInfo();
		cache_contents.add(info);
	}

	public ContainerRankBoxInfo() {}
	public void readFrom(JceInputStream _is)
	{
		// The title is replaced by whatever readString returns for tag 0, even when the tag is
		// absent; writeTo skips the title if that result is null.
		this.title = _is.readString(0, false);
		this.contents = (ArrayList<ItemInfo>)_is.read(cache_contents, 1, false);
		this.next = (Next)_is.read(cache_next, 2, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		if (this.title != null)
			_os.write(this.title, 0);
		if (this.contents != null)
			_os.write(this.contents, 1);
		if (this.next != null)
			_os.write(this.next, 2);
	}
	

	public ContainerRankBoxInfo(String title, ArrayList<ItemInfo> contents, Next next)
	{
		this.title = title;
		this.contents = contents;
		this.next = next;
	}
}
