/*
 * Carries three int status values and an optional message as a JCE struct with tags 1 to 4.
 * writeTo and readFrom use the same tag numbers in the same order, so a struct written by one is
 * decoded by the other. The ints are always written and always required on read, while the message
 * is optional in both directions.
 */
package com.lanvenex.video.data.jce.videoListProto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VideoRspHead extends JceStruct implements Cloneable {

	private static final long serialVersionUID = 0L;
	public int ret = 0;
	public int code = 0;
	public int costtime = 0;
	public String msg = "";

	public VideoRspHead() {

	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		VideoRspHead t = (VideoRspHead) o;
		return (JceUtil.equals(ret, t.ret)) && (JceUtil.equals(code, t.code))
				&& (JceUtil.equals(costtime, t.costtime))
				&& (JceUtil.equals(msg, t.msg));
	}

	public int getCode() {
		return code;
	}

	public int getCosttime() {
		return costtime;
	}

	public String getMsg() {
		return msg;
	}

	public int getRet() {
		return ret;
	}

	/**
	 * A missing tag 1, 2 or 3 makes decoding fail; msg at tag 4 is optional.
	 */
	public void readFrom(JceInputStream _is) {
		this.ret = _is.read(this.ret, 1, true);
		this.code = _is.read(this.code, 2, true);
		this.costtime = _is.read(this.costtime, 3, true);
		this.msg = _is.readString(4, false);
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setCosttime(int costtime) {
		this.costtime = costtime;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(this.ret, 1);
		_os.write(this.code, 2);
		_os.write(this.costtime, 3);
		// A null msg leaves tag 4 out of the stream rather than writing an empty string.
		if (this.msg != null) {
			_os.write(this.msg, 4);
		}
	}

	public VideoRspHead(int ret, int code, int costtime, String msg) {
		this.ret = ret;
		this.code = code;
		this.costtime = costtime;
		this.msg = msg;
	}

	public String className() {
		return "VideoListProto.VideoRspHead";
	}

	public String fullClassName() {
		return "com.lanvenex.video.data.jce.VideoListProto.VideoRspHead";
	}

	static int cache_ret;
}
