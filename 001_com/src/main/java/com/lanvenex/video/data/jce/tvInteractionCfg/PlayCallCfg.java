/*
 * JCE struct with four strings (title, subtitle, call text and call URL) under tags 0 to 3, which
 * writeTo and readFrom must keep in step.
 */
package com.lanvenex.video.data.jce.tvInteractionCfg;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PlayCallCfg extends JceStruct implements Cloneable
{

	//口播标题
	public String title = "";
	
	//口播内容
	public String subtitle = "";
	
	//文案提示
	public String callText = "";
	
	//跳转链接
	public String callUrl = "";

	public PlayCallCfg()
	{
	}

	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		PlayCallCfg t = (PlayCallCfg) o;
		return (JceUtil.equals(this.title, t.title))
				&& (JceUtil.equals(this.subtitle, t.subtitle))
				&& (JceUtil.equals(this.callText, t.callText))
				&& (JceUtil.equals(this.callUrl, t.callUrl));
	}

	/**
	 * All four are written unconditionally, so none may be null when serialising.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.title, 0);
		_os.write(this.subtitle, 1);
		_os.write(this.callText, 2);
		_os.write(this.callUrl, 3);
	}

	/**
	 * Every tag is required, so a stream missing any of them fails to decode instead of falling
	 * back to a default.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.title = _is.readString(0, true);

		this.subtitle = _is.readString(1, true);

		this.callText = _is.readString(2, true);

		this.callUrl = _is.readString(3, true);

	}

}
