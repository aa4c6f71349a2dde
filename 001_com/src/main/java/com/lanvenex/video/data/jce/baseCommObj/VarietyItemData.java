/*
 * Pairs a cover item with a list of videos and encodes both as required JCE tags 1 and 2. The
 * static prototypes tell readFrom which types to decode.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import java.util.ArrayList;

public final class VarietyItemData extends com.qq.taf.jce.JceStruct
{
	static CoverItemData defaultCoverData;
	/**
	 * Holds one Video so that the reader can take the element type for tag 2 from it.
	 */
	static ArrayList<Video> defaultVideoList;
	static 
	{
		defaultCoverData = new CoverItemData();
		defaultVideoList = new ArrayList<Video>();
		Video video = new Video();
		defaultVideoList.add(video);

	}

	public CoverItemData coverData = null;

	public ArrayList<Video> videoList = null;

	public VarietyItemData()
	{
	}

	public void readFrom(com.qq.taf.jce.JceInputStream _ois)
	{
		this.coverData = (CoverItemData) _ois.read(defaultCoverData, 1, true);
		this.videoList = (ArrayList<Video>) _ois.read(defaultVideoList, 2, true);
	}

	public void writeTo(com.qq.taf.jce.JceOutputStream _oos)
	{
		// Both fields are written without null checks, matching the required flags used when
		// reading them.
		_oos.write(this.coverData, 1);
		_oos.write(this.videoList, 2);
	}

	public VarietyItemData(CoverItemData coverData, ArrayList<Video> videoList)
	{
		this.coverData = coverData;
		this.videoList = videoList;
	}

}
