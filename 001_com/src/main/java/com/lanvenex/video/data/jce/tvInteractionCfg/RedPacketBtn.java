/*
 * JCE struct for one red-packet button: text, icon URL, second-state text, a style number and an
 * optional Action under tags 0 to 4. It is the element type of InteractionResultCfg's button list
 * and the type of StarsVoteInfo's single button.
 */
package com.lanvenex.video.data.jce.tvInteractionCfg;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class RedPacketBtn extends JceStruct implements Cloneable
{

	static int defaultStyle;

	public String text = "";
	public String iconUrl = "";
	//第二状态
	public String subText = "";
	//按钮样式
	public int style = 0;
	//跳转（领取）
	public Action action = null;

	public RedPacketBtn()
	{
	}

	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		RedPacketBtn t = (RedPacketBtn) o;
		return (JceUtil.equals(this.text, t.text))
				&& (JceUtil.equals(this.iconUrl, t.iconUrl))
				&& (JceUtil.equals(this.subText, t.subText))
				&& (JceUtil.equals(this.style, t.style))
				&& (JceUtil.equals(this.action, t.action));
	}

	public void writeTo(JceOutputStream _os)
	{
		// text and subText are written unconditionally and must be non-null; iconUrl and action
		// are skipped when null.
		_os.write(this.text, 0);
		if (null != this.iconUrl)
		{
			_os.write(this.iconUrl, 1);
		}
		_os.write(this.subText, 2);
		_os.write(this.style, 3);
		if (null != this.action)
		{
			_os.write(this.action, 4);
		}
	}

	/**
	 * Template instance that tells _is.read to decode tag 4 as an Action.
	 */
	static Action defaultAction = new Action();

	public void readFrom(JceInputStream _is)
	{
		// Tags 0, 2 and 3 are required on read; iconUrl and action are optional.
		this.text = _is.readString(0, true);

		this.iconUrl = _is.readString(1, false);

		this.subText = _is.readString(2, true);

		this.style = _is.read(this.style, 3, true);

		this.action = (Action) (_is.read(defaultAction, 4, false));

	}

}
