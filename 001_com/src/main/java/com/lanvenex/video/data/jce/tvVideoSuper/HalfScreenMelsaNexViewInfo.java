/*
 * Holds a subType number and a noDataTips string as Jce tags 0 and 1, both optional. writeTo
 * always writes subType and writes noDataTips only when it is not null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** 半屏看我追的view数据 */
public final class HalfScreenMelsaNexViewInfo extends JceStruct {

	private static final long serialVersionUID = 0L;
	static int cache_subType;

	public int subType = 0;
	public String noDataTips = "";

	public HalfScreenMelsaNexViewInfo() {
	}

	public void readFrom(JceInputStream _is) {
		// A missing tag 0 keeps subType's current value.
		this.subType = _is.read(this.subType, 0, false);
		this.noDataTips = _is.readString(1, false);
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(this.subType, 0);
		if (this.noDataTips != null) {
			_os.write(this.noDataTips, 1);
		}
	}

	public HalfScreenMelsaNexViewInfo(int subType, String noDataTips) {
		this.subType = subType;
		this.noDataTips = noDataTips;
	}
}
