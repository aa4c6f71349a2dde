/*
 * Carries a star description panel as a JCE struct: a title, a list of StarInfo entries, a
 * description, an ItemInfo button and update text. readFrom and writeTo map these fields to tags 1
 * through 5, and every field is optional on the wire.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class StarDescPanel extends JceStruct
{
	/**
	 * Single-element list used as a type template, so the decoder knows to build StarInfo elements
	 * for tag 2; the static block adds that element.
	 */
	static ArrayList<StarInfo> cache_starInfos = new ArrayList<StarInfo>();
	static ItemInfo cache_button;
	private static final long serialVersionUID = 0L;

	public String title = "";

	public ArrayList<StarInfo> starInfos = null;

	public String description = "";

	public ItemInfo button = null;

	public String updateInfo = "";

	public StarDescPanel()
	{
	}

	public void readFrom(JceInputStream stream)
	{
		// Tags must match those used in writeTo; each read is optional, so a missing tag does not
		// fail decoding.
		this.title = stream.readString(1, false);
		this.starInfos = ((ArrayList)stream.read(cache_starInfos, 2, false));
		this.description = stream.readString(3, false);
		this.button = ((ItemInfo)stream.read(cache_button, 4, false));
		this.updateInfo = stream.readString(5, false);
	}

	public void writeTo(JceOutputStream stream)
	{
		// A null field is skipped, which leaves its tag out of the output.
		if (this.title != null)
			stream.write(this.title, 1);
		if (this.starInfos != null)
			stream.write(this.starInfos, 2);
		if (this.description != null)
			stream.write(this.description, 3);
		if (this.button != null)
			stream.write(this.button, 4);
		if (this.updateInfo != null)
			stream.write(this.updateInfo, 5);
	}

	static
	{
		StarInfo starInfo = new StarInfo();
		cache_starInfos.add(starInfo);
		cache_button = new ItemInfo();
	}

	public StarDescPanel(String title, ArrayList<StarInfo> starInfos, String description, ItemInfo button, String updateInfo)
	{
		this.title = title;
		this.starInfos = starInfos;
		this.description = description;
		this.button = button;
		this.updateInfo = updateInfo;
	}
}
