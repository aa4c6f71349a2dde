/*
 * Holds one record of two ints, a string and a byte array, and converts it to and from the tagged
 * JCE binary form with writeTo and readFrom, using tags 1 to 4 in field order. Every tag is read
 * as optional, so a stream missing any field still decodes. The static cache_vecData array is
 * passed to the reader only as a type prototype for the byte-array field.
 */
package com.lanvenex.video.data.jce.videoListProto;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class TargetInfo extends JceStruct implements Cloneable {

	private static final long serialVersionUID = 0L;
	public int type = 0;
	public String strNextParam = "";
	public int nextType = 0;
	public byte vecData[] = null;

	public TargetInfo() {

	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		TargetInfo t = (TargetInfo) o;
		return (JceUtil.equals(type, t.type))
				&& (JceUtil.equals(strNextParam, t.strNextParam))
				&& (JceUtil.equals(nextType, t.nextType))
				&& (JceUtil.equals(vecData, t.vecData));
	}

	public int getNextType() {
		return nextType;
	}

	public String getStrNextParam() {
		return strNextParam;
	}

	public int getType() {
		return type;
	}

	public byte[] getVecData() {
		return vecData;
	}

	/**
	 * Each int read passes the field's current value, which comes back unchanged when its tag is
	 * absent, so reading into a freshly built object leaves 0 for a missing int.
	 */
	public void readFrom(JceInputStream _is) {
		this.type = _is.read(this.type, 1, false);
		this.strNextParam = _is.readString(2, false);
		this.nextType = _is.read(this.nextType, 3, false);
		this.vecData = _is.read(cache_vecData, 4, false);
	}

	public void setNextType(int nextType) {
		this.nextType = nextType;
	}

	public void setStrNextParam(String strNextParam) {
		this.strNextParam = strNextParam;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVecData(byte[] vecData) {
		this.vecData = vecData;
	}

	/**
	 * A null strNextParam or vecData is skipped rather than written, so the matching tag is simply
	 * missing from the output.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.type, 1);
		if (this.strNextParam != null) {
			_os.write(this.strNextParam, 2);
		}

		_os.write(this.nextType, 3);
		if (this.vecData != null) {
			_os.write(this.vecData, 4);
		}
	}

	public TargetInfo(int type, String strNextParam, int nextType, byte vecData[]) {
		this.type = type;
		this.strNextParam = strNextParam;
		this.nextType = nextType;
		this.vecData = vecData;
	}

	public String className() {
		return "VideoListProto.TargetInfo";
	}

	public String fullClassName() {
		return "com.lanvenex.video.data.jce.VideoListProto.TargetInfo";
	}

	static int cache_type;
	static int cache_nextType;
	static byte cache_vecData[];

	static {
		cache_vecData = new byte[1];
		cache_vecData[0] = 0;
	}
}
