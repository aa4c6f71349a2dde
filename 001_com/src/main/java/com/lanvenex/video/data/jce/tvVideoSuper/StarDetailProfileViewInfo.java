/*
 * Holds three optional text fields for a star profile view: short description, description and
 * achievement, at JCE tags 0 to 2. Reads accept missing tags and writes skip null fields. equals
 * compares all three with JceUtil, and hashCode gives 0 for any instance.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class StarDetailProfileViewInfo extends JceStruct
	implements Cloneable
{

	public String shortDesc = "";

	public String description = "";

	public String achievement = "";

	public boolean equals(Object other)
	{
		if (other == null)
			return false;
		StarDetailProfileViewInfo info = (StarDetailProfileViewInfo)other;
		// Equal only when each of the three strings compares equal through JceUtil.equals.
		return JceUtil.equals(this.shortDesc, info.shortDesc) && JceUtil.equals(this.description, info.description) && JceUtil.equals(this.achievement, info.achievement);
	}

	public String className()
	{
		return "TvVideoSuper.StarDetailProfileViewInfo";
	}

	public String fullClassName()
	{
		return "com.lanvenex.video.data.jce.TvVideoSuper.StarDetailProfileViewInfo";
	}

	public int hashCode()
	{
		try
		{
			// Thrown and caught at once, only to print a stack trace before 0 is returned.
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
		this.shortDesc = stream.readString(0, false);
		this.description = stream.readString(1, false);
		this.achievement = stream.readString(2, false);
	}

	/**
	 * Tags match readFrom; a null string leaves its tag out, so it reads back as absent.
	 */
	public void writeTo(JceOutputStream stream)
	{
		if (this.shortDesc != null)
			stream.write(this.shortDesc, 0);
		if (this.description != null)
			stream.write(this.description, 1);
		if (this.achievement != null)
			stream.write(this.achievement, 2);
	}

	public StarDetailProfileViewInfo()
	{
	}

	public StarDetailProfileViewInfo(String shortDesc, String description, String achievement)
	{
		this.shortDesc = shortDesc;
		this.description = description;
		this.achievement = achievement;
	}
}
