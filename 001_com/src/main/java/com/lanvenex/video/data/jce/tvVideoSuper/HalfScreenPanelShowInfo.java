/*
 * Carries one half-screen panel setting as Jce tags 1 through 5, with no tag 0 in use. Every tag
 * is optional. The int and long fields are always written, while id and action are written only
 * when not null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** 半屏弹窗配置 */
public final class HalfScreenPanelShowInfo extends JceStruct {

	private static final long serialVersionUID = 0L;
	static int cache_type;
	/**
	 * This template tells the reader to build an Action for tag 4.
	 */
	static Action cache_action = new Action();

	public String id = "";
	// 弹窗类型
	public int type = 0;
	// 最大弹窗次数
	public int maxShowTimes = 0;
	public Action action = null;
	// 结束时间
	public long endTime = 0;

	public HalfScreenPanelShowInfo() {
	}

	public void readFrom(JceInputStream _is) {
		this.id = _is.readString(1, false);
		this.type = _is.read(this.type, 2, false);
		this.maxShowTimes = _is.read(this.maxShowTimes, 3, false);
		this.action = (Action) _is.read(cache_action, 4, false);
		// Read as a long, matching the long written at tag 5. A missing tag keeps the current
		// endTime.
		this.endTime = _is.read(this.endTime, 5, false);
	}

	public void writeTo(JceOutputStream _os) {
		if (this.id != null) {
			_os.write(this.id, 1);
		}
		_os.write(this.type, 2);
		_os.write(this.maxShowTimes, 3);
		if (this.action != null) {
			_os.write(this.action, 4);
		}
		_os.write(this.endTime, 5);
	}

	public HalfScreenPanelShowInfo(String id, int type, int maxShowTimes, Action action, long endTime) {
		this.id = id;
		this.type = type;
		this.maxShowTimes = maxShowTimes;
		this.action = action;
		this.endTime = endTime;
	}
}
