/*
 * Carries one response record as a JCE struct with the same six fields and tags as Request, plus
 * getters and setters. Unlike Request, writeTo skips a null byte array and readFrom treats tags 4
 * and 5 as optional, so a response written without either array can still be read back.
 */
package com.tencent.qqlivetv.model.jce.JniRequest;

import com.qq.taf.jce.JceUtil;

public final class Response extends com.qq.taf.jce.JceStruct implements Cloneable{

	public int idPoolId = 0;

	public int optType = 0;

	public int id = 0;

	public String pendingKey = "";

	public byte paratemers[] = null;

	public byte datas[] =null;

	public Response() {

	}

	public Response(int idPoolId, int optType, int id, String pendingKey, byte[] paratemers, byte[] datas) {
		super();
		this.idPoolId = idPoolId;
		this.optType = optType;
		this.id = id;
		this.pendingKey = pendingKey;
		this.paratemers = paratemers;
		this.datas = datas;
	}

	/**
	 * A null argument gives false; otherwise all six fields must match through JceUtil.
	 */
	public boolean equals(Object o) {
		if (o == null)
			return false;

		Response t = (Response) o;
		return (JceUtil.equals(idPoolId, t.idPoolId))
				&& (JceUtil.equals(optType, t.optType))
				&& (JceUtil.equals(id, t.id))
				&& (JceUtil.equals(pendingKey, t.pendingKey))
				&& (JceUtil.equals(paratemers, t.paratemers))
				&& (JceUtil.equals(datas, t.datas));
	}

	/**
	 * Prints the stack trace of a freshly made exception and returns 0 every time, so all
	 * instances hash alike.
	 */
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares pendingKey and both arrays with this
	 * struct.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public String className() {
		return "JniRequest.Response";
	}

	public String fullClassName() {
		return "com.tencent.qqlivetv.model.jce.JniRequest.Response";
	}

	public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
		_os.write(idPoolId, 0);
		_os.write(optType, 1);
		_os.write(id, 2);
		_os.write(pendingKey, 3);
		// Tag 4 is written only when the array exists, and readFrom reads it as optional to match;
		// tag 5 below works the same way.
		if (null != paratemers) {
			_os.write(paratemers, 4);
		}
		if (null != datas) {
			_os.write(datas, 5);
		}
	}

	/**
	 * Tags 0 to 3 are required and are read in the same order in which writeTo emits them.
	 */
	public void readFrom(com.qq.taf.jce.JceInputStream _is) {
		this.idPoolId = _is.read(idPoolId, 0, true);
		this.optType = _is.read(optType, 1, true);
		this.id = _is.read(id, 2, true);
		this.pendingKey = _is.readString(3, true);
		this.paratemers = _is.read(cache_paratemers, 4, false);
		this.datas = _is.read(cache_datas, 5, false);
	}

	/**
	 * Passed to read only as the byte-array type template; the array that read returns is what
	 * gets stored.
	 */
	static byte[] cache_paratemers = new byte[1];
	static {
		cache_paratemers[0] = (byte) 0;
	}

	static byte[] cache_datas = new byte[1];
	static {
		cache_datas[0] = (byte) 0;
	}

	public void setIdPoolId(int value) {
		idPoolId = value;
	}

	public int getIdPoolId() {
		return idPoolId;
	}

	public void setOptType(int value) {
		optType = value;
	}

	public int getOptType() {
		return optType;
	}

	public void setId(int value) {
		id = value;
	}

	public int getId() {
		return id;
	}

	public void setPendingKey(String value) {
		pendingKey = value;
	}

	public String getPendingKey() {
		return pendingKey;
	}

	public void setParatemers(byte value[]) {
		paratemers = value;
	}

	public byte[] getParatemers() {
		return paratemers;
	}

	public void setDatas(byte value[]) {
		datas = value;
	}

	public byte[] getDatas() {
		return datas;
	}
}
