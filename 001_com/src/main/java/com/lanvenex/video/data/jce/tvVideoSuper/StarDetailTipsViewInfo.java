/*
 * Holds an int image type and a tip string for a tips view, at JCE tags 1 and 2, both optional on
 * read.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class StarDetailTipsViewInfo extends JceStruct
	implements Cloneable
{

	public int imageType = 0;

	public String tip = "";

	public boolean equals(Object other)
	{
		if (other == null)
			return false;
		StarDetailTipsViewInfo info = (StarDetailTipsViewInfo)other;
		// Both fields must match; imageType goes through JceUtil's int comparison.
		return JceUtil.equals(this.imageType, info.imageType) && JceUtil.equals(this.tip, info.tip);
	}

	public String className()
	{
		return "TvVideoSuper.StarDetailTipsViewInfo";
	}

	public String fullClassName()
	{
		return "com.lanvenex.video.data.jce.TvVideoSuper.StarDetailTipsViewInfo";
	}

	public int hashCode()
	{
		try
		{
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
		// The current value is passed as the default, so a missing tag 1 leaves imageType at 0 on
		// a fresh instance.
		this.imageType = stream.read(this.imageType, 1, false);
		this.tip = stream.readString(2, false);
	}

	public void writeTo(JceOutputStream stream)
	{
		// The int is always written, unlike tip, which is skipped when null.
		stream.write(this.imageType, 1);
		if (this.tip != null)
			stream.write(this.tip, 2);
	}

	public StarDetailTipsViewInfo()
	{
	}

	public StarDetailTipsViewInfo(int imageType, String tip)
	{
		this.imageType = imageType;
		this.tip = tip;
	}
}
