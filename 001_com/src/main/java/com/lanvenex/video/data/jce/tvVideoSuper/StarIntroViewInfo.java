/*
 * Holds a star intro view: an int subType plus name, face URL and description strings, at JCE tags
 * 0 to 3, all optional on read.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StarIntroViewInfo extends JceStruct
{
	static int cache_subType;
	private static final long serialVersionUID = 0L;
	
	public int subType = 0;
	
	public String starName = "";
	
	public String faceUrl = "";
	
	public String description = "";
	
	public StarIntroViewInfo()
	{
	}
	
	public void readFrom(JceInputStream stream)
	{
		// A missing tag 0 leaves subType at its current value, which is 0 on a fresh instance.
		this.subType = stream.read(this.subType, 0, false);
		this.starName = stream.readString(1, false);
		this.faceUrl = stream.readString(2, false);
		this.description = stream.readString(3, false);
	}
	
	public void writeTo(JceOutputStream stream)
	{
		// subType is always written; the strings only when non-null.
		stream.write(this.subType, 0);
		if (this.starName != null)
			stream.write(this.starName, 1);
		if (this.faceUrl != null)
			stream.write(this.faceUrl, 2);
		if (this.description != null)
			stream.write(this.description, 3);
	}
	
	public StarIntroViewInfo(int subType, String starName, String faceUrl, String description)
	{
		this.subType = subType;
		this.starName = starName;
		this.faceUrl = faceUrl;
		this.description = description;
	}
}
