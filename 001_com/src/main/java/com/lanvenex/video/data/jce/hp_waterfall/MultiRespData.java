/*
 * Jce message carrying a channel list at tag 0 and a list of channel page contents at tag 1. Both
 * fields are optional: writeTo skips a null field, and readFrom reads each tag as not required.
 */
package com.lanvenex.video.data.jce.hp_waterfall;

import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelList;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class MultiRespData extends JceStruct implements Cloneable {
	static ChannelList defaultChannelList = new ChannelList();
	/**
	 * These static objects are type templates for JceInputStream.read; the single element added
	 * below gives the list template its element type.
	 */
	static ArrayList<ChannelPageContent> defaultPageContents = new ArrayList<ChannelPageContent>();
	static {
		ChannelPageContent tmp = new ChannelPageContent();
		defaultPageContents.add(tmp);
	}

	public ChannelList channelList = null;
	public ArrayList<ChannelPageContent> pageContents = null;

	public MultiRespData() {
	}

	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		MultiRespData other = (MultiRespData) obj;
		return (JceUtil.equals(channelList, other.channelList))
				&& (JceUtil.equals(pageContents, other.pageContents));
	}

	/**
	 * A null field writes nothing, so a reader sees that tag as absent.
	 */
	public void writeTo(JceOutputStream os) {
		if (null != channelList) {
			os.write(channelList, 0);
		}
		if (null != pageContents) {
			os.write(pageContents, 1);
		}
	}

	public void readFrom(JceInputStream is) {
		channelList = (ChannelList) is.read(defaultChannelList, 0, false);
		pageContents = (ArrayList<ChannelPageContent>) is.read(defaultPageContents, 1, false);
	}
}
