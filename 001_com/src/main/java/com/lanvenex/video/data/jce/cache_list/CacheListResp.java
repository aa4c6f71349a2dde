/*
 * Response envelope that pairs an OttHead result with a CacheList payload under two required tags.
 * Static default instances act as decoding templates. Reading therefore hands each part to its own
 * type's decoding, and writing to its own encoding, always header first (tag 0), then data (tag
 * 1).
 */
package com.lanvenex.video.data.jce.cache_list;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class CacheListResp extends JceStruct implements Cloneable{
	public OttHead result = null;

	public CacheList data = null;

	public CacheListResp() {}
	
	/**
	 * The result is read before data, which is the same tag order writeTo produces.
	 */
	public void readFrom(JceInputStream jceinputstream) {
		this.result = (OttHead) jceinputstream.read(cache_result, 0, true);
		this.data = (CacheList) jceinputstream.read(cache_data, 1, true);
	}

	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(this.result, 0);
		jceoutputstream.write(this.data, 1);
	}
	
	public CacheListResp(OttHead result, CacheList data) {
		this.result = result;
		this.data = data;
	}
	
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		} else {
			CacheListResp other = (CacheListResp) obj;
			return (JceUtil.equals(this.result, other.result) && JceUtil
					.equals(this.data, other.data));
		}
	}
	
	public CacheList getData() {
		return this.data;
	}

	public OttHead getResult() {
		return this.result;
	}

	public void setData(CacheList data) {
		this.data = data;
	}

	public void setResult(OttHead result) {
		this.result = result;
	}
	
	/**
	 * Shared templates created once with the class and used by readFrom only as type hints for
	 * tags 0 and 1.
	 */
	static OttHead cache_result = new OttHead();

	static CacheList cache_data = new CacheList();
	
	/**
	 * Both name methods return the bare class name without the module prefix that CacheList uses.
	 */
	public String className() {
		return "CacheListResp";
	}

	public String fullClassName() {
		return "CacheListResp";
	}
}
