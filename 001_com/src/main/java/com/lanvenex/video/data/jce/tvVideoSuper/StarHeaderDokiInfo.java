/*
 * Holds header data: rank and fan count strings, a DokiFansLevel and a list of DokiButton, encoded
 * at JCE tags 0 to 3, all optional. Besides readFrom and writeTo, it offers getters and setters,
 * display methods that render the fields into a StringBuilder through JceDisplayer, and a clone
 * built on super.clone. equals compares all four fields, and hashCode returns 0.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class StarHeaderDokiInfo extends JceStruct
	implements Cloneable
{
	static DokiFansLevel cache_fansLevel;
	/**
	 * Gets one DokiButton in the static block, so tag 3 decodes as a list of DokiButton.
	 */
	static ArrayList<DokiButton> cache_dokiButtonList;

	public String dokiRank = "";

	public String fansNum = "";

	public DokiFansLevel fansLevel = null;

	public ArrayList<DokiButton> dokiButtonList = null;

	/**
	 * Returns whatever super.clone() yields, or null if that throws CloneNotSupportedException;
	 * implementing Cloneable lets the call go through.
	 */
	public Object clone()
	{
		Object copy = null;
		try
		{
			copy = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return copy;
	}

	/**
	 * Writes each field with its name at the given indent level, in the same order as tags 0 to 3.
	 */
	public void display(StringBuilder builder, int level)
	{
		JceDisplayer displayer = new JceDisplayer(builder, level);
		displayer.display(this.dokiRank, "dokiRank");
		displayer.display(this.fansNum, "fansNum");
		displayer.display(this.fansLevel, "fansLevel");
		displayer.display(this.dokiButtonList, "dokiButtonList");
	}

	public void displaySimple(StringBuilder builder, int level)
	{
		JceDisplayer displayer = new JceDisplayer(builder, level);
		displayer.displaySimple(this.dokiRank, true);
		displayer.displaySimple(this.fansNum, true);
		displayer.displaySimple(this.fansLevel, true);
		// The last field passes false so no separator follows it, while the three before it pass
		// true.
		displayer.displaySimple(this.dokiButtonList, false);
	}

	public boolean equals(Object other)
	{
		if (other == null)
			return false;
		StarHeaderDokiInfo info = (StarHeaderDokiInfo)other;
		return JceUtil.equals(this.dokiRank, info.dokiRank) && JceUtil.equals(this.fansNum, info.fansNum) && JceUtil.equals(this.fansLevel, info.fansLevel) && JceUtil.equals(this.dokiButtonList, info.dokiButtonList);
	}

	public String className()
	{
		return "TvVideoSuper.StarHeaderDokiInfo";
	}

	/**
	 * Returns the stored list itself, so a caller that changes it changes this object.
	 */
	public ArrayList<DokiButton> getDokiButtonList()
	{
		return this.dokiButtonList;
	}

	public String getDokiRank()
	{
		return this.dokiRank;
	}

	public DokiFansLevel getFansLevel()
	{
		return this.fansLevel;
	}

	public String getFansNum()
	{
		return this.fansNum;
	}

	public String fullClassName()
	{
		return "com.lanvenex.video.data.jce.TvVideoSuper.StarHeaderDokiInfo";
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
		this.dokiRank = stream.readString(0, false);
		this.fansNum = stream.readString(1, false);
		// Struct and list fields decode through the static templates; a missing tag is accepted,
		// since every read here is optional.
		this.fansLevel = ((DokiFansLevel)stream.read(cache_fansLevel, 2, false));
		this.dokiButtonList = ((ArrayList)stream.read(cache_dokiButtonList, 3, false));
	}

	/**
	 * Stores the given list by reference, as the full constructor does.
	 */
	public void setDokiButtonList(ArrayList<DokiButton> dokiButtonList)
	{
		this.dokiButtonList = dokiButtonList;
	}

	public void setDokiRank(String dokiRank)
	{
		this.dokiRank = dokiRank;
	}

	public void setFansLevel(DokiFansLevel fansLevel)
	{
		this.fansLevel = fansLevel;
	}

	public void setFansNum(String fansNum)
	{
		this.fansNum = fansNum;
	}

	public void writeTo(JceOutputStream stream)
	{
		// Each null field is left out, so it reads back as absent.
		if (this.dokiRank != null)
			stream.write(this.dokiRank, 0);
		if (this.fansNum != null)
			stream.write(this.fansNum, 1);
		if (this.fansLevel != null)
			stream.write(this.fansLevel, 2);
		if (this.dokiButtonList != null)
			stream.write(this.dokiButtonList, 3);
	}

	static
	{
		cache_fansLevel = new DokiFansLevel();
		cache_dokiButtonList = new ArrayList();
		DokiButton dokiButton = new DokiButton();
		cache_dokiButtonList.add(dokiButton);
	}

	public StarHeaderDokiInfo()
	{
	}

	public StarHeaderDokiInfo(String dokiRank, String fansNum, DokiFansLevel fansLevel, ArrayList<DokiButton> dokiButtonList)
	{
		this.dokiRank = dokiRank;
		this.fansNum = fansNum;
		this.fansLevel = fansLevel;
		this.dokiButtonList = dokiButtonList;
	}
}
