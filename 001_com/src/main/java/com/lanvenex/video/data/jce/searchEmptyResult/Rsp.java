/*
 * Wraps a Head status and an optional ImageCommonDataList payload for Jce encoding. The two static
 * cache objects serve only as type templates for readFrom, and nothing here changes them.
 */
package com.lanvenex.video.data.jce.searchEmptyResult;

import com.lanvenex.video.data.jce.baseCommObj.ImageCommonDataList;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Rsp extends JceStruct implements Cloneable {

	private static final long serialVersionUID = 0l;
	static Head cache_result = new Head();
	static ImageCommonDataList cache_data = new ImageCommonDataList();
	public Head result = null;

	public ImageCommonDataList data = null;

	public Rsp() {
	}

	public boolean equals(Object o) {
		if (null == o) return false;
		Rsp t = (Rsp) o;
		return (com.qq.taf.jce.JceUtil.equals(this.result, t.result) && com.qq.taf.jce.JceUtil.equals(this.data, t.data));
	}

	public ImageCommonDataList getData() {
		return data;
	}

	public Head getResult() {
		return result;
	}

	public void readFrom(JceInputStream _os) {
		// Tag 1 is required, so the stream rejects a buffer without it. Tag 2 is optional and
		// yields null when absent, and writeTo then skips it.
		this.result = (Head) _os.read(cache_result, 1, true);
		this.data = (ImageCommonDataList) _os.read(cache_data, 2, false);
	}

	public void setData(ImageCommonDataList data) {
		this.data = data;
	}

	public void setResult(Head result) {
		this.result = result;
	}

	public void writeTo(JceOutputStream _os) {
		// result has no null check, so it must be set before writing.
		_os.write(this.result, 1);
		if (null != this.data) {
			_os.write(this.data, 2);
		}
	}

	public Rsp(Head result, ImageCommonDataList data) {
		this.result = result;
		this.data = data;
	}

	public String className() {
		return "SearchEmptyResult.Rsp";
	}

	public String fullClassName() {
		return "com.lanvenex.video.data.jce.SearchEmptyResult.Rsp";
	}
}
