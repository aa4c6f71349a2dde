/*
 * JCE struct for an interaction result: result code, texts, image and jump URLs, a start/end
 * validity window, a list of RedPacketBtn, and tip and background image URLs. writeTo emits the
 * fields under tags 0 to 11 and readFrom reads back the same tags, so both must keep the same
 * numbers for peers to agree. Every tag is optional on read, and writeTo skips any null string or
 * list, so a null field simply goes missing from the stream.
 */
package com.lanvenex.video.data.jce.tvInteractionCfg;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class InteractionResultCfg extends JceStruct implements Cloneable
{

	static int defaultResultCode;

	//结果码
	public int resultCode = 0;
	public String title = "";
	public String subtitle = "";
	public String imageUrl = "";
	//跳转链接
	public String jumpUrl = "";
	public String tip = "";
	//按钮文字
	public String buttonText = "";
	//有效开始时间
	public long startTime = 0L;
	//有效结束时间
	public long endTime = 0L;
	//按钮列表
	public ArrayList<RedPacketBtn> redPacketBtns = null;
	//提示图片链接
	public String tipUrl = "";
	//红包背景图链接
	public String backgroundUrl = "";

	public InteractionResultCfg()
	{
	}

	/**
	 * o must be null or an InteractionResultCfg, since it is cast without a type check; the button
	 * list is compared through JceUtil like every other field.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		InteractionResultCfg t = (InteractionResultCfg) o;
		return (JceUtil.equals(this.resultCode, t.resultCode))
				&& (JceUtil.equals(this.title, t.title))
				&& (JceUtil.equals(this.subtitle, t.subtitle))
				&& (JceUtil.equals(this.imageUrl, t.imageUrl))
				&& (JceUtil.equals(this.jumpUrl, t.jumpUrl))
				&& (JceUtil.equals(this.tip, t.tip))
				&& (JceUtil.equals(this.buttonText, t.buttonText))
				&& (JceUtil.equals(this.startTime, t.startTime))
				&& (JceUtil.equals(this.endTime, t.endTime))
				&& (JceUtil.equals(this.redPacketBtns, t.redPacketBtns))
				&& (JceUtil.equals(this.tipUrl, t.tipUrl))
				&& (JceUtil.equals(this.backgroundUrl, t.backgroundUrl));
	}

	public void writeTo(JceOutputStream _os)
	{
		// The primitive fields (code and times) are always written; the object fields only when
		// non-null.
		_os.write(this.resultCode, 0);
		if (null != this.title)
		{
			_os.write(this.title, 1);
		}
		if (null != this.subtitle)
		{
			_os.write(this.subtitle, 2);
		}
		if (null != this.imageUrl)
		{
			_os.write(this.imageUrl, 3);
		}
		if (null != this.jumpUrl)
		{
			_os.write(this.jumpUrl, 4);
		}
		if (null != this.tip)
		{
			_os.write(this.tip, 5);
		}
		if (null != this.buttonText)
		{
			_os.write(this.buttonText, 6);
		}
		_os.write(this.startTime, 7);
		_os.write(this.endTime, 8);
		if (null != this.redPacketBtns)
		{
			_os.write(this.redPacketBtns, 9);
		}
		if (null != this.tipUrl)
		{
			_os.write(this.tipUrl, 10);
		}
		if (null != this.backgroundUrl)
		{
			_os.write(this.backgroundUrl, 11);
		}
	}

	/**
	 * One-element list whose RedPacketBtn tells _is.read which element type to decode for tag 9;
	 * it is not the value returned.
	 */
	static ArrayList<RedPacketBtn> redPacketBtnTemplate = new ArrayList<RedPacketBtn>();
	static
	{
		RedPacketBtn temp = new RedPacketBtn();
		redPacketBtnTemplate.add(temp);
	}

	public void readFrom(JceInputStream _is)
	{
		// The current field value is passed as the fallback for an absent tag, so a missing code
		// or time keeps its prior value.
		this.resultCode = _is.read(this.resultCode, 0, false);

		this.title = _is.readString(1, false);

		this.subtitle = _is.readString(2, false);

		this.imageUrl = _is.readString(3, false);

		this.jumpUrl = _is.readString(4, false);

		this.tip = _is.readString(5, false);

		this.buttonText = _is.readString(6, false);

		this.startTime = _is.read(this.startTime, 7, false);

		this.endTime = _is.read(this.endTime, 8, false);

		this.redPacketBtns = (ArrayList<RedPacketBtn>) (_is.read(
				redPacketBtnTemplate, 9, false));

		this.tipUrl = _is.readString(10, false);

		this.backgroundUrl = _is.readString(11, false);

	}

}
