/*
 * Carries one star or vote entry and serializes it under JCE tags 0 to 7, in the same order in
 * writeTo and readFrom. Tags 0 to 3 (title, imageUrl, subtitle, voteId) are read as required, and
 * the rest as optional.
 */
package com.lanvenex.video.data.jce.tvInteractionCfg;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 代表明星或者投票信息。
 */
public final class TvStarsOrVoteInfo extends JceStruct implements Cloneable {

	public TvStarsOrVoteInfo()
	{
	}

	public String title = "";
	public String imageUrl = "";
	public String subtitle = "";
	public long voteId = 0L;
	public int status = 0;
	public String url = "";
	public String extra = "";
	//类型，1为排行榜留言
	public int type = 0;

	/**
	 * Returns false for null; otherwise every one of the eight fields must match under
	 * JceUtil.equals.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		TvStarsOrVoteInfo tvStarsOrVoteInfo = (TvStarsOrVoteInfo) obj;
		return JceUtil.equals(title, tvStarsOrVoteInfo.title) && JceUtil.equals(imageUrl, tvStarsOrVoteInfo.imageUrl) && JceUtil.equals(subtitle, tvStarsOrVoteInfo.subtitle) &&
				JceUtil.equals(voteId, tvStarsOrVoteInfo.voteId) && JceUtil.equals(status, tvStarsOrVoteInfo.status) && JceUtil.equals(url, tvStarsOrVoteInfo.url) &&
				JceUtil.equals(extra, tvStarsOrVoteInfo.extra) && JceUtil.equals(type, tvStarsOrVoteInfo.type);
	}

	/**
	 * Only url and extra are guarded against null. The three leading strings and the primitives
	 * are written unconditionally, matching the required reads of tags 0 to 3.
	 */
	public void writeTo(JceOutputStream jceOutputStream)
	{
		jceOutputStream.write(title, 0);
		jceOutputStream.write(imageUrl, 1);
		jceOutputStream.write(subtitle, 2);
		jceOutputStream.write(voteId, 3);
		jceOutputStream.write(status, 4);
		if (null != url)
		{
			jceOutputStream.write(url, 5);
		}
		if (null != extra)
		{
			jceOutputStream.write(extra, 6);
		}
		jceOutputStream.write(type, 7);
	}

	public void readFrom(JceInputStream jceInputStream)
	{
		title = jceInputStream.readString(0, true);
		imageUrl = jceInputStream.readString(1, true);
		subtitle = jceInputStream.readString(2, true);
		voteId = jceInputStream.read(voteId, 3, true);
		status = jceInputStream.read(status, 4, false);
		url = jceInputStream.readString(5, false);
		extra = jceInputStream.readString(6, false);
		type = jceInputStream.read(type, 7, false);
	}
	
}
