/*
 * JCE struct for a star or vote prompt under tags 0 to 7. It holds a validity window, a title and
 * subtitle, a list of TvStarsOrVoteInfo questions and options, the question text, one RedPacketBtn
 * and an image URL. Tags 0 to 6 are required on read; imageUrl alone is optional.
 */
package com.lanvenex.video.data.jce.tvInteractionCfg;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class StarsVoteInfo extends JceStruct implements Cloneable
{

	//开始有效时间
	public long startTime = 0L;
	//结束有效时间
	public long endTime = 0L;
	//文案title
	public String title = "";
	//文案subTitle
	public String subTitle = "";
	//问题和选项
	public ArrayList<TvStarsOrVoteInfo> voteInfos = null;
	//题干
	public String question = "";
	//红包信息
	public RedPacketBtn redPacketBtn = null;
	//留言页图标
	public String imageUrl = "";

	public StarsVoteInfo()
	{
	}

	/**
	 * Decoding templates: the single TvStarsOrVoteInfo gives the list element type for tag 4, and
	 * defaultRedPacketBtn below gives the struct type for tag 6.
	 */
	static ArrayList<TvStarsOrVoteInfo> defaultVoteInfos = new ArrayList<TvStarsOrVoteInfo>();
	static
	{
		TvStarsOrVoteInfo temp = new TvStarsOrVoteInfo();
		defaultVoteInfos.add(temp);
	}
	static RedPacketBtn defaultRedPacketBtn = new RedPacketBtn();

	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		// o must be null or a StarsVoteInfo; any other type fails the cast.
		StarsVoteInfo t = (StarsVoteInfo) o;
		return (JceUtil.equals(this.startTime, t.startTime))
				&& (JceUtil.equals(this.endTime, t.endTime))
				&& (JceUtil.equals(this.title, t.title))
				&& (JceUtil.equals(this.subTitle, t.subTitle))
				&& (JceUtil.equals(this.voteInfos, t.voteInfos))
				&& (JceUtil.equals(this.question, t.question))
				&& (JceUtil.equals(this.redPacketBtn, t.redPacketBtn))
				&& (JceUtil.equals(this.imageUrl, t.imageUrl));
	}

	public void writeTo(JceOutputStream _os)
	{
		// Only imageUrl is null-checked. voteInfos and redPacketBtn default to null, so both must
		// be set before writing.
		_os.write(this.startTime, 0);
		_os.write(this.endTime, 1);
		_os.write(this.title, 2);
		_os.write(this.subTitle, 3);
		_os.write(this.voteInfos, 4);
		_os.write(this.question, 5);
		_os.write(this.redPacketBtn, 6);
		if (null != this.imageUrl)
		{
			_os.write(this.imageUrl, 7);
		}
	}

	public void readFrom(JceInputStream _is)
	{
		// The current value is passed as the fallback, but with the required flag an absent tag
		// fails the decode instead.
		this.startTime = _is.read(this.startTime, 0, true);

		this.endTime = _is.read(this.endTime, 1, true);

		this.title = _is.readString(2, true);

		this.subTitle = _is.readString(3, true);

		this.voteInfos = (ArrayList<TvStarsOrVoteInfo>) (_is.read(defaultVoteInfos, 4, true));

		this.question = _is.readString(5, true);

		this.redPacketBtn = (RedPacketBtn) (_is.read(defaultRedPacketBtn, 6,
				true));

		this.imageUrl = _is.readString(7, false);

	}

}
