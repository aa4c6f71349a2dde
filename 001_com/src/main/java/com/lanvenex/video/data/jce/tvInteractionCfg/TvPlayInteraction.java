/*
 * JCE struct for one playback guide interaction under tags 0 to 10. It holds a type code, validity
 * start and end, display duration, title and content, an interaction id, status, an extra string,
 * and a delay and repeat interval. TvPlayInteractionInfo carries a list of these.
 */
package com.lanvenex.video.data.jce.tvInteractionCfg;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TvPlayInteraction extends JceStruct implements Cloneable
{

	static int defaultType;

	// 播放引导类型
	public int type = 0;

	// 有效时间范围，起始值
	public long startTime = 0L;

	// 有效时间范围，结束时间
	public long endTime = 0L;

	// 停留时长
	public long duration = 0L;

	// 播放引导标题
	public String title = "";

	// 播放引导内容
	public String content = "";

	// 交互id
	public long interactionId = 0L;

	// 状态
	public int status = 0;

	// 拓展字段
	public String extra = "";

	// 播放引导动画显示的延迟时间
	public long delay = 0L;

	// 播放引导动画再次显示时间
	public long interval = 0L;

	public TvPlayInteraction()
	{
	}

	/**
	 * o must be null or a TvPlayInteraction, since it is cast unchecked; all eleven fields must
	 * match for equality.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		TvPlayInteraction t = (TvPlayInteraction) o;
		return (JceUtil.equals(this.type, t.type))
				&& (JceUtil.equals(this.startTime, t.startTime))
				&& (JceUtil.equals(this.endTime, t.endTime))
				&& (JceUtil.equals(this.duration, t.duration))
				&& (JceUtil.equals(this.title, t.title))
				&& (JceUtil.equals(this.content, t.content))
				&& (JceUtil.equals(this.interactionId, t.interactionId))
				&& (JceUtil.equals(this.status, t.status))
				&& (JceUtil.equals(this.extra, t.extra))
				&& (JceUtil.equals(this.delay, t.delay))
				&& (JceUtil.equals(this.interval, t.interval));
	}

	/**
	 * Only title and extra are skipped when null; content is written unconditionally and must be
	 * non-null.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.type, 0);
		_os.write(this.startTime, 1);
		_os.write(this.endTime, 2);
		_os.write(this.duration, 3);
		if (null != this.title)
		{
			_os.write(this.title, 4);
		}
		_os.write(this.content, 5);
		_os.write(this.interactionId, 6);
		_os.write(this.status, 7);
		if (null != this.extra)
		{
			_os.write(this.extra, 8);
		}
		_os.write(this.delay, 9);
		_os.write(this.interval, 10);
	}

	public void readFrom(JceInputStream _is)
	{
		// Only type (tag 0) and content (tag 5) are required. The other numeric fields fall back
		// to their current value when absent, and the other strings are optional.
		this.type = _is.read(this.type, 0, true);

		this.startTime = _is.read(this.startTime, 1, false);

		this.endTime = _is.read(this.endTime, 2, false);

		this.duration = _is.read(this.duration, 3, false);

		this.title = _is.readString(4, false);

		this.content = _is.readString(5, true);

		this.interactionId = _is.read(this.interactionId, 6, false);

		this.status = _is.read(this.status, 7, false);

		this.extra = _is.readString(8, false);

		this.delay = _is.read(this.delay, 9, false);

		this.interval = _is.read(this.interval, 10, false);

	}
}
