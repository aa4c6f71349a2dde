/*
 * Like the common box, but its first field, main, is a required ItemInfo at tag 0 instead of an
 * optional title, and it has no tab line. contents, episodes and next are optional at tags 1 to 3.
 */
package com.lanvenex.video.data.jce.tvSearch;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Video;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ContainerCpBoxInfo extends JceStruct
{
	private static final long serialVersionUID = 0L;
	
	static ItemInfo cache_main = new ItemInfo();
	
	static ArrayList<ItemInfo> cache_contents;
	
	static ArrayList<Video> cache_episodes;
	
	static Next cache_next = new Next();
	public ItemInfo	main	= null;
	public ArrayList<ItemInfo>	contents	= null;
	public ArrayList<Video>	episodes	= null;
	public Next	next	= null;
	
	/**
	 * The one-element template lists give the stream the element types of the ItemInfo and Video
	 * lists.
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

	public ContainerCpBoxInfo() {}
	public void readFrom(JceInputStream _is)
	{
		this.main = (ItemInfo)_is.read(cache_main, 0, true);
		this.contents = (ArrayList<ItemInfo>)_is.read(cache_contents, 1, false);
		this.episodes = (ArrayList<Video>)_is.read(cache_episodes, 2, false);
		this.next = (Next)_is.read(cache_next, 3, false);
	}

	public void writeTo(JceOutputStream _os)
	{
		// main is written unconditionally to match its required read, so main must not be null
		// when writeTo is called.
		_os.write(this.main, 0);
		if (this.contents != null)
			_os.write(this.contents, 1);
		if (this.episodes != null)
			_os.write(this.episodes, 2);
		if (this.next != null)
			_os.write(this.next, 3);
	}
	

	public ContainerCpBoxInfo(ItemInfo main, ArrayList<ItemInfo> contents, ArrayList<Video> episodes, Next next)
	{
		this.main = main;
		this.contents = contents;
		this.episodes = episodes;
		this.next = next;
	}
}
