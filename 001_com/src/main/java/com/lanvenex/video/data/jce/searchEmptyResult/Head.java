/*
 * Holds a status header of four fields and converts it to and from the Jce tagged binary form.
 * readFrom and writeTo use the same tags, 1 to 4, in ascending order, and equals compares the
 * fields one by one through JceUtil.
 */
package com.lanvenex.video.data.jce.searchEmptyResult;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 结果状态
 */

public final class Head extends JceStruct implements Cloneable {

	private static final long serialVersionUID = 0l;
	public int ret = 0;

	public int code = 0;

	public String msg = "";

	public int costtime = 0;

	public Head() {
	}

	public boolean equals(Object o) {
		if (null == o) return false;
		Head t = (Head) o;
		return (com.qq.taf.jce.JceUtil.equals(this.ret, t.ret) && com.qq.taf.jce.JceUtil.equals(this.code, t.code) && com.qq.taf.jce.JceUtil.equals(this.msg, t.msg) && com.qq.taf.jce.JceUtil.equals(this.costtime, t.costtime));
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
	 * Every tag is optional here. An absent int tag leaves the current value in place, while an
	 * absent tag 3 sets msg to null. So reading a buffer that holds only tags 1 and 4 keeps the
	 * old code and nulls msg.
	 */
	public void readFrom(JceInputStream _os) {
		this.ret = _os.read(this.ret, 1, false);
		this.code = _os.read(this.code, 2, false);
		this.msg = _os.readString(3, false);
		this.costtime = _os.read(this.costtime, 4, false);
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
		// A null msg is left out, and a later reader then sees tag 3 as an absent optional tag.
		if (null != this.msg) {
			_os.write(this.msg, 3);
		}
		_os.write(this.costtime, 4);
	}

	public Head(int ret, int code, String msg, int costtime) {
		this.ret = ret;
		this.code = code;
		this.msg = msg;
		this.costtime = costtime;
	}

	public String className() {
		return "SearchEmptyResult.Head";
	}

	public String fullClassName() {
		return "com.lanvenex.video.data.jce.SearchEmptyResult.Head";
	}
}
