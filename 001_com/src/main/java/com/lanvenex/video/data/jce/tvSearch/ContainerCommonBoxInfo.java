/*
 * Describes a common box container: an optional title item, a list of ItemInfo contents, a list of
 * Video episodes, paging info and a tab line at tags 0 to 4. Every tag is read with required set
 * to false, and writeTo skips null fields, so any subset may be present.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Video;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ContainerCommonBoxInfo extends JceStruct
{
	private static final long serialVersionUID = 0L;
	
	static ItemInfo cache_title = new ItemInfo();
	
	static ArrayList<ItemInfo> cache_contents;
	
	static ArrayList<Video> cache_episodes;
	
	static Next cache_next = new Next();
	
	static TabLine cache_tabLine = new TabLine();
	public ItemInfo	title	= null;
	public ArrayList<ItemInfo>	contents	= null;
	public ArrayList<Video>	episodes	= null;
	public Next	next	= null;
	public TabLine	tabLine	= null;
	
	/**
	 * Each template list holds one element of its element type, ItemInfo for tag 1 and Video for
	 * tag 2, so the stream knows how to decode the list entries.
	 */
	static
	{
		cache_contents = new ArrayList<ItemInfo>();
		ItemInfo info = new ItemInfo();
		cache_contents.add(info);
		cache_episodes = new ArrayList<Video>();
		Video video = new Video();
		cache_episodes.add(video);
	}

	public ContainerCommonBoxInfo() {}
	public void readFrom(JceInputStream _is)
	{
		this.title = (ItemInfo)_is.read(cache_title, 0, false);
		// The result is cast to the generic list type, so the element type is not checked again at
		// runtime.
		this.contents = (ArrayList<ItemInfo>)_is.read(cache_contents, 1, false);
		this.episodes = (ArrayList<Video>)_is.read(cache_episodes, 2, false);
		this.next = (Next)_is.read(cache_next, 3, false);
		this.tabLine = (TabLine)_is.read(cache_tabLine, 4, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		if (this.title != null)
			_os.write(this.title, 0);
		if (this.contents != null)
			_os.write(this.contents, 1);
		if (this.episodes != null)
			_os.write(this.episodes, 2);
		if (this.next != null)
			_os.write(this.next, 3);
		if (this.tabLine != null)
			_os.write(this.tabLine, 4);
	}
	

	public ContainerCommonBoxInfo(ItemInfo title, ArrayList<ItemInfo> contents, ArrayList<Video> episodes, Next next, TabLine tabLine)
	{
		this.title = title;
		this.contents = contents;
		this.episodes = episodes;
		this.next = next;
		this.tabLine = tabLine;
	}
}
