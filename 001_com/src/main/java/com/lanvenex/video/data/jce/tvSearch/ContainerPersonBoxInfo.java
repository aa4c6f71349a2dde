/*
 * Same layout as the CP box plus a tab line at tag 4: a required ItemInfo main at tag 0, then
 * optional content items, Video episodes, paging info and the tab line. writeTo mirrors readFrom
 * tag for tag, always writing main and skipping the other fields when they are null.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Video;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ContainerPersonBoxInfo extends JceStruct
{
	private static final long serialVersionUID = 0L;
	
	static ItemInfo cache_main = new ItemInfo();
	
	static ArrayList<ItemInfo> cache_contents;
	
	static ArrayList<Video> cache_episodes;
	
	static Next cache_next = new Next();
	
	/**
	 * Named tab_line here, while the common box and area use tabLine; only the tag number, 4, goes
	 * into the encoded data.
	 */
	static TabLine cache_tab_line = new TabLine();
	public ItemInfo	main	= null;
	public ArrayList<ItemInfo>	contents	= null;
	public ArrayList<Video>	episodes	= null;
	public Next	next	= null;
	public TabLine	tab_line	= null;
	
	/**
	 * The single-element lists exist so the stream can tell the element types of tags 1 and 2.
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

	public ContainerPersonBoxInfo() {}
	public void readFrom(JceInputStream _is)
	{
		this.main = (ItemInfo)_is.read(cache_main, 0, true);
		this.contents = (ArrayList<ItemInfo>)_is.read(cache_contents, 1, false);
		this.episodes = (ArrayList<Video>)_is.read(cache_episodes, 2, false);
		this.next = (Next)_is.read(cache_next, 3, false);
		this.tab_line = (TabLine)_is.read(cache_tab_line, 4, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.main, 0);
		if (this.contents != null)
			_os.write(this.contents, 1);
		if (this.episodes != null)
			_os.write(this.episodes, 2);
		if (this.next != null)
			_os.write(this.next, 3);
		if (this.tab_line != null)
			_os.write(this.tab_line, 4);
	}
	

	public ContainerPersonBoxInfo(ItemInfo main, ArrayList<ItemInfo> contents, ArrayList<Video> episodes, Next next, TabLine tab_line)
	{
		this.main = main;
		this.contents = contents;
		this.episodes = episodes;
		this.next = next;
		this.tab_line = tab_line;
	}
}
