/*
 * Holds one star-or-vote interaction configuration and converts it to and from the JCE tagged
 * binary format. writeTo emits each field under a fixed numeric tag from 0 to 13, and readFrom
 * reads the same tags back in the same order, so the tag numbers in the two methods must stay
 * paired for data written by one side to be read by the other. The static default instances are
 * passed to readFrom's struct and list reads as prototypes of the type to decode. Each list
 * prototype holds one empty element, added in a static block. equals compares every field through
 * JceUtil.
 */
package com.lanvenex.video.data.jce.tvInteractionCfg;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class TvStarsOrVoteConfig extends JceStruct implements Cloneable {

	static PlayCallCfg defaultPlayCall = new PlayCallCfg();
	static InteractionResultCfg defaultResult = new InteractionResultCfg();
	static ArrayList<InteractionResultCfg> defaultResults = new ArrayList<InteractionResultCfg>();

	static
	{
		// The single empty element gives the list read at tag 6 its element type; the code shown
		// only passes this list to readFrom.
		InteractionResultCfg item0 = new InteractionResultCfg();
		defaultResults.add(item0);

	}

	static ArrayList<TvStarsOrVoteInfo> defaultVoteInfos = new ArrayList<TvStarsOrVoteInfo>();

	static
	{
		TvStarsOrVoteInfo item0 = new TvStarsOrVoteInfo();
		defaultVoteInfos.add(item0);

	}

	static OttHead defaultOttHead = new OttHead();
	static RedPacketBtn defaultRedPacketBtn = new RedPacketBtn();

	static ArrayList<StarsVoteInfo> defaultStarsVoteInfos = new ArrayList<StarsVoteInfo>();

	static
	{
		StarsVoteInfo item0 = new StarsVoteInfo();
		defaultStarsVoteInfos.add(item0);

	}

	public TvStarsOrVoteConfig()
	{
	}

	/**
	 * title, resultCfg and voteInfos are the three reference fields that readFrom reads as
	 * required and that writeTo writes without a null check.
	 */
	public String title = "";
	public String subTitle = "";
	public int type = 0;
	public PlayCallCfg playCall = null;
	public String jumpUrl = "";
	public InteractionResultCfg resultCfg = null;
	public ArrayList<InteractionResultCfg> resultCfgs = null;
	public ArrayList<TvStarsOrVoteInfo> voteInfos = null;
	public OttHead ottHead = null;
	public String reportId = "";
	public long timestamp = 0L;
	public String actionUrl = "";
	public RedPacketBtn redPacketBtn = null;
	public ArrayList<StarsVoteInfo> starsVoteInfos = null;

	/**
	 * Returns false for null; otherwise compares all fourteen fields pairwise with JceUtil.equals
	 * in tag order, stopping at the first difference.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		TvStarsOrVoteConfig tvStarsOrVoteConfig = (TvStarsOrVoteConfig) obj;
		return JceUtil.equals(title, tvStarsOrVoteConfig.title) && JceUtil.equals(subTitle, tvStarsOrVoteConfig.subTitle) && JceUtil.equals(type, tvStarsOrVoteConfig.type) &&
				JceUtil.equals(playCall, tvStarsOrVoteConfig.playCall) && JceUtil.equals(jumpUrl, tvStarsOrVoteConfig.jumpUrl) && JceUtil.equals(resultCfg, tvStarsOrVoteConfig.resultCfg) &&
				JceUtil.equals(resultCfgs, tvStarsOrVoteConfig.resultCfgs) && JceUtil.equals(voteInfos, tvStarsOrVoteConfig.voteInfos) && JceUtil.equals(ottHead, tvStarsOrVoteConfig.ottHead) &&
				JceUtil.equals(reportId, tvStarsOrVoteConfig.reportId) && JceUtil.equals(timestamp, tvStarsOrVoteConfig.timestamp) &&
				JceUtil.equals(actionUrl, tvStarsOrVoteConfig.actionUrl) && JceUtil.equals(redPacketBtn, tvStarsOrVoteConfig.redPacketBtn) &&
				JceUtil.equals(starsVoteInfos, tvStarsOrVoteConfig.starsVoteInfos);
	}

	static int sDefaultFlag = 0;

	/**
	 * Null optional fields are left out of the stream instead of being written. title (0),
	 * resultCfg (5) and voteInfos (7) and the primitives type (2) and timestamp (10) are written
	 * unconditionally.
	 */
	public void writeTo(JceOutputStream jceOutputStream)
	{
		jceOutputStream.write(title, 0);
		if (null != subTitle)
		{
			jceOutputStream.write(subTitle, 1);
		}
		jceOutputStream.write(type, 2);
		if (null != playCall)
		{
			jceOutputStream.write(playCall, 3);
		}
		if (null != jumpUrl)
		{
			jceOutputStream.write(jumpUrl, 4);
		}
		jceOutputStream.write(resultCfg, 5);
		if (null != resultCfgs)
		{
			jceOutputStream.write(resultCfgs, 6);
		}
		jceOutputStream.write(voteInfos, 7);
		if (null != ottHead)
		{
			jceOutputStream.write(ottHead, 8);
		}
		if (null != reportId)
		{
			jceOutputStream.write(reportId, 9);
		}
		jceOutputStream.write(timestamp, 10);
		if (null != actionUrl)
		{
			jceOutputStream.write(actionUrl, 11);
		}
		if (null != redPacketBtn)
		{
			jceOutputStream.write(redPacketBtn, 12);
		}
		if (null != starsVoteInfos)
		{
			jceOutputStream.write(starsVoteInfos, 13);
		}
	}

	/**
	 * The boolean argument marks tags 0, 2, 5 and 7 as required and all others as optional. For
	 * the primitive reads, the field's current value is passed in as the fallback.
	 */
	public void readFrom(JceInputStream jceInputStream)
	{
		title = jceInputStream.readString(0, true);
		subTitle = jceInputStream.readString(1, false);
		type = jceInputStream.read(type, 2, true);
		playCall = (PlayCallCfg) jceInputStream.read(defaultPlayCall, 3, false);
		jumpUrl = jceInputStream.readString(4, false);
		resultCfg = (InteractionResultCfg) jceInputStream.read(defaultResult, 5, true);
		resultCfgs = (ArrayList<InteractionResultCfg>) jceInputStream.read(defaultResults, 6, false);
		voteInfos = (ArrayList<TvStarsOrVoteInfo>) jceInputStream.read(defaultVoteInfos, 7, true);
		ottHead = (OttHead) jceInputStream.read(defaultOttHead, 8, false);
		reportId = jceInputStream.readString(9, false);
		timestamp = jceInputStream.read(timestamp, 10, false);
		actionUrl = jceInputStream.readString(11, false);
		redPacketBtn = (RedPacketBtn) jceInputStream.read(defaultRedPacketBtn, 12, false);
		starsVoteInfos = (ArrayList<StarsVoteInfo>) jceInputStream.read(defaultStarsVoteInfos, 13, false);
	}

}
