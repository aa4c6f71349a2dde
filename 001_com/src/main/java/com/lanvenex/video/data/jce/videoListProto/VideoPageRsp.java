/*
 * Wraps a response head and an optional list payload as a JCE struct, encoding the head at tag 1
 * and the payload at tag 2. readFrom decodes both through the static cache_result and cache_data
 * instances, which serve only as type prototypes telling the reader which struct to build.
 */
package com.lanvenex.video.data.jce.videoListProto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class VideoPageRsp extends JceStruct implements Cloneable {

	private static final long serialVersionUID = 0L;
	public VideoRspHead result = null;
	public ListData data = null;

	public VideoPageRsp() {

	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		VideoPageRsp t = (VideoPageRsp) o;
		return (JceUtil.equals(result, t.result))
				&& (JceUtil.equals(data, t.data));
	}

	public ListData getData() {
		return data;
	}

	public VideoRspHead getResult() {
		return result;
	}

	/**
	 * Tag 1 is required, so decoding fails without a head, while tag 2 is optional.
	 */
	public void readFrom(JceInputStream _is) {
		this.result = (VideoRspHead) _is.read(cache_result, 1, true);
		this.data = (ListData) _is.read(cache_data, 2, false);
	}

	public void setData(ListData data) {
		this.data = data;
	}

	public void setResult(VideoRspHead result) {
		this.result = result;
	}

	/**
	 * Only data is guarded against null; the head is written unconditionally, which keeps tag 1
	 * present as readFrom demands.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.result, 1);
		if (this.data != null) {
			_os.write(this.data, 2);
		}
	}

	public VideoPageRsp(VideoRspHead result, ListData data) {
		this.result = result;
		this.data = data;
	}

	public String className() {
		return "VideoListProto.VideoPageRsp";
	}

	public String fullClassName() {
		return "com.lanvenex.video.data.jce.VideoListProto.VideoPageRsp";
	}

	static VideoRspHead cache_result;
	static ListData cache_data;

	static {
		cache_result = new VideoRspHead();
		cache_data = new ListData();
	}
}
