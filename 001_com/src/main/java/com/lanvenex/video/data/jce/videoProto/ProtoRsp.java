/*
 * Pairs a VideoHead with an opaque byte payload and moves them between two encodings: JCE binary
 * through writeTo and readFrom at tags 0 and 1, and JSON text through AccountInfoJson. The head is
 * required on read and always written, while the body is optional and skipped when null. The
 * static cache_RspHead and cache_RspBody instances only tell the reader which types to decode.
 */
package com.lanvenex.video.data.jce.videoProto;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class ProtoRsp extends JceStruct implements Cloneable {

	public VideoHead RspHead = null;
	public byte RspBody[] = null;

	public ProtoRsp() {

	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		ProtoRsp t = (ProtoRsp) o;
		return (JceUtil.equals(RspHead, t.RspHead))
				&& (JceUtil.equals(RspBody, t.RspBody));
	}

	public byte[] getRspBody() {
		return RspBody;
	}

	public VideoHead getRspHead() {
		return RspHead;
	}

	public void readFrom(JceInputStream _is) {
		RspHead = (VideoHead) _is.read(cache_RspHead, 0, true);
		RspBody = _is.read(cache_RspBody, 1, false);
	}
	
	/**
	 * Parses the JSON into a temporary instance and copies its two fields over this one, so the
	 * current object is updated in place rather than replaced.
	 */
	public void readFromJsonString(String str) throws JSONException {
		ProtoRsp obj = AccountInfoJson.fromJson(str, ProtoRsp.class);
		this.RspHead = obj.RspHead;
		this.RspBody = obj.RspBody;
	}

	public void setRspBody(byte[] RspBody) {
		this.RspBody = RspBody;
	}

	public void setRspHead(VideoHead RspHead) {
		this.RspHead = RspHead;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(RspHead, 0);
		if (RspBody != null) {
			_os.write(RspBody, 1);
		}
	}
	
	public String writeToJsonString() throws JSONException {
		return AccountInfoJson.toJson(this);
	}

	public ProtoRsp(VideoHead RspHead, byte RspBody[]) {
		this.RspHead = RspHead;
		this.RspBody = RspBody;
	}

	public String className() {
		return "VideoProto.ProtoRsp";
	}

	public String fullClassName() {
		return "ProtoRsp";
	}

	static VideoHead cache_RspHead;
	static byte cache_RspBody[];

	static {
		cache_RspHead = new VideoHead();
		cache_RspBody = new byte[1];
		cache_RspBody[0] = 0;
	}
}
