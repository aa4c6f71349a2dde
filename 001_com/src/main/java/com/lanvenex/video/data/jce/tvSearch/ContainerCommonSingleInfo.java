/*
 * Wraps one required ItemInfo at tag 0. readFrom fails when the tag is missing, and writeTo writes
 * main with no null check, so main must be set before writing.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ContainerCommonSingleInfo extends JceStruct
{
	private static final long serialVersionUID = 0L;
	
	static ItemInfo cache_main = new ItemInfo();
	
	public ItemInfo	main	= null;
	

	public ContainerCommonSingleInfo() {}
	public void readFrom(JceInputStream _is)
	{
		this.main = (ItemInfo)_is.read(cache_main, 0, true);
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.main, 0);
	}
	

	public ContainerCommonSingleInfo(ItemInfo main)
	{
		this.main = main;
	}
}
