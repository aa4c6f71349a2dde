/*
 * Top-level response that wraps an OttHead result under tag 0 and SpecRespData under tag 1.
 * readFrom requires the head and decodes the data only if present, while writeTo skips whichever
 * part is null. equals compares both parts through JceUtil.
 */
package com.lanvenex.video.data.jce.hp_waterfall;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SpecPageContentResp extends JceStruct implements Cloneable {
	public OttHead result = null;
	public SpecRespData data = null;

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SpecPageContentResp other = (SpecPageContentResp) o;
		return JceUtil.equals(this.result, other.result)
				&& JceUtil.equals(this.data, other.data);
	}

	public SpecRespData getData() {
		return data;
	}

	public OttHead getResult() {
		return result;
	}

	public void readFrom(JceInputStream _is) {
		// cache_result and cache_data are static prototypes that tell the stream which struct type
		// to build for each tag.
		result = (OttHead) _is.read(cache_result, 0, true);
		data = (SpecRespData) _is.read(cache_data, 1, false);
	}

	public void setData(SpecRespData data) {
		this.data = data;
	}

	public void setResult(OttHead result) {
		this.result = result;

	}

	public void writeTo(JceOutputStream _os) {
		// A null result leaves tag 0 out of the output, but readFrom requires that tag, so set
		// result before writing a response that will be decoded again.
		if (this.result != null) {
			_os.write(this.result, 0);
		}
		if (this.data != null) {
			_os.write(this.data, 1);
		}
	}

	static OttHead cache_result = new OttHead();
	static SpecRespData cache_data = new SpecRespData();

	public SpecPageContentResp() {
	}

	public SpecPageContentResp(OttHead result, SpecRespData data) {
		this.result = result;
		this.data = data;
	}

	public String className() {
		return "SpecPageContentResp";
	}

	public String fullClassName() {
		return "SpecPageContentResp";
	}

}
