/*
 * Holds a result code, two receive-time values, a cost time and a message, and converts them to
 * and from JCE binary at tags 0 to 4 and to and from JSON text through AccountInfoJson. ProtoRsp
 * embeds it as its required head. readFrom and writeTo must keep the same tag for each field, or
 * data written by one would be decoded into the wrong field by the other.
 */
package com.lanvenex.video.data.jce.videoProto;

import com.qq.component.json.JSONException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import app.json2.AccountInfoJson;

public final class VideoHead extends JceStruct implements Cloneable {

	public int Result = 0;
	public long RecvTimeSec = 0L;
	public long RecvTimeUSec = 0L;
	public long CostTime = 0L;
	public String Msg = "";

	public VideoHead() {

	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		VideoHead t = (VideoHead) o;
		return (JceUtil.equals(Result, t.Result))
				&& (JceUtil.equals(RecvTimeSec, t.RecvTimeSec))
				&& (JceUtil.equals(RecvTimeUSec, t.RecvTimeUSec))
				&& (JceUtil.equals(CostTime, t.CostTime))
				&& (JceUtil.equals(Msg, t.Msg));
	}

	public long getCostTime() {
		return CostTime;
	}

	public String getMsg() {
		return Msg;
	}

	public long getRecvTimeSec() {
		return RecvTimeSec;
	}

	public long getRecvTimeUSec() {
		return RecvTimeUSec;
	}

	public int getResult() {
		return Result;
	}

	/**
	 * Tags 0 to 3 are required, so a stream lacking any of them fails to decode; only Msg at tag 4
	 * may be absent.
	 */
	public void readFrom(JceInputStream _is) {
		this.Result = _is.read(this.Result, 0, true);
		this.RecvTimeSec = _is.read(this.RecvTimeSec, 1, true);
		this.RecvTimeUSec = _is.read(this.RecvTimeUSec, 2, true);
		this.CostTime = _is.read(this.CostTime, 3, true);
		this.Msg = _is.readString(4, false);
	}
	
	/**
	 * Builds a separate instance from the JSON and copies all five fields onto this one, so
	 * callers holding this reference see the new values.
	 */
	public void readFromJsonString(String str) throws JSONException {
		VideoHead obj = AccountInfoJson.fromJson(str, VideoHead.class);
		this.Result = obj.Result;
		this.RecvTimeSec = obj.RecvTimeSec;
		this.RecvTimeUSec = obj.RecvTimeUSec;
		this.CostTime = obj.CostTime;
		this.Msg = obj.Msg;
	}

	public void setCostTime(long CostTime) {
		this.CostTime = CostTime;
	}

	public void setMsg(String Msg) {
		this.Msg = Msg;
	}

	public void setRecvTimeSec(long RecvTimeSec) {
		this.RecvTimeSec = RecvTimeSec;
	}

	public void setRecvTimeUSec(long RecvTimeUSec) {
		this.RecvTimeUSec = RecvTimeUSec;
	}

	public void setResult(int Result) {
		this.Result = Result;
	}

	/**
	 * The four numeric fields are always written, matching their required status in readFrom; a
	 * null Msg is left out.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.Result, 0);
		_os.write(this.RecvTimeSec, 1);
		_os.write(this.RecvTimeUSec, 2);
		_os.write(this.CostTime, 3);
		if (this.Msg != null) {
			_os.write(this.Msg, 4);
		}
	}
	
	public String writeToJsonString() throws JSONException {
		return AccountInfoJson.toJson(this);
	}

	public VideoHead(int Result, long RecvTimeSec, long RecvTimeUSec,
			long CostTime, String Msg) {
		this.Result = Result;
		this.RecvTimeSec = RecvTimeSec;
		this.RecvTimeUSec = RecvTimeUSec;
		this.CostTime = CostTime;
		this.Msg = Msg;
	}

	public String className() {
		return "VideoProto.VideoHead";
	}

	public String fullClassName() {
		return "VideoHead";
	}

}
