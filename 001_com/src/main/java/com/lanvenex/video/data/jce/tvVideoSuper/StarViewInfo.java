/*
 * Holds a star view: an int subType and four strings (name, face URL, secondary and third text) at
 * JCE tags 0 to 4, all optional when read.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StarViewInfo extends JceStruct
{
	static int cache_subType;
	private static final long serialVersionUID = 0L;
	
	public int subType = 0;
	
	public String starName = "";

	public String faceUrl = "";
	
	public String secondaryText = "";
	
	public String thirdText = "";
	
	public StarViewInfo()
	{
	}
	
	public void readFrom(JceInputStream stream)
	{
		// The current subType is the default, so an absent tag 0 keeps 0 on a fresh instance.
		this.subType = stream.read(this.subType, 0, false);
		this.starName = stream.readString(1, false);
		this.faceUrl = stream.readString(2, false);
		this.secondaryText = stream.readString(3, false);
		this.thirdText = stream.readString(4, false);
	}
	
	public void writeTo(JceOutputStream stream)
	{
		// subType is written every time; each string is left out when null, so it reads back as
		// absent.
		stream.write(this.subType, 0);
		if (this.starName != null)
			stream.write(this.starName, 1);
		if (this.faceUrl != null)
			stream.write(this.faceUrl, 2);
		if (this.secondaryText != null)
			stream.write(this.secondaryText, 3);
		if (this.thirdText != null)
			stream.write(this.thirdText, 4);
	}
	
	/**
	 * Stores all five values as given, including nulls, which writeTo then skips.
	 */
	public StarViewInfo(int subType, String starName, String faceUrl, String secondaryText, String thirdText)
	{
		this.subType = subType;
		this.starName = starName;
		this.faceUrl = faceUrl;
		this.secondaryText = secondaryText;
		this.thirdText = thirdText;
	}
}
